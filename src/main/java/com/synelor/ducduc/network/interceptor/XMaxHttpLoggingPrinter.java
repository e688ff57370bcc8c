/*
 * Formats OkHttp traffic into XMaxLog lines: the request line, headers and readable body, then the
 * response status, elapsed time, headers and body. A static isEnable flag, shared by all callers
 * and set through setEnable, decides whether printHttpRequest logs at all. Bodies are shown only
 * when bodyEncoded finds no non-identity Content-Encoding and isPlaintext judges a sample to be
 * text. The response body is buffered and read from a clone, so the caller can still consume it.
 */
package com.synelor.ducduc.network.interceptor;

import com.synelor.ducduc.utils.XMaxLog;

import java.io.EOFException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;

/**
 * <h3> XMaxHttpLogPrinter </h3>
 *
 * <p>主要定制输出的日志格式</p>
 *
 */
public class XMaxHttpLoggingPrinter {

  /** TAG */
  public static final String TAG = "XMaxHttpClient";

  /** 日志输出开关 */
  private static boolean isEnable = true;

  /** UTF8 */
  private static final Charset UTF8 = Charset.forName("UTF-8");

  /** 日志开关设置 */
  public static void setEnable(boolean enable) {
    // Takes effect for every later call from any caller, since the flag is static.
    isEnable = enable;
  }

