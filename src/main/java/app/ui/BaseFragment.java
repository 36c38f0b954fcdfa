package app.ui;

public abstract class BaseFragment extends androidx.fragment.app.Fragment {
}
