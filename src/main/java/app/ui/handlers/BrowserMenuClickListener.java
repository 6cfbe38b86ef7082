/*
 * Runs one entry of the browser's side-sheet menu, chosen by the action number given at
 * construction, against a BrowserFragment and its open dialog. Each branch first checks the
 * fragment's lastClickTime, so a tap within 500 ms of the previous accepted tap is dropped. It
 * then dismisses the menu and performs its action. Any Throwable is swallowed, so a failing action
 * leaves the menu closed and shows nothing. The exceptions are clearing history, which posts its
 * message regardless, and printing, which posts a try-again message.
 */
package app.ui.handlers;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.view.View;

import androidx.constraintlayout.helper.widget.TargetRunnable;

import com.google.android.material.sidesheet.SideSheetDialog;
import com.bradelin.exbrowser.R;
import com.bradelin.exbrowser.ui.AboutActivity;
import com.bradelin.exbrowser.ui.BrowserFragment;
import com.bradelin.exbrowser.ui.InfoFragment;
import com.bradelin.exbrowser.ui.TasksFragment;
import com.belvinex.shared.subscribe.StoreActivity;

public final class BrowserMenuClickListener implements View.OnClickListener {
    private final SideSheetDialog dialog;
    private final BrowserFragment fragment;
    /**
     * Selects the switch branch; any value outside 0 to 10, including a negative one, takes the
     * print branch.
     */
    private final int action;

