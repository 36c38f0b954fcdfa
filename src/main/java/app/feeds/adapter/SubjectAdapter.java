/*
 * Lists subjects as checkboxes inside a SubjectFilterDialog and keeps that dialog's select-all
 * checkbox consistent with them. Each row's checkbox mirrors its Course_subject_master selected
 * flag. A click toggles that flag and may switch select-all off or on through the static
 * SubjectFilterDialog.allSelected and the select-all checkbox's selected state. loadUnitData
 * requests the units of the subject at index position, keeps them in unitDataList and saves the
 * last one with AppPreferences.setUnitData. showChapterDialog passes unitDataList to a
 * ChapterFilterFragment and then dismisses the subject dialog.
 */
package app.feeds.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.notes.retrofit.AuthErrorHandler;
import app.course.item.LoadingDialog;
import app.feeds.common.ChapterFilterFragment;
import app.feeds.common.SubjectFilterDialog;

import com.LorriZa.main.app.Model.Course_subject_master;
import com.LorriZa.main.app.Practice.Modal.UnitData;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import common.ApiUtils;

public class SubjectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public ArrayList<Course_subject_master> arl;
        public Activity activity;
        public LoadingDialog progressDialog;
        public FragmentTransaction fragmentTransaction;
        public DialogFragment dialogFragment;
        /**
         * After a successful load this is the last element of the data array; with an empty array
         * it keeps its earlier value.
         */
        public UnitData lastUnit;
        /**
         * Index into arl of the subject whose units loadUnitData requests.
         */
        public int position;
        public ArrayList<UnitData> unitDataList;
        /**
         * Replaced on each click made without select-all by the list from getSelectedSubjectIds;
         * only its size is used.
         */
        public ArrayList<String> selectedNames = new ArrayList<>();
        public SubjectFilterDialog subjectSelector;

        /**
         * The dialog is kept so row clicks can read and change its select-all checkbox and the
         * allSelected flag.
         */
        public SubjectAdapter(Activity activity, ArrayList<Course_subject_master> subjectData, SubjectFilterDialog subjectSelector) {
                this.arl = subjectData;
                this.activity = activity;
                this.subjectSelector = subjectSelector;
        }


        /**
         * Without a network connection only a retry toast appears and no request is made.
         */
        private void loadUnitData() {
                if (AppUtils.isNetworkAvailable(activity)) {
                        progressDialog = new LoadingDialog(activity);
                        progressDialog.show();


                        // The request takes the id of the subject at position and the saved id
                        // preference.
                        CareerPoint.createService(WebInterface.class)
                                .API_GET_UNIT_DATA_FIRST(arl.get(position).getId(), AppPreferences.getInstance().getString("id"))
                                .enqueue(new Callback<JsonObject>() {

                                        @Override
                                        public void onFailure(Call<JsonObject> call, Throwable t) {
                                                progressDialog.dismiss();
                                                ApiUtils.handleError(t, activity, 0);

                                        }

                                        @Override
                                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                                // Dismissed first so the dialog closes on every
                                                // reply, including one with a null body, which does
                                                // nothing more.
                                                progressDialog.dismiss();
                                                Gson parser;
                                                parser = new Gson();
                                                JSONObject jo = null;
                                                if (response.body() != null) {
                                                        JsonElement msgResponse = response.body();
                                                        String message;
                                                        String status;
                                                        try {
                                                                // The Gson body is turned back into text and
                                                                // reparsed with org.json for optString and
                                                                // getJSONArray.
                                                                jo = new JSONObject(msgResponse.toString());
                                                        } catch (JSONException e) {
                                                                e.printStackTrace();
                                                        }
                                                        status = jo.optString("status");
                                                        // Only the exact string "true" is success; a missing
                                                        // status reads as "" and takes the message branch.
                                                        if (status.equals("true")) {

                                                                try {
                                                                        // A new list is made for each reply, so units from
                                                                        // an earlier subject never mix with this one.
                                                                        unitDataList = new ArrayList<>();
                                                                        JSONArray array = jo.getJSONArray("data");

                                                                        for (int i = 0; i < array.length(); i++) {
                                                                                // Each element goes through Gson into a UnitData,
                                                                                // and lastUnit is overwritten per element, so after
                                                                                // 3 elements it holds the third.
                                                                                lastUnit = parser.fromJson(array.get(i).toString(), UnitData.class);
                                                                                unitDataList.add(lastUnit);
                                                                        }

                                                                        Toast.makeText(activity, "feed activity", Toast.LENGTH_SHORT).show();
                                                                        // Only the last parsed unit is saved to preferences;
                                                                        // the full list stays in unitDataList.
                                                                        AppPreferences.getInstance().setUnitData(lastUnit);

                                                                } catch (Exception e) {
                                                                        // A parse error is printed and shown as a toast of
                                                                        // the exception text; unitDataList then holds the
                                                                        // units parsed before the failure.
                                                                        String lastError = "" + e;
                                                                        e.printStackTrace();
                                                                        Toast.makeText(activity, lastError, Toast.LENGTH_SHORT).show();

                                                                }
                                                        } else {
                                                                // The server's message is shown through showMessage,
                                                                // and auth_code goes to AuthErrorHandler.
                                                                message = jo.optString("message");
                                                                showMessage(message, "https://portal.example/index.php/data_model/hierarchy/get_topic_subtopic");
                                                                AuthErrorHandler.handleAuthError(activity, jo.optString("auth_code"));

                                                        }
                                                }
                                        }
                                });
                } else {
                        Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
                }
        }

        @Override
        public int getItemCount() {
                return arl.size();
        }

        public ArrayList<Course_subject_master> getSubjects() {
                return arl;
        }

        public void showMessage(String message, String string) {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                LayoutInflater inflater = LayoutInflater.from(activity);
                 View view = inflater.inflate(R.layout.single_subject_layout, null);
                return new SubjectViewHolder(view);
        }

        /**
         * Passes the position along with the subject so the click listener can look the subject up
         * in arl again.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position1) {
                ((SubjectViewHolder) holder).bind(arl.get(position1), position1);
        }

        /**
         * Copies the dialog-wide allSelected flag onto one subject: true selects it and false
         * clears it. The row's checkbox follows only when that position is bound again.
         */
        public void updateSelection(int position) {
                if (SubjectFilterDialog.allSelected) {
                        arl.get(position).setSelected(true);
                } else {
                        arl.get(position).setSelected(false);
                }
        }

        public class SubjectViewHolder extends RecyclerView.ViewHolder {
                 public CheckBox checkBox;

                public SubjectViewHolder(View itemView) {
                        super(itemView);

                        checkBox = itemView.findViewById(R.id.chbox_subject);
                }

                public void bind(final Course_subject_master subject, final int position) {
                        checkBox.setText(subject.getName());
                        // The checked state comes from the model on every bind, so a recycled
                        // checkbox shows this subject's state, not the previous one's.
                        checkBox.setChecked(subject.isSelected());

                        checkBox.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                        // The test uses the select-all checkbox's View selected
                                        // state, not its checked state; the code below always sets
                                        // both together.
                                        if (subjectSelector.selectAllCheckBox.isSelected()){
                                                // With select-all on, only a click on a selected
                                                // subject changes the model: select-all is cleared
                                                // and this subject is deselected. A click on an
                                                // unselected subject leaves every flag as it was.
                                                if (arl.get(position).isSelected()) {
                                                        // allSelected is static on SubjectFilterDialog, so
                                                        // this write is the value updateSelection reads.
                                                        subjectSelector.allSelected = false;
                                                        subjectSelector.selectAllCheckBox.setChecked(false);
                                                        subjectSelector.selectAllCheckBox.setSelected(false);
                                                        subject.setSelected(!subject.isSelected());
                                                }

                                        }else {
                                                // Without select-all the click toggles this subject,
                                                // and then the selected count is compared with the
                                                // total: with 5 subjects and 4 already selected,
                                                // selecting the fifth gives 5 == 5 and select-all is
                                                // switched on.
                                                subject.setSelected(!subject.isSelected());
                                                selectedNames = subjectSelector.getSelectedSubjectIds();
                                                if (selectedNames.size() == arl.size()) {
                                                        subjectSelector.allSelected = true;
                                                        subjectSelector.selectAllCheckBox.setChecked(true);
                                                        subjectSelector.selectAllCheckBox.setSelected(true);

                                                }
                                        }
                                }
                        });
                }
        }

        /**
         * activity must be a FragmentActivity, because of the casts below.
         */
        public void showChapterDialog() {

                dialogFragment = new ChapterFilterFragment();
                Bundle data = new Bundle();
                data.putBoolean("notAlertDialog", true);
                // unitDataList is an ArrayList and so goes into the Bundle as a Serializable under
                // unit_data.
                data.putSerializable("unit_data", unitDataList);

                dialogFragment.setArguments(data);
                fragmentTransaction = ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction();
                // A fragment tagged "dialog", if present, is removed in the same transaction that
                // shows the chapter dialog.
                Fragment prev = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("dialog");
                if (prev != null) {
                        fragmentTransaction.remove(prev);
                }
                // The transaction goes on the back stack, so Back reverses it.
                fragmentTransaction.addToBackStack(null);
                // show commits the transaction under the tag Chapterdialog, and only after that is
                // the subject dialog dismissed.
                dialogFragment.show(fragmentTransaction, "Chapterdialog");
                subjectSelector.dismiss();
        }

}
