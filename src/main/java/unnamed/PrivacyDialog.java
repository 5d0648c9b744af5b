/*
 * Builds an alert that cannot be cancelled and embeds a WebView loading the given URL. Accept
 * calls the listener's onPrivacyAccepted, and Decline finishes the activity passed to the
 * constructor.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

// Shows the privacy policy page; Accept tells the listener, Decline closes the activity.
public class PrivacyDialog {
    public static String privacyUrl = "";

    Context context;
    Activity activity;
    PrivacyListener listener;

    public PrivacyDialog(Context context, Activity activity, PrivacyListener listener) {
        this.context = context;
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Each call builds a new WebView and dialog. Because setCancelable(false) ignores back and
     * outside touches, the dialog only closes through one of its two buttons.
     */
    public void show(String url) {
        WebView webView = new WebView(context);
        // Setting a plain WebViewClient makes links on the page load inside this WebView instead
        // of being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        new AlertDialog.Builder(context)
                .setTitle("Privacy Policy")
                .setView(webView)
                .setCancelable(false)
                .setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPrivacyAccepted();
                    }
                })
                .setNegativeButton("Decline", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }
}
