/*
 * OkHttp interceptor that lets the request run down the chain, then hands the request, response
 * and start time to XMaxHttpLoggingPrinter. A failure while logging is written to XMaxLog and
 * never replaces the response.
 */
package com.synelor.ducduc.network.interceptor;

import com.synelor.ducduc.utils.XMaxLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** XMaxHttpLoggingInterceptor for okhttp. */
public final class XMaxHttpLoggingInterceptor implements Interceptor {

  /** constructor */
  public XMaxHttpLoggingInterceptor() {}

  @Override
  public Response intercept(final Chain chain) throws IOException {

    // Read before proceed so the logged time spans the downstream call.
    final long startNs = System.nanoTime();
    Request initialRequest = chain.request();

    // Failures of the call itself are not caught here; only the logging step is guarded.
    Response response = chain.proceed(initialRequest);

    try {
      XMaxHttpLoggingPrinter.printHttpRequest(initialRequest, response, chain, startNs);
    } catch (Exception e) {
      XMaxLog.e(XMaxHttpLoggingPrinter.TAG, "********************************** Http 请求异常 **********************************");
      XMaxLog.e(XMaxHttpLoggingPrinter.TAG, "url: " + initialRequest.url());
      XMaxLog.e(XMaxHttpLoggingPrinter.TAG, "exception: ");
      XMaxLog.e(XMaxHttpLoggingPrinter.TAG, e.getMessage());
    }

    return response;
  }
}
