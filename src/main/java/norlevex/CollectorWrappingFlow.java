/*
 * Wraps another flow so that each collector is first wrapped in a WrappingFlowCollector before the
 * source collects into it.
 */
package norlevex;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class CollectorWrappingFlow implements Flow {

    public final Flow source;

    public CollectorWrappingFlow(Flow source) {
        this.source = source;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        Object obj;
        // The suspension marker is passed through when the source suspends; otherwise collection
        // has finished and Unit is returned.
        return (obj = (this.source.collect(new WrappingFlowCollector(collector), continuation)))
                == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? obj : Unit.INSTANCE;
    }
}
