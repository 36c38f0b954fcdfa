/*
 * Lists exam-prep rows inside CourseActivity and reacts to taps in one of two modes, chosen by the
 * activity's contentType. In "concept" mode each row is one entry of the ExamPrepItem list. A tap
 * records that row in selectedPosition, asks the server for the entry's concept files, and then
 * opens CourseActivity with the parsed FileMeta list. In any other mode the rows are the Totals of
 * the first list entry, and a tap opens CourseActivity directly with the exam-prep data in the
 * intent. The host activity must be a CourseActivity, because every mode check casts to it.
 */
package app.course.adapter2;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.animation.ColorPalette;
import common.ApiUtils;
import com.google.gson.JsonObject;
import com.google.gson.Gson;
import app.course.purchase.ExamPrepFragment;
import com.amulyakhare.textdrawable.TextDrawable;
import app.notes.retrofit.AuthErrorHandler;

import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.Model.Courses.ExamPrepItem;
import com.LorriZa.main.app.Model.Courses.SinglestudyModel;
import com.LorriZa.main.app.Model.Courses.Total;
import com.LorriZa.main.app.Model.FileMeta;
import com.LorriZa.main.app.Model.PostMCQ;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConceptAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ExamPrepItem examPrepItem;
    public Activity activity;
    /**
     * Row index of the last tapped concept. requestConcepts reads it when it builds the request,
     * so it must be set before reloadConcepts runs.
     */
    public int selectedPosition;
    public ExamPrepFragment listener;
    public SinglestudyModel singlestudyModel;
    /**
     * Rebuilt from the server reply on each successful concept request and handed to the next
     * screen.
     */
    public ArrayList<FileMeta> conceptFiles;

    public ConceptAdapter(Activity activity, ExamPrepItem examPrepItem, ExamPrepFragment listener, SinglestudyModel singlestudyModel) {
        this.examPrepItem = examPrepItem;
        this.activity = activity;
        this.listener = listener;
        this.singlestudyModel = singlestudyModel;
    }

    @Override
    public int getItemCount() {
        // The count must match what bind reads. In "concept" mode rows index the list itself;
        // otherwise they index the first entry's Totals. So with 3 entries whose first has 5
        // Totals, the list shows 3 or 5 rows.
        if (((CourseActivity) activity).contentType.equals("concept")) {
            return examPrepItem.getList().size();
        } else {
            // This mode needs at least one list entry, and the first entry's Totals become the
            // rows.
            return examPrepItem.getList().get(0).getTotal().size();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.study_single_item,null);
            return new ConceptAdapter.ConceptHolder(view);
    }

    /**
     * Always hands over the first entry's Totals. bind ignores them in "concept" mode and reads
     * the list by position instead.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ConceptHolder) holder).bind(examPrepItem.getList().get(0).getTotal(), position);
    }

    public class ConceptHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatar;
        public ImageView logoImage;
        public TextView titleText;
        public TextView detailText;
        public LinearLayout itemLayout;
        public TextView countText;
        public ImageView forwardImage;
        public ConceptHolder(@NonNull View itemView) {
            super(itemView);
            logoImage = (ImageView) itemView.findViewById(R.id.study_item_logoIV);
            forwardImage = (ImageView) itemView.findViewById(R.id.forwardIV);
            titleText = (TextView) itemView.findViewById(R.id.study_item_titleTV);
            countText = (TextView) itemView.findViewById(R.id.countTextTV);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.study_single_itemLL);
            // The count label is shown and the forward arrow hidden once per holder, since every
            // row here shows a count.
            countText.setVisibility(View.VISIBLE);
            forwardImage.setVisibility(View.GONE);
        }
        public void bind(ArrayList<Total> items, int position) {

            // Re-checked on each bind, so rows follow the activity's current contentType.
            if (((CourseActivity) activity).contentType.equals("concept")) {
                titleText.setText(examPrepItem.getList().get(position).getTitle());
                // The count label joins the first Total's count and text with a space. For
                // example, count "12" and text "Concepts" give "12 Concepts".
                countText.setText(String.format("%s %s", examPrepItem.getList().get(position).getTotal().get(0).getCount(), examPrepItem.getList().get(position).getTotal().get(0).getText()));
            } else {
                titleText.setText(items.get(position).getText());
                countText.setText(items.get(position).getCount());
            }

            TextDrawable.IShapeBuilder textDrawableBuilder = TextDrawable.builder()
                    .beginConfig()
                    .textColor(activity.getResources().getColor(R.color.white))
                    .endConfig();
            // The badge shows the 1-based row number and cycles through five palette colours. For
            // example, position 6 shows "7" on colors[1].
            String letter = String.valueOf(position+1);
            TextDrawable drawable = textDrawableBuilder.buildRound(letter, ColorPalette.colors[position % 5]);
            logoImage.setImageDrawable(drawable);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent;
                    if (((CourseActivity) activity).contentType.equals("concept")) {
                        // The adapter position is read at tap time rather than the bound position,
                        // so the index stays current if rows move.
                        selectedPosition = getAdapterPosition();
                        reloadConcepts(ConceptAdapter.this);
                    } else {
                        intent = new Intent(activity, CourseActivity.class);
                        intent.putExtra("examprep", examPrepItem);
                        intent.putExtra("frag_type","exampreplast");
                        intent.putExtra("single_study", ConceptAdapter.getSinglestudyModel(ConceptAdapter.this));
                        // The tapped Total goes out as its id under "test_type_id" and whole
                        // under "test_type". "list" is always the first entry, the one whose
                        // Totals fill the rows.
                        intent.putExtra("test_type_id", items.get(position).getId());
                        // The title comes from the activity's current lists entry, not from the
                        // tapped row.
                        intent.putExtra("title", ((CourseActivity)activity).lists.getTitle());
                        intent.putExtra("content_type", ((CourseActivity)activity).contentType);
                        intent.putExtra("test_type", (Serializable) items.get(position));
                        intent.putExtra("list", (Serializable) examPrepItem.getList().get(0));
                        activity.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Static entry point that starts the concept request on the given adapter, using that
     * adapter's selectedPosition.
     */
    public static void reloadConcepts(ConceptAdapter viewPagerAdapter) {
            viewPagerAdapter.requestConcepts();

    }

    private void requestConcepts() {
        // Without a network connection no request is made and only a retry toast appears.
        if (AppUtils.isNetworkAvailable(activity)) {
            PostMCQ postMCQ = PostMCQ.getInstance();
            WebInterface apiService = CareerPoint.createService(WebInterface.class);
            // The request sends the user id, the stored "id" preference, the constant "3" and the
            // id of the list entry at selectedPosition. The reply arrives asynchronously through
            // the callback.
            apiService.API_GET_CONCEPT_DATA_FIRST(ApiUtils.getUserId(), AppPreferences.getInstance().getString("id"), "3", examPrepItem.getList().get(selectedPosition).getId()).enqueue(new Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // Transport failures go to the shared error handler and no screen opens.
                    ApiUtils.handleError(t, activity, 0);
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // An empty body is dropped silently; a JSON parse failure shows a short
                    // message. No screen opens in either case.
                    if (response.body() != null) {
                        JsonObject jsonResponse = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(jsonResponse.toString());
                            Gson jsonConverter = new Gson();
                            jsonObject.toString();
                            // Only the string "true" in "status" counts as success. Any other
                            // value, or a missing field (read as an empty string), takes the error
                            // branch.
                            if (jsonObject.optString("status").equals("true")) {
                                conceptFiles = new ArrayList<>();
                                JSONObject object = jsonObject.getJSONObject("data");
                                // Each element of data.list is turned back into text and mapped to
                                // a FileMeta with Gson, keeping the server's order.
                                for (int i = 0; i<object.optJSONArray("list").length(); i++) {
                                    FileMeta fileMeta = jsonConverter.fromJson(object.optJSONArray("list").get(i).toString(),FileMeta.class);
                                    conceptFiles.add(fileMeta);
                                }
                                // The new screen receives the parsed files under "study_concept"
                                // with frag_type "concepts".
                                Intent intent = new Intent(activity, CourseActivity.class);
                                intent.putExtra("study_concept", conceptFiles);
                                intent.putExtra("frag_type","concepts");
                                activity.startActivity(intent);

                            } else {
                                // On failure the auth_code is passed to the auth handler first,
                                // then the server message goes to showMessage.
                                AuthErrorHandler.handleAuthError(activity, jsonObject.optString("auth_code"));
                                showMessage(jsonObject.getString("message"), "https://courses.example/index.php/data_model/courses/exam/get_concept");
                            }

                        } catch (JSONException ex) {
                            ex.printStackTrace();
                            Toast.makeText(activity, "Unable to open this content", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        } else {
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    public void showMessage(String message, String method) {
    }

    /**
     * Static accessor for the study model, used by the row click listener to fill "single_study".
     */
    public static SinglestudyModel getSinglestudyModel(ConceptAdapter adapter) {
        return adapter.singlestudyModel;
    }
}
