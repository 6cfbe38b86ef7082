/*
 * Contract for anything that builds a data source, exposes its items and reports whether it is
 * enabled.
 */
package sources;

import listsources.DataSource;

import java.util.List;

public interface SourceProvider {
    DataSource createSource();

    List getItems();

    boolean isEnabled();
}
