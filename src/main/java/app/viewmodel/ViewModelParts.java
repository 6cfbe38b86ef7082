/*
 * Pairs a class-to-Boolean map with a ViewModelComponentBuilder in final fields, which
 * ViewModelFactories passes to HiltViewModelFactory.
 */
package app.viewmodel;

import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;

import java.util.Map;

public final class ViewModelParts {
    public final Map<Class<?>, Boolean> keys;
    public final ViewModelComponentBuilder builder;

    public ViewModelParts(Map<Class<?>, Boolean> keys, ViewModelComponentBuilder builder) {
        this.keys = keys;
        this.builder = builder;
    }
}
