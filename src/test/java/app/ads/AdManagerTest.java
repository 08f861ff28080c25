/*
 * Checks that a DailyGiftUnit load, with AdManager initialised on a live activity and one callback
 * for that unit, ends with exactly one giveReward("1") and no onAdFinished call.
 */
package app.ads;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Test
    public void aWatchedAdRewardsTheUnitsCallback() {
        // Reward and finished calls land in this one list in order, so the single-element equality
        // also proves that onAdFinished never ran.
        final List<String> calls = new ArrayList<>();
        Map<AdUnit, AdCallback> callbacks = new HashMap<>();
        callbacks.put(AdUnit.DailyGiftUnit, new AdCallback() {
            @Override
            public void showDialog(Dialog dialog) {
            }

            @Override
            public void giveReward(String amount) {
                calls.add("reward " + amount);
            }

            @Override
            public void onAdFinished(String reason) {
                calls.add("finished " + reason);
            }
        });

        // setup() drives the activity through create, start and resume, so AdManager is given a
        // resumed activity.
        AdManager.init(Robolectric.buildActivity(Activity.class).setup().get(), callbacks);
        AdManager.load(AdUnit.DailyGiftUnit);

        assertEquals(Collections.singletonList("reward 1"), calls);
    }
}
