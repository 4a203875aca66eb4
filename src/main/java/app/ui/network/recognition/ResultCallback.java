/*
 * Receives one string result, or an error message, from a recognition request.
 */
package app.ui.network.recognition;

public interface ResultCallback {
        void onSuccess(String data);

        default void onError(String error) {

        }
}
