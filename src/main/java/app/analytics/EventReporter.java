/*
 * Sends a named analytics event as a network request. Fixed default parameters are merged with the
 * event name and the caller's parameters, then passed to a Requester along with cache settings,
 * the app context and JSON options. Any exception, including one from a null params map, is caught
 * and logged instead of being thrown.
 */
package app.analytics;

import ads.AdUtils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.json.JsonOptions;
import app.payment.PaymentRemoteSource;

import caching.CacheSettings;
import core.ContextProvider;

import loader.RequestParams;
import loader.Requester;

public abstract class EventReporter {
    /**
     * This shared mutable map is copied into every request, so changing it affects all later
     * events.
     */
    public static final HashMap defaultParams = new HashMap();

    static {
        defaultParams.put("pid", "111");
        defaultParams.put("type", "1023");
        defaultParams.put("device", "android");
    }

    public static void reportEvent(String name, HashMap params) {
        try {
            // An empty or null name sends nothing.
            if (TextUtils.isEmpty(name)) {
                return;
            }
            RequestParams requestParams = new RequestParams();
            ((HashMap) requestParams.values).putAll(defaultParams);
            ((HashMap) requestParams.values).put("name", name);
            // Caller entries are added after the defaults and the name, so a caller key such as
            // "name" or "pid" overrides them. Entries with an empty key or value are dropped.
            for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
                if (!TextUtils.isEmpty((CharSequence) entry.getKey()) && !TextUtils.isEmpty((CharSequence) entry.getValue())) {
                    ((HashMap) requestParams.values).put((String) entry.getKey(), (String) entry.getValue());
                }
            }
            Requester requesterOptions = new Requester();
            requesterOptions.pending = true;
            requesterOptions.cache = CacheSettings.DEFAULT;
            requesterOptions.context = ContextProvider.getInstance().getContext();
            String url = PaymentRemoteSource.decode("");
            JsonOptions jsonOptions = new JsonOptions();
            jsonOptions.enabled = true;
            requesterOptions.fetch(url, requestParams, jsonOptions);
        } catch (Throwable th) {
            AdUtils.logError(th);
        }
    }
}
