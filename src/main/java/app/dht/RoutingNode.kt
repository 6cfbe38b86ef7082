/*
 * Holds three untyped slots whose meaning depends on how the object was built. The forms are a
 * queue, flag and reference; a bucket routing table; a random id with a list; or three LongArray
 * values. In the table form, valueA maps bucket prefixes to node ids and valueB maps keys to
 * KBuckets. addContact splits full buckets, and refreshBuckets drops stale or duplicate contacts
 * and merges siblings by re-adding their contacts. In the LongArray form, addPoint fills the slots
 * and derivePublicKey turns them into 32 bytes. Every method casts the slots, so it needs the
 * matching form.
 */
package app.dht

import util.AdUtils
import app.http.ContentTypes
import app.ui.handlers.TabMatchPredicate
import bytes.ByteStrings
import fieldmath.FieldMath
import kademlia.BucketPrefix
import kademlia.Contact
import kademlia.KBucket
import kademlia.NodeId
import kademlia.RoutingTableTask
import pages.PageDao
import java.security.NoSuchAlgorithmException
import java.util.UUID
import java.util.concurrent.ConcurrentSkipListMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import java.net.InetAddress
import java.net.InetSocketAddress

class RoutingNode {
    @JvmField
    var valueA: Any? = null
    @JvmField
    var valueB: Any? = null
    @JvmField
    var valueC: Any? = null
    /**
     * Options 2, 3 and 4 pick the forms above; every other option, including 0 and 1, gives three
     * zeroed 10-element LongArrays.
     */
    private fun initByType(option: Int) {
        when (option) {
            2 -> {
                valueA = LinkedBlockingQueue<Any>()
                valueB = AtomicBoolean(false)
                valueC = AtomicReference<Any?>(null)
            }
            3 -> {
                initArrays(ConcurrentSkipListMap<BucketPrefix, NodeId>(), ConcurrentSkipListMap<NodeId, KBucket>(), RoutingTableTask(this, 0))
                // Seeds valueB with one bucket built from a default BucketPrefix and keyed by that
                // prefix; further buckets come only from splits and merges.
                val bucket = KBucket(BucketPrefix())
                (valueB as ConcurrentSkipListMap<NodeId, KBucket>)[bucket.prefix] = bucket
            }
            4 -> {
                var suuid: UUID = UUID.randomUUID()
                val private = ByteStrings.fromString(suuid.toString())
                valueC = ArrayList<Any>()
                valueA = private
                valueB = ContentTypes.DEFAULT
            }
            else -> initArrays(LongArray(10), LongArray(10), LongArray(10))
        }
    }
    @Suppress("UNCHECKED_CAST")
    constructor(option: Int) {
        initByType(option)
    }
    constructor() {}
    @Suppress("UNCHECKED_CAST")
    constructor(stringBuilder: PageDao) {
        initByType(1)
        addPoint(this, stringBuilder)
    }
    constructor(byteBuffer: LongArray, byteBuffer2: LongArray, byteBuffer3: LongArray) {
        initArrays(byteBuffer, byteBuffer2, byteBuffer3)
    }
    private fun initArrays(byteBuffer: Any, byteBuffer2: Any, byteBuffer3: Any) {
        valueA = byteBuffer
        valueB = byteBuffer2
        valueC = byteBuffer3
    }
    @Suppress(
        "HardCodedStringLiteral",
        "HardwareIds",
        "UNCHECKED_CAST"
    )
    /**
     * Reads valueA as a charset name for the IV bytes, valueC as the key algorithm and valueB as
     * the cipher transformation, so all three must hold Strings or a ClassCastException follows.
     * Only NoSuchAlgorithmException becomes a logged null; other failures propagate.
     */
    @Throws(Exception::class)
    fun encrypt(s: String?, key: String, enc: String): ByteArray? {
        if (s == null || s.isEmpty()) {
            throw Exception("Empty string")
        }
        try {
            val ivParameterSpec = IvParameterSpec((enc).toByteArray(charset(valueA as String)))
            val secretKeySpec = SecretKeySpec(key.toByteArray(), valueC as String)
            val cipher = Cipher.getInstance((valueB as String))
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec)
            var C: String = s
            // Pads with spaces to the next multiple of 16 UTF-8 bytes, always adding at least one:
            // 5 bytes gets 11 spaces, and 16 bytes gets 16.
            var b = 16 - ((s.toByteArray()).size % 16)
            val d1 = 0
            // d1 stays 0, so the loop counts b down to zero, adding one space per pass.
            while (d1 < b) {
                var newC: String = C + " "
                b -= 1
                C = newC
            }
            return cipher.doFinal(C.toByteArray())
        }
        catch (exception: NoSuchAlgorithmException) {
            AdUtils.log("oauth_", "" + exception)
            return null
        }
    }
    /**
     * Loops until the contact is placed: a missing or non-covering bucket, a bucket replaced by
     * another thread, or a lost remove sends it round again.
     */
    fun addContact(contact: Contact) {
        val kBucketHashMap = valueB as ConcurrentSkipListMap<NodeId, KBucket>
        val nodeId = contact.id
        var last_try = false
        while (!last_try) {
            val kBucket = kBucketHashMap.floorEntry(nodeId)
            // floorEntry may return a bucket that does not cover the id while another thread
            // splits or merges; the loop then yields and retries.
            if (kBucket != null && BucketPrefix.inPrefix(kBucket.value.prefix, nodeId, kBucket.value.prefix.depth)) {
                var kBucket1 = kBucket.value
                val iterator = kBucket1.iterator()
                val bucketPrefix = kBucket1.prefix
                val maxLocalBucketSize = 10
                var bucketSize = 0
                // A contact with the same id is updated in place and nothing else changes.
                while (iterator.hasNext()) {
                    val outargs2: Contact = iterator.next()
                    bucketSize++
                    if (outargs2.id == contact.id) {
                        outargs2.update(contact)
                        return
                    }
                }
                if (bucketSize >= maxLocalBucketSize) {

                    val bucketPrefixes = valueA as ConcurrentSkipListMap<BucketPrefix, NodeId>

                    // The bucket may split only when the first valueA entry at or after its prefix
                    // has a node id inside that prefix.
                    val entry = bucketPrefixes.ceilingEntry(bucketPrefix)
                    val containsContact = entry != null && BucketPrefix.inPrefix(bucketPrefix, entry.value, bucketPrefix.depth)

                    if (containsContact) {
                        val higherBucket = kBucketHashMap.get(bucketPrefix)
                        if (higherBucket != kBucket1) {
                            continue
                        }

                        val lowerBucket = KBucket(bucketPrefix.split(false))
                        val higherBucket1 = KBucket(bucketPrefix.split(true))

                        // The key-and-value remove succeeds only if this exact bucket is still
                        // mapped, so two threads cannot both split it.
                        if (!kBucketHashMap.remove(kBucket.key, kBucket1)) {
                            continue
                        }
                        kBucketHashMap[higherBucket1.prefix] = higherBucket1
                        kBucketHashMap[lowerBucket.prefix] = lowerBucket

                        // The old contacts are spread over the two halves, and then the outer loop
                        // retries the new contact.
                        for (localContact in kBucket1) {
                            addContact(localContact)
                        }

                        continue
                    }

                    // Full bucket: replace the first contact that is farther away than the new one
                    val iterator1 = kBucket1.iterator()
                    for (outargs2 in iterator1) {
                        if (contact.distance() < outargs2.distance()) {
                            kBucket1.add(contact)
                            iterator1.remove()
                            break
                        }
                    }

                    return

                } else {
                    // Add the contact to the bucket if it's not full
                    kBucket1.add(contact)
                    break // Break the outer while loop
                }
            }
            Thread.yield()
        }
    }
    /**
     * A contact is dropped when hK - lastSeen exceeds 1,800,000. For example, hK 2,000,000 and
     * lastSeen 100,000 differ by 1,900,000.
     */
    fun refreshBuckets(hK: Long) {
        val longSparseArray: ConcurrentSkipListMap<BucketPrefix, NodeId> =
            valueA as ConcurrentSkipListMap<BucketPrefix, NodeId>
        // Runs before the merge step, whose split test reads valueA.
        longSparseArray.values.removeIf(TabMatchPredicate(hK, 1))
        val hashSet: MutableSet<NodeId> = HashSet<NodeId>()
        val hashSet2: MutableSet<InetAddress> = HashSet<InetAddress>()
        val longSparseArray2: ConcurrentSkipListMap<NodeId, KBucket> =
            valueB as ConcurrentSkipListMap<NodeId, KBucket>
        for (value in longSparseArray2.values) {
            val it = value.iterator()
            while (it.hasNext()) {
                val contact2: Contact = it.next()
                val fromLastSeen = contact2.lastSeen
                val socketAddress: InetSocketAddress = contact2.address
                val id: NodeId = contact2.id
                // Ids are checked per bucket, since hashSet is cleared after each one, while
                // addresses are checked across all buckets. Ids and addresses are recorded even
                // for contacts just removed, so a stale contact still removes later duplicates.
                if (hK - fromLastSeen > 1800000 || hashSet.contains(id) || hashSet2.contains(socketAddress.address)) {
                    it.remove()
                }
                hashSet.add(id)
                hashSet2.add(socketAddress.address)
            }
            hashSet.clear()
        }

        // Merge sibling buckets back into their parent where possible
        val first = longSparseArray2.firstEntry()
        if (first != null) {
            var last = first.value
            while (true) {
                val prefix = last.prefix
                val nextEntry = longSparseArray2.higherEntry(prefix) ?: return
                val kBucket2 = nextEntry.value
                val prefix2 = kBucket2.prefix
                // Siblings have the same depth and agree on the prefix up to depth - 1.
                if (prefix.depth == prefix2.depth && BucketPrefix.inPrefix(
                        prefix,
                        prefix2,
                        prefix.depth - 1
                    )
                ) {

                    val prefix3: BucketPrefix = prefix.parent()
                    val ceilingEntry = longSparseArray.ceilingEntry(prefix3)
                    // Merges when the ceiling test finds no valueA node under the parent, or when
                    // the pair holds fewer than 10 contacts: 4 and 5 merge regardless, while 5 and
                    // 5 do not.
                    if (ceilingEntry == null || !BucketPrefix.inPrefix(
                            prefix3,
                            ceilingEntry.value,
                            prefix3.depth
                        ) || last.size + kBucket2.size < 10
                    ) {
                        // Both must still be the mapped instances; otherwise another thread
                        // changed them and the pair is skipped.
                        if (longSparseArray2[prefix] === last && longSparseArray2[prefix2] === kBucket2) {
                            longSparseArray2.remove(prefix, last)
                            longSparseArray2.remove(prefix2, kBucket2)
                            val kBucket3 = KBucket(prefix3)

                            longSparseArray2[prefix3] = kBucket3
                            val it2 = last.iterator()
                            while (it2.hasNext()) {
                                addContact(it2.next())
                            }
                            val it3 = kBucket2.iterator()
                            while (it3.hasNext()) {
                                addContact(it3.next())
                            }
                            // Steps back one bucket, or to the new parent when none lies before
                            // it, so the new parent can be checked against its own sibling.
                            val lowerEntry = longSparseArray2.lowerEntry(prefix)
                            last = if (lowerEntry != null) lowerEntry.value else kBucket3
                            continue
                        }
                    }
                }
                last = kBucket2
            }
        }
    }
    /**
     * Collects whole buckets outward from id in key order, one step down and one up per round. It
     * stops once size / 2 reaches loop or both directions run out; with loop 3, a list of 5
     * continues and 6 stops. The result is neither sorted nor trimmed.
     */
    fun findClosest(id: NodeId, loop: Int): ArrayList<Contact> {
        val num = loop * 2

        val arrayList = ArrayList<Contact>(num)

        val concurrentSkipListMap = valueB as ConcurrentSkipListMap<NodeId, KBucket>
        // floor starts at the ceiling entry and walks up; ceiling starts at the floor entry and
        // walks down.
        var floor = concurrentSkipListMap.ceilingEntry(id)
        var ceiling = concurrentSkipListMap.floorEntry(id)

        do {
            if (ceiling != null) {
                val temp = ceiling.value
                arrayList.addAll(temp)
                ceiling = concurrentSkipListMap.lowerEntry(ceiling.key)
            }
            if (floor != null) {
                val temp = floor.value
                arrayList.addAll(temp)
                floor = concurrentSkipListMap.higherEntry(floor.key)
            }
        } while (arrayList.size / 2 < loop && (ceiling != null || floor != null))

        return arrayList
    }

    companion object {
        /**
         * With P as the PageDao's valueA node and t as its valueB array, this sets g.valueA =
         * P.valueA·t, g.valueB = P.valueB·P.valueC and g.valueC = P.valueC·t. multiply's first
         * argument is the output, as derivePublicKey's step comments show.
         */
        @JvmStatic
        fun addPoint(g: RoutingNode, stringBuilder: PageDao) {
            val objectInputStream: LongArray = g.valueA as LongArray
            val objectInputStream2: RoutingNode = stringBuilder.valueA as RoutingNode
            val byteBuffer: LongArray = stringBuilder.valueB as LongArray
            FieldMath.multiply(objectInputStream, objectInputStream2.valueA as LongArray, byteBuffer)
            FieldMath.multiply(g.valueB as LongArray, objectInputStream2.valueB as LongArray, objectInputStream2.valueC as LongArray)
            FieldMath.multiply(g.valueC as LongArray, objectInputStream2.valueC as LongArray, byteBuffer)
        }
    }

    /**
     * Raises valueC to 2^255 − 21 by the chain the step comments track, then multiplies valueA and
     * valueB by the result. It encodes the second product as 32 bytes that carry the first
     * product's low bit. m and n alternate as square targets.
     */
    fun derivePublicKey(): ByteArray {
        val a = LongArray(10)
        val b = LongArray(10)
        val c = LongArray(10)
        val d = valueC as LongArray
        val e = LongArray(10)
        val f = LongArray(10)
        val g = LongArray(10)
        val h = LongArray(10)
        val i = LongArray(10)
        val j = LongArray(10)
        val k = LongArray(10)
        val l = LongArray(10)
        val m = LongArray(10)
        val n = LongArray(10)
        FieldMath.square(e, d) // 2
        FieldMath.square(n, e) // 4
        FieldMath.square(m, n) // 8
        FieldMath.multiply(f, m, d) // 9
        FieldMath.multiply(g, f, e) // 11
        FieldMath.square(m, g) // 22
        FieldMath.multiply(h, m, f) // 2^5 - 2^0 = 31
        FieldMath.square(m, h)
        FieldMath.square(n, m)
        FieldMath.square(m, n)
        FieldMath.square(n, m)
        FieldMath.square(m, n) // 2^10 - 2^5
        FieldMath.multiply(i, m, h) // 2^10 - 2^0
        FieldMath.square(m, i) // 2^11 - 2^1
        FieldMath.square(n, m) // 2^12 - 2^2
        // Each pass squares twice, so the four passes add 8 squarings, taking 2^12 − 2^2 to 2^20 −
        // 2^10.
        for (x in 2 until 10 step 2) {
            FieldMath.square(m, n)
            FieldMath.square(n, m)
        } // 2^20 - 2^10
        FieldMath.multiply(j, n, i) // 2^20 - 2^0
        FieldMath.square(m, j)
        FieldMath.square(n, m) // 2^22 - 2^2
        for (x in 2 until 20 step 2) {
            FieldMath.square(m, n)
            FieldMath.square(n, m)
        } // 2^40 - 2^20
        FieldMath.multiply(m, n, j) // 2^40 - 2^0
        FieldMath.square(n, m)
        FieldMath.square(m, n) // 2^42 - 2^2
        for (x in 2 until 10 step 2) {
            FieldMath.square(n, m)
            FieldMath.square(m, n)
        } // 2^50 - 2^10
        FieldMath.multiply(k, m, i) // 2^50 - 2^0
        FieldMath.square(m, k)
        FieldMath.square(n, m) // 2^52 - 2^2
        for (x in 2 until 50 step 2) {
            FieldMath.square(m, n)
            FieldMath.square(n, m)
        } // 2^100 - 2^50
        FieldMath.multiply(l, n, k) // 2^100 - 2^0
        FieldMath.square(n, l)
        FieldMath.square(m, n) // 2^102 - 2^2
        for (x in 2 until 100 step 2) {
            FieldMath.square(n, m)
            FieldMath.square(m, n)
        } // 2^200 - 2^100
        FieldMath.multiply(n, m, l) // 2^200 - 2^0
        FieldMath.square(m, n)
        FieldMath.square(n, m) // 2^202 - 2^2
        for (x in 2 until 50 step 2) {
            FieldMath.square(m, n)
            FieldMath.square(n, m)
        } // 2^250 - 2^50
        FieldMath.multiply(m, n, k) // 2^250 - 2^0
        FieldMath.square(n, m)
        FieldMath.square(m, n)
        FieldMath.square(n, m)
        FieldMath.square(m, n)
        FieldMath.square(n, m) // 2^255 - 2^5
        FieldMath.multiply(a, n, g) // 2^255 - 21
        FieldMath.multiply(b, valueA as LongArray, a)
        FieldMath.multiply(c, valueB as LongArray, a)

        val bytes = FieldMath.toBytes(c)
        // Bit 7 of the last byte is XORed with the lowest bit of b's encoding, so both values
        // travel in one 32-byte array.
        bytes[31] = (bytes[31].toInt() xor ((FieldMath.toBytes(b)[0].toInt() and 1) shl 7)).toByte()
        return bytes
    }
}
