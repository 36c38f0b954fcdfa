/*
 * Adds a quiz feed or a current-affairs post list to container_study, based on the frag_type
 * extra, with no toolbar setup.
 */
package com.LorriZa.main.app.NordeNix.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.LorriZa.main.app.R;

import app.nordenix.fragment.PostListFragment;
import app.nordenix.fragment.QuizFeedFragment;

public class NordeNixActivity extends AppCompatActivity {
    public String frag_type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study);
        if (getIntent().getExtras() != null) {
            frag_type = getIntent().getExtras().getString("frag_type");
        }
        // Calling equals on the literal keeps a null frag_type from throwing; a null or any other
        // value leaves the container empty.
        if ("study_quiz".equals(frag_type)) {
            getSupportFragmentManager().beginTransaction().add(R.id.container_study, QuizFeedFragment.newInstance()).commit();


        } else if ("current_affair".equals(frag_type)) {
            getSupportFragmentManager().beginTransaction().add(R.id.container_study, PostListFragment.newInstance("user_post_type_current_affair")).commit();


        }
    }
}
