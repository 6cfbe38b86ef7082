/* Stand-in for the Umeng SDK, which no registry this project reaches serves: only the member the app calls.
 * Nothing is sent anywhere. (The app's own com.umeng.commonsdk.CompatUtils is no part of this stand-in.) */
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    /** The last grant result handed in, for tests; null before any. */
    public static Boolean policyGrantResult;

    private UMConfigure() {
    }

    /**
     * Ignores the context; unlike Umeng's own method, this only keeps the result for tests.
     */
    public static void submitPolicyGrantResult(Context context, boolean granted) {
        policyGrantResult = granted;
    }
}
