/*
 * Copies plain text to the Android system clipboard and confirms it with a short toast, using a
 * Context that is held in a static field.
 */
package app.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

public class ClipboardUtil {

    /**
     * setContext must run before copyToClipboard, because a null context makes getSystemService
     * throw.
     */
    public static Context context;

    public static void setContext(Context context) {
        ClipboardUtil.context = context;
    }

    public static void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager)
                context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("clipboard", text);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show();
    }
}
