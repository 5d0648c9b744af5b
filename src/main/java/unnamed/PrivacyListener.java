/*
 * Callback that PrivacyDialog invokes once the user presses Accept.
 */
package unnamed;

public interface PrivacyListener {
    void onPrivacyAccepted();
}
