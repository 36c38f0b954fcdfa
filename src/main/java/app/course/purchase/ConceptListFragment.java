/*
 * Lists concept files that the caller passes in, with no network access. newInstance stores the
 * list in the arguments, and onCreateView reads it back and binds the views. onViewCreated then
 * hides the host's header, attaches a ConceptAdapter over the list and points the back button at
 * the host's back handling. The host must be a CourseActivity, because the activity is cast to it.
 */
package app.course.purchase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.Model.FileMeta;
import com.LorriZa.main.app.R;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

import app.ui.adapter.ConceptAdapter;

public class ConceptListFragment extends Fragment {

    public Activity activity;
    public ConceptAdapter adapter;
    public RecyclerView conceptsRecycler;
    public ImageView backButton;
    public ArrayList<FileMeta> files;

    public ConceptListFragment() {
    }

    /**
     * The list travels in the arguments bundle under study_concept, so it is restored if the
     * system recreates the fragment; FileMeta must be Serializable for that bundle to be saved.
     */
    public static ConceptListFragment newInstance(ArrayList<FileMeta> files) {
        Bundle args = new Bundle();
        args.putSerializable("study_concept", files);
        ConceptListFragment fragment = new ConceptListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void bindViews(View view){

        conceptsRecycler = (RecyclerView)view.findViewById(R.id.conceptsRV);
        backButton = (ImageView)view.findViewById(R.id.backIV);

    }

    @SuppressWarnings("unchecked")
    @SuppressLint("UseRequireInsteadOfGet")
    private void loadArguments(){
         // The bundle only knows it holds a Serializable, hence the unchecked cast; the arguments
         // exist only when the fragment was built through newInstance.
         files = (ArrayList<FileMeta>)getArguments().getSerializable("study_concept");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ibt_fragment_study_concept, container, false);

        loadArguments();
        bindViews(v);

        return v;
    }

    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((CourseActivity)activity).headerLayout.setVisibility(View.GONE);

        conceptsRecycler.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter gets the list straight from the arguments, so rows follow the caller's order
        // and an empty list shows no rows.
        adapter = new ConceptAdapter(getActivity(),files);


        conceptsRecycler.setAdapter(adapter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CourseActivity)activity).onBackPressed();
            }
        });

    }
}
