package app.client.main.core.course.curriculum;

import androidx.fragment.app.Fragment;

/**
 * A course page that BaseABNoNavActivity retries with the failed request when "Try again" is
 * pressed. No screen of the app creates one yet, so the class only declares what the shell calls
 * on it.
 */
public abstract class CourseInfoFragment extends Fragment {

    public abstract void retryRequest(String url);
}
