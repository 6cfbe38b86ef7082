/*
 * Holds references to the singleton container and a ViewModelComponent, and serves as the object
 * behind several fragment and subscribe host interfaces without declaring any methods of its own.
 */
package app.di;

import dagger.hilt.internal.GeneratedComponent;
import app.subscribe.ui.SubscribeFragmentHost;
import app.subscribe.ui.SubscribeViewHost;
import app.ui.handlers.FragmentInjector;
import app.viewmodel.ViewModelHost;

public final class ViewModelBinding implements FragmentInjector, SubscribeViewHost, SubscribeFragmentHost, ViewModelHost, GeneratedComponent {
    public final DependencyContainer singleton;
    public final ViewModelComponent activity;

    public ViewModelBinding(DependencyContainer singleton, ViewModelComponent activity) {
        this.singleton = singleton;
        this.activity = activity;
    }
}
