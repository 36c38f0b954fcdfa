package app.video.study;

import androidx.fragment.app.Fragment;

/**
 * A top-level video list of the home shell; it handles the post button itself and a second back
 * press there leaves the app. No screen of the app creates one yet, so the class only declares
 * what the shell calls on it.
 */
public abstract class VideoListFragment extends Fragment {

    public abstract void onPostClicked();
}
