/*
 * Shows a list dialog that offers to open the system location settings or to cancel. show builds
 * and displays a new dialog. A tap on the settings option first launches the settings screen, and
 * then either tap passes the tapped label to the listener if one is set. dismiss closes only the
 * dialog that show built most recently.
 */
package app.animation;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

/**
 * Tells the user that location (GPS) is off. "Turn on location" opens the location settings;
 * either choice is passed to the listener.
 */
public class InfoDialog {

    public interface Listener {
        void onItemSelected(String option);
    }

    public static final String OPTION_SETTINGS = "Turn on location";
    public static final String OPTION_CANCEL = "Cancel";

    public final Activity activity;
    public Listener listener;
    public AlertDialog dialog;

    public InfoDialog(Activity activity) {
        this.activity = activity;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void show() {
        final String[] options = {OPTION_SETTINGS, OPTION_CANCEL};
        dialog = new AlertDialog.Builder(activity)
                .setTitle("Location is off")
                .setItems(options, (d, which) -> {
                    // which is the index of the tapped row in options, so 0 opens settings before
                    // the listener runs and 1 only reaches the listener.
                    if (OPTION_SETTINGS.equals(options[which])) {
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                    if (listener != null) {
                        listener.onItemSelected(options[which]);
                    }
                })
                .create();
        dialog.show();
    }

    public void dismiss() {
        // The null check lets dismiss be called before show has ever built a dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
