/*
 * Declares no members, and the private constructor blocks instantiation from outside.
 */
package common.net;

public final class NetUtils {
    private NetUtils() {}
}
