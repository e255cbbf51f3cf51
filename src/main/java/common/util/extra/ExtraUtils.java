/*
 * Declares no members, and its private constructor keeps other classes from creating instances.
 */
package common.util.extra;

public final class ExtraUtils {
    private ExtraUtils() {}
}
