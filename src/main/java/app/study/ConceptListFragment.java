/*
 * Shows a list of concept file entries in a vertical RecyclerView through ConceptAdapter, with a
 * back icon that hands control to the host activity's back handling. newInstance stores the list
 * in the arguments, onCreateView reads it back before binding views, and onViewCreated hides the
 * host toolbar and attaches the adapter, so the host must be a StudyActivtiy.
 */
package app.study;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Model.Courses.Curriculam;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Study.Activity.StudyActivtiy;

import app.ui.adapter.ConceptAdapter;

import java.util.ArrayList;

public class ConceptListFragment extends Fragment {

    public RecyclerView conceptsList;
    public ArrayList<Curriculam.File_meta> concepts;
    public ConceptAdapter conceptAdapter;
    public Activity activity;
    public ArrayList<Integer> positions;
    public ImageView backButton;
    public TextView lessonsText;

    /**
     * The list travels as a Serializable under "study_concept"; readArguments reads that same key,
     * so the two must stay in step.
     */
    public static ConceptListFragment newInstance(ArrayList<Curriculam.File_meta> owner_list) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("study_concept", owner_list);
        ConceptListFragment fragment = new ConceptListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initViews(View view) {
        conceptsList = view.findViewById(R.id.conceptsRV);
        lessonsText = view.findViewById(R.id.leaneresTV);
        backButton = view.findViewById(R.id.backIV);
    }

    private void readArguments() {
        positions = new ArrayList<>();
        positions.add(0, 1);
        // Needs arguments set through newInstance; without them getArguments() returns null and
        // this line throws.
        concepts = (ArrayList<Curriculam.File_meta>) getArguments().getSerializable("study_concept");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ibt_fragment_study_concept, null);
        activity = getActivity();
        // Arguments are read here, before onViewCreated runs, so concepts is already set when the
        // adapter is built.
        readArguments();
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((StudyActivtiy) activity).toolbar.setVisibility(View.GONE);
        conceptsList.setLayoutManager(new LinearLayoutManager(activity));
        conceptAdapter = new ConceptAdapter((StudyActivtiy) activity, concepts, true);
        lessonsText.setText("");
        conceptsList.setAdapter(conceptAdapter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StudyActivtiy) activity).onBackPressed();
            }
        });

    }

}
