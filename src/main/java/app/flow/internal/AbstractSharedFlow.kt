package app.flow.internal

import kotlin.coroutines.resume

/**
 * Base class for a shared flow that hands out slots to its collectors.
 */
internal abstract class AbstractSharedFlow<S : SelectClause> {
    /**
     * Slots handed out to collectors; entries are created on first use.
     *
     * All operations on [slots] are guarded by this object's monitor
     */
    var slots: Array<S?>? = null

    /**
     * Number of slots currently allocated.
     *
     * All operations on [nCollectors] are guarded by this object's monitor.
     */
    var nCollectors = 0

    /**
     * Stores an index for the next slot to allocate
     *
     * All operations on [nextIndex] are guarded by this object's monitor.
     */
    var nextIndex = 0

    abstract fun newSlotArray(): Array<S?>

    abstract fun newSlot(): S

    // allocates a flow slot
    fun allocateSlot(): S =
        @Suppress("UNCHECKED_CAST")
        synchronized(this) {
            val curSlots = slots.let { current ->
                when {
                    current == null -> newSlotArray().also { slots = it }
                    // When full, the array doubles and keeps existing slots at their indices, so
                    // nextIndex stays valid: 4 slots become 8.
                    nCollectors >= current.size -> current.copyOf(2 * current.size).also { slots = it }
                    else -> current
                }
            }

            var index = nextIndex
            var slot: S
            // Scans round-robin from nextIndex and creates missing slots on first use, until a
            // slot is selectable for this flow.
            while (true) {
                slot = curSlots[index] ?: newSlot().also { curSlots[index] = it }
                index++
                if (index >= curSlots.size) {
                    index = 0
                }

                if (slot.isSelectable(this)) {
                    break
                }
            }

            // The next allocation starts just after the slot taken here.
            nextIndex = index
            nCollectors++
            slot
        }

    // frees a flow slot and resumes the continuations it hands back, outside the lock
    fun freeSlot(slot: S) {
        val resumes =
            @Suppress("UNCHECKED_CAST")
            synchronized(this) {
                nCollectors--
                if (nCollectors == 0) nextIndex = 0
                slot.getClauses(this)
            }
        // Resumed after leaving the monitor so resumed code never runs under the lock. Null
        // entries are skipped.
        for (cont in resumes) cont?.resume(Unit)
    }
}
