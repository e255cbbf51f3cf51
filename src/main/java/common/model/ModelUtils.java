/*
 * Holds no members, and its private constructor stops other classes from instantiating it.
 */
package common.model;

public final class ModelUtils {
    private ModelUtils() {}
}
