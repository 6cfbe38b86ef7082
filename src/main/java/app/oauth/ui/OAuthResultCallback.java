/*
 * Sends the outcome of an OAuth request back to whoever started the web view activity, then closes
 * that activity. Success returns the result's JSON with RESULT_OK, and failure returns an error
 * intent with RESULT_CANCELED. Each method casts its argument to OAuthResult, so any other result
 * type raises ClassCastException.
 */
package app.oauth.ui;

import android.app.Activity;
import android.content.Intent;

import com.baidu.oauth.sdkbqt.view.WebViewActivity;

import org.json.JSONObject;

import app.callback.Callback;

import results.BaseResult;
import results.OAuthResult;

import support.HiltUtils;

public final class OAuthResultCallback implements Callback {

    public final WebViewActivity activity;

    public OAuthResultCallback(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public void onSuccess(BaseResult result) {
        OAuthResult oAuthResult = (OAuthResult) result;
        Intent intent = new Intent();
        intent.putExtra("extra_oauth_result_json", ((JSONObject) oAuthResult.json).toString());
        // The JSON goes back as a string extra named extra_oauth_result_json.
        activity.setResult(Activity.RESULT_OK, intent);
        // finish comes after setResult because a result set after finishing is not delivered.
        activity.finish();
    }

    @Override
    public void onFailure(BaseResult result) {
        OAuthResult oAuthResult = (OAuthResult) result;
        Intent e = HiltUtils.errorIntent(oAuthResult.errorCode, oAuthResult.getErrorMessage());
        // The error intent carries the code and message to the caller.
        activity.setResult(Activity.RESULT_CANCELED, e);
        activity.finish();
    }
}
