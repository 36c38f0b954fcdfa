/*
 * Shows a two-column grid of videos with a topic title, a video count and a back button.
 * newInstance puts the list and title into the arguments; onCreateView reads them and binds the
 * views, building VideoAdapter there, so the list must be loaded first. onViewCreated hides the
 * host StudyActivtiy toolbar and fills in the count and title text. The context saved in onAttach
 * is cast to StudyActivtiy for the toolbar and for back navigation.
 */
package app.study;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Model.Courses.Curriculam;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Study.Activity.StudyActivtiy;

import app.animation.AppUtils;
import app.ui.adapter.VideoAdapter;

import java.util.ArrayList;

public class VideoFragment extends Fragment {
    public ArrayList<Curriculam.File_meta> videos;
    public String title;
    public RecyclerView recyclerView;
    public VideoAdapter adapter;
    public Context context;
    public TextView videoCountView;
    public TextView topicView;
    public ImageView backButton;
    /**
     * Both keys, "Videos" and "title", must match those read in loadArguments.
     */
    public static VideoFragment newInstance(ArrayList<Curriculam.File_meta> videos,String title)
    {
        Bundle args = new Bundle();
        args.putSerializable("Videos",videos);
        args.putSerializable("title",title);
        VideoFragment fragment = new VideoFragment();
        fragment.setArguments(args);

        return fragment;
    }

    private void bindViews(View view)
    {
        recyclerView = view.findViewById(R.id.frag_study_video_RL);
        backButton=view.findViewById(R.id.backIV);
        videoCountView=view.findViewById(R.id.study_videos_videoNum);
        topicView = view.findViewById(R.id.study_videos_topic_name);
        // Uses the context saved in onAttach, which runs before onCreateView.
        recyclerView.setLayoutManager(new GridLayoutManager(context,2));

         // videos is already set here because onCreateView calls loadArguments before bindViews.
         adapter = new VideoAdapter(getActivity(),videos);
        recyclerView.setAdapter(adapter);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StudyActivtiy)context).onBackPressed();
            }
        });
    }
    private void loadArguments()
    {
        videos = (ArrayList<Curriculam.File_meta>) getArguments().getSerializable("Videos");
        // Reads back the String that newInstance stored under "title".
        title=getArguments().getString("title");

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.ibt_fragment_study_videos, null);

        loadArguments();
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((StudyActivtiy)context).toolbar.setVisibility(View.GONE);
        AppUtils.setupWindow(getActivity());

            // Count followed by a space and the localized word; for example, a list of 5 gives "5
            // " plus the videos string.
            videoCountView.setText(String.valueOf(videos.size()) + " " + context.getResources().getString(R.string.videos));

        topicView.setText(title);
    }



}
