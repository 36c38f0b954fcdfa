/*
 * Shows a fixed list of suggested posts handed in through the arguments Bundle, without network
 * calls or paging. newInstance stores the list as a Serializable under "suggested_arraylist";
 * onCreate reads it back, and onViewCreated gives it to a FeedAdapter in a vertical RecyclerView.
 */
package app.feeds.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.feeds.adapter.FeedAdapter;
import app.ui.BaseFragment;

import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.PostResponse;

import java.util.ArrayList;

public class SuggestedPostsFragment extends BaseFragment {
    public String title;
    public ArrayList<PostResponse> suggestedPosts;
    public Activity activity14;
    public RecyclerView suggestedList;
    public FeedAdapter suggestedAdapter;

    public static SuggestedPostsFragment newInstance(String title, ArrayList<PostResponse> posts) {
        Bundle args = new Bundle();
        SuggestedPostsFragment fragment = new SuggestedPostsFragment();
        // Putting the list in the arguments lets it be restored when the fragment is recreated;
        // writing it out needs every PostResponse element to be serializable.
        args.putSerializable("suggested_arraylist", posts);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity14 = getActivity();
        // Without the key, suggestedPosts stays null and is passed to FeedAdapter as null.
        if (getArguments() != null) {
            if (getArguments().containsKey("suggested_arraylist"))
                suggestedPosts = (ArrayList<PostResponse>) getArguments().getSerializable("suggested_arraylist");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_suggested_post, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        suggestedList = view.findViewById(R.id.suggestedPostRV);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity14, RecyclerView.VERTICAL, false);
        suggestedList.setLayoutManager(layoutManager);
        suggestedAdapter = new FeedAdapter(activity14, suggestedPosts);
        suggestedList.setAdapter(suggestedAdapter);
    }
}
