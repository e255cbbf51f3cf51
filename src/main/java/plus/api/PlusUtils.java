/*
 * Final class with no members and only the implicit public constructor.
 */
package plus.api;

public final class PlusUtils {
}
