/*
 * Holds one Tab row: its idx key, title, uri and optional image bytes. Equality and hashing look
 * only at idx, so two instances with the same idx but different titles or images are equal and
 * collide in hash sets.
 */
package app.dht;

import java.util.Objects;

public final class TabItem extends com.umeng.commonsdk.CompatUtils {
    public final long idx;

    public final byte[] image;

    public final String title;

    public final String uri;

    public TabItem(long idx, String title, String uri, byte[] image) {
        super(0);
        this.idx = idx;
        this.title = title;
        this.uri = uri;
        this.image = image;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || TabItem.class != obj.getClass() || this.idx != ((TabItem) obj).idx) {
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        return Objects.hash(Long.valueOf(this.idx));
    }

    @Override // java.lang.Object
    public final String toString() {
        // The image bytes are left out of the text, which reads like Tab{uri='u', title='t',
        // idx=3}.
        StringBuilder sb = new StringBuilder("Tab{uri='");
        sb.append(this.uri);
        sb.append("', title='");
        sb.append(this.title);
        sb.append("', idx=");
        sb.append(this.idx);
        sb.append('}');
        return sb.toString();
    }
}
