/*
 * Reads the test extras in setupContent, then createDefaultFragment uses them to build either the
 * result fragment or the practice-test fragment. For a practice test it also fills a question
 * navigator grid (controllerList) that starts hidden. The navigator icon toggles the grid, and
 * showQuestion hides it again after jumping to a question. The chosen fragment and the navigator
 * adapter are kept in fields so that showQuestion and refreshNavigator can reach them later.
 * createDefaultFragment reads the fields that setupContent fills, so it depends on setupContent
 * having run first.
 */
package com.LorriZa.main.app.Courses.Activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.LorriZa.main.app.Common.BaseABNoNavActivity;
import com.LorriZa.main.app.Model.Courses.quiz.QuizModel;

import app.course.adapter2.QuizNavigationAdapter;
import app.course.curriculum.QuizFragment;
import app.test.fragment.TestResultFragment;

/**
 * Hosts a test screen picked by the "frag_type" extra:
 * - "resultscreen": the result of test "status" (name "name", "first_attempt");
 * - "test_series": the practice test "test_series" (a QuizModel), with the question navigator
 *   that the navigator icon shows and hides.
 */
public class QuizActivity extends BaseABNoNavActivity {

    /**
     * Starts as "" and is read with a "" default, because a switch on a null String throws; with
     * no extras the switch falls to default and no fragment is made.
     */
    public String frag_type = "";
    public QuizModel quizModel;
    public String status, name, firstAttempt, practice;
    /**
     * Typed as Fragment, so showQuestion checks that it really is a QuizFragment before forwarding
     * to it.
     */
    public Fragment quizFragment;
    public QuizNavigationAdapter navigationAdapter;

    @Override
    public boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public void setupContent() {
        if (getIntent().getExtras() != null) {
            frag_type = getIntent().getExtras().getString("frag_type", "");
            quizModel = (QuizModel) getIntent().getExtras().getSerializable("test_series");
            status = getIntent().getExtras().getString("status");
            name = getIntent().getExtras().getString("name");
            firstAttempt = getIntent().getExtras().getString("first_attempt");
            practice = getIntent().getExtras().getString("Practice");
        }
        // All three start hidden; the navigator icon becomes visible only when a practice test has
        // a question bank.
        searchView.setVisibility(View.GONE);
        quizNavigatorImage.setVisibility(View.GONE);
        controllerList.setVisibility(View.GONE);
    }

    @Override
    public Fragment createDefaultFragment() {
        switch (frag_type) {
            case "resultscreen":
                setToolbarTitle(name == null ? "" : name);
                return TestResultFragment.newInstance(frag_type, status, name, firstAttempt);
            case "test_series":
                // A missing "test_series" extra gives no fragment at all.
                if (quizModel == null) return null;
                if (quizModel.getBasic_info() != null) {
                    setToolbarTitle(quizModel.getBasic_info().getTest_series_name());
                }
                quizFragment = QuizFragment.newInstance(quizModel);
                // The navigator grid is built only when there are questions to list; otherwise the
                // icon stays hidden.
                if (quizModel.getQuestion_bank() != null) {
                    navigationAdapter = new QuizNavigationAdapter(this, quizModel, quizFragment);
                    // Five question buttons per row.
                    controllerList.setLayoutManager(new GridLayoutManager(this, 5));
                    controllerList.setAdapter(navigationAdapter);
                    quizNavigatorImage.setVisibility(View.VISIBLE);
                }
                return quizFragment;
            default:
                return null;
        }
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The base class clears this icon's listener after building the screen.
        quizNavigatorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the grid between shown and hidden.
                controllerList.setVisibility(controllerList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * Opens question position of the practice test and hides the navigator.
     */
    public void showQuestion(int position) {
        // Also false on the result screen, where quizFragment stays null, so only the grid is
        // hidden there.
        if (quizFragment instanceof QuizFragment) {
            ((QuizFragment) quizFragment).showQuestion(position);
        }
        controllerList.setVisibility(View.GONE);
    }

    /**
     * Same as showQuestion; both names lead to one behaviour.
     */
    public void navigateToQuestion(int position) {
        showQuestion(position);
    }

    /**
     * Redraws the navigator after an answer or a move.
     */
    public void refreshNavigator() {
        // Null on the result screen or when the test had no question bank, so nothing is redrawn
        // then.
        if (navigationAdapter != null) navigationAdapter.notifyDataSetChanged();
    }
}
