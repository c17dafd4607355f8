package com.umeng.a;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics agent: b(Context) is called on each resume, a(Context) on each
 * pause. It keeps the context of the latest call of each and sends nothing.
 */
public class d {

    public static Context resumed;
    public static Context paused;

    public static void b(Context context) {
        resumed = context;
    }

    public static void a(Context context) {
        paused = context;
    }
}
