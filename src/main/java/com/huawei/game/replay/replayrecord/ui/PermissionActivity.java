/*
 * Asks the user for screen-capture permission and passes the grant to ScreenRecordService. launch
 * opens the activity in a new task, and onCreate starts the system capture request with request
 * code 19001. onActivityResult stores the grant in SDKContextCache and starts the service with
 * action "START" and the grant as an extra. A refusal, missing data or an exception sends action
 * 1004 and closes the activity.
 */
package com.huawei.game.replay.replayrecord.ui;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.game.replay.common.cache.SDKContextCache;
import com.huawei.game.replay.common.utils.LogUtils;
import com.huawei.game.replay.replayrecord.encode.ReplayUtils;
import com.huawei.game.replay.replayrecord.service.ScreenRecordService;

/**
 * Permission request acticity
 */
public class PermissionActivity extends AppCompatActivity {
    /**
     * label of error
     */
    public static final String TAG = "PermissionActivity";
    /**
     * Intent of capture
     */
    public static Intent captureIntent;
    /**
     * Set only on a launch where captureIntent was still null.
     */
    public MediaProjectionManager projectionManager;

    /**
     * Start Permission request activity
     *
     * @param context Application context
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.setPackage(context.getPackageName());
        // Needed because the caller may pass an application context, and starting an activity from
        // outside an activity requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other request code are ignored, and the activity stays open.
        if (requestCode != 19001) {
            return;
        }
        if (resultCode != RESULT_OK) {// Permission request failed
            LogUtils.e(TAG, "Screen record request result is not ok.");
            ReplayUtils.sendAction(getApplicationContext(), 1004);
            finish();
            return;
        }
        if (data == null) {
            LogUtils.e(TAG, "Screen record request result data is null.");
            ReplayUtils.sendAction(getApplicationContext(), 1004);
            finish();
            return;
        }

        try {
            // The grant is kept in the cache and also sent as an extra, which the service reads to
            // build the projection.
            SDKContextCache.getInstance().setCaptureIntent(data);
            // init projection
            Intent mIntent = new Intent(getApplicationContext(), ScreenRecordService.class);
            mIntent.setAction("START");
            mIntent.putExtra("APP_BROADCAST_DATA", data);
            getApplicationContext().startService(mIntent);
        } catch (Exception e) {
            LogUtils.e(TAG, "failed to get projection", e);
            ReplayUtils.sendAction(getApplicationContext(), 1004);
        }
        // Reached on success and after a caught exception, so the activity always closes once a
        // 19001 result is handled.
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // captureIntent is static, so the capture request intent is created once and reused on
            // later launches in the same process.
            if (captureIntent == null) {
                projectionManager = (MediaProjectionManager) getApplicationContext().
                        getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                captureIntent = projectionManager.createScreenCaptureIntent();
            }
            captureIntent.setPackage(getApplicationContext().getPackageName());
            // An exception here sends action 1004 and finishes, like a refused request.
            startActivityForResult(captureIntent, 19001);
        } catch (Exception e) {
            LogUtils.e(TAG, "Exception happened when permission activity create.", e);
            ReplayUtils.sendAction(getApplicationContext(), 1004);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        LogUtils.i(TAG, "onDestroy!");
        super.onDestroy();

    }
}
