/*
 * Receives WeChat SDK callbacks. onCreate registers the app, obtains an IWXAPI and hands the
 * launching intent to handleIntent, which reports back through onReq or onResp; onNewIntent does
 * the same for later intents using the stored api. onReq turns a show-message request's ext string
 * into MainActivity extras, and onResp forwards a login code to FlowHelper or shows a toast. Every
 * branch of onReq and onResp ends in finish(). The locale is applied in attachBaseContext and
 * again in onCreate, and each touch goes to Tracker before normal dispatch.
 */
package com.synelor.ducduc.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.Toast;

import com.bytedance.applog.tracker.Tracker;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.synelor.ducduc.R;
import com.synelor.ducduc.config.WeixinKt;
import com.synelor.ducduc.config.WxApiGetter;
import com.synelor.ducduc.ui.LocaleManager;
import com.synelor.ducduc.ui.MainActivity;
import com.synelor.ducduc.ui.screens.login.FlowHelper;

//WeChat event callback Activity
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    
    /**
     * Null until onCreate assigns it, and it stays null if getWxApi returns null or an earlier
     * step throws; onNewIntent relies on this to skip handling.
     */
    private IWXAPI api;
    
    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context can only be replaced here, before onCreate, so the
        // LocaleManager-wrapped context is in place for every later resource lookup.
        super.attachBaseContext(LocaleManager.INSTANCE.applyLocale(newBase));
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the saved language is set on the activity itself, in
        // addition to the wrapped base context.
        applyLocale();
        
        try {
            // Ensure that WeChat is registered first
            WeixinKt.regToWx(getApplicationContext());
            
            // Get the WeChat API object
            WxApiGetter wxApiGetter = new WxApiGetter();
            api = wxApiGetter.getWxApi();
            
            if (api != null) {
                // Process WeChat callback
                api.handleIntent(getIntent(), this);
            } else {
                // If API initialization fails, a tip is displayed
                Toast.makeText(this, getString(R.string.wechat_api_init_failed), Toast.LENGTH_SHORT).show();
                // No callback will arrive without an api, so the activity closes itself here
                // instead of staying open.
                finish();
            }
        } catch (Exception e) {
            // Catch all possible exceptions
            Toast.makeText(this, getString(R.string.wechat_callback_error) + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            finish();
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return this newest intent rather than the one
        // that first created the activity.
        setIntent(intent);
        // If onCreate failed, api is null and the new intent is ignored.
        if (api != null) {
            api.handleIntent(intent, this);
        }
    }
    
    @Override
    public void onReq(BaseReq req) {
        // Only handles show-message requests from WeChat
        if (req.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            // Check WeChat jump parameter
            if (req instanceof ShowMessageFromWX.Req) {
                // Get request parameters
                ShowMessageFromWX.Req reqParam = (ShowMessageFromWX.Req) req;
                String wxMessageExt = reqParam.message.messageExt;
                
                // A null or empty ext skips parsing and takes the else branch below, which opens
                // MainActivity with no extras.
                if (wxMessageExt != null && !wxMessageExt.isEmpty()) {
                    try {
                        // Prepare to jump to the main interface
                        Intent intent = new Intent(this, MainActivity.class);
                        // With CLEAR_TOP, a MainActivity already in the task has the activities
                        // above it removed and receives this intent instead of a second copy being
                        // stacked.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        
                        // Resolves a string in key=value&key=value format
                        String[] params = wxMessageExt.split("&");
                        String page = null;
                        String uid = null;
                        String stageId = null;
                        
                        for (String param: params) {
                            // A pair such as "uid=" splits to one element, because split drops
                            // trailing empty strings, and "a=b=c" splits to three; both are
                            // skipped. Unknown keys are ignored, and a repeated key keeps its last
                            // value.
                            String[] pair = param.split("=");
                            if (pair.length == 2) {
                                String key = pair[0];
                                String value = pair[1];
                                
                                switch (key) {
                                    case "page":
                                        page = value;
                                        break;
                                    case "uid":
                                        uid = value;
                                        break;
                                    case "stageId":
                                        stageId = value;
                                        break;
                                }
                            }
                        }
                        
                        // A jump parameter is set based on the resolution result
                        if (page != null && uid != null) {
                            switch (page) {
                                case "post":
                                    intent.putExtra("objectType", "post");
                                    intent.putExtra("objectId", uid);
                                    break;
                                case "profile":
                                    intent.putExtra("objectType", "profile");
                                    intent.putExtra("objectId", uid);
                                    break;
                                case "topic":
                                    intent.putExtra("objectType", "topic");
                                    intent.putExtra("objectId", uid);
                                    break;
                                case "activity":
                                    intent.putExtra("objectType", "activity");
                                    intent.putExtra("objectId", uid);
                                    // stageId is put even when it was absent from the ext, in
                                    // which case the extra holds null.
                                    intent.putExtra("stageId", stageId);
                                    break;
                                case "template":
                                    intent.putExtra("objectType", "template");
                                    intent.putExtra("objectId", uid);
                                    break;
                            }
                        }
                        
                        // Go to the main interface
                        startActivity(intent);
                        finish();
                    } catch (Exception e) {
                        // Catch the exception and process it
                        Toast.makeText(this, getString(R.string.params_parse_error) + e.getMessage(), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                        finish();
                    }
                } else {
                    // Without parameters, simply jump to the main interface
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            } else {
                finish();
            }
        } else {
            finish();
        }
    }
    
    @Override
    public void onResp(BaseResp resp) {
        try {
            // Error codes other than the three handled here show nothing, but the finally block
            // still closes the activity.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    if (resp instanceof SendAuth.Resp) {
                        SendAuth.Resp authResp = (SendAuth.Resp) resp;
                        // The authorization code from a successful SendAuth response is the only
                        // value passed on; share responses carry nothing further.
                        String code = authResp.code;
                        
                        // Pass the auth code on to the login flow
                        FlowHelper.INSTANCE.sendCode(code);
                    } else if (resp instanceof SendMessageToWX.Resp) {
                        // Sharing succeeded; nothing else to do
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    // Handle user cancellation
                    if (resp instanceof SendAuth.Resp) {
                        // Which cancellation message is shown depends on the response type; other
                        // response types cancel silently.
                        Toast.makeText(this, getString(R.string.login_cancelled), Toast.LENGTH_SHORT).show();
                    } else if (resp instanceof SendMessageToWX.Resp) {
                        Toast.makeText(this, getString(R.string.share_cancelled), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    // Processing authorization errors
                    Toast.makeText(this, getString(R.string.auth_denied), Toast.LENGTH_SHORT).show();
                    break;
            }
        } catch (Exception e) {
            // Catch other exceptions
            e.printStackTrace();
        } finally {
            // Runs on every path, including when sendCode or a toast throws, so the activity never
            // stays open after a response.
            finish();
        }
    }
    
    private void applyLocale() {
        // Reads the stored language code and applies it to this activity.
        LocaleManager.INSTANCE.setAppLocale(this, LocaleManager.INSTANCE.getCurrentLanguageCode(this));
    }
    
    /**
     * Called only for configuration changes that reach this activity without it being recreated,
     * so the locale must be reapplied here by hand.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.getLocales().get(0) != LocaleManager.INSTANCE.getSavedLocale(this)) {
            applyLocale();
        }
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Tracker sees every touch event first, and the return value still comes from the normal
        // dispatch.
        Tracker.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }
}
