package app.practice.purchase;

import androidx.fragment.app.Fragment;

/**
 * A practice detail screen that BaseABNavActivity pops from the back stack. No screen of the app
 * creates one yet, so the class only gives the shell its type.
 */
public abstract class PracticePlanFragment extends Fragment {
}
