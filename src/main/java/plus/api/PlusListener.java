/*
 * Public interface that declares neither methods nor constants.
 */
package plus.api;

public interface PlusListener {
}
