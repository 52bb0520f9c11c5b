/*
 * A flow collector that hands every value on to the collector it wraps, so the source flow never
 * sees the downstream collector itself.
 */
package norlevex

import kotlinx.coroutines.flow.FlowCollector

class WrappingFlowCollector<T>(private val collector: FlowCollector<T>) : FlowCollector<T> {
    override suspend fun emit(value: T) = collector.emit(value)
}
