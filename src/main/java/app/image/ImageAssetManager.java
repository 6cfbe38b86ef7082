/*
 * Holds image asset settings: the asset map, a base URL, and a Context obtained from the drawable
 * callback.
 */
package app.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import java.util.Map;

public final class ImageAssetManager {
   public static final Object monitor = new Object();
   public final Context context;
   public final Map assetMap;
   public final String baseUrl;

   public ImageAssetManager(Drawable.Callback callback, String baseUrl, Map assetMap) {
      // A non-empty baseUrl gets '/' appended unless charFromEnd(1, baseUrl) returns '/'; a null
      // or empty one is kept as is.
      if (!TextUtils.isEmpty(baseUrl) && androidx.constraintlayout.widget.HashAndText.charFromEnd(1, baseUrl) != '/') {
         this.baseUrl = baseUrl.concat("/");
      } else {
         this.baseUrl = baseUrl;
      }

      this.assetMap = assetMap;
      // The application context is kept rather than the View's own context, and a callback that is
      // not a View leaves context null.
      if (callback instanceof View) {
         this.context = ((View)callback).getContext().getApplicationContext();
      } else {
         this.context = null;
      }
   }
}
