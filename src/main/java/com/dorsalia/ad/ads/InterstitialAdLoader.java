/*
 * Loads and optionally shows one interstitial ad, trying the AdMob SDK and a YoInterstitialAd
 * provider in the order the server config lists them. load fetches the AdSlot config, stores
 * per-provider timeouts and starts the first provider; the AdMob path first needs an AdUnit list
 * from the catalog. SDK callbacks and CountDownTimer expiries only post messages to a Handler,
 * which then shows the ad, reports to the LoadCallback or switches to the other provider. A
 * noFallback flag travels with each attempt, so a failed provider hands over to the other at most
 * once. The timedOut flags let a late SDK callback be ignored after its timer has fired.
 */
package com.dorsalia.ad.ads;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.galviza.yogroup.yoads.core.YoAdListener;
import com.galviza.yogroup.yoads.core.YoInterstitialAd;

import java.util.ArrayList;

public class InterstitialAdLoader {
    /**
     * These provider names are compared with the config's adPlatformName, ignoring case.
     */
    private static final String ADMOB_KEY = "admob";
    private static final String YOADS_KEY = "yoads";
    private static final int DEFAULT_LOCATION_ID = 0;

    private Context context;
    private int locationId;

    /**
     * Per-provider timeouts, in seconds, taken from the config; 0 means no timer is started.
     */
    private long admobTimeout = 0, yoadsTimeout = 0;
    /**
     * Message codes. arg1 carries the platform (0 for AdMob, 1 for the other provider) and obj
     * carries the noFallback flag.
     */
    private static final int MSG_AD_LOADED = 10;
    private static final int MSG_ADMOB_FAILED = 11;
    private static final int MSG_YOADS_FAILED = 12;
    private static final int MSG_TIMEOUT = 14;

    private LoadCallback listener;
    private Handler handler;

    /**
     * Set when a provider's timer fires, so that the SDK's later load result is swallowed instead
     * of reported a second time.
     */
    private boolean admobTimedOut = false, yoadsTimedOut = false;
    private CountDownTimer admobTimer = null, yoadsTimer = null;

    private YoInterstitialAd yoadsAd;
    private InterstitialAd admobAd;

    private boolean admobInitialized = false;
    private boolean autoShow = true;

    public InterstitialAdLoader(Context context) {
        this(context, DEFAULT_LOCATION_ID);
    }

