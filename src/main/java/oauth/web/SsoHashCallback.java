/*
 * Success handler for generating a new sso_hash. It adds the hash to the shared params map, turns
 * every entry into a query string and loads baseUrl followed by that string in the web view.
 */
package oauth.web;

import util.AdUtils;
import base.BaseCallback;
import response.Result;
import response.SuccessResult;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 生成sso_hash成功后的回调：把参数拼接到地址后并加载
 */
public final class SsoHashCallback extends BaseCallback {

    public final AuthWebView webView;
    public final HashMap params;
    public final String baseUrl;

    public SsoHashCallback(AuthWebView webView, HashMap params, String url) {
        this.webView = webView;
        this.params = params;
        this.baseUrl = url;
    }

    @Override
    public final void onSuccess(Result result) {
        SuccessResult success = (SuccessResult) result;
        AdUtils.log("i", "generate sso_hash success");
        // Mutates the caller's map, so the hash stays in it after this call.
        params.put("oauth_sso_hash", (String) success.value);
        StringBuilder stringBuilder = new StringBuilder();

        StringBuilder query = new StringBuilder();
        Iterator iterator = params.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String key = (String) entry.getKey();
            Object value = entry.getValue();

            try {
                // Each pair is prefixed with &, so {client=android, suppcheck=1} appends
                // &client=android&suppcheck=1 to baseUrl. The pairs follow HashMap iteration
                // order, which is not fixed.
                query.append("&");
                if (value != null) {
                    query.append(key);
                    query.append("=");
                    query.append(URLEncoder.encode(value.toString(), "UTF-8"));
                } else {
                    query.append(key);
                    query.append("=");
                }
            } catch (Exception exception) {
                // If encoding throws, the raw value is appended unencoded after the & already
                // written.
                query.append(key);
                query.append("=");
                query.append(value);
                exception.printStackTrace();
            }
        }

        stringBuilder.append(this.baseUrl).append(query.toString());
        webView.loadUrl(stringBuilder.toString());
    }
}
