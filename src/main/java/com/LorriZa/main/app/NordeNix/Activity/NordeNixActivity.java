package com.LorriZa.main.app.NordeNix.Activity;

import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.appcompat.app.AppCompatActivity;

import com.LorriZa.main.app.R;

import app.nordenix.fragment.PostListFragment;
import app.nordenix.fragment.QuizFeedFragment;

public class NordeNixActivity extends AppCompatActivity {
    public String frag_type;

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        setContentView(R.layout.activity_study);
        if (getIntent().getExtras() != null) {
            frag_type = getIntent().getExtras().getString("frag_type");
        }
        if (frag_type.equals("study_quiz")) {
            getSupportFragmentManager().beginTransaction().add(R.id.container_study, QuizFeedFragment.newInstance()).commit();


        } else if (frag_type.equals("current_affair")) {
            getSupportFragmentManager().beginTransaction().add(R.id.container_study, PostListFragment.newInstance("user_post_type_current_affair")).commit();


        }
    }
}
