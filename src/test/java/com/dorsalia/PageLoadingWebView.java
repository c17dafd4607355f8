package com.dorsalia;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plays the browser engine that Robolectric's WebView lacks: a page loaded by URL is fetched, and
 * its client hears that the page started and finished, or that it failed. Nothing is rendered.
 * Registered for every test in robolectric.properties.
 */
@Implements(WebView.class)
public class PageLoadingWebView extends ShadowWebView {

    /** A phone without network: every page fails. */
    public static boolean offline;

    @RealObject
    private WebView view;

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        Handler main = new Handler(Looper.getMainLooper());
        boolean online = !offline;
        new Thread(() -> {
            String failure = "offline";
            try {
                if (online) {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.getInputStream().readAllBytes();
                    failure = null;
                }
            } catch (Exception e) {
                failure = String.valueOf(e);
            }
            String error = failure;
            main.post(() -> {
                WebViewClient client = getWebViewClient();
                if (client == null) {
                    return;
                }
                client.onPageStarted(view, url, null);
                if (error == null) {
                    client.onPageFinished(view, url);
                } else {
                    client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, error, url);
                }
            });
        }).start();
    }
}
