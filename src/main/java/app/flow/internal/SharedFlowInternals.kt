/*
 * Holds shared helpers for flow internals: two named token values, an empty continuation array, a
 * wrapper that runs a block between a context set-up call and its matching restore, a buffer
 * extension, and a producer launcher. In collectProduced, control picks a start mode from
 * channelFlow.d, builds a channel and a context, starts the producer coroutine with a
 * ProduceBlock, then passes collector and producer to g.
 */
package app.flow.internal

import a5.d
import a5.g
import sched.a_2
import sched.x_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import w4.b
import x4.h0_2
import x4.z_2
import z4.r_2

internal val NULL_TOKEN = x_2("NULL")
internal val UNINITIALIZED_TOKEN = x_2("UNINITIALIZED")

// shared empty array of continuations to resume
internal val EMPTY_SLOTS = arrayOfNulls<Continuation<Unit>>(0)
public fun withThreadContext(
  context: CoroutineContext, value: Any?, countOrElement: Any?, block: (Any?, ContinuationWrapper) -> Any?, con: Continuation<Any?>,
): Any? {

  val oldValue = a_2.m(context, countOrElement)
  try {
    // The block receives the continuation wrapped together with context, not the bare con.
    return block(value, ContinuationWrapper(con, context))
  } finally {
    // Because this sits in finally, the value returned by a_2.m is handed back to a_2.g even when
    // block throws.
    a_2.g(context, oldValue)
  }
}

/**
 * The defaults are forwarded unchanged, so a call with no arguments passes capacity -3 and
 * overflow 1 to produceFlow.
 */
internal fun FusibleFlow.buffer(
  context: CoroutineContext = EmptyCoroutineContext,
  capacity: Int = -3,
  onBufferOverflow: Int = 1
): Flow<Any?> = produceFlow(context, capacity, onBufferOverflow)

// runs the channel flow in a producer coroutine and emits everything it sends to the collector
internal suspend fun collectProduced(scope: CoroutineScope, collector: FlowCollector<Any?>, channelFlow: d) {
  val producer: r_2
  // A d of 2 selects the first branch, which ignores c_3 and starts with CoroutineStart.DEFAULT.
  // Every other value uses c_3 and starts ATOMIC.
  when (channelFlow.d) {
    2 -> {
      val block = ProduceBlock(channelFlow, null, 0)
      val channel = b.a(channelFlow.b_3, 1, 4)
      val context = z_2.i(scope.coroutineContext, channelFlow.a, true)
      // h0_2.a is added only when the context is not already it and has no
      // ContinuationInterceptor, so an interceptor already present is kept.
      val producerContext =
        if (context !== h0_2.a && context[ContinuationInterceptor] == null) context + h0_2.a else context
      producer = r_2(producerContext, channel)
      producer.X(CoroutineStart.DEFAULT, producer, block)
    }
    else -> {
      // A capacity of -3 becomes -2 here, while any other b_3 passes through unchanged. For
      // example, 5 stays 5.
      val capacity = if (channelFlow.b_3 == -3) -2 else channelFlow.b_3
      val block = ProduceBlock(channelFlow, null, 0)
      val channel = b.a(capacity, channelFlow.c_3, 4)
      val context = z_2.i(scope.coroutineContext, channelFlow.a, true)
      val producerContext =
        if (context !== h0_2.a && context[ContinuationInterceptor] == null) context + h0_2.a else context
      producer = r_2(producerContext, channel)
      producer.X(CoroutineStart.ATOMIC, producer, block)
    }
  }
  g(collector, producer, true)
}
