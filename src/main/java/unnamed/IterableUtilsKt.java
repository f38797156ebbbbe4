package unnamed;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

public abstract class IterableUtilsKt {
    /**
     * A Set is returned as it is. Another Collection is also returned as it is, unless it is a
     * large ArrayList, which becomes a HashSet. When source is a Collection with fewer than 2
     * elements, the receiver always comes back unchanged. Any other Iterable becomes a hash set or
     * a list, depending on the flag. The result may be the receiver itself.
     */
    public static final Collection toCollectionFrom(Iterable $this$toCollectionFrom, Iterable source) {
        Collection result;
        Intrinsics.checkNotNullParameter($this$toCollectionFrom, "<this>");
        Intrinsics.checkNotNullParameter(source, "source");
        if ($this$toCollectionFrom instanceof Set) {
            result = (Set)$this$toCollectionFrom;
        } else if ($this$toCollectionFrom instanceof Collection) {
            if (source instanceof Collection && ((Collection)source).size() < 2) {
                return (Collection)$this$toCollectionFrom;
            }
            if (IterableUtilsKt.isLargeArrayList((Collection)$this$toCollectionFrom)) {
                return CollectionsKt.toHashSet($this$toCollectionFrom);
            }
            result = (Collection)$this$toCollectionFrom;
        } else if (CollectionFlags.preferSetConversion) {
            result = CollectionsKt.toHashSet($this$toCollectionFrom);
        } else {
            result = CollectionsKt.toMutableList($this$toCollectionFrom);
        }
        return result;
    }

    /**
     * True only when the flag is set, the size is over 2 and the collection is an ArrayList.
     */
    public static final boolean isLargeArrayList(Collection $this$isLargeArrayList) {
        return CollectionFlags.preferSetConversion && $this$isLargeArrayList.size() > 2 && $this$isLargeArrayList instanceof ArrayList;
    }
}
