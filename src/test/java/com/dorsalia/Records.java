package com.dorsalia;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.Scanner;

/** The POSTs the stub server recorded (as its JSON text). */
public class Records {

    /** The records so far; the server's list is emptied. */
    public static String take() {
        return get("?clear=1");
    }

    /** The records so far, kept. */
    public static String peek() {
        return get("");
    }

    private static String get(String query) {
        try (InputStream in = new URL("http://config.example/records" + query).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
