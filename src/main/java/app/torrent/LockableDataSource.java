/*
 * Data source whose blocks are handed to a visitor.
 */
package app.torrent;

import app.blockcache.DataSource;

public interface LockableDataSource
extends DataSource {
    public void readBlocks(DataSourceVisitor visitor);
}
