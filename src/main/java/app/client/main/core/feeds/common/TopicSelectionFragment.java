package app.client.main.core.feeds.common;

import androidx.fragment.app.Fragment;

/**
 * A topic picker that BaseABNoNavActivity retries with the failed request and closes its host on
 * back. No screen of the app creates one yet, so the class only declares what the shell calls on
 * it.
 */
public abstract class TopicSelectionFragment extends Fragment {

    public abstract void retryRequest(String url);
}
