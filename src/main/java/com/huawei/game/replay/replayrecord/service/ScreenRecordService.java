/*
 * Runs a foreground service that turns a screen-capture grant into a MediaProjection shared
 * through SDKContextCache. Android calls onCreate before the first onStartCommand, so the
 * notification channel and foreground notification are set up before any grant is handled.
 * PermissionActivity starts the service with action "START" and puts the grant intent in the
 * "APP_BROADCAST_DATA" extra. onStartCommand builds the projection from that intent, stores it in
 * the cache and then sends action 1003.
 */
package com.huawei.game.replay.replayrecord.service;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.huawei.game.replay.common.cache.SDKContextCache;
import com.huawei.game.replay.common.model.InitParam;
import com.huawei.game.replay.common.utils.LogUtils;
import com.huawei.game.replay.common.utils.StringUtils;
import com.huawei.game.replay.replayrecord.encode.ReplayUtils;

import java.util.Objects;

/**
 * It is a service providing mediaProjection for capture
 *
 */
public class ScreenRecordService extends Service {
    /**
     * label of error
     */
    public static final String TAG = "ScreenRecordService";
    public ScreenRecordService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // start foregroundService and enable notification
        try {
            // The channel id is the class name, and the builder below uses the same id, so the
            // notification is posted on this channel; the user-visible channel name is the package
            // name.
            NotificationChannel channel = new NotificationChannel(ScreenRecordService.class.getName(),
                    this.getPackageName(), NotificationManager.IMPORTANCE_DEFAULT);

            // disable LED when shows notification
            channel.enableLights(false);

            NotificationManager notificationManager = (NotificationManager) getSystemService(
                    Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
            Intent activityIntent = new Intent(this, ScreenRecordService.class);

            PendingIntent pendingIntent;
            // From Android S on, a PendingIntent must state whether it is mutable, so
            // FLAG_IMMUTABLE is used there; older versions use FLAG_ONE_SHOT, so the intent can
            // fire only once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(this,
                        19002,
                        activityIntent,
                        PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(this,
                        19002,
                        activityIntent,
                        PendingIntent.FLAG_ONE_SHOT);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, ScreenRecordService.class.getName())
                    .setContentText("APP is running")
                    .setContentIntent(pendingIntent);
            // Values from the init parameters replace the defaults only when set: an icon id of 0
            // leaves no small icon on the builder, and an empty content string keeps "APP is
            // running".
            InitParam initParam = SDKContextCache.getInstance().getInitParam();
            if (initParam.getNotifyIconId() != 0) {
                builder.setSmallIcon(initParam.getNotifyIconId());
            }
            if (StringUtils.isNotEmpty(initParam.getNotifyContent())) {
                builder.setContentText(initParam.getNotifyContent());
            }
            // Any exception in this block is only logged, and the service keeps running without
            // being in the foreground.
            startForeground(190020, builder.build());
        } catch (Exception e) {
            LogUtils.e(TAG, "startNotify exception:", e);
        }
    }

    @Override
    public void onDestroy() {
        // Removes the foreground notification together with the foreground state.
        stopForeground(Service.STOP_FOREGROUND_REMOVE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, any action other than "START", or a missing extra skips the projection
        // step and only reaches the return below.
        if (Objects.nonNull(intent)) {
            if ("START".equals(intent.getAction())) {
                Intent appIntent = intent.getParcelableExtra("APP_BROADCAST_DATA");
                if (Objects.nonNull(appIntent)) {
                    try {
                        MediaProjectionManager projectionManager =
                                (MediaProjectionManager) getApplicationContext().
                                        getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                        // RESULT_OK is passed because PermissionActivity forwards the data only
                        // after it has checked that the user accepted.
                        MediaProjection mMediaProjection = projectionManager.getMediaProjection(Activity.RESULT_OK, appIntent);
                        SDKContextCache.getInstance().setMediaProjection(mMediaProjection);
                        // Action 1003 is sent only after the projection is stored, so a receiver
                        // can read it from SDKContextCache.
                        ReplayUtils.sendAction(getApplicationContext(), 1003);
                    } catch (Exception e) {
                        // if failed, not init
                        LogUtils.e(TAG, "init projection failed", e);
                    }
                }
            }
        }

        super.onStartCommand(intent, flags, startId);
        // If the system kills the process, the service is restarted with the last intent, so the
        // "START" path runs again with the same grant.
        return START_REDELIVER_INTENT;
    }
}
