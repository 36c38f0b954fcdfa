/*
 * Shows one study-content fragment, chosen by the frag_type extra, inside container_study below a
 * custom toolbar. The locale is set twice: once when the base context is attached, from the
 * "language" preference, and again in onCreate from "app_lang". Intent extras fill the public
 * fields that are then passed to the chosen fragment.
 */
package com.LorriZa.main.app.NordeNix.Activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.LorriZa.main.app.Model.Video;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.PostResponse;

import app.util.LocaleContextWrapper;
import app.nordenix.fragment.CurrentAffairFragment;
import app.nordenix.fragment.NordeNixDetailFragment;
import app.nordenix.fragment.NordeNixFeedFragment;
import app.nordenix.fragment.PostListFragment;
import app.nordenix.fragment.QuizFeedFragment;
import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.video.study.StudyVideoFragment;

import java.util.ArrayList;

public class NordeNix extends AppCompatActivity {



    public String title;
    public String fragType;
    public String childType;
    public String extra;
    public String doseId;
    public PostResponse postResponse;


    public TextView titleView, subtitleView;
    public RelativeLayout titleLayout;
    public ImageView downArrow, backButton;
    public RelativeLayout toolbar;
    public ArrayList<Video> videos = new ArrayList<>();
    @Override
    public void attachBaseContext(Context newBase) {

        String lang = "";
        // A language value of 2 selects "bn"; any other value, including none stored, selects
        // "en".
        if (AppPreferences.getInstance().getInt("language") == 2) {
            lang = "bn";
        } else {
            lang = "en";
        }

        // The localized wrapper is used only from API 26 up; on API 25 and below the base context
        // is attached unchanged.
        if (Build.VERSION.SDK_INT > 25)
            super.attachBaseContext(LocaleContextWrapper.createLocalizedContext(newBase, lang));
        else
            super.attachBaseContext(newBase);

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setupWindow(this);

        //change language
        if (AppPreferences.getInstance().getInt("language") == 1)
            AppUtils.setLocale(AppPreferences.getInstance().getString("app_lang", ""),
                    this);
        else if (AppPreferences.getInstance().getInt("language") == 2)
            AppUtils.setLocale(AppPreferences.getInstance().getString("app_lang", ""), this);
        setContentView(R.layout.activity_daily_dose);
        // getStringExtra returns null when the key or the extras are missing, so both fields can
        // be null.
        childType = getIntent().getStringExtra("child_type");
        extra = getIntent().getStringExtra("main_cat");

        toolbar = findViewById(R.id.activity_daily_dose_toolbar);
        titleView = (TextView) toolbar.findViewById(R.id.title);
        subtitleView = (TextView) toolbar.findViewById(R.id.toolbarsubtitleTV);
        downArrow = (ImageView) toolbar.findViewById(R.id.downarrowIV);
        titleLayout = (RelativeLayout) toolbar.findViewById(R.id.titleRL);
        backButton = (ImageView) toolbar.findViewById(R.id.ibt_toolbar_back);
        // The toolbar back icon uses the same onBackPressed path as the system back key.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (getIntent().getExtras() != null) {
            fragType = getIntent().getExtras().getString("frag_type");
            // dose_id is passed on only to the quiz and video fragments.
            doseId = getIntent().getStringExtra("dose_id");
            if (getIntent().getExtras().containsKey("post")) {
                postResponse = (PostResponse) getIntent().getExtras().getSerializable("post");
            }
            if (getIntent().getExtras().containsKey("title"))
                title = getIntent().getStringExtra("title");
        }
        // With no frag_type, the activity stays open with an empty container.
        if (fragType == null) {
            return;
        }
        // Each branch adds one fragment to container_study; a frag_type that matches no branch
        // leaves the container empty.
        if (fragType.equals("quiz")) {
            titleView.setText(title);
            // The quiz gets the main_cat, child_type and dose_id extras; title is null unless a
            // "title" extra was sent.
            getSupportFragmentManager().beginTransaction().add(R.id.container_study, QuizFeedFragment.newInstanceWithArgs(extra,childType,doseId)).commit();


        } else if (fragType.equals("current_affair")) {

            titleView.setText(getResources().getString(R.string.current_affairs));
            getSupportFragmentManager().beginTransaction().add(R.id.container_study, PostListFragment.newInstance("user_post_type_current_affair")).commit();


        } else if (fragType.equals("video_lecture")) {


            titleView.setText(getResources().getString(R.string.video_lectures));
            getSupportFragmentManager().beginTransaction().add(R.id.container_study, CurrentAffairFragment.newInstance()).commit();

        } else if (fragType.equals("review_of_day")) {


            titleView.setText(getResources().getString(R.string.review_of_the_day));
            getSupportFragmentManager().beginTransaction().add(R.id.container_study, PostListFragment.newInstance("user_post_type_review")).commit();

        } else if (fragType.equals("vocab")) {


            titleView.setText(getResources().getString(R.string.vocab_dose));
            getSupportFragmentManager().beginTransaction().add(R.id.container_study, NordeNixFeedFragment.newInstance("user_post_type_vocab")).commit();


        } else if (fragType.equals("user_post_type_article")) {
            titleView.setText(title);
            getSupportFragmentManager().beginTransaction().add(R.id.container_study, NordeNixFeedFragment.newInstance("user_post_type_article")).commit();
        } else if (fragType.equals("video")) {
            titleView.setText(title);
            getSupportFragmentManager().beginTransaction().add(R.id.container_study, StudyVideoFragment.newInstance(doseId)).commit();
        } else if (fragType.equals("article_detail")) {

            titleView.setText(getResources().getString(R.string.articles));
            // postResponse is null unless the intent carried a "post" extra.
            getSupportFragmentManager().beginTransaction().add(R.id.container_study, NordeNixDetailFragment.newInstance(postResponse)).commit();

        }

    }
}
