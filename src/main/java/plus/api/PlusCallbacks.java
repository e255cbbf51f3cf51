/*
 * Declares a public interface with no methods and no constants.
 */
package plus.api;

public interface PlusCallbacks {
}
