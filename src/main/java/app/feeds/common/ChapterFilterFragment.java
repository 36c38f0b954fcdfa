/*
 * A dialog fragment that lists the units passed in its arguments and closes when Done is tapped.
 * onCreateDialog chooses, from the "notAlertDialog" flag, between the plain dialog that hosts the
 * inflated layout and a builder-made alert with OK and Cancel. onCreate applies a full-screen
 * theme when a "fullScreen" flag is set. onViewCreated binds the views, fills the list through
 * setupAdapter and then reads the stored unit from AppPreferences into selectedUnit, which
 * refreshSelectedUnit can re-read later.
 */
package app.feeds.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Practice.Modal.Chapter;
import com.LorriZa.main.app.Practice.Modal.UnitData;
import com.LorriZa.main.app.R;

import java.util.ArrayList;
import java.util.List;

import app.animation.AppPreferences;
import app.feeds.adapter.CourseAdapter;

public class ChapterFilterFragment extends DialogFragment {

    public RecyclerView recyclerView;
    public ListView navListView;
    public LinearLayoutManager layoutManager;
    public CourseAdapter chapterAdapter;
    public Button doneButton;

    /**
     * Starts empty and is replaced by the argument list in setupAdapter; it becomes null if the
     * arguments hold no "unit_data" entry.
     */
    public ArrayList<UnitData> units = new ArrayList<>();
    /**
     * Taken from AppPreferences; when the preferences return null, the previous value is kept.
     */
    public UnitData selectedUnit;


    /**
     * Only "unit_data" and "notAlertDialog" are set here, so instances made this way take the
     * "notAlertDialog" path but not the full-screen theme.
     */
    public static ChapterFilterFragment newInstance(ArrayList<UnitData> videos) {
        ChapterFilterFragment fragment = new ChapterFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("unit_data",videos);
        bundle.putBoolean("notAlertDialog", true);
        fragment.setArguments(bundle);
        return fragment;
    }

    public interface ChapterFilterListener {
        void onFilterSelected(String filterString);
    }

    @Nullable
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        // getBoolean gives false for a missing key, and null arguments also give false, so only
        // fragments whose arguments set the flag to true skip the alert.
        Boolean nonFullScreen = getArguments()!=null?getArguments().getBoolean("notAlertDialog"):false;
        if (nonFullScreen)
        {
            // The default Dialog, which DialogFragment fills with the view from onCreateView, so
            // the unit list and Done button are shown.
            return super.onCreateDialog(savedInstanceState);
        }
        // Otherwise an alert is built, and both of its buttons only dismiss the fragment.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle("Alert Dialog");
        alertDialogBuilder.setMessage("Alert Dialog inside DialogFragment");
        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                dismiss();
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dismiss();
            }
        });
        return alertDialogBuilder.create();
    }

    /**
     * Needs navListView to be bound, so it is called from onViewCreated after findViewById; with
     * null arguments nothing changes and the list stays without an adapter.
     */
    public void setupAdapter(){

        if (getArguments()!=null){
            units = (ArrayList<UnitData>) getArguments().getSerializable("unit_data");
            // The anonymous subclass gives onTopicSelected an empty body, so choosing a topic in
            // the list has no effect here.
            chapterAdapter = new CourseAdapter(getActivity(), units) {
                @Override
                public void onTopicSelected(String playedVideo, int position) {

                }
            };


            navListView.setAdapter(chapterAdapter);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // newInstance does not set "fullScreen", so fragments made with it keep the default style;
        // setStyle is called here because it has to run before the dialog is created.
        Boolean fullscreen = getArguments()!=null?getArguments().getBoolean("fullScreen"):false;
        if(fullscreen){
            setStyle(0, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        }

    }


    @Override
    public View onCreateView (
            LayoutInflater inflater,
            @Nullable
                    ViewGroup container,
            @Nullable
                    Bundle savedInstanceState){


        View view = inflater.inflate(R.layout.fragment_chapter_filter, container, false);
        return view;
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onViewCreated (View view,
                               @Nullable
                                       Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        doneButton = (Button) view.findViewById(R.id.btnDone);
        navListView  = (ListView) view.findViewById(R.id.navLV);
        // Follows the findViewById calls because setupAdapter writes to navListView.
        setupAdapter();
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        if (AppPreferences.getInstance().getUnitData()!=null){
            selectedUnit = AppPreferences.getInstance().getUnitData();
            // The stored unit's chapters go to showChapters together with the name "video".
            showChapters(selectedUnit.getChapter(),"video");
        }

        // Done only dismisses; nothing is passed back to the caller.
        doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                dismiss();
            }
        });

    }

    /**
     * Re-reads the stored unit without touching the list adapter.
     */
    public void refreshSelectedUnit(){
        if (AppPreferences.getInstance().getUnitData()!=null){
            selectedUnit = AppPreferences.getInstance().getUnitData();
        }
    }

    private void showChapters(List<Chapter> Chapters, String startingChapterName) {
    }
}