    public InterstitialAdLoader(Context context, int locationId) {
        this.context = context;
        this.locationId = locationId;

        // Created on the constructing thread, so the loader must be built on a thread with a
        // Looper; all result handling and show calls run there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Every message comes from postMessage, which always stores a Boolean in obj, so
                // this unboxing holds.
                boolean noFallback = (boolean) msg.obj;

                switch (msg.what) {
                    case MSG_AD_LOADED:
                        // The ad is shown only if the SDK still reports it loaded and autoShow is
                        // on. Success is reported to the listener either way.
                        if(msg.arg1 == 0) {
                            if(admobAd != null && admobAd.isLoaded()) {
                                if(InterstitialAdLoader.this.autoShow) {
                                    admobAd.show();
                                }
                            }
                        } else {
                            if(yoadsAd != null && yoadsAd.isLoaded()) {
                                if(InterstitialAdLoader.this.autoShow) {
                                    yoadsAd.show();
                                }
                            }
                        }
                        notifyResult(true);
                        break;
                    case MSG_ADMOB_FAILED:
                        if(noFallback) {
                            notifyResult(false);
                        } else {
                            // The fallback attempt runs with noFallback true, so if it also fails
                            // the listener gets false instead of the loop continuing.
                            loadYoads(true);
                        }
                        break;
                    case MSG_YOADS_FAILED:
                        if(noFallback) {
                            notifyResult(false);
                        } else {
                            fetchAndLoad(true);
                        }
                        break;
                    case MSG_TIMEOUT:
                    {
                        int platform = msg.arg1;
                        int message = MSG_ADMOB_FAILED;
                        // The cancel call clears the timedOut flag, so the flag must be set after
                        // it to stay true for the late SDK callback.
                        if(platform == 1) {
                            message = MSG_YOADS_FAILED;
                            cancelYoadsTimeout();
                            yoadsTimedOut = true;
                        } else {
                            cancelAdmobTimeout();
                            admobTimedOut = true;
                        }
                        if(noFallback) {
                            notifyResult(false);
                        } else {
                            // Turns the timeout into that provider's failure message, whose
                            // handling then starts the other provider.
                            postMessage(message, noFallback, platform);
                        }
                    }
                        break;
                    default:
                        break;
                }
            }
        };
        yoadsAd = new YoInterstitialAd(this.context);
        admobAd = new InterstitialAd(this.context);
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    /**
     * After release, postMessage does nothing, so pending timers and SDK callbacks can no longer
     * reach the listener. The handler is never recreated.
     */
    public void release() {
        if (handler != null) {
            handler.removeMessages(MSG_ADMOB_FAILED);
            handler.removeMessages(MSG_YOADS_FAILED);
            handler.removeMessages(MSG_AD_LOADED);
            handler.removeMessages(MSG_TIMEOUT);
            handler = null;
        }
    }

    public void setListener(LoadCallback callback) {
        listener = callback;
    }

    private void notifyResult(boolean success) {
        if (listener != null) {
            listener.onLoadResult(success);
        }
    }

    private void notifyClosed() {
        if (listener != null) {
            listener.onClosed();
        }
    }

    /**
     * The message is dropped once release has nulled the handler.
     */
    private void postMessage(int what, boolean value, int arg1) {
        if (handler != null) {
            Message msg = new Message();
            msg.what = what;
            msg.obj = value;
            msg.arg1 = arg1;
            handler.sendMessage(msg);
        }
    }


    /**
     * Picks the first unit whose mapped type is 0 and whose location matches this loader's
     * locationId. It returns null when none match, and loadAdmob treats null as a failure.
     */
    private AdUnit selectConfig(final ArrayList<AdUnit> adUnits) {
        AdUnit ret = null;
        if(adUnits != null && adUnits.size() > 0) {
            for(AdUnit adUnit : adUnits) {
                if(adUnit != null) {
                    if(adUnit.getAdType() == 0 && adUnit.getLocationId() == locationId) {
                        ret = adUnit;
                        break;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Returns the timeout of the first item whose provider equals platform, ignoring case. It
     * returns 0 when no item matches or the input is empty.
     */
    private long findTimeout(final String platform, final ArrayList<AdSlot.AdItem> adItems) {
        long ret = 0;
        if(adItems != null && adItems.size() > 0 && !TextUtils.isEmpty(platform)) {
            for (AdSlot.AdItem adItem : adItems) {
                if (adItem != null && adItem.getProvider() != null && adItem.getProvider().equalsIgnoreCase(platform)) {
                    ret = adItem.getTimeout();
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Resets autoShow to true, so setAutoShow(false) must be called after load to keep the ad from
     * being shown.
     */
    public void load() {
        autoShow = true;
        AdApi.fetchAdConfig(context, AdChannel.getChannel(), locationId, 0, new AdApi.AdCallback() {
            @Override
            public void onResult(int ret, Object object) {
                boolean hasResult = false;
                if (ret == AdApi.AdCallback.SUCCESS && object != null && object instanceof AdSlot) {
                    AdSlot adSlot = (AdSlot) object;
                    if (adSlot.isEnabled() && adSlot.getAdType() == 0 && adSlot.getAds() != null && adSlot.getAds().size() > 0) {
                        hasResult = true;
                        admobTimeout = findTimeout(ADMOB_KEY, adSlot.getAds());
                        yoadsTimeout = findTimeout(YOADS_KEY, adSlot.getAds());
                        // The first listed provider decides the order. Any first name other than
                        // yoads, including an unknown one, starts the AdMob path.
                        boolean yoadsFirst = (adSlot.getAds().get(0).getProvider() != null && adSlot.getAds().get(0).getProvider().equalsIgnoreCase(YOADS_KEY));

                        // With a single item, nothing may follow. For example, items [yoads 3,
                        // admob 5] give yoadsFirst true, noFallback false and timeouts of 3 s and
                        // 5 s. The fallback is always the other built-in provider, whether or not
                        // the config lists it.
                        boolean noFallback = adSlot.getAds().size() > 1 ? false : true;
                        if(yoadsFirst) {
                            loadYoads(noFallback);
                        } else {
                            fetchAndLoad(noFallback);
                        }
                    }
                }
                // A disabled slot, a wrong type, an empty item list or a failed fetch each report
                // false at once.
                if (!hasResult) {
                    notifyResult(false);
                }
            }
        });
    }

    private void scheduleAdmobTimeout(final boolean noFallback, final int platform) {
        // Converts seconds to milliseconds, so 5 becomes 5000. The interval is longer than the
        // duration, and only onFinish does any work.
        final long timeout = admobTimeout * 1000;
        if (timeout > 0) {
            cancelAdmobTimeout();
            admobTimer = new AdTimeoutTimer(timeout, timeout + 1, noFallback, platform);
        }
    }

    private void startAdmobTimeout(final boolean noFallback, final int platform) {
        // The flag is cleared before starting, so a timeout from an earlier attempt does not
        // suppress this attempt's result.
        admobTimedOut = false;
        scheduleAdmobTimeout(noFallback, platform);
        if (admobTimer != null) {
            admobTimer.start();
        }
    }

    /**
     * Also clears admobTimedOut, but only when a timer exists. After a timeout the handler sets
     * the flag again, and the timer stays null until the next start.
     */
    private void cancelAdmobTimeout() {
        if (admobTimer != null) {
            admobTimer.cancel();
            admobTimer = null;
            admobTimedOut = false;
        }
    }

    /**
     * AdMob needs its app and unit ids from the catalog list first. A failed or non-list reply
     * posts the AdMob failure without starting a timer.
     */
    private void fetchAndLoad(final boolean noFallback) {
        AdApi.fetchAdList(context, AdChannel.getChannel(), locationId, 0, new AdApi.AdCallback() {
            @Override
            public void onResult(int ret, Object object) {
                if(ret == AdApi.AdCallback.SUCCESS && object != null && object instanceof ArrayList) {
                    ArrayList<AdUnit> adUnits = (ArrayList<AdUnit>) object;
                    AdUnit selected = selectConfig(adUnits);
                    loadAdmob(selected, noFallback);
                } else {
                    postMessage(MSG_ADMOB_FAILED, noFallback, 0);
                }
            }
        });
    }

    private void loadAdmob(final AdUnit admobCfg, final boolean noFallback) {
        if (admobCfg == null) {
            postMessage(MSG_ADMOB_FAILED, noFallback, 0);
        } else {
            // MobileAds is initialized and the unit id is set only on the first selected unit.
            // Later selections reuse those ids.
            if(!admobInitialized) {
                admobInitialized = true;
                MobileAds.initialize(context, admobCfg.getAppId());
                admobAd.setAdUnitId(admobCfg.getUnitId());
            }

            // A new listener is set for each attempt, so it captures that attempt's noFallback.
            admobAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    cancelAdmobTimeout();
                    // If the timer has already fired, the attempt was handled as a timeout and
                    // this result is dropped.
                    if (admobTimedOut) {
                        admobTimedOut = false;
                    } else {
                        postMessage(MSG_ADMOB_FAILED, noFallback, 0);
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    cancelAdmobTimeout();
                    if (admobTimedOut) {
                        admobTimedOut = false;
                    } else {
                        postMessage(MSG_AD_LOADED, noFallback, 0);
                    }
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    notifyClosed();
                }
            });
            // The timer starts before loadAd, so a load that never answers is still bounded by the
            // configured timeout.
            startAdmobTimeout(noFallback, 0);
            AdRequest adRequest = new AdRequest.Builder().build();
            admobAd.loadAd(adRequest);
        }
    }

    private void loadYoads(final boolean noFallback) {

        // Mirrors the AdMob listener: it cancels the timer, drops results that arrive after a
        // timeout and otherwise posts with platform 1.
        yoadsAd.setYoAdListener(new YoAdListener() {
            @Override
            public void onAdLoadSuccess(int adType) {
                cancelYoadsTimeout();
                if (yoadsTimedOut) {
                    yoadsTimedOut = false;
                } else {
                    postMessage(MSG_AD_LOADED, noFallback, 1);
                }
            }

            @Override
            public void onAdLoadFailed(int adType, int errorCode) {
                cancelYoadsTimeout();
                if (yoadsTimedOut) {
                    yoadsTimedOut = false;
                } else {
                    postMessage(MSG_YOADS_FAILED, noFallback, 1);
                }
            }

            @Override
            public void onAdOpened(int adType) {
            }

            @Override
            public void onAdClick(int adType) {
            }

            // Closing either provider's ad reaches the listener through notifyClosed.
            @Override
            public void onAdClose(int adType) {
                notifyClosed();
            }
        });

        startYoadsTimeout(noFallback, 1);
        yoadsAd.loadInterstitialAd();
    }

    private void scheduleYoadsTimeout(final boolean noFallback, final int platform) {
        final long timeout = yoadsTimeout * 1000;
        if (timeout > 0) {
            cancelYoadsTimeout();
            yoadsTimer = new AdTimeoutTimer(timeout, timeout + 1, noFallback, platform);
        }
    }

    private void startYoadsTimeout(final boolean noFallback, final int platform) {
        yoadsTimedOut = false;
        scheduleYoadsTimeout(noFallback, platform);
        if (yoadsTimer != null) {
            yoadsTimer.start();
        }
    }

    private void cancelYoadsTimeout() {
        if (yoadsTimer != null) {
            yoadsTimer.cancel();
            yoadsTimer = null;
            yoadsTimedOut = false;
        }
    }

    /**
     * When the countdown ends, this timer posts a timeout for its platform. It carries the
     * attempt's noFallback so the handler knows whether to fall back.
     */
    private class AdTimeoutTimer extends CountDownTimer {
        int platform;
        boolean noFallback;

        public AdTimeoutTimer(long duration, long interval, boolean noFallback, int platform) {
            super(duration, interval);
            this.noFallback = noFallback;
            this.platform = platform;
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            postMessage(MSG_TIMEOUT, noFallback, platform);
        }
    }
}
