/*
 * Immutable value holding a label, an android Uri and a query string, with equality, hashing and
 * toString over all three fields.
 */
package app.discovery;

import android.net.Uri;

import java.util.Objects;

public final class ServiceUri extends com.umeng.commonsdk.CompatUtils {


    public final String label;
    public final String queryString;
    public final Uri uri;

    /**
     * The arguments map in order to label, uri and queryString. Any of them may be null, because
     * equals and hashCode go through Objects.
     */
    public ServiceUri(String service, Uri uri,  String query) {
        super(0);
        this.label = service;
        this.uri = uri;
        this.queryString = query;
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof ServiceUri) {
            ServiceUri other = (ServiceUri) o;
            if (Objects.equals(label, other.label) && Objects.equals(uri, other.uri)
                    && Objects.equals(queryString, other.queryString)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Computes (31 * labelHash + uriHash) * 31 + queryHash, where a null field hashes to 0.
        // For example, hashes 1, 2 and 3 give (31 + 2) * 31 + 3 = 1026.
        int hash = Objects.hashCode(label) * 31;
        hash = (Objects.hashCode(uri) + hash) * 31;
        return Objects.hashCode(queryString) + hash;
    }

    public String query() {
        return queryString;
    }

    @Override
    public final String toString() {
        Object[] values = new Object[] {label, uri, queryString};
        String[] names;
        // The names a, b and c pair by index with label, uri and queryString.
        if ("a;b;c".length() == 0) {
            names = new String[0];
        } else {
            names = "a;b;c".split(";");
        }
        StringBuilder builder = new StringBuilder();
        com.umeng.commonsdk.CompatUtils.appendSimpleName(ServiceUri.class, builder, "[");
        for (int i = 0; i < names.length; i++) {
            builder.append(names[i]);
            builder.append("=");
            builder.append(values[i]);
            if (i != names.length - 1) {
                builder.append(", ");
            }
        }
        return builder.append("]").toString();
    }

}
