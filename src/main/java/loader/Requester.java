/*
 * Queues an asynchronous HTTP request for a URL and routes its outcome to a ResponseHandler bound
 * to the main looper. fetch fills in the request parameters, wraps them in an HttpTask whose id
 * comes from a shared atomic counter, and hands the task to the client's executor. Errors raised
 * before queuing go straight to the handler's onError. The retry field is also read and cleared by
 * ResponseHandler.
 */
package loader;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import app.json.RequestOptions;
import app.payment.PaymentRemoteSource;

import http.HttpClient;
import http.HttpTask;
import http.RequestParams;
import http.SupplierCallback;

import java.util.HashMap;

public final class Requester {
    public HttpClient client;
    public Context context;
    // when set, a failed request is sent once more
    public boolean retry;

    public final void fetch(String url, RequestCallback callback, RequestOptions request) {
        Context ctx = this.context;
        // With no context, or when the availability check fails, nothing is queued and the
        // callback never runs.
        if (ctx == null || !PaymentRemoteSource.isAvailable(ctx)) {
            return;
        }
        HttpClient client = this.client;
        RequestParams req = new RequestParams();
        req.callback = new SupplierCallback(0);
        req.type = 2;
        new HashMap<>(1);
        req.url = url;
        // This overwrites the callback set above, so the request carries the caller's callback.
        req.callback = callback;
        req.headers = null;
        Looper mainLooper = Looper.getMainLooper();
        boolean enabled = request.enabled;
        ResponseHandler handler = new ResponseHandler(this, mainLooper, enabled, request, url, callback);
        client.getClass();
        try {
            if (ctx == null) {
                throw new IllegalArgumentException("Invalid context argument");
            }
            if (TextUtils.isEmpty((String) req.url)) {
                throw new IllegalArgumentException("paramDTO can't be null or paramDTO.url can't be empty");
            }
            int taskId = HttpClient.counter.incrementAndGet();
            HttpTask task = new HttpTask();
            task.id = taskId;
            task.type = 1;
            task.context = ctx;
            task.params = req;
            task.listener = handler;
            HttpClient.executor.execute(task);
        } catch (Exception e) {
            e.getMessage();
            e.getMessage();
            handler.onError(e);
        }
    }
}
