package app.di;

import androidx.lifecycle.SavedStateHandle;

import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;

/**
 * Builds the view model component (ActivityComponent) that HiltViewModelFactory asks for each view
 * model it creates. The view models here take no SavedStateHandle or lifecycle, so those are only
 * held.
 */
public final class ViewModelBuilder implements ViewModelComponentBuilder {
    public final DependencyContainer singleton;
    public final ScopedComponent scoped;
    /**
     * Kept only; build() passes neither this nor the lifecycle on.
     */
    public SavedStateHandle savedStateHandle;
    public ViewModelLifecycle viewModelLifecycle;

    public ViewModelBuilder(DependencyContainer singleton, ScopedComponent scoped) {
        this.singleton = singleton;
        this.scoped = scoped;
    }

    @Override
    public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
        this.savedStateHandle = handle;
        return this;
    }

    @Override
    public ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle lifecycle) {
        this.viewModelLifecycle = lifecycle;
        return this;
    }

    @Override
    public dagger.hilt.android.components.ViewModelComponent build() {
        // Each call makes a new ActivityComponent, but all share this singleton and scoped
        // component, so scoped objects are common to every view model of the activity.
        return new ActivityComponent(singleton, scoped);
    }
}
