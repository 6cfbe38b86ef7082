/*
 * Turns a dag node into a named entry by parsing its data: directories and files keep their name
 * along with the given hash, raw nodes become a bare content reference, and any other type throws
 * IllegalStateException.
 */
package dag;

import net.lanvirel.tls.ContentRef;
import net.lanvirel.tls.DirEntry;
import net.lanvirel.tls.FileEntry;
import net.lanvirel.tls.HashSpec;
import net.lanvirel.tls.NamedEntry;

import messages.DagNode;
import messages.UnixFsData;

public interface NodeFactory {
    static NamedEntry createNode(HashSpec spec, DagNode node) {
        UnixFsData d = Cursor.parseNode(node);
        switch (d.getType()) {
            case Directory -> {
                return new DirEntry(spec, d.getName());
            }
            case File -> {
                return new FileEntry(spec, d.getName());
            }
            case Raw -> {
                return new ContentRef(spec);
            }
            default -> throw new IllegalStateException();
        }
    }
}
