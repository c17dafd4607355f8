/*
 * Hosts a native ad inside a FrameLayout. The app registers its headline, body, icon, image and
 * call-to-action views, then hands a NativeAd to setNativeAd, which wires the click, adds a badge
 * and a close button, and uploads a show record. Registered views live in the process-wide
 * ViewCache under fixed string keys, so every instance of this class reads and writes the same
 * slots and the latest registration wins. A click opens the ad's jump URL and uploads a click
 * record; the close button clears and hides the view and tells the ad's listener.
 */
package com.galviza.yogroup.yoads.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galviza.yogroup.yoads.R;
import com.galviza.yogroup.yoads.YoAds;
import com.galviza.yogroup.yoads.formats.NativeAd;
import com.galviza.yogroup.yoads.network.HttpRespListener;
import com.galviza.yogroup.yoads.network.NetworkClient;
import com.galviza.yogroup.yoads.utils.LogUtils;
import com.galviza.yogroup.yoads.utils.ViewCache;

public class YoNativeAdView extends FrameLayout {
    /**
     * Set by setNativeAd; hideAd and handleClick read the listener and jump URL from it, and both
     * tolerate null.
     */
    private NativeAd nativeAd;
    public YoNativeAdView(@NonNull Context context) {
        super(context);
    }

    public YoNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public YoNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void setHeadlineView(View view) {
        // Keys pair each setter with its getter: "2001" headline, "2002" call to action, "2003"
        // icon, "2004" body, "2005" image; changing a key on one side alone breaks the pairing.
        ViewCache.getInstance().put("2001",view);
    }

    public final void setStoreView(View view) {

    }

    public final void setPriceView(View view) {

    }

    public final void setCallToActionView(View view) {
        ViewCache.getInstance().put("2002",view);
    }

    public final void setStarRatingView(View view) {

    }

    public final void setIconView(View view) {
        ViewCache.getInstance().put("2003",view);
    }

    public final void setBodyView(View view) {
        ViewCache.getInstance().put("2004",view);
    }

    public final void setImageView(View view){
        ViewCache.getInstance().put("2005",view);
    }

    public final View getImageView() {
        return ViewCache.getInstance().get("2005");
    }

    public final View getBodyView() {
        return ViewCache.getInstance().get("2004");
    }

    public final View getIconView() {
        return ViewCache.getInstance().get("2003");
    }

    public final View getCallToActionView() {
        return ViewCache.getInstance().get("2002");
    }

    public final View getHeadlineView() {
        return ViewCache.getInstance().get("2001");
    }



    /**
     * The call-to-action view is looked up at this point, so setCallToActionView must run before
     * this call or the ad gets no click handler; a null ad still gets the badge and reports an
     * impression with an empty name.
     */
    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        View view = ViewCache.getInstance().get("2002");
        if (view != null){
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClick();
                }
            });
        }
        addAdBadge();
        reportImpression(nativeAd == null ? "" : nativeAd.getAdName());
    }

    private void addAdBadge(){
        TextView logo = new TextView(getContext());
        // The badge text is decoded from this byte array with the platform default charset.
        byte[] buffer = {65, 68, 83};
        String logoStr = new String(buffer);
        logo.setText(logoStr);
        logo.setTextColor(Color.WHITE);
        logo.setBackgroundResource(R.drawable.yoads_logo_bg);
        FrameLayout.LayoutParams logoParams= new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        logoParams.gravity = Gravity.START|Gravity.TOP;
        logo.setLayoutParams(logoParams);

        float density = getContext().getResources().getDisplayMetrics().density;
        // Converts 3 dp to pixels with rounding: density 2.0 gives 6.5, which the cast turns into
        // 6, and density 1.5 gives 5.
        int padding = (int)(3f*density+0.5f);

        // Right padding adds a third more, so 6 px becomes 6 + 2 = 8 on the right side.
        logo.setPadding(padding,0,padding + padding /3,0);
        addView(logo);

        ImageView close = new ImageView(getContext());
        close.setImageResource(R.drawable.yoads_btn_close);
        FrameLayout.LayoutParams closeParams= new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        closeParams.gravity = Gravity.END|Gravity.TOP;
        // The same dp-based value offsets the close button from the top and right edges.
        closeParams.topMargin = padding;
        closeParams.rightMargin = padding;
        close.setLayoutParams(closeParams);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAd();
            }
        });
        addView(close);
    }

    private void hideAd(){
        // Removes every child, including the app's own ad layout and not just the badge, before
        // hiding.
        removeAllViews();
        setVisibility(GONE);
        if (nativeAd != null && nativeAd.getListener() != null){
            nativeAd.getListener().onAdClose(2);
        }
    }

    private void handleClick(){
        // Does nothing without an ad or with an empty jump URL, so no click is reported in those
        // cases.
        if (nativeAd != null && !TextUtils.isEmpty(nativeAd.getAdJumpUrl())){
            try{
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(nativeAd.getAdJumpUrl()));
                // Needed because the view's context may not be an Activity, and starting an
                // activity from a non-Activity context requires a new task flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                if (nativeAd != null && nativeAd.getListener() != null){
                    nativeAd.getListener().onAdClick(2);
                }
            }catch (Exception e){
                // A failure to start the activity, e.g. no app handling the URI, is only logged,
                // and the listener is not told.
                LogUtils.logError("on native Ad click ,jump to Ad get exception, msg:" + e.getMessage());
            }
            // Runs after the try block, so the click is reported even when starting the activity
            // failed.
            reportClick(nativeAd.getAdName());
        }
    }

    private void reportClick(String adName){
        // The response callback is empty, so the result of the upload is ignored.
        NetworkClient.Companion.uploadYoAdsRecordClickHttpRequest(getContext(), YoAds.getYoAdsChannel(), 2, 0, adName, new HttpRespListener() {
            @Override
            public void onHttpResult(int resultCode, @org.jetbrains.annotations.Nullable Object extra, @org.jetbrains.annotations.Nullable Object t) {

            }
        });
    }

    private void reportImpression(String adName){
        // Same upload pattern as reportClick, but through the show-record request.
        NetworkClient.Companion.uploadYoAdsRecordShowHttpRequest(getContext(), YoAds.getYoAdsChannel(), 2, 0, adName, new HttpRespListener() {
            @Override
            public void onHttpResult(int resultCode, @org.jetbrains.annotations.Nullable Object extra, @org.jetbrains.annotations.Nullable Object t) {

            }
        });
    }
}
