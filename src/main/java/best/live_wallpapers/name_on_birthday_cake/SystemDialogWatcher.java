/*
 * Watches for the system broadcast sent when system dialogs close and turns its reason extra into
 * callbacks: "homekey" calls onHomeKey and "recentapps" calls onRecentApps on the current
 * HomeKeyListener. setListener has to run before register, because only setListener creates the
 * receiver and register does nothing without it.
 */
package best.live_wallpapers.name_on_birthday_cake;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class SystemDialogWatcher {
    private final Context context;
    private final IntentFilter filter;
    private CloseDialogReceiver receiver;
    private HomeKeyListener listener;

    public SystemDialogWatcher(Context context) {
        this.context = context;
        filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void setListener(HomeKeyListener listener) {
        this.listener = listener;
        if (receiver == null) {
            receiver = new CloseDialogReceiver();
        }
    }

    public void register() {
        if (receiver != null) {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Any failure while unregistering, such as the receiver not being registered, is rethrown as
     * an unchecked exception.
     */
    public void unregister() {
        try {
            if(receiver!=null) {
                context.unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    class CloseDialogReceiver extends BroadcastReceiver {
        final String reasonKey = "reason";
        final String recentAppsValue = "recentapps";
        final String homeKeyValue = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonKey);
                if (reason != null) {
                    Log.e("hg", "action:" + action + ",reason:" + reason);
                    // Reasons other than the two below are logged and otherwise ignored.
                    if (listener != null) {
                        if (reason.equals(homeKeyValue)) {
                            listener.onHomeKey();
                        } else if (reason.equals(recentAppsValue)) {
                            listener.onRecentApps();
                        }
                    }
                }
            }
        }
    }

    /**
     * Both default bodies throw a NullPointerException, so a subclass has to override each
     * callback that the reasons above can trigger.
     */
    public static class HomeKeyListener {
        public void onHomeKey() {
            throw null;
        }

        public void onRecentApps() {
            throw null;
        }
    }
}
