/*
 * Source factory over a list whose variant decides which list source createSource builds; the base
 * class receives the list together with a fixed kind of 1.
 */
package sources;

import base.BaseSourceFactory;

import listsources.DataSource;
import listsources.IndexedListSource;
import listsources.PagedListSource;
import listsources.ListSource;

import java.util.List;

public final class IndexedSourceFactory extends BaseSourceFactory {
    public final int variant;

    public IndexedSourceFactory(List list, int variant) {
        super(list, 1);
        this.variant = variant;
    }

    @Override
    public final DataSource createSource() {
        // Each call builds a new source from the inherited items. Variants 0–5 each map to a fixed
        // class and argument pair, e.g. 3 gives PagedListSource with 1. Any other value, such as 6
        // or -1, gives IndexedListSource with 2.
        switch (variant) {
            case 0:
                return new IndexedListSource((List) items, 0);
            case 1:
                return new PagedListSource((List) items, 0);
            case 2:
                return new IndexedListSource((List) items, 1);
            case 3:
                return new PagedListSource((List) items, 1);
            case 4:
                return new PagedListSource((List) items, 2);
            case 5:
                return new ListSource((List) items);
            default:
                return new IndexedListSource((List) items, 2);
        }
    }
}
