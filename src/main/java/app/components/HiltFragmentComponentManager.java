/*
 * getComponent uses double-checked locking on the volatile field and needs the fragment to be
 * attached, because the host activity supplies the parent component. The fragment's
 * ViewModelBinding takes both the application-level component and the activity's
 * ViewModelComponent.
 */
package app.components;

import androidx.fragment.app.Fragment;

import app.di.ViewModelBinding;
import app.di.ViewModelComponent;
import app.provider.ComponentProvider;

import dagger.hilt.internal.Preconditions;

/**
 * Builds a fragment's component (ViewModelBinding) on its activity's component, once the fragment is
 * attached.
 */
public final class HiltFragmentComponentManager {
    public final Fragment fragment;
    private volatile Object component;

    public HiltFragmentComponentManager(Fragment fragment) {
        this.fragment = fragment;
    }

    public Object getComponent() {
        if (component == null) {
            synchronized (this) {
                if (component == null) {
                    // Before attach, getHost is null and checkNotNull throws with this message.
                    Object host = Preconditions.checkNotNull(fragment.getHost(),
                            "Hilt Fragments must be attached before creating the component.");
                    Preconditions.checkState(host instanceof ComponentProvider,
                            "Hilt Fragments must be attached to an @AndroidEntryPoint Activity. Found: %s", host.getClass());
                    // The host's component is cast to ViewModelComponent, and its
                    // singletonComponent becomes the application-level parent.
                    ViewModelComponent activity = (ViewModelComponent) ((ComponentProvider) host).getComponent();
                    component = new ViewModelBinding(activity.singletonComponent, activity);
                }
            }
        }
        return component;
    }
}
