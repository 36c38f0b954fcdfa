package app.client.main.core.course.curriculum;

import androidx.fragment.app.Fragment;

/**
 * A course page that BaseABNoNavActivity retries with the failed request when "Try again" is
 * pressed (not the unit detail screen app.course.purchase.CourseDetailFragment, which has no
 * retry). No screen of the app creates one yet, so the class only declares what the shell calls
 * on it.
 */
public abstract class CourseDetailFragment extends Fragment {

    public abstract void retryRequest(String url);
}
