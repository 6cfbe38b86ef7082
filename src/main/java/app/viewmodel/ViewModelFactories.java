/*
 * Builds a HiltViewModelFactory for a fragment. The ViewModelBinding entry point is obtained for
 * the owner, its activity supplies a ViewModelParts holding the keys map and component builder,
 * and those are combined with the delegate factory. A null delegate factory throws
 * NullPointerException.
 */
package app.viewmodel;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.di.ViewModelBinding;
import app.payment.PaymentRemoteSource;

import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;

import java.util.Objects;

public abstract class ViewModelFactories {
    public static HiltViewModelFactory create(Fragment owner, ViewModelProvider.Factory delegateFactory) {
        ViewModelParts parts = ((ViewModelBinding) PaymentRemoteSource.getEntryPoint(ViewModelHost.class, owner)).activity.createFactory();
        return new HiltViewModelFactory(
                parts.keys,
                Objects.requireNonNull(delegateFactory),
                parts.builder);
    }
}
