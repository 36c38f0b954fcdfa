/*
 * Shows a list of searched books handed in through the fragment arguments, using its own search
 * toolbar in place of the host activity's toolbar. newInstance stores the list in a Bundle, and
 * onCreate registers the fragment as the host's current fragment. onViewCreated reads the list
 * back and binds it to a vertical RecyclerView through CourseAdapter.
 */
package app.ui.bookfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Common.BaseABNavActivity;
import com.LorriZa.main.app.Model.SearchBookList;
import com.LorriZa.main.app.R;

import app.animation.AppPreferences;
import app.course.adapter.CourseAdapter;
import app.ui.BaseFragment;

import common.ApiUtils;

import java.util.ArrayList;

public class BookSearchFragment extends BaseFragment {
    public RelativeLayout searchToolbar;
    public TextView titleText;
    public ImageView backButton;
    public ArrayList<SearchBookList> bookList;
    public RecyclerView resultsView;
    public CourseAdapter adapter;

    /**
     * Use this factory rather than the constructor, because onViewCreated reads the list under the
     * "book_data" key and would fail on a null arguments Bundle.
     */
    public static BookSearchFragment newInstance(final ArrayList<SearchBookList> bookList) {
        final BookSearchFragment fragment = new BookSearchFragment();
        final Bundle args = new Bundle();
        args.putSerializable("book_data", bookList);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The host activity must be a BaseABNavActivity, or the cast after this call throws
        // ClassCastException.
        super.onCreate(savedInstanceState);

        ((BaseABNavActivity) activity).currentFragment = this;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_book_search, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        searchToolbar = view.findViewById(R.id.search_toolbar);
        searchToolbar.setVisibility(View.VISIBLE);
        titleText = view.findViewById(R.id.tv_search_title);
        backButton = view.findViewById(R.id.back_search);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });
        ((BaseABNavActivity) activity).toolbar.setVisibility(View.GONE);
        // The host toolbar was just hidden so that only this fragment's search toolbar shows. The
        // title is the saved "searched_query" preference, or the generic search-result string when
        // that preference is reported empty.
        String title = "";
        if (!ApiUtils.isPreferenceEmpty("searched_query")) {
            title = AppPreferences.getInstance().getString("searched_query");
        } else {
            title = getString(R.string.search_result);
        }
        titleText.setText(title);
        resultsView = view.findViewById(R.id.ibt_daily_dose_RV2);
        // The cast is unchecked, so the Bundle must hold the ArrayList of SearchBookList that
        // newInstance stored.
        bookList = (ArrayList<SearchBookList>) getArguments().getSerializable("book_data");
        adapter = new CourseAdapter(activity, bookList, true);
        resultsView.setLayoutManager(new LinearLayoutManager(activity));
        resultsView.setAdapter(adapter);
    }

}