  /** 打印请求数据 */
  public static void printHttpRequest(Request initialRequest, Response response, Interceptor.Chain chain, long startNs) {

    // 控制打印
    if (!isEnable) return;

    try {

      // 耗时
      long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
      ResponseBody responseBody = response.body();
      // Captured before the body is buffered; OkHttp reports -1 when the length is unknown, which
      // still counts as non-empty at the later zero check.
      long contentLength = responseBody.contentLength();

      // 输出分隔线
      XMaxLog.i(TAG, "");
      XMaxLog.i(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> 网络请求 <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");

      //Request:打印params
      RequestBody requestBody = initialRequest.body();
      boolean hasRequestBody = requestBody != null;
      Connection connection = chain.connection();
      Protocol protocol = (connection != null ? connection.protocol() : Protocol.HTTP_1_1);
      XMaxLog.d(TAG, "Request");
      String requestStartMessage = initialRequest.method() + ' ' + initialRequest.url() + ' ' + protocol;
      if (hasRequestBody) {
        requestStartMessage += " (" + requestBody.contentLength() + "-byte body)";
      }
      XMaxLog.i(TAG, requestStartMessage);
      if (hasRequestBody) {
        // Request body headers are only present when installed as a network interceptor,
        // so log them from the body itself.
        if (requestBody.contentType() != null) {
          XMaxLog.i(TAG, "Content-Type: " + requestBody.contentType());
        }
        if (requestBody.contentLength() != -1) {
          XMaxLog.i(TAG, "Content-Length: " + requestBody.contentLength());
        }
      }

      Headers headers = initialRequest.headers();
      for (int i = 0, count = headers.size(); i < count; i++) {
        String name = headers.name(i);
        // Skip headers from the request body as they are explicitly logged above.
        if (!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name)) {
          XMaxLog.i(TAG, name + ": " + headers.value(i));
        }
      }
      if (!hasRequestBody) {
      } else if (bodyEncoded(initialRequest.headers())) {
        XMaxLog.i(TAG, initialRequest.method() + " (encoded body omitted)");
      } else {
        Buffer buffer = new Buffer();
        requestBody.writeTo(buffer);

        Charset charset = UTF8;
        MediaType contentType = requestBody.contentType();
        if (contentType != null) {
          // A charset parameter in Content-Type wins; otherwise UTF-8 is used, e.g. text/plain
          // with no charset decodes as UTF-8.
          charset = contentType.charset(UTF8);
        }

        XMaxLog.i(TAG, "");
        if (isPlaintext(buffer)) {
          //Request: 打印参数内容
          XMaxLog.i(TAG, buffer.readString(charset));
          XMaxLog.i(TAG, initialRequest.method() + " (" + requestBody.contentLength() + "-byte body)");
        } else {
          XMaxLog.i(TAG, initialRequest.method() + " (binary " + requestBody.contentLength() + "-byte body omitted)");
        }
      }

      XMaxLog.i(TAG, "");
      XMaxLog.d(TAG, "Response");
      //Response: 打印接口耗时等
      XMaxLog.i(TAG, response.request().url() + " (" + tookMs + "ms)");
      XMaxLog.i(TAG, "Status Code: " + response.code());

      //Response: 打印头
      Headers responseHeaders = response.headers();
      for (int i = 0, count = responseHeaders.size(); i < count; i++) {
        XMaxLog.i(TAG, responseHeaders.name(i) + ": " + responseHeaders.value(i));
      }
      // HEAD responses and 204 or 304 replies normally have no body, and then nothing more is
      // logged.
      if (!HttpHeaders.hasBody(response)) {
        //response end
      } else if (bodyEncoded(response.headers())) {
        XMaxLog.i(TAG, "END HTTP (encoded body omitted)");
      } else {
        BufferedSource source = responseBody.source();
        // request(Long.MAX_VALUE) reads until the source is exhausted, leaving all bytes in the
        // source's buffer unconsumed, so whoever reads responseBody later still sees the full
        // body.
        source.request(Long.MAX_VALUE); // Buffer the entire body.
        Buffer buffer = source.buffer();

        Charset charset = UTF8;
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
          try {
            charset = contentType.charset(UTF8);
          } catch (UnsupportedCharsetException e) {
            XMaxLog.i(TAG, "");
            XMaxLog.i(TAG, "Couldn't decode the response body; charset is likely malformed.");
            // Returning here also skips the END HTTP line; the response itself is unaffected.
            return;
          }
        }
        if (!isPlaintext(buffer)) {
          XMaxLog.i(TAG, "");
          XMaxLog.i(TAG, "(binary " + buffer.size() + "-byte body omitted)");
          return;
        }
        // Only a declared length of exactly 0 suppresses the body; -1 (unknown, e.g. chunked)
        // still prints it.
        if (contentLength != 0) {
          XMaxLog.i(TAG, "");
          //Response: 打印 Json
          XMaxLog.printLongLog(TAG, buffer.clone().readString(charset).replaceAll("\\s+", ""));
        }
        XMaxLog.i(TAG, "END HTTP (" + buffer.size() + "-byte body)");
      }
    } catch (Exception e) {
      // Swallowing here means no Exception from printing reaches the interceptor.
      e.printStackTrace();
    }

  }


  /**
   * Returns true if the body in question probably contains human readable text. Uses a small sample of
   * code points to detect unicode control characters commonly used in binary file signatures.
   */
  static boolean isPlaintext(Buffer buffer) {
    // Copies at most the first 64 bytes and decodes up to 16 code points from the copy, leaving
    // buffer unread. A control character that is not whitespace, such as a NUL byte, marks the
    // body as binary, while tabs and newlines pass; an empty buffer counts as plaintext.
    // EOFException arises when the sample ends inside a multi-byte UTF-8 sequence.
    try {
      Buffer prefix = new Buffer();
      long byteCount = buffer.size() < 64 ? buffer.size() : 64;
      buffer.copyTo(prefix, 0, byteCount);
      for (int i = 0; i < 16; i++) {
        if (prefix.exhausted()) {
          break;
        }
        int codePoint = prefix.readUtf8CodePoint();
        if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
          return false;
        }
      }
      return true;
    } catch (EOFException e) {
      return false; // Truncated UTF-8 sequence.
    }
  }

  /**
   * @see #printHttpRequest(Request, Response, Interceptor.Chain, long)
   */
  private static boolean bodyEncoded(Headers headers) {
    // Any Content-Encoding other than identity, compared ignoring case, counts as encoded, e.g.
    // gzip gives true; a missing header gives false.
    String contentEncoding = headers.get("Content-Encoding");
    return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
  }
}
