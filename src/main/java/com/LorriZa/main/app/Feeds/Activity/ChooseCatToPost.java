/*
 * Lets the user pick a stream and then a category to post under, using the stream-to-category map
 * stored in app preferences under "category". onCreate reads that map and cancels at once when it
 * is missing or empty. With several streams it shows CourseSelectionFragment; with one it fills
 * streamList and opens ExamCategoryFragment for that stream directly. onBackPressed decides
 * whether back ends the screen with RESULT_CANCELED or pops the fragment stack.
 */
package com.LorriZa.main.app.Feeds.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentTransaction;

import com.LorriZa.main.app.Model.Course_subject_master;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.Registration.StreamResponse;
import com.LorriZa.main.app.Response.Registration.SubStreamResponse;

import app.animation.AppUtils;
import app.feeds.common.CourseSelectionFragment;
import app.feeds.common.ExamCategoryFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ChooseCatToPost extends AppCompatActivity {

    public int selectedIndex = 0;
    public String queryText = "";
    public StreamResponse selectedStream = new StreamResponse();
    public SubStreamResponse selectedSubStream = new SubStreamResponse();
    public Course_subject_master courseSubjectMaster;
    public String categoryText;
    public ArrayList<StreamResponse> streamList;
    public ArrayList<SubStreamResponse> subStreamList;
    public LinkedHashMap<StreamResponse, LinkedHashMap<SubStreamResponse, Boolean>> selectionMap;
    public LinkedHashMap<StreamResponse, ArrayList<SubStreamResponse>> categoryMap;

    /**
     * Appends every key of categoryMap to streamList in the map's insertion order, so index 0 is
     * the first stored stream. It does not clear the list, so a second call would add each stream
     * again.
     */
    private void collectStreams() {
        for (StreamResponse streamResponse : categoryMap.keySet()) {
            streamList.add(streamResponse);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_activity);
        // The stored preference value is cast without a generic check, so it must already be a map
        // of streams to category lists.
        categoryMap = (LinkedHashMap<StreamResponse, ArrayList<SubStreamResponse>>)
                AppUtils.getPreferences(this).get("category");
        if (categoryMap == null || categoryMap.isEmpty()) {
            // no stored streams to choose from
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Both collections are created only after the empty check, so a cancelled launch leaves
        // them null.
        selectionMap = new LinkedHashMap<>();
        streamList = new ArrayList<>();
        FragmentTransaction transaction;
        // with a single stream, skip the stream selection and open its categories directly
        if (categoryMap.keySet().size() > 1) {
            // This fragment is added without a back-stack entry, so back on it is handled by
            // onBackPressed rather than by a pop.
            transaction = getSupportFragmentManager().beginTransaction()
                    .add(R.id.container_fragment_FL, CourseSelectionFragment.newInstance());
        }
        else {
            collectStreams();
            // collectStreams must run first so that streamList.get(0) exists; the single stream,
            // its name and its category list are passed to the fragment.
            transaction = getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_fragment_FL, ExamCategoryFragment.newInstance(
                            streamList.get(0),
                            streamList.get(0).getText_name(),
                            categoryMap.get(streamList.get(0))))
                    .addToBackStack("");
        }
        // A screen recreated with saved state gets its fragments and back stack back from it.
        if (savedInstanceState == null) {
            transaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container_fragment_FL);
        // The stream picker is the first screen, so back cancels the whole choice.
        if (fragment instanceof CourseSelectionFragment) {
            setResult(RESULT_CANCELED);
            finish();
        }
        else if (fragment instanceof ExamCategoryFragment) {
            // With a single stream the category screen was opened directly, so back cancels
            // instead of popping its only back-stack entry.
            if (categoryMap.keySet().size() == 1) {
                setResult(RESULT_CANCELED);
                finish();
            }
            else {
                super.onBackPressed();
            }
        }
        else {
            super.onBackPressed();
        }
    }
}
