/*
 * Process-wide map from string keys to views, created lazily on the first getInstance call under a
 * class lock; YoNativeAdView stores and reads its registered ad views here.
 */
package com.galviza.yogroup.yoads.utils;

import android.view.View;

import java.util.HashMap;

public class ViewCache {
    private static ViewCache instance;
    private HashMap<String,View> views;
    public static ViewCache getInstance(){
        synchronized (ViewCache.class) {
            if (instance == null) {
                instance = new ViewCache();
            }
            return instance;
        }
    }

    private ViewCache(){
        views = new HashMap<>();
    }

    public void put(String key, View view){
        // Removing first gives the same result as a plain put; a null view is stored, and get then
        // returns null just as for a missing key.
        if (views.containsKey(key)){
            views.remove(key);
        }
        views.put(key,view);
    }

    public View get(String key){
        if (views.containsKey(key)){
            return views.get(key);
        }
        return null;
    }
}
