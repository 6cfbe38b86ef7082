/*
 * Source factory whose createSource wraps the inherited items, cast to List, in a new
 * SingleListSource on each call.
 */
package sources;

import base.BaseSourceFactory;

import listsources.SingleListSource;

import java.util.List;

public final class SingleSourceFactory extends BaseSourceFactory {
    @Override
    public final SingleListSource createSource() {
        return new SingleListSource((List) items);
    }

    public SingleSourceFactory(Object value, int kind) {
        super(value, kind);
    }
}
