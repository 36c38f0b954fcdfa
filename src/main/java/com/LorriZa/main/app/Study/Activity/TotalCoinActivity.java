/*
 * Shows the total-coins screen from the ibt_fragment_total_coins layout; the back image inside its
 * custom toolbar finishes the activity.
 */
package com.LorriZa.main.app.Study.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.LorriZa.main.app.R;

import app.animation.AppUtils;

public class TotalCoinActivity extends AppCompatActivity {

    public ImageView backButton;
    public RelativeLayout toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ibt_fragment_total_coins);

        AppUtils.setupWindow(this);

        toolbar = (RelativeLayout)findViewById(R.id.ibt_fragment_total_coins_toolbar);
        // The back button is searched for inside the toolbar view, so it must be a descendant of
        // ibt_fragment_total_coins_toolbar in the layout.
        backButton = (ImageView)toolbar.findViewById(R.id.ibt_toolbar_back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
