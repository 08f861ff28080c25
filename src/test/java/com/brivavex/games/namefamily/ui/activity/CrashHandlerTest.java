/*
 * Swaps in a recording default handler, lets MainActivity be created twice, then sends a crash
 * through whatever default handler is installed at that point. The finally block puts back the
 * handler that was there before, since the default handler is shared by the whole JVM and by later
 * tests.
 */
package com.brivavex.games.namefamily.ui.activity;

import static org.junit.Assert.assertEquals;

import com.brivavex.games.namefamily.ui.Screens;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * MainActivity's crash handler passes a crash on to the handler installed before it, also after
 * the activity was created a second time.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void aCrashAfterASecondCreateReachesTheEarlierHandler() {
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, exception) -> passedOn.add(exception));
        try {
            // startRegistered opens MainActivity once, and the launch below creates it a second
            // time.
            Screens.startRegistered(100, 10);
            Screens.launch(MainActivity.class, null);

            RuntimeException crash = new RuntimeException("crash");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            // Comparing with a one-element list requires that the crash reached the recorder
            // exactly once.
            assertEquals(List.of(crash), passedOn);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
