package com.dorsalia.ad.ads;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.Scanner;

/** The POSTs the stub server recorded since the last call (as its JSON text); the list is emptied. */
class Records {
    static String take() {
        String records = get("");
        get("?clear=1");
        return records;
    }

    private static String get(String query) {
        try (InputStream in = new URL("http://config.example/records" + query).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
