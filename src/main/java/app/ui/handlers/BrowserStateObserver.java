/*
 * LiveData observer for one BrowserFragment, where type picks what it reacts to. Type 0 takes the
 * current tab and shows its title and an icon for its scheme. Type 1 takes a pending URL, loads it
 * and removes this tab's entry from the shared urlsById map. Any other type takes the tab list and
 * shows its size as a badge. A null value is ignored in each branch.
 */
package app.ui.handlers;

import android.net.Uri;

import androidx.lifecycle.Observer;

import app.dht.TabItem;
import com.bradelin.exbrowser.R;
import com.bradelin.exbrowser.state.StateModel;
import com.bradelin.exbrowser.ui.BrowserFragment;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class BrowserStateObserver implements Observer {
    private final BrowserFragment fragment;
    private final int type;

    public BrowserStateObserver(BrowserFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void onChanged(Object o) {
        switch (type) {
            case 0: {
                TabItem tab = (TabItem) o;
                if (tab == null) return;
                try {
                    fragment.titleView.setText(tab.title);
                    Uri uri = Uri.parse(tab.uri);
                    // The icon follows the scheme: "file" shows a folder, "pns" shows the peer-id
                    // icon, and anything else, including http, https or no scheme at all, shows
                    // the language icon.
                    if (Objects.equals(uri.getScheme(), "file")) {
                        fragment.siteButton.setIconResource(R.drawable.outline_folder_24);
                    } else if (Objects.equals(uri.getScheme(), "pns")) {
                        fragment.siteButton.setIconResource(R.drawable.ic_peer_id);
                    } else {
                        fragment.siteButton.setIconResource(R.drawable.outline_language_24);
                    }
                } catch (Throwable ignored) {
                }
                break;
            }
            case 1: {
                String url = (String) o;
                if (url == null) return;
                try {
                    // The URL loads before the map is touched, so a failure below still leaves the
                    // page loading.
                    fragment.loadUri(Uri.parse(url));
                    StateModel stateModel = fragment.stateModel;
                    long id = fragment.tabId;
                    // The same map instance is changed in place and posted back, so urlsById
                    // observers see it without this tab's id.
                    Map map = stateModel.urlsById.getValue();
                    // An unset map throws here; the catch swallows it after the page has already
                    // started loading.
                    Objects.requireNonNull(map);
                    // The id autoboxes to Long, so the entry is removed only if the map's keys are
                    // Long values.
                    map.remove(id);
                    stateModel.urlsById.postValue(map);
                } catch (Throwable ignored) {
                }
                break;
            }
            default: {
                List tabs = (List) o;
                if (tabs == null) return;
                int badge;
                int size = tabs.size();
                // Sizes 0 to 9 each map to their own digit icon, and 10 or more use the 9-plus
                // icon; for example, 12 tabs show 9+.
                if (size < 10) {
                    switch (size) {
                        case 0: {
                            badge = R.drawable.baseline_filter_0_24;
                            break;
                        }
                        case 1: {
                            badge = R.drawable.baseline_filter_1_24;
                            break;
                        }
                        case 2: {
                            badge = R.drawable.baseline_filter_2_24;
                            break;
                        }
                        case 3: {
                            badge = R.drawable.baseline_filter_3_24;
                            break;
                        }
                        case 4: {
                            badge = R.drawable.baseline_filter_4_24;
                            break;
                        }
                        case 5: {
                            badge = R.drawable.baseline_filter_5_24;
                            break;
                        }
                        case 6: {
                            badge = R.drawable.baseline_filter_6_24;
                            break;
                        }
                        case 7: {
                            badge = R.drawable.baseline_filter_7_24;
                            break;
                        }
                        case 8: {
                            badge = R.drawable.baseline_filter_8_24;
                            break;
                        }
                        case 9: {
                            badge = R.drawable.baseline_filter_9_24;
                            break;
                        }
                        default: {
                            badge = R.drawable.baseline_filter_9_plus_24;
                            break;
                        }
                    }
                } else {
                    badge = R.drawable.baseline_filter_9_plus_24;
                }
                // The badge is updated for each list emission, including an empty list, which
                // shows 0.
                fragment.countButton.setIconResource(badge);
                break;
            }
        }
    }
}
