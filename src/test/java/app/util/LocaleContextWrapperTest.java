/*
 * Checks that createLocalizedContext returns a wrapper whose first configured locale is "bn", that
 * it also sets the JVM default locale to "bn", and that app string resources still resolve through
 * the wrapper.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;

import com.LorriZa.main.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LocaleContextWrapperTest {

    @Test
    public void wrappedContextSpeaksTheChosenLanguageAndReadsTheAppsResources() {
        Context app = RuntimeEnvironment.getApplication();

        ContextWrapper wrapped = LocaleContextWrapper.createLocalizedContext(app, "bn");

        assertEquals("bn", wrapped.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // Locale.getDefault is process-wide, so this change outlives the call.
        assertEquals(new Locale("bn"), Locale.getDefault());
        assertEquals("Career Point", wrapped.getString(R.string.app_name));
    }
}
