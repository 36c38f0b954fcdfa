/*
 * Checks that ClipboardUtil, once given the application context, puts the text on the clipboard as
 * the primary clip and shows a "Copied" toast.
 */
package app.clipboard;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClipboardUtilTest {

    @Test
    public void copiesThePlainTextToTheClipboardAndSaysSo() {
        Context app = RuntimeEnvironment.getApplication();
        // The context is set before copying, and the assertions read the clipboard from this same
        // application.
        ClipboardUtil.setContext(app);

        ClipboardUtil.copyToClipboard("REFER-2024");

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("REFER-2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
    }
}
