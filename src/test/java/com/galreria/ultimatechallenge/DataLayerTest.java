package com.galreria.ultimatechallenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.galreria.ultimatechallenge.util.Security;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /** Light samples: a steady level with one dip of darker frames per push-up. */
    private static List<Double> lightSignal(int pushups) {
        List<Double> samples = new ArrayList<>();
        for (int i = 0; i < 30; i++) samples.add(100.0);
        for (int p = 0; p < pushups; p++) {
            for (int i = 0; i < 6; i++) samples.add(50.0);
            for (int i = 0; i < 6; i++) samples.add(100.0);
        }
        for (int i = 0; i < 10; i++) samples.add(100.0);
        return samples;
    }

    @Test
    public void e13_signalDetectorCountsOneTroughPerPushup() {
        // As the camera feeds it: the list grows and is analysed on every third sample.
        List<Double> all = lightSignal(5);
        List<Double> received = new ArrayList<>();
        SignalDetector detector = new SignalDetector();
        detector.initStats();
        int count = 0;
        for (double sample : all) {
            received.add(sample);
            if (received.size() > 30 && received.size() % 3 == 0) {
                count = detector.analyzeDataForSignals(received, 10, 0.5f, false, 0);
            }
        }
        assertEquals(5, count);
        // A fresh signal shorter than what was counted restarts the statistics.
        assertEquals(2, detector.analyzeDataForSignals(lightSignal(2), 10, 0.5f, false, 0));
    }

    @Test
    public void u10_placeholderKeyRefusesEveryPurchase() {
        assertFalse(Security.verifyPurchase("BASE64_ENCODED_PUBLIC_KEY_PLACEHOLDER",
                "{\"orderId\":\"GPA.0000\",\"productId\":\"premium\",\"purchaseState\":0}",
                "c2lnbmF0dXJl"));
    }
}
