/*
 * Checks that ProgressLoader, built from the application Context, reports the outcome of setting
 * up the install-referrer service through UpdateListener.onProgress by the time setCallback
 * returns. It also checks that building a loader without a Context throws.
 */
package app.loading.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.android.installreferrer.api.InstallReferrerClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProgressLoaderTest {

    @Test
    public void reportsTheReferrerServiceSetupResultAndNeedsAContext() {
        ProgressLoader loader = ProgressLoader.create(RuntimeEnvironment.getApplication()).build();
        final List<Integer> results = new ArrayList<>();

        // onUpdate records -1, so any unexpected onUpdate call shows up in the list and breaks the
        // equality check below.
        loader.setCallback(new UpdateListener() {
            @Override
            public void onUpdate() {
                results.add(-1);
            }

            @Override
            public void onProgress(int currentProgress) {
                results.add(currentProgress);
            }
        });

        // No store app on this device offers the referrer service.
        assertEquals(List.of(InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED), results);
        // After a failed setup the loader is not running, and stop() is still called on it to show
        // that stopping an idle loader does not throw.
        assertFalse(loader.isRunning());
        loader.stop();

        // A null Context must fail with IllegalArgumentException, and the exact message is
        // checked.
        try {
            ProgressLoader.create(null).build();
            fail("built a loader without a context");
        } catch (IllegalArgumentException e) {
            assertEquals("Please provide a valid Context.", e.getMessage());
        }
    }
}
