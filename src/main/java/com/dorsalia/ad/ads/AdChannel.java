package com.dorsalia.ad.ads;

/**
 * The ad channel every request sends. It is null until set.
 */
public class AdChannel {

    private static String channel = null;

    public static void setChannel(String channel) {
        AdChannel.channel = channel;
    }

    public static String getChannel() {
        return channel;
    }
}
