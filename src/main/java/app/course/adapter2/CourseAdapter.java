/*
 * Feeds a RecyclerView in one of two modes, chosen by the constructor: with totals it shows the
 * test-kind rows of one exam-prep entry, and with subjects it shows subject rows. Whether subjects
 * is null decides the view type and item count for every position, so one adapter never mixes the
 * two. A total row opens CourseActivity on the exampreplast layer for its test type. A subject row
 * stores the subject id, fetches the subject's units behind a LoadingDialog, and on a true status
 * opens CourseActivity on unit_chepter with the parsed units.
 */
package app.course.adapter2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.Model.Course_subject_master;
import com.LorriZa.main.app.Model.Courses.ExamPrepItem;
import com.LorriZa.main.app.Model.Courses.Lists;
import com.LorriZa.main.app.Model.Courses.SinglestudyModel;
import com.LorriZa.main.app.Model.Courses.Total;
import com.LorriZa.main.app.Practice.Modal.UnitData;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.course.item.LoadingDialog;
import app.notes.retrofit.AuthErrorHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Two lists of a study package:
 * - the test kinds (Totals) of one exam-prep entry, each opening that entry's last layer for its
 *   kind ("exampreplast" with "test_type_id");
 * - the subjects of a package, each fetching its units and opening them ("unit_chepter").
 */
