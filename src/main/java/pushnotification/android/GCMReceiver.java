/*
 * Only the GCM receive action is handled: putExtras copies every extra, including "message", onto
 * an explicit intent for GCMIntentService. Any other broadcast that reaches this receiver is
 * ignored.
 */
package pushnotification.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Receives GCM messages and hands them to GCMIntentService.
public class GCMReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_RECEIVE.equals(intent.getAction())) {
            context.startService(new Intent(context, GCMIntentService.class).putExtras(intent));
        }
    }
}
