package com.dorsalia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: taps the app's launcher icon under Robolectric as a phone would, lets the app run and
 * saves a PNG of each window shown under target/screens/. Run it with {@code mvn -q test -Dtest=Launcher}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        Phone phone = new Phone().start();
        phone.run(3000);
        for (File shot : phone.shoot("start")) {
            System.out.println("Screen shown: " + shot.getAbsolutePath());
        }
    }
}
