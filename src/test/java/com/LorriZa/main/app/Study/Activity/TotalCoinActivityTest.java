/*
 * Opens the coins screen after a fresh install with a plain intent, with no server started, and
 * checks that a click on its back button finishes the activity.
 */
package com.LorriZa.main.app.Study.Activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.LorriZa.main.app.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The coins page: it shows and its toolbar's back arrow closes it. */
@RunWith(RobolectricTestRunner.class)
public class TotalCoinActivityTest {

    @Test
    public void coinsPageClosesFromItsBackArrow() {
        AppHost.freshInstall();
        // isFinishing turns true as soon as finish() has been called, so no wait is needed after
        // the click.
        TotalCoinActivity coins = AppHost.start(TotalCoinActivity.class, new Intent(RuntimeEnvironment.getApplication(), TotalCoinActivity.class));
        coins.backButton.performClick();
        assertTrue(coins.isFinishing());
    }
}