public class CourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_TOTAL = 1;
    public static final int TYPE_SUBJECT = 2;

    public Activity activity;
    public SinglestudyModel singleStudy;
    /**
     * totals, examPrepItem and listIndex are set only by the first constructor, and only the total
     * rows read them.
     */
    public ArrayList<Total> totals;
    public SingleStudyAdapter2.OnItemSelectListener listener;
    public ExamPrepItem examPrepItem;
    /**
     * Index into examPrepItem.getList() of the entry whose last layer the total rows open.
     */
    public int listIndex;

    public ArrayList<Course_subject_master> subjects;
    /**
     * Set only by the second constructor; image is the fallback icon for subjects without their
     * own, and it is passed on to the unit screen.
     */
    public String skipUnit, skipChapter, image, title;
    /**
     * Recreated on each subject tap, and dismissed by whichever callback that request gets.
     */
    public LoadingDialog loadingDialog;

    public CourseAdapter(Activity activity, SinglestudyModel singleStudy, ArrayList<Total> totals,
                         SingleStudyAdapter2.OnItemSelectListener listener, ExamPrepItem examPrepItem, int listIndex) {
        this.activity = activity;
        this.singleStudy = singleStudy;
        this.totals = totals;
        this.listener = listener;
        this.examPrepItem = examPrepItem;
        this.listIndex = listIndex;
    }

    public CourseAdapter(Activity activity, ArrayList<Course_subject_master> subjects, String skipUnit, String skipChapter,
                         SinglestudyModel singleStudy, String image, String title) {
        this.activity = activity;
        this.subjects = subjects;
        this.skipUnit = skipUnit;
        this.skipChapter = skipChapter;
        this.singleStudy = singleStudy;
        this.image = image;
        this.title = title;
    }

    @Override
    public int getItemViewType(int position) {
        // The mode is fixed by which constructor ran: a non-null subjects list makes every row a
        // subject row.
        return subjects != null ? TYPE_SUBJECT : TYPE_TOTAL;
    }

    @Override
    public int getItemCount() {
        if (subjects != null) return subjects.size();
        // A null totals list shows an empty list instead of throwing.
        return totals == null ? 0 : totals.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_SUBJECT) {
            return new SubjectHolder(LayoutInflater.from(activity).inflate(R.layout.exam_prep_single_row_item, parent, false));
        }
        return new TotalHolder(LayoutInflater.from(activity).inflate(R.layout.exam_prep_subitem, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder type follows getItemViewType, so the cast matches the list that the position
        // indexes.
        if (holder instanceof SubjectHolder) {
            ((SubjectHolder) holder).bind(subjects.get(position));
        } else {
            ((TotalHolder) holder).bind(totals.get(position));
        }
    }

    public class TotalHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public TotalHolder(@NonNull View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.row1_1TV);
        }

        public void bind(final Total total) {
            // Row text is the count followed by the label; for example, 12 and Tests give 12
            // Tests.
            textView.setText(String.format("%s %s", total.getCount(), total.getText()));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is read when the row is clicked, so it reflects examPrepItem's
                    // list at that moment, and listIndex must be in range for it.
                    Lists entry = examPrepItem.getList().get(listIndex);
                    Intent intent = new Intent(activity, CourseActivity.class);
                    intent.putExtra("examprep", examPrepItem);
                    intent.putExtra("frag_type", "exampreplast");
                    intent.putExtra("title", entry.getTitle());
                    intent.putExtra("content_type", "test");
                    intent.putExtra("single_study", singleStudy);
                    // The id of this Total is the only extra that differs between rows; the others
                    // are the same for every row of this adapter.
                    intent.putExtra("test_type_id", total.getId());
                    intent.putExtra("list", entry);
                    // The entry id is kept in AppPreferences under main_id as well as passed in
                    // the list extra.
                    AppPreferences.getInstance().setString("main_id", entry.getId());
                    activity.startActivity(intent);
                }
            });
        }
    }

    public class SubjectHolder extends RecyclerView.ViewHolder {
        public TextView titleText, countText;
        public ImageView profileImage;
        public RelativeLayout itemLayout;
        public View subItemList;

        public SubjectHolder(@NonNull View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.examPrepTitleTV);
            countText = (TextView) itemView.findViewById(R.id.examPrepTestCount);
            profileImage = (ImageView) itemView.findViewById(R.id.profileImage);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.study_single_itemLL);
            subItemList = itemView.findViewById(R.id.subItemRV);
        }

        public void bind(final Course_subject_master subject) {
            titleText.setText(subject.getName());
            // Both are hidden on every bind, because a subject row never shows the count or the
            // nested list that the shared layout holds.
            countText.setVisibility(View.GONE);
            subItemList.setVisibility(View.GONE);
            // The placeholder goes in first, so a recycled row does not show the previous
            // subject's image while the new one loads.
            profileImage.setImageResource(R.mipmap.thumbnail_placeholder);
            // A subject without its own image falls back to the package image given to the
            // constructor.
            String icon = !TextUtils.isEmpty(subject.getImage()) ? subject.getImage() : image;
            profileImage.setTag(icon);
            if (!TextUtils.isEmpty(icon)) {
                Ion.with(activity).load(icon).asBitmap().setCallback(new FutureCallback<Bitmap>() {
                    @Override
                    public void onCompleted(Exception e, Bitmap result) {
                        // The bitmap is applied only if the view's tag is still the same String
                        // object; a row rebound in the meantime carries a different tag, so the
                        // late result is dropped.
                        if (e == null && result != null && profileImage.getTag() == icon) profileImage.setImageBitmap(result);
                    }
                });
            }
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored under subject_id on every tap, even when loadUnits then stops for
                    // lack of a network.
                    AppPreferences.getInstance().setString("subject_id", subject.getId());
                    loadUnits(subject);
                }
            });
        }
    }

    /**
     * Fetches the units of the subject in the current course and opens them.
     */
    private void loadUnits(final Course_subject_master subject) {
        // Without a network the tap only shows a toast; no dialog appears and no request is sent.
        if (!AppUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
            return;
        }
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();
        // Sends the subject id together with the id stored in AppPreferences; on Android, Retrofit
        // delivers these callbacks on the main thread, so the dialog and toasts can be touched
        // there.
        CareerPoint.createService(WebInterface.class)
                .API_GET_UNIT_DATA_FIRST(subject.getId(), AppPreferences.getInstance().getString("id"))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Dismissed first, so an empty body or a parse error still closes the
                        // dialog.
                        loadingDialog.dismiss();
                        // A null body, as Retrofit gives for an error status, ends here without
                        // any message.
                        if (response.body() == null) return;
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            // status is compared as text, so success means the string true, or a
                            // JSON true, which optString renders as true.
                            if (jsonObject.optString("status").equals("true")) {
                                Gson parser = new Gson();
                                JSONArray array = jsonObject.getJSONArray("data");
                                ArrayList<UnitData> units = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    // Each array element is written back out as text and parsed by
                                    // Gson into a UnitData.
                                    units.add(parser.fromJson(array.get(i).toString(), UnitData.class));
                                }
                                Intent intent = new Intent(activity, CourseActivity.class);
                                intent.putExtra("frag_type", "unit_chepter");
                                intent.putExtra("unit_data", units);
                                intent.putExtra("title", subject.getName());
                                intent.putExtra("skip_unit", skipUnit);
                                intent.putExtra("skip_chapter", skipChapter);
                                intent.putExtra("image", image);
                                activity.startActivity(intent);
                            } else {
                                // On any other status the server's message is shown, and the
                                // auth_code is handed to AuthErrorHandler.
                                Toast.makeText(activity, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                                AuthErrorHandler.handleAuthError(activity, jsonObject.optString("auth_code"));
                            }
                        } catch (JSONException e) {
                            // A malformed body is only logged; the dialog is already closed and no
                            // screen opens.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        loadingDialog.dismiss();
                        // A network failure shows the throwable's message.
                        Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
