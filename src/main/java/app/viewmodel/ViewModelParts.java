package app.viewmodel;

import keys.ViewModelKeys;
import storage.ResultHandler;

public final class ViewModelParts {
    public final ViewModelKeys keys;
    public final ResultHandler builder;

    public ViewModelParts(ViewModelKeys keys, ResultHandler builder) {
        this.keys = keys;
        this.builder = builder;
    }
}
