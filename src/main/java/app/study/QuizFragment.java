/*
 * Shows a list of quizzes in a RecyclerView backed by QuizAdapter. newInstance stores the list in
 * the arguments, onCreateView reads it back and binds the list view, and onViewCreated sets the
 * host StudyActivtiy toolbar title, colour and visibility before attaching the adapter. The
 * context saved in onAttach is cast to StudyActivtiy, so the fragment must be hosted by that
 * activity.
 */
package app.study;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Model.Courses.Curriculam;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Study.Activity.StudyActivtiy;

import app.animation.AppUtils;
import app.ui.adapter.QuizAdapter;

import java.util.ArrayList;

public class QuizFragment extends Fragment {

    public RecyclerView recyclerView;
    public ArrayList<Curriculam.File_meta> quizzes = new ArrayList<>();
    public QuizAdapter adapter;
    public Context context;
    /**
     * The "quiz" key must match the one read in loadArguments.
     */
    public static QuizFragment newInstance(ArrayList<Curriculam.File_meta> quizzes)
    {
        Bundle args = new Bundle();
        args.putSerializable("quiz", quizzes);
        QuizFragment fragment = new QuizFragment();
        fragment.setArguments(args);

        return fragment;

    }

    private void bindViews(View view)
    {
        recyclerView=view.findViewById(R.id.study_quizRV);
    }


    private void loadArguments()
    {
        // Unchecked cast that expects arguments set by newInstance.
        quizzes = (ArrayList<Curriculam.File_meta>) getArguments().getSerializable("quiz");

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Saved here because onViewCreated uses it for the toolbar, resources and adapter.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Arguments are loaded before bindViews, so quizzes is set by the time onViewCreated
        // builds the adapter.
        View view = inflater.inflate(R.layout.ibt_fragment_quiz, null);
        loadArguments();
        bindViews(view);
        return  view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((StudyActivtiy)context).toolbar.setTitle(context.getResources().getString(R.string.quizes));
        ((StudyActivtiy)context).toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        ((StudyActivtiy)context).toolbar.setVisibility(View.VISIBLE);
        AppUtils.setupWindow(getActivity());

        ((StudyActivtiy) context).toolbar.setBackgroundColor( context.getResources().getColor(R.color.colorPrimary));

        // Built from the list loaded in onCreateView, which runs before this method.
        adapter = new QuizAdapter(context,quizzes);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }
}
