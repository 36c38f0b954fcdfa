/*
 * Base dialog fragment for a searchable vertical list: the subclass supplies a layout, an adapter
 * and a ready hook, and typing in the search view filters the adapter through applyQuery.
 * onCreateView inflates getLayoutResId. onViewCreated then finds R.id.search_view and
 * R.id.recycler_view in that layout, wires the list and its adapter, and calls onViewReady last,
 * so the layout must contain both ids.
 */
package app.feeds.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.R;

import app.course.item.DisplayListAdapter;
import app.course.item.VerticalSpaceItemDecoration;

public abstract class BaseSearchListFragment extends DialogFragment
{
    public SearchView mSearchView;
    public RecyclerView mRecyclerView;
    public View mParentView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Kept in a field because onViewCreated looks up both views inside it.
        mParentView = inflater.inflate(getLayoutResId(), container, false);
        return mParentView;
    }

    public abstract int getLayoutResId();
    public abstract void onViewReady();
    public abstract RecyclerView.Adapter createAdapter();

    /**
     * Returns the field as it is at call time, which is null before onViewCreated has run.
     */
    public static RecyclerView getRecyclerView(BaseSearchListFragment self) {
        return self.mRecyclerView;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        mSearchView = mParentView.findViewById(R.id.search_view);
        // The listener is attached before mRecyclerView is set; this works because it reads the
        // list only when the text changes.
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView.
                return false;
            }

            // The cast requires createAdapter to return a DisplayListAdapter. Any other adapter
            // throws ClassCastException when onQueryTextChange is called.
            @Override
            public boolean onQueryTextChange(String s) {
                // Call the adapter here.
                ((DisplayListAdapter) (BaseSearchListFragment.getRecyclerView(BaseSearchListFragment.this).getAdapter()))
                        .applyQuery(s);
                return true;
            }
        });

        mRecyclerView = mParentView.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new VerticalSpaceItemDecoration(2));
        mRecyclerView.setAdapter(createAdapter());

        // Called after the adapter is set, so the subclass can use mRecyclerView and its adapter
        // here.
        onViewReady();
    }
}
