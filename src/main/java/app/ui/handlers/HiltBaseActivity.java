/*
 * Gives MainActivity an activity component that is built lazily. It also gives it a view model
 * factory that combines keys and a builder from an entry point with the default factory. While the
 * activity exists, its default creation extras are kept in the component manager's extras holder:
 * onCreate sets them and onDestroy clears them.
 */
package app.ui.handlers;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.bradelin.exbrowser.ui.MainActivity;

import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;

import java.util.Objects;

import app.components.HiltActivityComponentManager;
import app.components.HiltCreationExtrasHolder;
import app.di.ViewModelComponent;
import app.payment.PaymentRemoteSource;
import app.provider.ComponentProvider;
import app.subscribe.ui.ContextAvailableListener;
import app.viewmodel.ViewModelEntryPoint;
import app.viewmodel.ViewModelParts;

// Base of MainActivity: holds the activity component and its view model creation extras.
public abstract class HiltBaseActivity extends AppCompatActivity implements ComponentProvider {

  public volatile HiltActivityComponentManager componentManager;
  public final Object lock = new Object();
  public boolean injected = false;
  public HiltCreationExtrasHolder creationExtrasHolder;

  public HiltBaseActivity() {
    addOnContextAvailableListener(new ContextAvailableListener(this, 1));
  }

  @Override
  public final Object getComponent() {
    return getComponentManager().getComponent();
  }

  public final HiltActivityComponentManager getComponentManager() {
    // Double-checked locking: the volatile field lets the fast path skip the lock, and the second
    // check under the lock stops two threads from building two managers.
    if (componentManager == null) {
      synchronized (lock) {
        if (componentManager == null) {
          componentManager = new HiltActivityComponentManager(this);
        }
      }
    }
    return componentManager;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The extras holder is used only when the application implements ComponentProvider. Otherwise
    // creationExtrasHolder stays null, which is why onDestroy checks it.
    if (getApplication() instanceof ComponentProvider) {
      creationExtrasHolder = getComponentManager().getExtrasHolder();
      // Extras already in the holder are kept, so only the first onCreate that reaches a given
      // holder fills it.
      if (creationExtrasHolder.extras == null) {
        creationExtrasHolder.extras = getDefaultViewModelCreationExtras();
      }
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (creationExtrasHolder != null) {
      creationExtrasHolder.extras = null;
    }
  }

  @Override
  @NonNull
  public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    ViewModelProvider.Factory superFactory = super.getDefaultViewModelProviderFactory();
    ViewModelParts parts =
        ((ViewModelComponent)
                (ViewModelEntryPoint)
                    PaymentRemoteSource.getEntryPoint(ViewModelEntryPoint.class, this))
            .createFactory();
    return new HiltViewModelFactory(
        parts.keys,
        Objects.requireNonNull(superFactory),
        parts.builder);
  }
}
