/*
 * Shows the host activity's streams in a list so the user can pick categories for a post, and
 * hands the chosen value back to the host as the activity result. The fragment keeps no list of
 * its own. streamList and categoryMap live on the ChooseCatToPost host, which onAttach captures,
 * and onViewCreated rebuilds streamList from the map's keys before wiring the adapter. A search on
 * the keyboard's search action swaps in an adapter over a filtered copy. The close icon swaps back
 * to an adapter over the full streamList, which the search never changes.
 */
package app.feeds.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Feeds.Activity.ChooseCatToPost;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.MasterRegistrationResponse;
import com.LorriZa.main.app.Response.Registration.StreamResponse;
import com.LorriZa.main.app.Response.Registration.SubStreamResponse;
import com.google.android.material.snackbar.Snackbar;

import app.animation.AppUtils;
import app.feeds.adapter.CourseSelectionAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Choose course select screen in posting flow
 */
public class CourseSelectionFragment extends Fragment {

    public RecyclerView recyclerView;
    public CourseSelectionAdapter adapter;
    public Button nextButton;
    public ImageView backButton;
    public EditText searchEditText;
    public RelativeLayout headerLayout;
    public RelativeLayout searchLayout;
    public ImageView closeSearchIcon;
    public Context context;
    /**
     * Host activity cast from the context in onAttach; it owns the streamList, categoryMap and
     * queryText that every listener here reads.
     */
    public ChooseCatToPost activity;
    public MasterRegistrationResponse masterRegistrationResponse = new MasterRegistrationResponse();

    public CourseSelectionFragment() {
        // Required empty public constructor
    }


    public static CourseSelectionFragment newInstance() {
        Bundle args = new Bundle();

        CourseSelectionFragment fragment = new CourseSelectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host must be a ChooseCatToPost, otherwise this cast throws ClassCastException when
        // the fragment attaches.
        activity = (ChooseCatToPost) context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view  = inflater.inflate(R.layout.ibt_fragment_course_selection_, null);
        bindViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null until onViewCreated has run; when it exists, its rows are redrawn
        // from the host's current list and map.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.ibt_course_selection_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        nextButton = view.findViewById(R.id.course_selection_btn_next);

        backButton = view.findViewById(R.id.back);

        headerLayout = view.findViewById(R.id.helloRL);
        searchLayout = view.findViewById(R.id.searchRL);
        searchEditText = view.findViewById(R.id.ibt_course_selection_et);
        closeSearchIcon = view.findViewById(R.id.close_search);
    }

    /**
     * Appends every key of the host's categoryMap to streamList in the map's iteration order. It
     * does not clear the list first, so callers that need a fresh list must clear it themselves.
     */
    private void populateCourses() {
        for(StreamResponse singleResponse: activity.categoryMap.keySet()){
            activity.streamList.add(singleResponse);
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nextButton.setVisibility(View.GONE);
        // Clearing before populateCourses keeps streamList from collecting a second copy of every
        // stream each time the view is recreated.
        activity.streamList.clear();
        populateCourses();
        adapter = new CourseSelectionAdapter(activity, activity.streamList, activity.categoryMap);
        recyclerView.setAdapter(adapter);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The host's queryText is sent back as the "subCatsPrefs" extra with RESULT_OK,
                // and the host then finishes. An empty or null queryText keeps the user here with
                // a snackbar warning.
                if (!TextUtils.isEmpty(((ChooseCatToPost) context).queryText)) {
                    Intent intent = new Intent();
                    intent.putExtra("subCatsPrefs", ((ChooseCatToPost) context).queryText);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } else {
                    Snackbar.make(view, getString(R.string.select_cat_warn), Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        closeSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.hideKeyboard(activity);
                // Clearing the text field alone would leave the filtered adapter in place, so a
                // new adapter over the full list is set below.
                searchEditText.getText().clear();

                // streamList still holds every stream because the search builds its own lists, so
                // reusing it restores the unfiltered view; the else branch refills it from
                // categoryMap.
                if (activity.streamList != null) {
                    adapter = new CourseSelectionAdapter(activity, activity.streamList,
                            activity.categoryMap);
                } else {

                    populateCourses();
                    adapter = new CourseSelectionAdapter(activity, activity.streamList,
                            activity.categoryMap);
                }
                recyclerView.setAdapter(adapter);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    ArrayList<StreamResponse> subCategoryResponseArrayList = new ArrayList<>();
                    ArrayList<SubStreamResponse> subCategoriesFiltered = new ArrayList<>();
                    LinkedHashMap<StreamResponse, ArrayList<SubStreamResponse>> adapterMap = new LinkedHashMap<>();

                    // Matching is a case-insensitive substring test on the stream name, so typing
                    // "sci" keeps a stream named "Science". Each kept stream maps to a fresh list
                    // of its categoryMap entries whose parent id equals the stream id. The map
                    // keeps the streams in list order.
                    for (StreamResponse singleStream : activity.streamList) {
                        /* Searching inside streams */
                        if (singleStream.getText_name().toLowerCase().contains(view.getText().toString().toLowerCase())
                                || singleStream.getText_name().equalsIgnoreCase(view.getText().toString())) {
                            subCategoryResponseArrayList.add(singleStream);
                            subCategoriesFiltered = new ArrayList<>();
                            for (SubStreamResponse singleSubStream : activity.categoryMap.get(singleStream)) {
                                if (singleSubStream.getParent_id().equals(singleStream.getId())) {
                                    subCategoriesFiltered.add(singleSubStream);
                                }
                            }
                            adapterMap.put(singleStream, subCategoriesFiltered);
                        }
                    }
                    // With no match, the current adapter and the keyboard stay as they are.
                    // Otherwise the list shows only the matched streams and the keyboard closes.
                    if(subCategoryResponseArrayList.isEmpty()) {

                    }else {
                        adapter = new CourseSelectionAdapter(activity, subCategoryResponseArrayList, adapterMap);
                        recyclerView.setAdapter(adapter);
                        AppUtils.hideKeyboard(activity);
                    }
                }
                // Returning true marks every editor action as handled, including actions other
                // than search.
                return true;
            }
        });
    }
}
