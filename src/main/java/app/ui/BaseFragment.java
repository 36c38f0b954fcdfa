package app.ui;

import android.app.Activity;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.course.item.LoadingDialog;

/**
 * Base of the app's fragments: keeps the host activity in activity from onAttach on and shows a
 * loading dialog over it.
 */
public abstract class BaseFragment extends Fragment {

    public Activity activity;
    public ProgressBar progressBar;
    public LoadingDialog loadingDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    public void showProgress() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        if (!loadingDialog.isShowing() && !activity.isFinishing()) {
            loadingDialog.show();
        }
    }

    public void dismissProgress() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Shows a server message. url names the request the message belongs to.
     */
    public void showToast(String message, String url) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
