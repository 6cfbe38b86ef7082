/*
 * Gives BrowserFragment a fragment component built lazily, a context wrapped by
 * FragmentComponentManager, and a view model factory from ViewModelFactories. On attach it creates
 * the wrapper once and runs the injection step once. After that, getContext and
 * onGetLayoutInflater hand out the wrapped context instead of the host's.
 */
package app.ui.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.bradelin.exbrowser.ui.BrowserFragment;

import app.components.HiltFragmentComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.Preconditions;
import app.provider.ComponentProvider;
import app.viewmodel.ViewModelFactories;

// Base of BrowserFragment: wraps the fragment context and injects once on attach.
public abstract class HiltBaseFragment extends Fragment implements ComponentProvider {

  public volatile HiltFragmentComponentManager componentManager;
  public final Object lock = new Object();
  public boolean injected = false;

  public HiltBaseFragment() {
    super();
  }

  // For a subclass that gives its layout, as Fragment(int) takes it.
  public HiltBaseFragment(int contentLayoutId) {
    super(contentLayoutId);
  }

  @Override
  public final Object getComponent() {
    if (componentManager == null) {
      synchronized (lock) {
        if (componentManager == null) {
          componentManager = new HiltFragmentComponentManager(this);
        }
      }
    }
    return componentManager.getComponent();
  }

  public ContextWrapper contextWrapper;
  public boolean contextInitialized;

  @Override
  public final void onAttach(@NonNull Activity activity) {
    super.onAttach(activity);
    ContextWrapper hiltContextWrapper = contextWrapper;
    // A wrapper left from an earlier attach must belong to the same activity. Attaching to a
    // different activity fails this check with the given message.
    Preconditions.checkState(
        hiltContextWrapper == null || FragmentComponentManager.findActivity(hiltContextWrapper) == activity,
        "onAttach called multiple times with different Context! "
            + "Hilt Fragments should not be retained.");
    initContext();
    // In androidx, onAttach(Context) calls onAttach(Activity) when an activity hosts the fragment,
    // so both overrides can run for one attach; injected limits the block to the first run. The
    // cast to BrowserFragment throws ClassCastException for any other subclass.
    if (!injected) {
      injected = true;
      FragmentInjector injector = (FragmentInjector) getComponent();
      BrowserFragment fragment = (BrowserFragment) this;
      injector.getClass();
    }
  }

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
    initContext();
    if (!injected) {
      injected = true;
      FragmentInjector injector = (FragmentInjector) getComponent();
      BrowserFragment fragment = (BrowserFragment) this;
      injector.getClass();
    }
  }

  public final void initContext() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // contextInitialized is set from the library flag, not to true. getContext uses it to decide
      // whether to return null once the base context is gone.
      contextInitialized = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Returns null only when the fragment has no base context and the flag was false. Otherwise it
    // creates the wrapper if needed and returns it.
    if (super.getContext() == null && !contextInitialized) {
      return null;
    }
    initContext();
    return contextWrapper;
  }

  @Override
  @NonNull
  public final LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
    LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
    return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
  }

  @Override
  @NonNull
  public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return ViewModelFactories.create(this, super.getDefaultViewModelProviderFactory());
  }
}
