/*
 * A dialog listing the saved topic tags in a RecyclerView built in code. onCreate fills the list,
 * onCreateView binds it, and a tap passes the tag to the host and closes the dialog.
 */
package app.feeds.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Model.Tags;

import app.animation.AppUtils;
import app.feeds.adapter.TagAdapter;

import java.util.ArrayList;

/**
 * Lists the saved topic tags; a tap hands the tag to the host Activity (a Listener) and closes
 * the dialog.
 */
public class TagSelectionDialog extends DialogFragment {

    public interface Listener {
        void onTagSelected(Tags tag);
    }

    public RecyclerView tagList;
    public TagAdapter tagAdapter;
    public ArrayList<Tags> tags = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copies the saved tags into a list of the dialog's own, read once per creation, so the
        // rows show the tags as they were when the dialog was created.
        tags = new ArrayList<>(AppUtils.getSavedTags());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tagList = new RecyclerView(inflater.getContext());
        tagList.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        tagAdapter = new TagAdapter(tags, inflater.getContext()) {
            @Override
            public void onTagClick(Tags tag) {
                // A host that doesn't implement Listener is told nothing, but the dialog still
                // closes.
                if (getActivity() instanceof Listener) {
                    ((Listener) getActivity()).onTagSelected(tag);
                }
                dismiss();
            }
        };
        tagList.setAdapter(tagAdapter);
        return tagList;
    }
}
