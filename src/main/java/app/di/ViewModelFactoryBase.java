package app.di;

import app.provider.GeneratedComponent;

import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;

/**
 * Base type with no members of its own. ActivityComponent extends it.
 */
public abstract class ViewModelFactoryBase implements HiltViewModelFactory.a_2, GeneratedComponent {
}
