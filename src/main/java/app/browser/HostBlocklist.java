package app.browser;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bradelin.exbrowser.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashSet;

public abstract class HostBlocklist {
    public static final HashSet<String> hosts = new HashSet<>();

    /**
     * The match is exact and case-sensitive: "Example.com" does not match an entry "example.com".
     */
    public static boolean isBlockedHost(String host) {
        // Matches the host itself or any parent domain by stripping one label at a
        // time, e.g. "a.b.example.com" tries "b.example.com", then "example.com"; a single label
        // such as "com" is never blocked. Throws on a null host.
        int dot;
        return !host.isEmpty() && (dot = host.indexOf('.')) >= 0 && (HostBlocklist.hosts.contains(host) || (dot + 1 < host.length() && isBlockedHost(host.substring(dot + 1))));
    }



    /**
     * Each line of the raw hosts resource becomes one entry as it stands, untrimmed; loading again
     * adds nothing new, since the set drops duplicates.
     */
    public static void loadHosts(@NonNull Context context) {
        try (final BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(R.raw.hosts)))) {

            // Reads to the end of the file; any read error leaves the set partly filled.
            String hostname;
            while ((hostname = reader.readLine()) != null) {
                hosts.add(hostname);
            }
        } catch (Throwable ignored) {
        }
    }
}
