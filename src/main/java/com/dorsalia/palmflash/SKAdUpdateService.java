/*
 * Runs the ad SDK inside a started service. startWithSource starts it and passes a source number.
 * Each start command records the instance, sets the channel and initialises the SDK. stop ends the
 * recorded instance, and its onDestroy releases the SDK.
 */
package com.dorsalia.palmflash;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.dorsalia.ad.ads.AdChannel;
import com.galviza.yogroup.yoads.YoAds;

import org.peldelin.common.log.TagLogger;

/**
 * Starts the ad SDK with the app's channel; stopping the service releases it again.
 */
public class SKAdUpdateService extends Service {

    private static final String EXTRA_SOURCE = "source";

    /**
     * Set on each start command and cleared in onDestroy; stop does nothing while it is null.
     */
    private static SKAdUpdateService running;

    public static void startWithSource(Context context, int source) {
        Intent intent = new Intent(context, SKAdUpdateService.class);
        intent.putExtra(EXTRA_SOURCE, source);
        context.startService(intent);
    }

    public static void stop() {
        if (running != null) {
            running.stopSelf();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        running = this;
        // The source is only logged; -1 means a null intent or a missing extra.
        TagLogger.info("SKAdUpdateService", "started, source = "
                + (intent == null ? -1 : intent.getIntExtra(EXTRA_SOURCE, -1)));
        // The channel is set before initSDK reads it back through getChannel, and every start
        // command calls initSDK again.
        AdChannel.setChannel("google");
        YoAds.initSDK(getApplicationContext(), AdChannel.getChannel());
        // The system does not recreate the service after killing it, so the SDK is set up again
        // only by a new start.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = null;
        YoAds.destroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
