/*
 * Steps through five introduction images, one per tap of the next button. On the fifth image the
 * button switches to a filled background, pink text and the label "Start Posting". One more tap
 * stores the "first_post" preference as true and closes the screen.
 */
package com.LorriZa.main.app.Feeds.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.PostResponse;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.animation.AppUtils;
import app.animation.AppPreferences;

public class IBTPostIntro extends AppCompatActivity {

    public ImageView introImage;
    public TextView nextButton;
    public Context context;
    /**
     * Index into introImages and buttonBackgrounds; it is 0 when the screen opens and rises by one
     * on each tap.
     */
    public int step = 0;

    /**
     * Parallel to buttonBackgrounds: each tap shows the image and button background at the same
     * step index, 0 to 4.
     */
    public int introImages[] = new int[]{R.mipmap.post_query, R.mipmap.share_mcq, R.mipmap.share_info, R.mipmap.share_experience,
            R.mipmap.upload_videos};

    public int buttonBackgrounds[] = new int[]{R.drawable.post_query_btn_bg, R.drawable.post_query_btn_bg, R.drawable.post_query_btn_bg,
            R.drawable.post_query_btn_bg, R.drawable.post_query_btn_filled_bg};


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ibt_fragment_post_query_info);

        introImage = findViewById(R.id.ibt_post_query_info_iv);
        nextButton = findViewById(R.id.ibt_post_query_info_tv);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.bs_post_a_query_LL:
                        AppUtils.openPost(IBTPostIntro.this, (PostResponse) null, "post_frag");
                        break;
                    case R.id.bs_share_mcq_LL:
                        AppUtils.openPost(IBTPostIntro.this, null, "post_frag", 1);
                        break;
                    case R.id.bs_share_exam_exp_LL:
                    case R.id.bs_share_info_LL:
                        AppUtils.openPost(IBTPostIntro.this, (PostResponse) null, "post_frag");
                        break;
                    case R.id.bs_upload_videos_LL:
                        AppUtils.openPost(IBTPostIntro.this, null, "post_frag", 2);
                        break;
                }
                bottomSheet.dismiss();
                finish();

            }
        };

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The step is raised before the check, so taps one through four show indexes 1 to
                // 4 and the fifth tap finishes the screen.
                step++;
                if (step <= 4) {
                    introImage.setImageResource(introImages[step]);
                    nextButton.setBackground(getResources().getDrawable(buttonBackgrounds[step]));
                    // Text colour and label change only at the last index, which is also the only
                    // one with the filled background.
                    if (step == 4) {
                        nextButton.setTextColor(getResources().getColor(R.color.pink));
                        nextButton.setText("Start Posting");
                    }
                } else {
                    AppPreferences.getInstance().setBoolean("first_post", true);
                    finish();
                }
            }
        });
    }

    public BottomSheetDialog bottomSheet;

}
