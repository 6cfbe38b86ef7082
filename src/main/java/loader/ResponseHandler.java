/*
 * Receives a request's results on the looper it was built with and decides whether to retry.
 * handleMessage unpacks message 0 as status, headers and body, and message 1 as an error and a
 * URL; the error goes to onError. onError reads the Requester's shared retry flag, so each time
 * that flag is set a failed request is repeated at most once.
 */
package loader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.json.RequestOptions;

import http.HttpException;

import java.util.HashMap;

public final class ResponseHandler extends Handler {
    public final Requester requester;
    public final RequestOptions options;
    public final String url;
    public final RequestCallback callback;
    public final boolean enabled;

    public ResponseHandler(Requester requester, Looper looper, boolean enabled, RequestOptions options, String url, RequestCallback callback) {
        super(looper);
        this.requester = requester;
        this.options = options;
        this.url = url;
        this.callback = callback;
        this.enabled = enabled;
    }

    public final void onError(Throwable error) {
        // A 304 status clears the retry flag, so a not-modified response is never fetched again.
        if ((error instanceof HttpException) && ((HttpException) error).statusCode == 304) {
            this.requester.retry = false;
        }
        if (this.requester.retry) {
            // The flag is cleared before refetching; otherwise each failure of the repeated
            // request would trigger yet another fetch.
            this.requester.retry = false;
            this.requester.fetch(this.url, this.callback, this.options);
            return;
        }
        if (error != null) {
            "SSLPeerUnverifiedException".equals(error.getClass().getSimpleName());
        }
    }

    @Override
    public final void handleMessage(Message msg) {
        int code = msg.what;
        switch (code) {
            case 0:
                // The success payload is an Object array holding the status code, the header map
                // and the body bytes, in that order.
                Object[] params = (Object[]) msg.obj;
                Integer statusCode = (Integer) params[0];
                HashMap headers = (HashMap) params[1];
                byte[] body = (byte[]) params[2];
                if (body != null) {
                    String text = new String(body);
                    return;
                }
                return;
            case 1:
                Object[] errorParams = (Object[]) msg.obj;
                Throwable throwable = (Throwable) errorParams[0];
                String url = (String) errorParams[1];
                onError(throwable);
                return;
            default:
                return;
        }
    }
}
