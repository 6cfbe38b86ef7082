package app.ordering

/**
 * A basic comparator type that is used to define static [NATURAL] and [REVERSED] comparators
 * on comparable objects. The natural ordering is exactly that defined by a [Comparable] instance's
 * implementation of [Comparable.compareTo]. The [REVERSED] comparator is the exact opposite
 * ordering as the [Comparable]-provided natural ordering.
 */
class OrderComparator(
  val order: Int
) : Comparator<Comparable<Any>> {

  companion object {
    /** Natural ordering as implemented by the [Comparable] instance of classes being sorted. */
    val NATURAL = OrderComparator(
      0
    )

    /** Reversed natural ordering as implemented by the [Comparable] instance of classes being sorted. */
    val REVERSED = OrderComparator(
      1
    )
  }

  override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int {
    // Any order other than 0 sorts in reverse, so only 0 is natural.
    return if (order == 0) {
      a.compareTo(b)
    } else {
      b.compareTo(a)
    }
  }

  /**
   * Returns the shared opposite instance, so reversing twice yields a shared constant again.
   */
  override fun reversed(): Comparator<Comparable<Any>> {
    return if (order == 0) {
      REVERSED
    } else {
      NATURAL
    }
  }
}
