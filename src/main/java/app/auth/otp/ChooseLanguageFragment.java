/*
 * Shows a two-option language picker and, once a choice is made, applies that locale and opens
 * SignInActivity. Tapping either option highlights it, whitens the other, relabels the continue
 * button and writes both a "language" int and an "app_lang" code to AppPreferences. The continue
 * tap then reads "app_lang" back and passes it to AppUtils.setLocale. selectedLanguage gates these
 * two steps: until an option has been tapped, continue only shows a snackbar.
 */
package app.auth.otp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.LorriZa.main.app.Login.Activity.SignInActivity;
import com.LorriZa.main.app.R;

import app.animation.AppPreferences;
import app.animation.AppUtils;
import androidx.core.content.ContextCompat;

public class ChooseLanguageFragment extends Fragment implements View.OnClickListener {

    public RelativeLayout englishLayout,hindiLayout;
    public Button continueButton;
    public TextView headingText, subheadingText;
    public String type = "";
    public Activity activity;
    /**
     * 0 means no option has been tapped yet. englishLayout sets 2 and hindiLayout sets 1, the
     * reverse of the "language" preference each one writes (1 and 2).
     */
    public int selectedLanguage = 0;

    public ChooseLanguageFragment() {

    }

    public static ChooseLanguageFragment newInstance(int showType) {
        ChooseLanguageFragment fragment = new ChooseLanguageFragment();
        Bundle args = new Bundle();
        args.putInt("type", showType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Stored as text, so an absent or zero "type" argument becomes "0".
            type = String.valueOf(getArguments().getInt("type"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.ibt_fragment_choose_language, null);

        AppUtils.setStatusBarColor(getActivity(),android.R.color.transparent);


        bindViews(view);

        return view;
    }

    private void bindViews(View view) {

        headingText = (TextView) view.findViewById(R.id.tv_1);
        subheadingText = (TextView) view.findViewById(R.id.tv_2);

        englishLayout = (RelativeLayout) view.findViewById(R.id.englishRL);
        hindiLayout = (RelativeLayout) view.findViewById(R.id.hindiRL);
        continueButton=(Button)view.findViewById(R.id.continue_btn);

        englishLayout.setOnClickListener(this);
        hindiLayout.setOnClickListener(this);
        continueButton.setOnClickListener(this);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        // Clears any saved "category" each time the view is created. The activity is captured here
        // because onClick needs it for the locale call, the intent and the transition.
        AppUtils.getPreferences(activity).remove("category");
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.continue_btn:
                if (selectedLanguage != 0) {
                    // Reads the code written by the last option tap, "en" or "bn". If the key was
                    // never stored, both lookups fall back to an empty string.
                    String language = AppPreferences.getInstance().getString("app_lang", AppPreferences.getInstance().getString("app_lang", ""));
                    AppUtils.setLocale(language, activity);
                    Intent i = new Intent(activity, SignInActivity.class);
                    i.putExtra("type", "signin");
                    i.putExtra("social_type", "2");
                    startActivity(i);
                    AppUtils.applyTransition(activity);
                } else {
                    AppUtils.showSnackbar(getView(), "Please choose a language");
                }
                break;
            case R.id.englishRL:
                englishLayout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.border_orange));
                hindiLayout.setBackgroundColor(getResources().getColor(R.color.white));
                continueButton.setText("Continue With 'English'");
                // Both preferences are written at tap time, so they stay stored even if the user
                // leaves without pressing continue.
                selectedLanguage =2;
                AppPreferences.getInstance().setInt("language", 1);
                AppPreferences.getInstance().setString("app_lang", "en");
                break;
            case R.id.hindiRL:
                // The hindiLayout option uses its own border drawable and stores "bn" as the
                // app_lang code.
                hindiLayout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.border_blue));
                englishLayout.setBackgroundColor(getResources().getColor(R.color.white));
                continueButton.setText("বাংলা ভাষায় চালিয়ে যান");
                selectedLanguage = 1;
                AppPreferences.getInstance().setInt("language", 2);
                AppPreferences.getInstance().setString("app_lang", "bn");
                break;
        }
    }

    private void onLanguageChanged(int item, String lang) {

    }
}