    public BrowserMenuClickListener(BrowserFragment fragment, SideSheetDialog dialog, int action) {
        this.action = action;
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0: {
                try {
                    // The gate uses the fragment's own field, shared with BrowserNavClickListener
                    // and every other menu entry, so taps are throttled across buttons. For
                    // example, after a tap accepted at 1000 ms, a tap at 1200 ms returns here
                    // while one at 1600 ms proceeds. An early return also skips dismissing the
                    // menu.
                    if (SystemClock.elapsedRealtime() - fragment.lastClickTime < 500L) return;
                    // The time is stamped before the action runs, so a tap within 500 ms is still
                    // dropped even when the action below throws.
                    fragment.lastClickTime = SystemClock.elapsedRealtime();
                    BrowserFragment.dismissMenu(dialog);
                    // Loading is stopped before stepping forward, the same order the nav listener
                    // uses for back and forward.
                    fragment.webView.stopLoading();
                    fragment.webView.goForward();
                } catch (Throwable ignored) {
                }
                break;
            }
            case 1: {
                try {
                    if (SystemClock.elapsedRealtime() - fragment.lastClickTime < 500L) return;
                    fragment.lastClickTime = SystemClock.elapsedRealtime();
                    BrowserFragment.dismissMenu(dialog);
                    Intent aboutIntent = new Intent(
                            fragment.requireActivity(),
                            AboutActivity.class
                    );
                    fragment.startActivity(aboutIntent);
                } catch (Throwable ignored) {
                }
                break;
            }
            case 2: {
                try {
                    if (SystemClock.elapsedRealtime() - fragment.lastClickTime < 500L) return;
                    fragment.lastClickTime = SystemClock.elapsedRealtime();
                    BrowserFragment.dismissMenu(dialog);
                    // This try has no catch, so the finally posts the history-removed message even
                    // when a clear call throws, and the outer catch then swallows that exception.
                    try {
                        fragment.webView.clearHistory();
                        fragment.webView.clearCache(true);
                        // Passing true to clearCache also removes disk cache files, not only
                        // memory. A TargetRunnable built from the fragment then runs on a newly
                        // started thread, off the UI thread.
                        fragment.webView.clearFormData();
                        (new Thread(new TargetRunnable(fragment, 14))).start();
                    } finally {
                        fragment
                                .stateModel
                                .postMessage(fragment.getString(R.string.history_removed));
                    }
                } catch (Throwable ignored) {
                }
                break;
            }
            case 3: {
                try {
                    if (SystemClock.elapsedRealtime() - fragment.lastClickTime < 500L) return;
                    fragment.lastClickTime = SystemClock.elapsedRealtime();
                    BrowserFragment.dismissMenu(dialog);
                    // The store screen is opened with the fragment's context, while the about
                    // screen uses the fragment's activity; both throw if the fragment is detached,
                    // and the catch hides it.
                    Intent storeIntent = new Intent(
                            fragment.requireContext(),
                            StoreActivity.class
                    );
                    fragment.startActivity(storeIntent);
                } catch (Throwable ignored) {
                }
                break;
            }
            case 4: {
                try {
                    if (SystemClock.elapsedRealtime() - fragment.lastClickTime < 500L) return;
                    fragment.lastClickTime = SystemClock.elapsedRealtime();
                    BrowserFragment.dismissMenu(dialog);
                    fragment.toggleDesktopMode();
                } catch (Throwable ignored) {
                }
                break;
            }
            case 5: {
                try {
                    if (SystemClock.elapsedRealtime() - fragment.lastClickTime < 500L) return;
                    fragment.lastClickTime = SystemClock.elapsedRealtime();
                    BrowserFragment.dismissMenu(dialog);
                    // Like the other delegated actions, the menu is dismissed before the fragment
                    // method runs, so the sheet is gone even if that method fails.
                    fragment.addBookmark();
                } catch (Throwable ignored) {
                }
                break;
            }
            case 6: {
                try {
                    if (SystemClock.elapsedRealtime() - fragment.lastClickTime < 500L) return;
                    fragment.lastClickTime = SystemClock.elapsedRealtime();
                    BrowserFragment.dismissMenu(dialog);
                    fragment.share();
                } catch (Throwable ignored) {
                }
                break;
            }
            case 7: {
                try {
                    if (SystemClock.elapsedRealtime() - fragment.lastClickTime < 500L) return;
                    fragment.lastClickTime = SystemClock.elapsedRealtime();
                    BrowserFragment.dismissMenu(dialog);
                    fragment.showDownloads();
                } catch (Throwable ignored) {
                }
                break;
            }
            case 8: {
                try {
                    if (SystemClock.elapsedRealtime() - fragment.lastClickTime < 500L) return;
                    fragment.lastClickTime = SystemClock.elapsedRealtime();
                    BrowserFragment.dismissMenu(dialog);
                    // Page info reads URL, title and favicon from the web view at tap time;
                    // WebView.getUrl and getFavicon may return null before a page has loaded.
                    InfoFragment
                            .newInstance(
                                    fragment.webView.getUrl(),
                                    fragment.webView.getTitle(),
                                    fragment.webView.getFavicon()
                            )
                            .show(fragment.getParentFragmentManager(), "InfoFragment");
                } catch (Throwable ignored) {
                }
                break;
            }
            case 9: {
                try {
                    if (SystemClock.elapsedRealtime() - fragment.lastClickTime < 500L) return;
                    fragment.lastClickTime = SystemClock.elapsedRealtime();
                    BrowserFragment.dismissMenu(dialog);
                    fragment.showSettings();
                } catch (Throwable ignored) {
                }
                break;
            }
            case 10: {
                try {
                    if (SystemClock.elapsedRealtime() - fragment.lastClickTime < 500L) return;
                    fragment.lastClickTime = SystemClock.elapsedRealtime();
                    BrowserFragment.dismissMenu(dialog);
                    // The tasks sheet goes to the child fragment manager, while page info uses the
                    // parent manager, so this sheet belongs to this fragment.
                    TasksFragment
                            .show(
                                    fragment.tabId,
                                    fragment.getChildFragmentManager()
                            );
                } catch (Throwable ignored) {
                }
                break;
            }
            default: {
                try {
                    if (SystemClock.elapsedRealtime() - fragment.lastClickTime < 500L) return;
                    fragment.lastClickTime = SystemClock.elapsedRealtime();
                    BrowserFragment.dismissMenu(dialog);
                    // Printing failures, such as a missing print service, are caught here and
                    // shown as a try-again message instead of reaching the silent outer catch.
                    try {
                        Context context = fragment.requireContext();
                        PrintManager printManager = (PrintManager) (context.getSystemService(Context.PRINT_SERVICE));
                        // One localized title names both the print job and the web view's document
                        // adapter.
                        String jobName = fragment.getString(R.string.title_print);
                        // A default PrintAttributes sets no preferences, leaving paper and colour
                        // to the print dialog.
                        printManager
                                .print(
                                        jobName,
                                        fragment.webView.createPrintDocumentAdapter(jobName),
                                        new PrintAttributes.Builder().build()
                                );
                    } catch (Throwable ignored) {
                        fragment
                                .stateModel
                                .postMessage(fragment.getString(R.string.try_again_later));
                    }

                } catch (Throwable ignored) {
                }
            }
        }
    }
}
