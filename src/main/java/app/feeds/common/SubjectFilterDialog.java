/*
 * Shows course subjects from the cached master response as a checkable list and lets the user
 * choose which to filter by. onViewCreated loads the subjects from AppPreferences into a
 * SubjectAdapter that is given this dialog; Done collects the selected ids, writes them as one
 * comma-separated string to the cached user and dismisses. selectedIds, allSelected and
 * selectAllCheckBox are static, so they outlive the dialog and are shared by every instance.
 * onDestroyView reports the last selectedIds to the target fragment, which must implement
 * SubjectSelectionListener.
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
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.animation.AppPreferences;
import app.feeds.adapter.SubjectAdapter;

import com.LorriZa.main.app.Model.Course_subject_master;
import com.LorriZa.main.app.Practice.Modal.UnitData;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.MasterFeedsHitResponse;

import java.util.ArrayList;

public class SubjectFilterDialog extends DialogFragment {

    public RecyclerView subjectList;
    public LinearLayoutManager layoutManager;
    public SubjectAdapter subjectAdapter;
    public SubjectSelectionListener listener;
    public ArrayList<Course_subject_master> subjects;
    public Button doneButton;
    public MasterFeedsHitResponse masterResponse;
    /**
     * Static, so getSelectedSubjectIds returns the previous selection when no adapter exists, and
     * onDestroyView reports it again on the next close.
     */
    public  static ArrayList<String> selectedIds = new ArrayList<>();
    public String selectedSubjectIds;
    public SubjectSelectionListener targetListener;
    public UnitData unitData;
    /**
     * Static flag set by the select-all handler before it loops over the subjects, readable
     * without a dialog instance.
     */
    public static  boolean  allSelected;

    /**
     * Static reference set in onViewCreated and cleared in onDestroyView, so it does not keep the
     * destroyed view alive.
     */
    public   static CheckBox selectAllCheckBox;

    /**
     * Receives the selected ids joined into one string, such as "3, 7".
     */
    public interface SubjectSelectionListener {
        void onSubjectsSelected(String ids);
    }

    public SubjectFilterDialog() {
    }

    private void setupAdapter(ArrayList<Course_subject_master> courseSubjectMaster, String screen) {
        subjectAdapter = new SubjectAdapter(getActivity(), courseSubjectMaster, this);
        subjectList.setAdapter(subjectAdapter);
    }

    public static SubjectFilterDialog newInstance() {
        SubjectFilterDialog subjectFilterFragment = new SubjectFilterDialog();
        Bundle args = new Bundle();
        args.putBoolean("notAlertDialog", true);
        subjectFilterFragment.setArguments(args);
        return subjectFilterFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstance) {
        // Unless "notAlertDialog" is true, a fixed alert dialog is returned; newInstance sets
        // "notAlertDialog" to true, so the inflated layout is shown.
        if (getArguments() != null && getArguments().getBoolean("notAlertDialog")) {
            return super.onCreateDialog(savedInstance);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Alert Dialog");
            builder.setMessage("Alert Dialog inside DialogFragment");
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dismiss();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dismiss();
                }
            });
            return builder.create();
        }
    }

    /**
     * Rebuilds selectedIds in list order from the adapter's subjects whose isSelected is true;
     * with no adapter, as when no master response is cached, the static list is returned as it is.
     */
    public ArrayList<String> getSelectedSubjectIds() {
        if (subjectAdapter == null) return selectedIds;
        ArrayList<Course_subject_master> subjects = subjectAdapter.getSubjects();
        selectedIds = new ArrayList<>();
        for (int i = 0; i < subjects.size(); i++) {
            if (subjects.get(i).isSelected()) {
                selectedIds.add(subjects.get(i).getId());
            }
        }
        return selectedIds;
    }


    public void loadUnitData() {
        if (AppPreferences.getInstance().getUnitData() != null)
            unitData = AppPreferences.getInstance().getUnitData();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance does not set "fullScreen", so only callers that supply their own arguments
        // with it get the full-screen theme.
        boolean fullScreen = getArguments() != null ? getArguments().getBoolean("fullScreen") : false;
        if (fullScreen) setStyle(0, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_subject_filter, container, false);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        selectAllCheckBox = null;
        // List.toString gives "[3, 7]" for ids 3 and 7, and stripping the brackets leaves "3, 7";
        // this runs on every close, including one without Done, reporting whatever selectedIds
        // then holds.
        selectedSubjectIds = selectedIds.toString().replaceAll("\\[|\\]", "");
        // The target fragment must be set and implement the interface, or the cast or the call
        // fails.
        SubjectSelectionListener listener = (SubjectSelectionListener) getTargetFragment();
        listener.onSubjectsSelected(selectedSubjectIds);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        subjectList = view.findViewById(R.id.rv_subject);
        doneButton = view.findViewById(R.id.btnDone);
        selectAllCheckBox = view.findViewById(R.id.ch_select_all);
        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        subjectList.setLayoutManager(layoutManager);
        // Without a cached master response no adapter is created, and the select-all handler then
        // returns early.
        if (AppPreferences.getInstance().getMasterFeedsHitResponse() != null) {
            masterResponse = AppPreferences.getInstance().getMasterFeedsHitResponse();
            subjects = masterResponse.getCourse_subject_master();
            setupAdapter(subjects, "video");
        }

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a non-empty selection is written to the cached user, so clearing every box
                // leaves the user's stored subject ids unchanged, though onDestroyView still
                // reports the empty string.
                selectedIds = getSelectedSubjectIds();
                if (selectedIds != null && selectedIds.size() > 0) {
                    selectedSubjectIds = selectedIds.toString().replaceAll("\\[|\\]", "");
                    AppPreferences.getInstance().getUser().setSubject_id(selectedSubjectIds);
                }
                dismiss();
            }
        });


        // Select-all is tracked by the view's selected state, not its checked state; each click
        // flips it and allSelected, then calls updateSelection for every index in either branch
        // and redraws the list.
        selectAllCheckBox.setOnClickListener(v -> {
            if (subjectAdapter == null) return;

             if ( ! selectAllCheckBox.isSelected()) {
                 selectAllCheckBox.setSelected(true);
                 allSelected = true;

            if (subjects.size() != 0) {

                for (int j=0;j<subjects.size();j++){
                    subjectAdapter.updateSelection(j);
                }
            }
        }
           else{
                selectAllCheckBox.setSelected(false);
                allSelected =false;
                    for (int j=0;j<subjects.size();j++){
                        subjectAdapter.updateSelection(j);
                    }
            }
            subjectAdapter.notifyDataSetChanged();
        });




        // Same target-fragment cast as onDestroyView, so a missing or mismatched target also fails
        // here.
        listener = (SubjectSelectionListener) getTargetFragment();
    }

}
