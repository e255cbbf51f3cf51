/*
 * Declares onAction, a single callback with no arguments or result.
 */
package app.callback;

public interface ActionCallback {

    void onAction();
}
