/*
 * Runs MainActivity's background jobs against its StateModel, one job per type. Type 0 clears
 * every table of the tabs database. Type 1 opens a start page in a new tab. Types 2 and 3 open
 * that page only when a read-only tab query answers false. Any other type finishes the task's
 * activities and exits the process. The start page is the stored homepage, or else the uri of the
 * search engine named in preferences. Every type except the exit swallows all failures, so a job
 * that throws leaves no trace. MenuClickListener starts types 0 and 1 on new threads.
 */
package app.ui.handlers;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;

import com.bradelin.exbrowser.state.StateModel;
import com.bradelin.exbrowser.ui.MainActivity;

import app.discovery.CommonTypeConverters;
import app.discovery.ServiceUri;
import app.query.QueryDispatcher;

import tab.TabDao;

// Background work for MainActivity, selected by type.
public final class DelayedRunnable implements Runnable {
  public final int type;
  public final MainActivity activity;

  public DelayedRunnable(MainActivity activity, int type) {
    this.type = type;
    this.activity = activity;
  }

  @Override
  public final void run() {
    switch (type) {
      case 0: {
        // Clear all tables of the tab database
        MainActivity activity = this.activity;
        StateModel model = activity.stateModel;
        // getClass() sits outside the try, so it throws NullPointerException when the activity has
        // no stateModel; only a null model escapes this branch.
        model.getClass();
        try {
          model.tabsDatabase.clearAllTables();
        } catch (Throwable t) { /* ignore */ }
        break;
      }
      case 1: {
        // Open the homepage, or the selected search engine's page, in a new tab
        MainActivity activity = this.activity;
        StateModel model = activity.stateModel;
        model.getClass();
        try {
          ServiceUri defaultEngine = CommonTypeConverters.defaultEngine;
          SharedPreferences prefs =
              model.getApplication().getSharedPreferences("AppKey", Context.MODE_PRIVATE);
          // A null value means no homepage is set. HomepageCheckListener stores a homepage when
          // its switch is checked and removes it when the switch is unchecked.
          String homepageUrl = prefs.getString("homepageKey", null);

          Uri homepageUri;
          if (homepageUrl == null) {
            // With no homepage, the engine name comes from searchEngineKey, with the literal as
            // the fallback name. A name that has no entry in engines falls back to defaultEngine,
            // so engine is never null when its uri is read.
            String engineName =
                model
                    .getApplication()
                    .getSharedPreferences("AppKey", Context.MODE_PRIVATE)
                    .getString("searchEngineKey", "Baidu");
            ServiceUri engine = (ServiceUri) CommonTypeConverters.engines.get(engineName);
            if (engine == null) {
              engine = CommonTypeConverters.defaultEngine;
            }

            homepageUri = engine.uri;
          } else {
            homepageUri = Uri.parse(homepageUrl);
          }

          model.addTab(CommonTypeConverters.titleFor(homepageUri), homepageUri.toString());
        } catch (Throwable t) {
          /* ignore */
        }
        break;
      }
      case 2: {
        // Same as type 1, unless the tab query returns true
        MainActivity activity = this.activity;
        StateModel model = activity.stateModel;
        model.getClass();
        try {
          TabDao dao = model.tabsDatabase.getTabDao();
          QueryDispatcher query = new QueryDispatcher(7);
          // Passing true and then false runs the query read-only and outside a transaction. The
          // result is unboxed to boolean, so a null result throws, is swallowed, and no tab is
          // added.
          Object result =
              DBUtil.performBlocking(
                  dao.database,
                  true,
                  false,
                  query);
          boolean hasData = (Boolean) result;
          if (!hasData) {
            ServiceUri defaultEngine = CommonTypeConverters.defaultEngine;
            SharedPreferences prefs =
                model.getApplication().getSharedPreferences("AppKey", Context.MODE_PRIVATE);
            String homepageUrl = prefs.getString("homepageKey", null);

            Uri homepageUri;
            if (homepageUrl == null) {
              String engineName =
                  model
                      .getApplication()
                      .getSharedPreferences("AppKey", Context.MODE_PRIVATE)
                      .getString("searchEngineKey", "Baidu");
              ServiceUri engine = (ServiceUri) CommonTypeConverters.engines.get(engineName);
              if (engine == null) {
                engine = CommonTypeConverters.defaultEngine;
              }

              homepageUri = engine.uri;
            } else {
              homepageUri = Uri.parse(homepageUrl);
            }

            model.addTab(CommonTypeConverters.titleFor(homepageUri), homepageUri.toString());
          }
        } catch (Throwable t) {
          /* ignore */
        }
        break;
      }
      case 3: {
        // Same as type 2
        MainActivity activity = this.activity;
        StateModel model = activity.stateModel;
        model.getClass();
        try {
          TabDao dao = model.tabsDatabase.getTabDao();
          QueryDispatcher query = new QueryDispatcher(7);
          Object result =
              DBUtil.performBlocking(
                  dao.database,
                  true,
                  false,
                  query);
          boolean hasData = (Boolean) result;
          if (!hasData) {
            ServiceUri defaultEngine = CommonTypeConverters.defaultEngine;
            SharedPreferences prefs =
                model.getApplication().getSharedPreferences("AppKey", Context.MODE_PRIVATE);
            String homepageUrl = prefs.getString("homepageKey", null);

            Uri homepageUri;
            if (homepageUrl == null) {
              String engineName =
                  model
                      .getApplication()
                      .getSharedPreferences("AppKey", Context.MODE_PRIVATE)
                      .getString("searchEngineKey", "Baidu");
              ServiceUri engine = (ServiceUri) CommonTypeConverters.engines.get(engineName);
              if (engine == null) {
                engine = CommonTypeConverters.defaultEngine;
              }

              homepageUri = engine.uri;
            } else {
              homepageUri = Uri.parse(homepageUrl);
            }

            model.addTab(CommonTypeConverters.titleFor(homepageUri), homepageUri.toString());
          }
        } catch (Throwable t) {
          /* ignore */
        }
        break;
      }
      default: {
        // Close all activities and exit the process
        MainActivity activity = this.activity;
        activity.finishAffinity();
        System.exit(0);
        // finishAffinity first asks every activity of this task's affinity to finish. System.exit
        // then does not return normally, so this throw runs only if it ever did return.
        throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
      }
    }
  }
}
