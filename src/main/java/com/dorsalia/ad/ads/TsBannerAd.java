/*
 * Shows one banner from either AdMob or yoads inside a frame that holds both views and keeps only
 * one visible. requestAds fetches the slot config, reads a timeout for each provider and starts
 * with the first listed provider; the AdMob path first looks up the unit for this location through
 * fetchAdList. Every provider callback and timer expiry becomes a Message on handler, which
 * switches views, reports to the LoadCallback or falls back to the other provider. A boolean
 * carried in each message decides whether a failure ends the request or triggers that fallback,
 * and the pending flags make a timed-out provider's late result be ignored. setTsBannerLocation
 * must be called before requestAds, since location is read there, and onDestroy stops timers and
 * drops queued messages.
 */
package com.dorsalia.ad.ads;

import android.content.Context;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.galviza.yogroup.yoads.core.YoAdListener;
import com.galviza.yogroup.yoads.core.YoBannerAd;

import java.util.ArrayList;
import java.util.Iterator;

public class TsBannerAd extends FrameLayout {
    /**
     * Each message carries TYPE_ADMOB or TYPE_YOADS in arg1 and the fallback flag as a Boolean in
     * obj.
     */
    private static final int MSG_AD_LOADED = 10;       // 广告加载成功
    private static final int MSG_ADMOB_FAILED = 11;    // admob 广告加载失败加载yoads
    private static final int MSG_YOADS_FAILED = 12;    // yoads 广告加载失败加载admob
    private static final int MSG_TIMEOUT = 14;         // 超时了，同时加载

    private static final int TYPE_ADMOB = 0;
    private static final int TYPE_YOADS = 1;

    private static final String PROVIDER_ADMOB = "admob";
    private static final String PROVIDER_YOADS = "yoads";

    /**
     * Sent with both API requests and compared with the slot's ad type; only this value counts as
     * a banner.
     */
    private static final int AD_TYPE_BANNER = 1;

    private Context context;
    private AdView admobView;               // admob广告view
    private YoBannerAd yoadsView;           // yoads广告view
    private LoadCallback tsAdListener;      // 广告回调
    private Handler handler;

    private int location;                   // 广告位置

    /**
     * Per-provider timeout read from the slot config; the create*Timer methods multiply it by
     * 1000, and zero means no timer.
     */
    private long admobCountdown = 0;       // admob倒计时
    private long yoadsCountdown = 0;       // yoads倒计时

    /**
     * Set when a provider times out while its load is still running, so its late callback is
     * swallowed instead of producing a second result.
     */
    private boolean admobLoadPending = false;       // 是否 admob 已超时，yoads 仍然在加载
    private boolean yoadsLoadPending = false;       // 是否 yoads 已超时，admob 仍然在加载

    private CountDownTimer admobTimer = null;
    private CountDownTimer yoadsTimer = null;

    /**
     * Guards the one-time MobileAds init and the AdView's unit id and size.
     */
    private boolean admobInitialized = false;       // admob 只初始化一次
    private boolean needShowAd = true;              // 是否需要显示广告


    public TsBannerAd(@NonNull Context context) {
        this(context, null);
    }

