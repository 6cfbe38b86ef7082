package com.belvinex.shared.livedata;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.query.InsertAction;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * LiveData for one-off events: each value set is delivered once, to the first observer that takes
 * it (InsertAction kind 2 clears pending before passing it on).
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {
    public final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        InsertAction action = new InsertAction(2, this, observer);
        // All observers share one pending flag. With several observers, only the first to see a
        // value gets it.
        super.observe(owner, action::invoke);
    }

    @Override
    public void setValue(T value) {
        // Set before super.setValue, which dispatches at once to active observers that check
        // pending. postValue also ends up here.
        pending.set(true);
        super.setValue(value);
    }
}
