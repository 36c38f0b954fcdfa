/*
 * Shows the course selection screen in the stored language and hosts one CourseSelectionFragment
 * in its container. attachBaseContext picks the locale from the "language" preference before any
 * view exists. onCreate then loads the saved stream-to-substream map and adds the fragment. While
 * that fragment is shown, onBackPressed closes the whole activity.
 */
package com.LorriZa.main.app.Login.Activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.MasterRegistrationResponse;
import com.LorriZa.main.app.Response.Registration.StreamResponse;
import com.LorriZa.main.app.Response.Registration.SubStreamResponse;

import app.util.LocaleContextWrapper;
import app.auth.otp.CourseSelectionFragment;
import app.animation.AppPreferences;
import app.animation.AppUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ChooseCoursesActivity extends AppCompatActivity {
    /**
     * Maps each stream to its substreams, keeping insertion order; it is read from the "category"
     * preference and is non-null once onCreate has run.
     */
    public LinkedHashMap<StreamResponse, ArrayList<SubStreamResponse>> categoryMap;
    public MasterRegistrationResponse masterRegistrationResponse;
    public String languageCode;
    /**
     * Set to 1 only when no saved map was found and an empty map was used in its place.
     */
    public int categoryFallback = 0;

    @Override
    public void attachBaseContext(Context newBase) {
        int language = AppPreferences.getInstance().getInt("language");
        String languageCode = "en";
        // Only the stored value 2 selects "bn"; every other value gives "en".
        if (language == 2)
            languageCode = "bn";

        // The localized context is used only above API 25 (N_MR1). On older versions the base
        // context stays as is, and the applyLanguage call in onCreate is the only language step.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1)
            newBase = LocaleContextWrapper.createLocalizedContext(newBase, languageCode);
        super.attachBaseContext(newBase);
    }

    // HANDLE BACK BUTTON PRESS EVENT
    @Override
    public void onBackPressed() {
        // While the course fragment is on top, back leaves the activity rather than popping the
        // fragment back stack.
        if (getSupportFragmentManager().findFragmentById(R.id.container_fragment_FL) instanceof CourseSelectionFragment) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    //STARTER METHOD
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_activity);

        // SET ACTIVITY LANGUAGE
        AppUtils.applyLanguage(this);

        categoryMap = new LinkedHashMap<>();
        categoryMap = (LinkedHashMap<StreamResponse, ArrayList<SubStreamResponse>>) AppUtils.getPreferences(this).get("category");
        if (categoryMap == null) {
            categoryMap = new LinkedHashMap<>();
            categoryFallback = 1;
        }

        // LoginCatActivity always sends "frag_type", so that route opens the fragment with type 0;
        // without the extra, the fragment opens with the "examcategory" category.
        if (getIntent() != null && getIntent().hasExtra("frag_type")) {
            getSupportFragmentManager().beginTransaction().add(R.id.container_fragment_FL, CourseSelectionFragment.newInstanceWithType(0)).commit();
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.container_fragment_FL, CourseSelectionFragment.newInstanceWithCategory("examcategory")).commit();
        }
    }

}
