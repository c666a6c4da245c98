/*
 * Posts one general reminder notification that opens StartActivity when tapped, through the
 * vibrate-only, silent channel from OnAlarmReceiver.createChannel. All the work happens in
 * onCreate, and onBind returns null, so the service can only be started.
 */
package best.live_wallpapers.name_on_birthday_cake.birthday_reminder;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.StartNew.StartActivity;

/**
 * Posts a fixed reminder notification when the service is created, then stops, so the next
 * alarm's start creates it again and posts again.
 */
public class MyAlarmService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent activity = new Intent(getApplicationContext(), StartActivity.class);
        activity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, updating its extras on
        // each post.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, activity, PendingIntent.FLAG_UPDATE_CURRENT);
        // The fixed notification id 0 makes each post replace the previous one rather than add
        // another.
        notificationManager.notify(0, new NotificationCompat.Builder(getApplicationContext(), OnAlarmReceiver.createChannel(getApplicationContext(), false, true)).setSmallIcon(R.mipmap.cake_icon).setContentTitle("Name On Birthday cake").setContentText("Wish your near and dear ones on their Birthday").setContentIntent(pendingIntent).setVibrate(new long[]{1000, 1000, 1000, 1000, 1000}).build());
        stopSelf();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
