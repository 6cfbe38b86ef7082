/*
 * At class load, every key and value of the raw map is passed through PaymentRemoteSource.decode
 * into a new map, and the first two decoded entries, in insertion order, are copied into
 * firstEntries.
 */
package app.analytics;

import app.payment.PaymentRemoteSource;

import java.util.LinkedHashMap;
import java.util.Set;

public abstract class Replacements {
    public static LinkedHashMap map = new LinkedHashMap(6);
    public static final LinkedHashMap firstEntries = new LinkedHashMap(2);

    static {
        map.put("", "");
        map.put("", "");
        map.put("", "");
        map.put("", "");
        map.put("", "");
        map.put("", "");
        LinkedHashMap linkedHashMap = new LinkedHashMap(6);
        for (String str : (Set<String>) map.keySet()) {
            linkedHashMap.put(PaymentRemoteSource.decode(str), PaymentRemoteSource.decode((String) map.get(str)));
        }
        // Reassigning map means readers only ever see the decoded entries.
        map = linkedHashMap;
        Object[] array = linkedHashMap.keySet().toArray();
        firstEntries.put(array[0].toString(), (String) linkedHashMap.get(array[0]));
        firstEntries.put(array[1].toString(), (String) linkedHashMap.get(array[1]));
    }
}
