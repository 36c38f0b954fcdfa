/*
 * Shows a list of searched courses that is handed in at creation time. newInstance stores the list
 * in the fragment arguments under "course_data", and onCreate registers the fragment as the host
 * activity's current fragment. onViewCreated then hides the activity toolbar and shows the
 * layout's own search toolbar instead, titles it with the saved search query, and binds the list
 * to a vertical RecyclerView through TestSeriesAdapter2.
 */
package app.course.purchase;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Common.BaseABNavActivity;
import com.LorriZa.main.app.Model.SearchBookList;
import com.LorriZa.main.app.R;

import app.ui.BaseFragment;
import app.course.adapter2.TestSeriesAdapter2;
import app.animation.AppPreferences;

import java.util.ArrayList;

public class CourseSearchFragment extends BaseFragment {

    public RecyclerView courseList;
    public  TestSeriesAdapter2 courseAdapter;
    public  RelativeLayout searchToolbar;
    public  TextView searchTitle;
    public  ImageView backButton;
    public ArrayList<SearchBookList> courses;


    public CourseSearchFragment() {
        // Required empty public constructor
    }

    /**
     * Carrying the list in the arguments Bundle rather than a field lets the framework restore it
     * when the fragment is recreated; onViewCreated reads it back under the same "course_data"
     * key.
     */
    public static CourseSearchFragment newInstance(ArrayList<SearchBookList> courses) {
        Bundle args = new Bundle();
        args.putSerializable("course_data", courses);
        CourseSearchFragment fragment = new CourseSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((BaseABNavActivity) activity).currentFragment = this;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflating with a null parent means the root's layout parameters are not resolved against
        // the container.
        return inflater.inflate(R.layout.ibt_fragment_daily_dose_current_affair, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        searchToolbar = (RelativeLayout) view.findViewById(R.id.search_toolbar);
        // The layout's search toolbar stands in for the activity toolbar, which is hidden a few
        // lines below; the back arrow routes to the activity's normal back handling.
        searchToolbar.setVisibility(View.VISIBLE);
        searchTitle = (TextView) view.findViewById(R.id.tv_search_title);
        backButton = (ImageView) view.findViewById(R.id.back_search);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });
        ((BaseABNavActivity) activity).toolbar.setVisibility(View.GONE);

        // TextUtils.isEmpty treats both null and "" as empty, so a missing saved query falls back
        // to the generic search-result title; a saved query such as "physics" becomes the title as
        // is.
        searchTitle.setText(TextUtils.isEmpty(AppPreferences.getInstance().getString("searched_query")) ? getString(R.string.search_result) : AppPreferences.getInstance().getString("searched_query"));

        courseList = (RecyclerView) view.findViewById(R.id.ibt_daily_dose_RV);

        // This needs arguments set by newInstance; a fragment built only with the empty
        // constructor has no Bundle to read here.
        courses = (ArrayList<SearchBookList>) getArguments().getSerializable("course_data");
        courseAdapter=new TestSeriesAdapter2(activity,courses,true);


        // A LinearLayoutManager with default settings gives a vertical, top-to-bottom list.
        courseList.setLayoutManager(new LinearLayoutManager(activity));
        courseList.setAdapter(courseAdapter);

    }
}
