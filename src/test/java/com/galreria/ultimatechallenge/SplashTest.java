/*
 * Robolectric checks of the splash activity: one test advances the main looper's clock through the
 * text fade and past the timed end, and the other ends the splash with a tap on the welcome text.
 */
package com.galreria.ultimatechallenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /** M2: the welcome fades in its texts and finishes itself at the end of its timed sequence. */
    @Test
    public void m2_splashShowsWelcomeThenFinishesItself() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView text = splash.findViewById(R.id.welcome_fragment_text);

        // At 6000 ms of looper time the first text is fully shown but the splash has not finished;
        // the 2300 ms below takes it to 8300 ms, past the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertEquals(splash.getString(R.string.welcome_text1), text.getText().toString());
        // Shifting the ARGB colour right by 24 leaves only the alpha byte, so 0xFF means fully
        // opaque and the fade-in is complete.
        assertEquals(0xFF, text.getCurrentTextColor() >>> 24);
        assertFalse(splash.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2300));
        assertTrue(splash.isFinishing());
    }

    /** M2: a tap on the text ends the welcome at once. */
    @Test
    public void m2_tapEndsWelcomeEarly() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The click alone ends the splash; no looper time is advanced first.
        splash.findViewById(R.id.welcome_fragment_text).performClick();
        assertTrue(splash.isFinishing());
    }
}
