/*
 * Declares a single callback that receives a CallbackResult when a result is delivered.
 */
package app.preview;

public interface ResultCallback {
    void onResult(CallbackResult result);
}
