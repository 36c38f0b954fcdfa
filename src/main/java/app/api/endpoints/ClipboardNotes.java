package app.api.endpoints;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

/**
 * Keeps study notes out of the clipboard: once initClipboard has run, anything copied is wiped
 * again at once. One instance serves the whole app.
 */
public class ClipboardNotes implements ClipboardManager.OnPrimaryClipChangedListener {

    private static ClipboardNotes instance;

    public ClipboardManager clipboardManager;
    public boolean listening = false;

    private ClipboardNotes(Context context) {
        clipboardManager = (ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static ClipboardNotes getInstance(Context context) {
        if (instance == null) {
            instance = new ClipboardNotes(context);
        }
        return instance;
    }

    /**
     * Clears the clipboard now and on every later copy. Calling it again adds no second listener.
     */
    public void initClipboard() {
        if (clipboardManager == null) {
            return;
        }
        clearClip();
        if (!listening) {
            clipboardManager.addPrimaryClipChangedListener(this);
            listening = true;
        }
    }

    @Override
    public void onPrimaryClipChanged() {
        // The clearing itself changes the clip too; an empty clip is left alone.
        ClipData clip = clipboardManager.getPrimaryClip();
        if (clip != null && clip.getItemCount() > 0 && clip.getItemAt(0).getText() != null
                && clip.getItemAt(0).getText().length() > 0) {
            clearClip();
        }
    }

    public void clearClip() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            clipboardManager.clearPrimaryClip();
        } else {
            clipboardManager.setPrimaryClip(ClipData.newPlainText("", ""));
        }
    }
}
