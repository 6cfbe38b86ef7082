package app.ui.handlers;

import android.net.Uri;

import com.bradelin.exbrowser.state.StateModel;
import com.bradelin.exbrowser.ui.MainActivity;

// Passes the uri to the activity's state model; every type does the same.
public final class UriLoadTask implements Runnable {
  public final int type;
  public final MainActivity activity;
  public final Uri uri;

  public UriLoadTask(MainActivity activity, Uri url, int type) {
    this.type = type;
    this.activity = activity;
    this.uri = url;
  }

  @Override
  public final void run() {
    switch (type) {
      case 0:
      case 1:
      default: {
        // Every type takes this branch, so type does not change behaviour. loadUrl runs on
        // whichever thread executes this task.
        final Uri queryUri = this.uri;
        StateModel model = activity.stateModel;
        model.loadUrl(queryUri);
        break;
      }
    }
  }
}
