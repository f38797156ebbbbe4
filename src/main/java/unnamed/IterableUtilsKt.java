/*
 * Chooses a collection form of a receiver iterable to use alongside a source iterable, turning it
 * into a HashSet only when CollectionFlags.preferSetConversion is on, and otherwise keeping it or
 * copying it to a list.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

public abstract class IterableUtilsKt {
    public static final Collection toCollectionFrom(Iterable receiver, Iterable source) {
        Collection result;
        Intrinsics.checkNotNullParameter(receiver, "<this>");
        Intrinsics.checkNotNullParameter(source, "source");
        if (receiver instanceof Set) {
            result = (Set)receiver;
        } else if (receiver instanceof Collection) {
            // A source Collection of zero or one element returns the receiver untouched, even a
            // large ArrayList.
            if (source instanceof Collection && ((Collection)source).size() < 2) {
                return (Collection)receiver;
            }
            if (IterableUtilsKt.isLargeArrayList((Collection)receiver)) {
                return CollectionsKt.toHashSet(receiver);
            }
            result = (Collection)receiver;
        } else if (CollectionFlags.preferSetConversion) {
            result = CollectionsKt.toHashSet(receiver);
        } else {
            result = CollectionsKt.toMutableList(receiver);
        }
        return result;
    }

    public static final boolean isLargeArrayList(Collection collection) {
        // Size must exceed 2, so an ArrayList of exactly two elements is kept as a list.
        return CollectionFlags.preferSetConversion && collection.size() > 2 && collection instanceof ArrayList;
    }
}
