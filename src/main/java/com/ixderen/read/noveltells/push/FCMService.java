/*
 * Receives push messages and turns data-only payloads into system notifications. onMessageReceived
 * copies the payload into a HashMap and routes it by the isLongJob flag. The short path parses the
 * payload into an FCMMessage and builds click and dismiss PendingIntents carrying the raw data,
 * the message id and the parsed message. It then picks a color and a channel name from the app
 * theme, creates the channel on API 26+ and posts the notification. Nothing is shown unless the
 * application reports it is in the background.
 */
package com.ixderen.read.noveltells.push;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixderen.read.noveltells.config.ReaderApplication;
import com.dorretra.R;

import java.util.HashMap;
import java.util.Map;

import ixderen.read.lib_common.utils.AppThemesUtils;

public class FCMService extends FirebaseMessagingService {
    /**
     * Exclusive upper bound for random notification ids and request codes: Math.random() in [0,1)
     * scaled by this gives 0 to 9,999,999, so 0.25 becomes 2,500,000.
     */
    private static final int MAX_PUSH_ID = 10 * 1000 * 1000;
    private static final String TAG = "FcmMessagingService";
    private static final String CHANNEL_NAME = "Noveltells";
    private static final String CHANNEL_NAME_FORNOVEL = "ForNovel";

    private static final String CHANNEL_NAME_HEYNOVEL = "HeyNovel";
    private static final String CHANNEL_NAME_BOUNOVEL = "Bounovel";

    private static final String CHANNEL_NAME_READFUN = "ReadFun";
    private static final String CHANNEL_NAME_NOVELIX = "novelix";

    public FCMService() {
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Map data = remoteMessage.getData();
        // Messages without a data payload are ignored, and only the string "1" selects the
        // long-job path, so a missing flag goes to handleNow. The copy into a HashMap lets the map
        // travel as a Serializable intent extra.
        if (data.size() > 0) {
            if ("1".equals( data.get("isLongJob"))) {
                scheduleJob(new HashMap<>(data), remoteMessage.getMessageId());
            } else { // 处理短任务，例如显示通知等
                handleNow(new HashMap<>(data), remoteMessage.getMessageId());
            }
        }
    }

    private void scheduleJob(@NonNull final Map<String, String> data, final String fcmId) {
    }

    /**
     * Targets FCMReceiver and carries the payload map, the message id and the given action, so the
     * receiver can tell a click from a dismissal.
     */
    private Intent getActionIntent(String action, HashMap<String, String> data, String fcmId) {
        Intent intent = new Intent(this, FCMReceiver.class);
        intent.putExtra(FCMReceiver.PUSH_DATA_MAP, data);
        intent.putExtra(FCMReceiver.PUSH_FCM_ID, fcmId);
        intent.setAction(action);
        return intent;
    }

    @SuppressLint("WrongConstant")
    private void handleNow(@NonNull HashMap<String, String> data, String fcmId) {
        if (data.isEmpty()) return;
        final FCMMessage fcmMessage = FCMMessage.parseMessage(data);
        if (fcmMessage == null) return;

        // A random request code keeps each notification's PendingIntents separate; with
        // FLAG_UPDATE_CURRENT, a shared code would overwrite the extras of earlier notifications.
        int notificationId = (int) (Math.random() * MAX_PUSH_ID);

        Intent intent = getActionIntent(FCMReceiver.PUSH_ACTION_CLICK, data, fcmId);
        intent.putExtra(FCMReceiver.PUSH_DATA_MESSAGE, fcmMessage);

        PendingIntent contentIntent;
        // FLAG_IMMUTABLE is included because Android 12 and later require every PendingIntent to
        // declare its mutability.
        int tagPendingIntentFlag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        contentIntent = PendingIntent.getActivity(this, notificationId, intent, tagPendingIntentFlag);

        // This uses the same request code as the click intent, but the different action makes the
        // intents unequal, so the two PendingIntents stay distinct.
        PendingIntent deleteIntent = PendingIntent.getActivity(this, notificationId, getActionIntent(FCMReceiver.PUSH_ACTION_REMOVE, data, fcmId), tagPendingIntentFlag);
        String channelId = getResources().getString(R.string.default_notification_channel_id);
        int color = Color.parseColor("#686bfb");
        // Theme values 1 to 5 each select their own accent color and channel name; any other value
        // keeps the defaults set just above.
        int appTheme = AppThemesUtils.getInstance().getAppTheme();
        String channel_name = CHANNEL_NAME;
        if(appTheme == 1){
            color = Color.parseColor("#FA7199"); //fornovel
            channel_name = CHANNEL_NAME_FORNOVEL;
        }else if(appTheme == 2){
            color = Color.parseColor("#FA6894"); //heynovel
            channel_name = CHANNEL_NAME_HEYNOVEL;
        }else if(appTheme == 3){
            color = Color.parseColor("#b348fe"); //bounovel
            channel_name = CHANNEL_NAME_BOUNOVEL;
        }else if (appTheme == 4) {
            color = Color.parseColor("#9300FF"); //readfun
            channel_name = CHANNEL_NAME_READFUN;
        }else if(appTheme == 5){
            color = Color.parseColor("#FC7436"); //novelix
            channel_name = CHANNEL_NAME_NOVELIX;
        }
        Notification notification = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.notification_icon)
                .setContentTitle(fcmMessage.getMsgTitle())
                .setContentText(fcmMessage.getMsgBody())
                .setAutoCancel(true)
                .setColor(color)//通知颜色
                .setContentIntent(contentIntent)
                .setDeleteIntent(deleteIntent)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_NONE)
                .setDefaults(Notification.DEFAULT_SOUND)
                .build();

        // 获取通知管理器
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) return;

        // 创建通知渠道：API 26开始引入
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // Creating a channel whose id already exists does not fail; the system updates its
                // name and keeps settings the user changed, so the name follows the current theme.
                // Exceptions are swallowed, so a failed setup does not stop the notify step.
                NotificationChannel channel = new NotificationChannel(channelId, channel_name, NotificationManager.IMPORTANCE_DEFAULT);
                channel.setShowBadge(true);
                channel.enableLights(true);// 开启指示闪光
                channel.enableVibration(true);//开启震动
                // The array alternates wait and vibrate durations in milliseconds, starting with a
                // wait.
                channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                notificationManager.createNotificationChannel(channel);
            } catch (Exception e) {
            }
        }

        // 通知ID
        notificationId = (int) (Math.random() * MAX_PUSH_ID);

        // Posting is conditional: while ReaderApplication.isBackground() returns false, the built
        // notification is discarded.
        if (ReaderApplication.isBackground())
            notificationManager.notify(notificationId, notification);

    }


}
