package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.channels.ProducerScope;
import kotlinx.coroutines.flow.internal.ChannelFlow;

public abstract class BlockFlow extends ChannelFlow {

    public final Function2 block;

    public BlockFlow(Function2 block, CoroutineContext context, int capacity, BufferOverflow onBufferOverflow) {
        super(context, capacity, onBufferOverflow);
        this.block = block;
    }

    /**
     * A block result equal to COROUTINE_SUSPENDED is passed through. Any other result is replaced by Unit.INSTANCE, so
     * callers only ever see one of those two values.
     */
    public static Object runBlock(BlockFlow blockFlow, ProducerScope scope, Continuation continuation) {
        Object result = blockFlow.block.invoke(scope, continuation);
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }

    @Override
    public Object collectTo(ProducerScope scope, Continuation continuation) {
        return runBlock(this, scope, continuation);
    }

    @Override
    public String toString() {
        return "block[" + this.block + "] -> " + super.toString();
    }
}
