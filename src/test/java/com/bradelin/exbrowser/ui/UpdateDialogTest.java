/*
 * Serves a verifier answer from a local ApiStub and points the app's base URL at it through
 * preferences before MainActivity starts. The test then waits for the dialog and checks its
 * message. Next, it clicks the positive button while a SecurityManager turns System.exit into a
 * SecurityException. It passes only if that exception, however wrapped, reports status 0 and the
 * activity is finishing.
 */
package com.bradelin.exbrowser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.util.concurrent.TimeUnit;

import app.di.AdConfigTest;
import network.NetworkModule;
import stubs.api.ApiStub;

/**
 * The app verifier's answer with isFinish: MainActivity shows the update dialog, and its button
 * ends the app (finishAffinity, then System.exit(0) 1.5 s later; the exit is caught here).
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {

    @Test
    public void verifierAnswerWithIsFinishShowsDialogAndEndsApp() throws Exception {
        // isFinish and isShowMessage are both true, and the message text is asserted below.
        Path json = Files.writeString(Files.createTempFile("api", ".json"),
                "{\"verifier\": {\"isSuccess\": true, \"packageName\": \"\", \"messageTitle\": \"Update\","
                        + " \"message\": \"This version has ended\", \"isShowMessage\": true, \"toMarket\": false,"
                        + " \"isFinish\": true}}");
        // Port 0 picks a free port; try-with-resources closes the stub even when an assertion
        // fails.
        try (ApiStub stub = ApiStub.start(0, json)) {
            // Committed before setup so that the activity's first request goes to the stub.
            RuntimeEnvironment.getApplication().getSharedPreferences(NetworkModule.PREFS, Context.MODE_PRIVATE).edit()
                    .putString(NetworkModule.KEY_BASE_URL, stub.baseUrl()).commit();
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The verifier request completes asynchronously, so the latest dialog is polled.
            AdConfigTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("This version has ended", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

            SecurityManager previous = System.getSecurityManager();
            // checkPermission allows everything; only checkExit throws, putting the status into
            // the message.
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(Permission perm) {
                }

                @Override
                public void checkExit(int status) {
                    throw new SecurityException("exit " + status);
                }
            });
            try {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                ShadowLooper.idleMainLooper(); // the dialog hands the click on through the main looper
                // Advances 1.5 s so the delayed System.exit runs.
                ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
                // Reached only if no exit was attempted.
                fail("the app did not exit");
            } catch (RuntimeException e) {
                Throwable cause = e;
                while (!(cause instanceof SecurityException) && cause.getCause() != null) cause = cause.getCause();
                assertEquals("exit 0", cause.getMessage());
            } finally {
                // Restored even if the test fails, so later tests are not left with this manager.
                System.setSecurityManager(previous);
            }
            assertTrue(activity.isFinishing());
        }
    }
}
