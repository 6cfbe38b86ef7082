/*
 * A collection whose elements can also be fetched by integer index, with each element itself a
 * collection.
 */
package collect;

public interface IndexedSeq extends ItemCollection {
    ItemCollection at(int i);
}
