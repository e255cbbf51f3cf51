/*
 * Has no members; only code inside this class could call its private constructor.
 */
package common.util;

public final class CommonUtils {
    private CommonUtils() {}
}
