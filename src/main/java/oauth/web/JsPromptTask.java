/*
 * Handles a JavaScript prompt raised by the authorization web page. The prompt text is parsed as
 * JSON into an action name and a list of string params, and the name is looked up in the web
 * view's actions map. The matching ActionEntry's type picks what happens: set the title, go back,
 * post a runnable, finish the OAuth flow, check whether an action exists, close, or show an error.
 * The answer is left in the caller's one-element array. The prompt result is then confirmed with
 * it, cancelled, or, for oauth_sso_hash, kept on the web view for later.
 */
package oauth.web;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JsPromptResult;

import com.baidu.oauth.sdkbqt.view.WebViewActivity;

import util.AdUtils;
import login.Session;
import supplier.SupplierCallback;
import bridge.Holder;
import base.BaseCallback;
import titlebar.TitleHolder;
import dao.PageDao;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsPromptTask implements Runnable {
    public final Holder holder;
    public final String message;
    public final JsPromptResult result;
    public final String[] answer;

    public JsPromptTask(Holder holder, String message, JsPromptResult result, String[] answer) {
        this.holder = holder;
        this.message = message;
        this.result = result;
        this.answer = answer;
    }

    @Override
    public final void run() {
        AuthWebView webView = (AuthWebView) this.holder.webView;
        String message = this.message;
        // Stays null when the message is empty or not valid JSON, which makes the prompt get
        // cancelled at the end.
        PageDao action = null;

        if (!TextUtils.isEmpty(message)) {
            try {
                JSONObject json = new JSONObject(message.toString());
                PageDao parsed = new PageDao();
                parsed.params = new ArrayList();
                JSONObject actionObject = json.optJSONObject("action");
                // Without an action object the name stays unset, so nothing is dispatched and the
                // params list stays empty.
                if (actionObject != null) {
                    parsed.action = actionObject.optString("name");
                    JSONArray params = actionObject.optJSONArray("params");
                    if (params != null) {
                        // optString turns every element into text, so numbers or booleans in
                        // params arrive as strings.
                        for (int i = 0; i < params.length(); ++i) {
                            ((ArrayList) parsed.params).add(params.optString(i));
                        }
                    }
                }

                JSONObject callbackObject = json.optJSONObject("callback");
                if (callbackObject != null) {
                    callbackObject.optString("name");
                }

                action = parsed;
            } catch (JSONException exception) {
                AdUtils.logError(exception);
            }
        }

        JsPromptResult result = this.result;
        if (action != null) {
            ArrayList params = (ArrayList) action.params;
            String name = (String) action.action;
            if ("oauth_sso_hash".equals(action.action)) {
                // The result is parked on the web view instead of being confirmed here; the check
                // before confirming skips this name.
                webView.pendingResult = result;
            }

            // Unregistered or empty names skip dispatch, leaving answer[0] with whatever the
            // caller put there.
            if (!TextUtils.isEmpty(name) && webView.actions.get(name) != null) {
                String answer = "0";
                ActionEntry actionEntry = (ActionEntry) webView.actions.get(name);
                switch (actionEntry.type) {
                    case 0:
                        answer = null;
                        // Reads the first param as the title, so an empty params list throws
                        // IndexOutOfBoundsException.
                        String title = (String) ((ArrayList) action.params).get(0);
                        TitleHolder titleHolder = actionEntry.webView.titleHolder;
                        if (titleHolder != null) {
                            titleHolder.header.titleView.setText(title);
                        }
                        break;
                    case 1:
                        AuthWebView entryWebView = actionEntry.webView;
                        // Navigates back through history when possible, otherwise closes the view.
                        if (entryWebView.canGoBack()) {
                            entryWebView.goBack();
                        } else {
                            entryWebView.close();
                        }

                        answer = null;
                        break;
                    case 2:
                        BaseCallback.post(new ActionRunnable(actionEntry, 0));
                        answer = null;
                        break;
                    case 3:
                        BaseCallback.post(new ActionRunnable(actionEntry, 1));
                        answer = null;
                        break;
                    case 4:
                        answer = null;
                        AdUtils.log("i", "user has clicked Authorized login");

                        SupplierCallback callback = actionEntry.webView.callback;
                        if (callback != null) {
                            Session session = (Session) callback.session;
                            // Despite its variable name, the first param is parsed as a JSON
                            // object carrying the authorization response.
                            String url = (String) ((ArrayList) action.params).get(0);
                            WebViewActivity webViewActivity = (WebViewActivity) session.activity;

                            AdUtils.log("WebViewActivity", "the url of BdOauthWebCallback is received");

                            Intent intent = new Intent();

                            JSONObject jsonData;
                            try {
                                JSONObject jsonObject = new JSONObject(url);
                                int errno = jsonObject.optInt("errNo");
                                // errNo -301 finishes the activity with a cancelled result; the
                                // break leaves the switch, so the finish below is not repeated.
                                if (errno == -301) {
                                    webViewActivity.setResult(Activity.RESULT_CANCELED, WebViewActivity.a(webViewActivity, -205));
                                    webViewActivity.finish();
                                    break;
                                }

                                // Any other code counts as success, including 0 when errNo is
                                // absent. The token fields are copied into extra_oauth_result_json
                                // and RESULT_OK is set.
                                if (errno != 80103 && errno != 80104) {
                                    jsonData = new JSONObject();
                                    jsonData.put("accessToken", jsonObject.optString("access_token"));
                                    jsonData.put("openid", jsonObject.optString("openid"));
                                    jsonData.put("expiresIn", jsonObject.optString("expires_in"));
                                    jsonData.put("scope", (String) session.scope);
                                    jsonData.put("code", jsonObject.optString("authorization_code"));
                                    // showLogin is "1" when the activity's e flag is set and "0"
                                    // otherwise.
                                    jsonData.put("showLogin", webViewActivity.e ? "1" : "0");
                                    jsonData.put("state", jsonObject.optString("state"));
                                    intent.putExtra("extra_oauth_result_json", jsonData.toString());
                                    webViewActivity.setResult(Activity.RESULT_OK, intent);
                                } else {
                                    AdUtils.log("WebViewActivity", "oauth_sso_hash is old, just need generate a new value");

                                    // Here the activity stays open. The query is posted with an
                                    // SsoHashCallback that, once a new hash is produced, loads
                                    // baseUrl plus these params into the activity's c_3 view, and
                                    // the break skips finish.
                                    HashMap<String, String> query = new HashMap<>();
                                    query.put("client", "android");
                                    query.put("clientfrom", "native");
                                    query.put("suppcheck", "1");
                                    query.put("oauth_redirect_uri", (String) session.redirectUri);
                                    query.put("getauthorizationcode", "1");
                                    BaseCallback.post(new SsoHashCallback(webViewActivity.c_3, query, (String) session.baseUrl));
                                    break;
                                }
                            } catch (JSONException exception) {
                                // Malformed response JSON yields a cancelled result and then falls
                                // through to finish.
                                AdUtils.logError(exception);
                                webViewActivity.setResult(Activity.RESULT_CANCELED, WebViewActivity.a(webViewActivity, -201));
                            }

                            webViewActivity.finish();
                        }
                        break;
                    case 5:
                        String actionName = (String) ((ArrayList) action.params).get(0);
                        // The only case with a non-null answer: "1" if the first param names a
                        // registered action, else "0".
                        answer = actionEntry.webView.actions.containsKey(actionName) ? "1" : "0";
                        break;
                    case 6:
                        actionEntry.webView.close();
                        answer = null;
                        break;
                    default:
                        // Unknown entry types show the web view's error state.
                        actionEntry.webView.showError();
                        answer = null;
                }

                // Written into the shared array so the code that started this task can read the
                // answer after it runs.
                this.answer[0] = answer;
            }

            // A third param equal to prompt_on_cancel cancels the prompt, and this wins even for
            // oauth_sso_hash.
            if (params.size() > 2 && "prompt_on_cancel".equals(params.get(2))) {
                result.cancel();
            } else {
                if (!"oauth_sso_hash".equals(name)) {
                    // Confirms with answer[0], which is null after most actions.
                    result.confirm(this.answer[0]);
                }

            }
        } else {
            // Empty or unparseable messages cancel the prompt.
            result.cancel();
        }
    }
}
