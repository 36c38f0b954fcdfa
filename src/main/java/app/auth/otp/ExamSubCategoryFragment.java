/*
 * Lists the sub-categories that belong to one exam category in a two-column grid. onCreate reads
 * the category id from the arguments, takes the master registration response from AppPreferences,
 * and keeps only those main sub-categories whose parent id matches. onViewCreated then binds the
 * RecyclerView and hands that filtered list to a SubCategoryAdapter. Filtering happens in
 * onCreate, so the list is ready before the adapter is built.
 */
package app.auth.otp;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Model.Registration;
import com.LorriZa.main.app.Model.User;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.Registration.SubStreamResponse;

import app.course.selection.SubCategoryAdapter;
import app.animation.AppPreferences;

import java.util.ArrayList;

public class ExamSubCategoryFragment extends Fragment {

    public ArrayList<SubStreamResponse> subCategories;
    public Activity activity;
    public SubCategoryAdapter adapter;
    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    public User user;
    public Registration registration;
    public String examCategory;
    public String selectedTitle;


    public ExamSubCategoryFragment() {

    }

    public static ExamSubCategoryFragment newInstance(int showType, String examCategory) {
        ExamSubCategoryFragment fragment = new ExamSubCategoryFragment();
        Bundle args = new Bundle();
        args.putInt("type", showType);
        args.putString("examcategory", examCategory);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments examCategory stays null, and filterSubCategories then matches
            // nothing, because equalsIgnoreCase(null) is false.
            examCategory = getArguments().getString("examcategory");
        }
        user = User.getInstance();
        activity = getActivity();
        registration = user.getUser_registration_info();

        subCategories = new ArrayList<>();
        subCategories = filterSubCategories(AppPreferences.getInstance().getMasterRegistrationResponse().getMain_sub_category());

    }

    private void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.subcategoryExamsRV);
    }

    /**
     * Case-insensitive match on parent id that keeps the input order. With parent ids "3", "5",
     * "3" and examCategory "3", the first and third entries are returned. A new list is built and
     * the input list is left as it was.
     */
    public ArrayList<SubStreamResponse> filterSubCategories(ArrayList<SubStreamResponse> list) {
        ArrayList<SubStreamResponse> filter = new ArrayList<>();
        for (SubStreamResponse s :
                list) {
            if (s.getParent_id().equalsIgnoreCase(examCategory)) {
                filter.add(s);
            }

        }
        return filter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_exams_subcategory, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);

        // Two columns. The activity captured in onCreate is the context for both the layout
        // manager and the adapter, and it must not be null at this point.
        this.layoutManager = new GridLayoutManager(this.activity, 2);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.adapter = new SubCategoryAdapter(activity, subCategories);
        this.recyclerView.setAdapter(this.adapter);
    }
}
