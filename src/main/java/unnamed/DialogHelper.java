/*
 * checkNetwork hands the check to a new AppUtils on the same context each time, and showToast
 * shows a plain short toast that must run on a Looper thread.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

public class DialogHelper {

    Context context;

    public DialogHelper(Context context) {
        this.context = context;
    }

    public boolean checkNetwork() {
        return new AppUtils(context).isNetworkAvailable();
    }

    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
