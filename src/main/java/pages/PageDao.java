package pages;

import arrays.ArrayFactory;

import dht.BucketFiller;
import dht.DnsName;
import dht.QueryDispatcher;

import math.FieldMath;

import app.net.Peer;

import app.dht.RoutingNode;

import p6.Frame;
import p6.Noops;
import p6.PendingFrame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Both slots are untyped; each method's casts hold only for an instance built by the matching
 * constructor.
 */
public final class PageDao  {

    public Object first;

    public Object second;

    public PageDao(Peer peer) {
        first = peer;
    }

    /**
     * Appends to the deque held in first; enqueueFirst puts a frame at the head instead.
     */
    public void enqueue(int keyType, Consumer listener,
                        Consumer failure, Function resumption) {
        ((ConcurrentLinkedDeque) first).addLast(new PendingFrame(keyType,
                listener, failure, resumption));
    }

    /**
     * The payload length is the frame size, and failures go to a no-op handler.
     */
    public void enqueueAll(Frame keyType, Consumer listener) {
        ((ConcurrentLinkedDeque) first).addLast(new PendingFrame(keyType
                .payload.length,
                listener, Noops.NOOP, new com.google.android.material.color.utilities.a_2(keyType,
                14)));
    }


    /**
     * Returns the entry findIndex picks; needs the table built by the array constructor.
     */
    public BucketFiller lookup(DnsName scoped) {
        return ((BucketFiller[]) first)[findIndex(scoped)];
    }

    // Picks the index range from the leading key bits, then binary-searches inside it.
    public int findIndex(DnsName scoped) {
        int[] ranges = (int[]) second;
        // ranges holds start/end pairs, so 256 entries give mask 127 (7 bits) and 2 entries give
        // mask 0.
        int mask = ranges.length / 2 - 1;
        int bitCount = Integer.bitCount(mask);
        byte[] scopeBytes = scoped.bytes;
        int high = (scopeBytes[0] & 0xff) << 24 | (scopeBytes[1] & 0xff) << 16;
        // Rotating the first four key bytes left by 7 brings the top 7 bits down, e.g. first byte
        // 0xFF gives slot 127 and offset 254.
        int slot = (mask & Integer.rotateLeft((scopeBytes[2] & 0xff) << 8 | high | scopeBytes[3] & 0xff,
                bitCount)) << 1;
        int low = ranges[slot];
        int upper = ranges[slot + 1];
        while (true) {
            // Requires at least one entry; stops when low and upper are adjacent, returning the
            // last key not above scoped.
            int middle = low + upper >>> 1;
            DnsName key = ((BucketFiller[]) first)[middle].key;
            if (middle == low) {
                return low;
            }
            // Unsigned byte order; an equal key moves low up, so an exact match is returned.
            if (Arrays.compareUnsigned(key.bytes, scoped.bytes) <= 0) {
                low = middle;
            } else {
                upper = middle;
            }
        }
    }

    /**
     * Same frame as enqueueAll, but at the head of the deque and with the caller's failure
     * handler.
     */
    public void enqueueFirst(Frame keyType
            , Consumer listener, Consumer failure) {
        ((ConcurrentLinkedDeque) first).addFirst(new PendingFrame(keyType
                .payload.length,
                listener, failure, new com.google.android.material.color.utilities.a_2(keyType, 14)));
    }

    public PageDao() {}


    /**
     * Builds a new instance and leaves this one unchanged; entries are re-sorted because the range
     * table needs sorted keys.
     */
    public PageDao withRanges(List<BucketFiller> removeAll, Collection<BucketFiller> addAll) {
        ArrayList addList = new ArrayList<>(Arrays.asList((BucketFiller[]) first));
        if (removeAll != null) {
            addList.removeAll(removeAll);
        }
        if (addAll != null) {
            addList.addAll(addAll);
        }
        return new PageDao((BucketFiller[]) addList
                .stream().sorted()
                .toArray(new ArrayFactory(2)));
    }

    // Sorted entries; above 64 of them, 128 [start, end] index pairs are built over the key space.
    public PageDao(BucketFiller... bucketFillerArr) {
        this.first = bucketFillerArr;
        int length = bucketFillerArr.length;
        int i = 0;
        if (length > 64) {
            int[] ranges = new int[256];
            // bitCount(127) = 7, so bits = 6 and step holds 128 >>> 6 = 2 in byte 0, one 128th of
            // the key space.
            int bits = Integer.bitCount(127) - 1;
            DnsName step = new DnsName();
            int byteIndex = bits / 8;
            byte stepBit = (byte) (128 >>> bits % 8);
            step.bytes[byteIndex] = stepBit;
            DnsName high;
            DnsName span = DnsName.combine(new QueryDispatcher(high = DnsName.HIGH, bits), high);
            DnsName low;
            DnsName lower = new DnsName(new QueryDispatcher(low = DnsName.LOW, bits));
            DnsName upper = DnsName.combine(new QueryDispatcher(low, bits), span);
            int index = 0;
            // Each pass fills one pair, i for the start and i + 1 for the end, with the end
            // defaulting to length.
            for (; i < 256; i += 2) {
                int end = i + 1;
                ranges[end] = bucketFillerArr.length;
                int start = index;
                for (; index < bucketFillerArr.length; index++) {
                    byte[] scopeBytes = bucketFillerArr[index].key.bytes;
                    // The start becomes the last index whose key is not above lower, so a slot
                    // includes the key just below it.
                    if (Arrays.compareUnsigned(scopeBytes, lower.bytes) <= 0) {
                        start = Math.max(ranges[i], index);
                        ranges[i] = start;
                    }
                    // The first key at or above upper closes the pair and ends the scan.
                    if (Arrays.compareUnsigned(scopeBytes, upper.bytes) >= 0) {
                        ranges[end] = Math.min(ranges[end], index);
                        break;
                    }
                }
                // The next slot rescans from this start, so entries near a boundary are checked
                // against both slots.
                index = start;
                lower = new DnsName(new QueryDispatcher(lower.add(step), bits));
                upper = DnsName.combine(lower, span);
            }
            second = ranges;
            return;
        }
        // A single pair {0, length}, so findIndex gets mask 0 and searches the whole array.
        second = new int[]{0, bucketFillerArr.length};
    }

    public PageDao(RoutingNode bucket, long[] addresses) {
        first = bucket;
        second  = addresses;
    }



    /**
     * Kind 4 makes two empty deques; any other kind copies the first 10 longs of each
     * FieldMath.BASE array and pads shorter ones with zeros.
     */
    public PageDao(int kind) {

        switch (kind) {
            case 4:
                first = new ConcurrentLinkedDeque<>();
                second = new ConcurrentLinkedDeque<>();
                break;

            default:
                PageDao cHandle = FieldMath.BASE;

                RoutingNode source = ((RoutingNode) cHandle.first);
                RoutingNode cp = new RoutingNode();

                cp.valueA = Arrays.copyOf((long[]) source.valueA, 10);
                cp.valueB = Arrays.copyOf((long[]) source.valueB, 10);
                cp.valueC = Arrays.copyOf((long[]) source.valueC, 10);
                this.first = cp;
                second = Arrays.copyOf((long[]) cHandle.second, 10);
                break;
        }
    }
}
