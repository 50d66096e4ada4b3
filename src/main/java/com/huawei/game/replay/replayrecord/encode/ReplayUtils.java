/*
 * Static helpers: a float division carried out in decimal, and a local broadcast that carries an
 * action id.
 */
package com.huawei.game.replay.replayrecord.encode;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.math.BigDecimal;

public class ReplayUtils {
    /**
     * A zero divisor returns value1 unchanged. Otherwise both floats go through their decimal
     * strings and are divided to 10 places, rounding half-up, so 1 / 3 gives 0.3333333333 before
     * narrowing to float.
     */
    public static float divide(float value1, float value2) {
        if (value2 == 0.0F) {
          return value1;
        }
        BigDecimal bigDecimal1 = new BigDecimal(Float.toString(value1));
        BigDecimal bigDecimal2 = new BigDecimal(Float.toString(value2));
        return bigDecimal1.divide(bigDecimal2, 10, BigDecimal.ROUND_HALF_UP).floatValue();
      }

    public static void sendAction(Context context,int action){
        Intent intent = new Intent("APP_BROADCAST");
        intent.putExtra("ACTION_ID", action);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
