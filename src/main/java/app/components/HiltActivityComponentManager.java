/*
 * getComponent builds the component lazily with double-checked locking on the volatile field, so
 * concurrent callers share one instance. Both getComponent and getExtrasHolder go through
 * getRetained, which asks the activity's ViewModelStore for Retained. The factory runs only when
 * the store has none, so after a recreation the same ScopedComponent and extras holder come back,
 * while the ViewModelComponent is built anew for the new manager.
 */
package app.components;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.di.DependencyContainer;
import app.di.ScopedComponent;
import app.di.ViewModelComponent;
import app.provider.ComponentProvider;

import dagger.hilt.internal.Preconditions;

/**
 * Builds an activity's component (ViewModelComponent) on the application's DependencyContainer and on
 * the activity-retained component, which lives in the activity's ViewModelStore so that it and the
 * creation extras survive configuration changes.
 */
public final class HiltActivityComponentManager {
    public final ComponentActivity activity;
    private volatile Object component;

    public HiltActivityComponentManager(ComponentActivity activity) {
        this.activity = activity;
    }

    public Object getComponent() {
        if (component == null) {
            synchronized (this) {
                if (component == null) {
                    Object application = activity.getApplication();
                    // The application must implement ComponentProvider; otherwise checkState
                    // throws with the application's class in the message.
                    Preconditions.checkState(application instanceof ComponentProvider,
                            "Hilt Activity must be attached to an @HiltAndroidApp Application. Found: %s",
                            application.getClass());
                    DependencyContainer singleton = (DependencyContainer) ((ComponentProvider) application).getComponent();
                    // Each manager builds its own ViewModelComponent, but it wraps the retained
                    // ScopedComponent shared with earlier instances of the same activity.
                    component = new ViewModelComponent(singleton, getRetained(singleton).scoped);
                }
            }
        }
        return component;
    }

    public HiltCreationExtrasHolder getExtrasHolder() {
        // This path skips the ComponentProvider check, so an application of another type fails
        // here with a ClassCastException.
        return getRetained((DependencyContainer) ((ComponentProvider) activity.getApplication()).getComponent()).extrasHolder;
    }

    private Retained getRetained(DependencyContainer singleton) {
        ViewModelProvider.Factory factory = new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                // Builds Retained whatever class is asked for; getRetained only ever asks for
                // Retained.class.
                return modelClass.cast(new Retained(new ScopedComponent(singleton)));
            }
        };
        // The store keys by class, so repeated calls return the same Retained until the store is
        // cleared.
        return new ViewModelProvider(activity.getViewModelStore(), factory).get(Retained.class);
    }

    /** The activity-retained component and the creation extras holder. */
    public static final class Retained extends ViewModel {
        public final ScopedComponent scoped;
        public final HiltCreationExtrasHolder extrasHolder = new HiltCreationExtrasHolder();

        Retained(ScopedComponent scoped) {
            this.scoped = scoped;
        }
    }
}
