/*
 * Opens a screen titled with the wallet string that hosts the rewards points fragment and closes
 * when the toolbar's navigation control is tapped. Before anything is created, attachBaseContext
 * applies the language stored in the app's preferences.
 */
package com.LorriZa.main.app.Profile.RewardPoints;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.LorriZa.main.app.R;

import app.util.LocaleContextWrapper;
import app.animation.AppPreferences;
import app.feeds.common.RewardsPointsFragment;

public class RewardPointsActivity extends AppCompatActivity {

    public Toolbar toolbar;

    @Override
    public void attachBaseContext(final Context newBase) {
        // A stored value of 2 selects "bn"; any other value, including an unset one, selects "en".
        int applied_locale = AppPreferences.getInstance().getInt("language");
        String internalLocale = "";
        if (applied_locale == 2) {
            internalLocale = "bn";
        } else {
            internalLocale = "en";
        }
        Context baseContext;
        // Only on API levels above 25 is the base context wrapped with the chosen locale; on older
        // levels newBase is used unchanged.
        if (Build.VERSION.SDK_INT > 25) {
            baseContext = LocaleContextWrapper.createLocalizedContext(newBase, internalLocale);
        } else {
            baseContext = newBase;
        }

        super.attachBaseContext(baseContext);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_study);
        toolbar = findViewById(R.id.study_activity_toolbar);

        toolbar.setTitle(R.string.my_wallet);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The fragment is placed in the container from the activity_study layout.
        getSupportFragmentManager().beginTransaction().add(R.id.container_study, RewardsPointsFragment.newInstance()).commit();
    }
}