    public TsBannerAd(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TsBannerAd(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;

        // With this off, the GONE network view is left out of measuring, so the frame sizes itself
        // to the visible one.
        setMeasureAllChildren(false);

        // 初始化admob广告
        admobView = new AdView(this.context);
        // AdMob starts visible and yoads hidden until a load result switches them.
        admobView.setVisibility(VISIBLE);
        // 初始化yoads广告
        yoadsView = new YoBannerAd(this.context);
        yoadsView.setVisibility(GONE);

        removeAllViews();
        addView(admobView);
        addView(yoadsView);

        // The no-argument Handler binds to the looper of the constructing thread, so every result
        // and timeout is handled on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Unboxes obj for every message, so each message must come from sendMessage, which
                // always sets it to a Boolean.
                boolean needLoadAd = (boolean) msg.obj;
                switch (msg.what) {
                    case MSG_AD_LOADED:
                        if (msg.arg1 == TYPE_ADMOB) {
                            // When needShowAd is false, a success still reports true; only the
                            // view switch is skipped.
                            if (needShowAd) {
                                switchAdView(TYPE_ADMOB);   // 广告加载成功，显示广告
                            }
                        } else {
                            if (needShowAd) {
                                switchAdView(TYPE_YOADS);   // 广告加载成功，显示广告
                            }
                        }
                        // 通知广告状态
                        notifyAdState(true);
                        break;
                    case MSG_ADMOB_FAILED:
                        // 回调
                        if (needLoadAd) {
                            notifyAdState(false);
                        } else {
                            loadYoadsAd(true);
                        }
                        break;
                    case MSG_YOADS_FAILED:
                        // 回调
                        if (needLoadAd) {
                            notifyAdState(false);
                        } else {
                            fetchAdmobAd(true);
                        }
                        break;
                    case MSG_TIMEOUT:
                        int state;
                        if (msg.arg1 == TYPE_ADMOB) {
                            // The timer is cancelled before the pending flag is set, because
                            // cancelling clears that flag.
                            cancelAdmobTimer();
                            admobLoadPending = true;
                            state = MSG_ADMOB_FAILED;
                        } else {
                            cancelYoadsTimer();
                            yoadsLoadPending = true;
                            state = MSG_YOADS_FAILED;
                        }

                        if (needLoadAd) {
                            notifyAdState(false);
                        } else {
                            // Re-sent as that provider's failure message with false, so the next
                            // pass falls back to the other provider, while the pending flag drops
                            // the timed-out provider's late result.
                            TsBannerAd.this.sendMessage(state, false, msg.arg1);
                        }
                        break;
                }
            }
        };
    }

    /**
     * Boxes the fallback flag into obj and puts the provider type in arg1.
     */
    private void sendMessage(int what, boolean needLoadAd, int arg1) {
        if (handler != null) {
            Message msg = new Message();
            msg.what = what;
            msg.obj = needLoadAd;
            msg.arg1 = arg1;
            handler.sendMessage(msg);
        }
    }

    private void notifyAdState(boolean isShown) {
        // No-op without a listener; true follows a load, and false follows any final failure or an
        // unusable config.
        if (tsAdListener != null)
            tsAdListener.onLoadResult(isShown);
    }

    private void notifyAdClosed() {
        if (tsAdListener != null)
            tsAdListener.onClosed();
    }

    // 是否需要显示广告
    public void setIsNeedShowAd(boolean isNeedShowAd) {
        this.needShowAd = isNeedShowAd;
    }

    /**
     * 设置广告回调方法
     *
     * @param adListener
     */
    public void setOnTsAdListener(LoadCallback adListener) {
        this.tsAdListener = adListener;
    }

    /**
     * 根据类型切换广告view
     *
     * @param type
     */
    private void switchAdView(int type) {
        switch (type) {
            case TYPE_ADMOB:
                admobView.setVisibility(VISIBLE);
                yoadsView.setVisibility(GONE);
                break;
            case TYPE_YOADS:
                admobView.setVisibility(GONE);
                yoadsView.setVisibility(VISIBLE);
                break;
            default:
                admobView.setVisibility(GONE);
                yoadsView.setVisibility(GONE);
                break;
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void onResume() {
        yoadsView.onYoAdResume();
        admobView.resume();
    }

    //暂停广告
    public void onPause() {
        yoadsView.onYoAdPause();
        admobView.pause();
    }

    //销毁广告
    public void onDestroy() {
        // Timers are cancelled and queued messages dropped first, so no timeout or result is
        // handled after the ad views are destroyed.
        cancelAdmobTimer();
        cancelYoadsTimer();
        handler.removeCallbacksAndMessages(null);
        yoadsView.onYoAdDestroy();
        admobView.destroy();
    }

    public void setTsBannerLocation(int location) {
        this.location = location;
    }

    /**
     * Returns the first unit whose locationId equals location; null for a null or empty list or no
     * match.
     */
    private AdUnit findAdByLocation(ArrayList<AdUnit> ads, int location) {
        if (ads != null && ads.size() > 0) {
            for (AdUnit ad : ads)
                if (ad.getLocationId() == location)
                    return ad;
        }
        return null;
    }

    // 请求广告
    private void fetchAdmobAd(boolean needLoadAd) {
        /**
         *传入广告的位置AdLocation
         * type:AdType（这里固定类型为1，banner广告）
         * callback:广告回调
         */
        AdApi.fetchAdList(context, AdChannel.getChannel(), location, AD_TYPE_BANNER, new AdApi.AdCallback() {
            @Override
            public void onResult(int resCode, Object data) {
                // A failure code, null data or a non-list result counts as an AdMob failure
                // carrying the same flag.
                if (resCode == AdApi.AdCallback.SUCCESS && data != null && data instanceof ArrayList) {
                    ArrayList<AdUnit> ads = (ArrayList<AdUnit>) data;
                    // No unit for this location yields null, which loadAdmobAd reports as a
                    // failure.
                    AdUnit admobAd = findAdByLocation(ads, location);
                    loadAdmobAd(admobAd, needLoadAd);
                } else {
                    sendMessage(MSG_ADMOB_FAILED, needLoadAd, TYPE_ADMOB);
                }
            }
        });
    }

    // 加载admob广告
    private void loadAdmobAd(AdUnit adUnit, final boolean needLoadAd){
        if (adUnit == null) {
            sendMessage(MSG_ADMOB_FAILED, needLoadAd, TYPE_ADMOB);
        } else {
            // Only the first unit that arrives sets the app id, unit id and size; later loads
            // reuse them and ignore the new unit's ids.
            if (!admobInitialized) {
                admobInitialized = true;
                MobileAds.initialize(context, adUnit.getAppId());
                admobView.setAdUnitId(adUnit.getUnitId());
                admobView.setAdSize(AdSize.SMART_BANNER);
            }

            // The listener is replaced on every load, so its callbacks carry this load's flag.
            admobView.setAdListener(new AdListener() {
                // 广告加载失败
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // 取消定时器，如果没有超时，就加载yoads广告
                    cancelAdmobTimer();
                    // After a timeout this callback only clears the flag, because the handler has
                    // already reported or moved on.
                    if (admobLoadPending) {
                        admobLoadPending = false;
                    } else {
                        sendMessage(MSG_ADMOB_FAILED, needLoadAd, TYPE_ADMOB);
                    }
                }

                // 广告加载成功
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    cancelAdmobTimer();
                    // A success after a timeout is dropped the same way and sends no result.
                    if (admobLoadPending) {
                        admobLoadPending = false;
                    } else {
                        sendMessage(MSG_AD_LOADED, needLoadAd, TYPE_ADMOB);
                    }
                }

                // 广告关闭
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    notifyAdClosed();
                }
            });

            // The timer starts before loadAd so the timeout counts from the request, and starting
            // it clears any leftover pending flag.
            startAdmobTimer(needLoadAd, TYPE_ADMOB);
            // 加载广告
            AdRequest adRequest = new AdRequest.Builder().build();
            admobView.loadAd(adRequest);
        }
    }

    private void loadYoadsAd(final boolean needLoadAd) {
        // Same pattern as AdMob: cancel the timer, drop a result that arrives after a timeout, and
        // otherwise hand the outcome to the handler.
        yoadsView.setYoAdListener(new YoAdListener() {
            @Override
            public void onAdLoadSuccess(int adType) {
                cancelYoadsTimer();
                if (yoadsLoadPending) {
                    yoadsLoadPending = false;
                } else {
                    // 广告加载成功
                    sendMessage(MSG_AD_LOADED, needLoadAd, TYPE_YOADS);
                }
            }

            @Override
            public void onAdLoadFailed(int adType, int errorCode) {
                cancelYoadsTimer();
                if (yoadsLoadPending) {
                    yoadsLoadPending = false;
                } else {
                    // 广告加载失败
                    sendMessage(MSG_YOADS_FAILED, needLoadAd, TYPE_YOADS);
                }
            }

            @Override
            public void onAdOpened(int adType) {

            }

            @Override
            public void onAdClick(int adType) {

            }

            @Override
            public void onAdClose(int adType) {
                notifyAdClosed();
            }
        });

        // Timer first, then the load, in the same order as the AdMob path.
        startYoadsTimer(needLoadAd, TYPE_YOADS);

        //加载广告
        yoadsView.loadBannerAd();
    }

    /**
     * Returns the timeout of the first item whose provider matches case-insensitively, and 0 for a
     * blank provider, a null or empty list, or no match. Example: [("ADMOB",5),("yoads",3)] gives
     * 5 for "admob".
     */
    private long getTimeoutFor(String provider, ArrayList<AdSlot.AdItem> ads) {
        if (ads != null && ads.size() > 0 && !TextUtils.isEmpty(provider)) {
            for (AdSlot.AdItem ad : ads) {
                if (ad != null && ad.getProvider() != null) {
                    if (ad.getProvider().equalsIgnoreCase(provider)) {
                        return ad.getTimeout();
                    }
                }
            }
            return 0;
        } else {
            return 0;
        }
    }

    public void requestAds() {
        AdApi.fetchAdConfig(context, AdChannel.getChannel(), location, AD_TYPE_BANNER, new AdApi.AdCallback() {
            @Override
            public void onResult(int resCode, Object data) {
                if (resCode == AdApi.AdCallback.SUCCESS && data != null && data instanceof AdSlot) {
                    AdSlot slot = (AdSlot) data;
                    // A disabled, non-banner or empty slot reports false without trying any
                    // provider.
                    if (slot.isEnabled() && slot.getAdType() == AD_TYPE_BANNER && slot.getAds() != null && slot.getAds().size() > 0) {
                        admobCountdown = getTimeoutFor(PROVIDER_ADMOB, slot.getAds());
                        yoadsCountdown = getTimeoutFor(PROVIDER_YOADS, slot.getAds());

                        // Only a first provider equal to "yoads" in any case starts with yoads;
                        // anything else, including null, starts with AdMob.
                        boolean loadYoads = slot.getAds().get(0).getProvider() != null &&
                                slot.getAds().get(0).getProvider().equalsIgnoreCase(PROVIDER_YOADS);

                        // 只有一个广告来源时，失败后不再加载另一个
                        boolean needLoadAd = slot.getAds().size() <= 1;

                        if (loadYoads) {
                            loadYoadsAd(needLoadAd);
                        } else {
                            fetchAdmobAd(needLoadAd);
                        }
                    } else {
                        notifyAdState(false);
                    }
                } else {
                    notifyAdState(false);
                }
            }
        });
    }

    /**
     * providerType is TYPE_ADMOB or TYPE_YOADS.
     */
    private void createAdmobTimer(boolean needLoadAd, int providerType) {
        // Config value times 1000: 5 gives a 5000 ms timer. Zero or less leaves no timer, so the
        // load waits only on the provider's own callback.
        long millis = admobCountdown * 1000;
        if (millis > 0) {
            cancelAdmobTimer();
            // Any earlier AdMob timer is cancelled first. onTick is empty, so only onFinish has an
            // effect.
            admobTimer = new AdCountDownTimer(millis, millis + 1, needLoadAd, providerType);
        }
    }

    private void startAdmobTimer(boolean needLoadAd, int providerType) {
        // Clears pending before a new load, so a leftover flag from an earlier timeout cannot
        // swallow this load's result.
        admobLoadPending = false;
        createAdmobTimer(needLoadAd, providerType);
        if (admobTimer != null)
            admobTimer.start();
    }

    private void cancelAdmobTimer() {
        // Clears pending only when a timer existed, which is why the timeout handler sets the flag
        // after calling this.
        if (admobTimer != null) {
            admobTimer.cancel();
            admobTimer = null;
            admobLoadPending = false;
        }
    }

    private void createYoadsTimer(boolean needLoadAd, int providerType) {
        long millis = yoadsCountdown * 1000;
        if (millis > 0) {
            cancelYoadsTimer();
            yoadsTimer = new AdCountDownTimer(millis, millis + 1, needLoadAd, providerType);
        }
    }

    private void startYoadsTimer(boolean needLoadAd, int providerType) {
        // Same reset as the AdMob path, for the same reason.
        yoadsLoadPending = false;
        createYoadsTimer(needLoadAd, providerType);
        if (yoadsTimer != null)
            yoadsTimer.start();
    }

    private void cancelYoadsTimer() {
        if (yoadsTimer != null) {
            yoadsTimer.cancel();
            yoadsTimer = null;
            yoadsLoadPending = false;
        }
    }

    private class AdCountDownTimer extends CountDownTimer{

        boolean reloadFlag;
        int providerType;
        /**
         * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
         *                          until the countdown is done and {@link #onFinish()} is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public AdCountDownTimer(long millisInFuture, long countDownInterval, boolean reloadFlag, int providerType) {
            super(millisInFuture, countDownInterval);
            this.reloadFlag = reloadFlag;
            this.providerType = providerType;
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Expiry goes through the handler as MSG_TIMEOUT with this load's flag and provider
            // type.
            sendMessage(MSG_TIMEOUT, reloadFlag, providerType);
        }
    }
}
