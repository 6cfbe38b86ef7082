/*
 * Builds the keys and builder Hilt needs to create view models for a retained scope. createFactory
 * marks each of the four view model class names as present and turns that into a class-keyed map.
 * It then pairs the map with a ViewModelBuilder over the singleton and retained components.
 */
package app.di;

import dagger.hilt.internal.GeneratedComponent;
import app.subscribe.ui.SubscribeViewModelHost;
import app.ui.handlers.ComponentHandler;
import app.ui.handlers.FrameType;
import app.viewmodel.ViewModelEntryPoint;
import app.viewmodel.ViewModelParts;

import common.SupplierCallback;

import components.ViewModelScope;

import dagger.internal.LazyClassKeyMap;

import java.util.Collections;
import java.util.Map;

public final class ViewModelComponent implements ComponentHandler, FrameType, SubscribeViewModelHost, ViewModelEntryPoint, ViewModelScope, GeneratedComponent {
    public final DependencyContainer singletonComponent;
    public final ScopedComponent retainedComponent;
    public final ViewModelComponent self = this;

    public ViewModelComponent(DependencyContainer singletonComponent, ScopedComponent retainedComponent) {
        this.singletonComponent = singletonComponent;
        this.retainedComponent = retainedComponent;
    }

    public ViewModelParts createFactory() {
        SupplierCallback keyBuilder = new SupplierCallback(21);

        Boolean trueFlag = Boolean.TRUE;
        // The map being filled is the one keyBuilder holds, so the puts below land in it.
        Map<String, Boolean> keys = (Map<String, Boolean>) keyBuilder.value;


        keys.put("com.belvinex.shared.viewmodel.AdViewModel", trueFlag);
        keys.put("com.belvinex.shared.viewmodel.AppVerifierViewModel", trueFlag);
        keys.put("com.belvinex.shared.viewmodel.LauncherViewModel", trueFlag);
        keys.put("com.belvinex.shared.viewmodel.PayViewModel", trueFlag);

        // With four entries added the map is never empty here, so the unmodifiable view is what
        // gets passed on.
        Map<String, Boolean> keySet = keys.isEmpty() ? Collections.emptyMap() : Collections.unmodifiableMap(keys);
        Map<Class<?>, Boolean> viewModelKeys = LazyClassKeyMap.of(keySet);

        ViewModelBuilder builder = new ViewModelBuilder(this.singletonComponent, this.retainedComponent);
        // Each call returns new parts, with a new map and a new builder.
        return new ViewModelParts(viewModelKeys, builder);
    }
}
