package unnamed;

import kotlinx.coroutines.channels.BufferOverflow;

public abstract class BlockFlow extends hd {

    public final h90 block;

    public BlockFlow(h90 block, wj context, int capacity, BufferOverflow onBufferOverflow) {
        super(context, capacity, onBufferOverflow);
        this.block = block;
    }

    /**
     * A block result equal to jl0.d() is passed through. Any other result is replaced by u12.a, so
     * callers only ever see one of those two values.
     */
    public static Object runBlock(BlockFlow blockFlow, nj1 scope, qi continuation) {
        Object invoke = blockFlow.block.invoke(scope, continuation);
        return invoke == jl0.d() ? invoke : u12.a;
    }

    @Override
    public Object d(nj1 scope, qi continuation) {
        return runBlock(this, scope, continuation);
    }

    @Override
    public String toString() {
        return "block[" + this.block + "] -> " + super.toString();
    }
}
