/*
 * A public static switch that starts false and can be set from anywhere.
 */
package unnamed;

/**
 * Switch read by IterableUtilsKt: when set, plain Iterables and large ArrayLists are turned into hash sets.
 */
public class CollectionFlags {
    public static boolean preferSetConversion = false;
}
