/*
 * Drives a course study screen in a RecyclerView: a header row with title, count text, icon and a
 * strip of tab tiles, then either one HTML description row (for the book content type) or one row
 * per exam-prep list entry. The public contentType field decides the item count, the view types
 * and how entry rows are drawn, so it must be set before the adapter is laid out. Tile clicks
 * either pass the tile type to the OnItemSelectListener or, for book, switch contentType and
 * redraw the adapter directly. Entry rows show either a nested CourseAdapter (for test) or a
 * summary card whose click opens CourseActivity with extras chosen by the item's layer, or first
 * fetches concept files over the network. Header binding and the tile click listener share the
 * tileViews list, which holds the tiles that currently respond to clicks.
 */
package app.course.adapter2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.CustomViews.NonScrollRecyclerView;
import com.LorriZa.main.app.Model.Course_subject_master;
import com.LorriZa.main.app.Model.Courses.Cards;
import com.LorriZa.main.app.Model.Courses.ExamPrepItem;
import com.LorriZa.main.app.Model.Courses.Lists;
import com.LorriZa.main.app.Model.Courses.SinglestudyModel;
import com.LorriZa.main.app.Model.FileMeta;
import com.LorriZa.main.app.Model.PostMCQ;
import com.LorriZa.main.app.Practice.Modal.TestList;
import com.LorriZa.main.app.Practice.Modal.UnitData;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;

import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.animation.ColorPalette;
import app.course.item.LoadingDialog;
import app.notes.retrofit.AuthErrorHandler;
import common.ApiUtils;

import de.hdodenhof.circleimageview.CircleImageView;
import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Position 0 always holds the header, so every list-backed row at position p reads index p - 1 of
 * examPrepItem's list; for example, row 3 shows list entry 2.
 */
public class SingleStudyAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = "SingleStudyAdapter";
    /**
     * Supplies the header's title, count text, icon and tiles, and the HTML description shown in
     * book mode; it is also passed on to every CourseActivity this adapter opens.
     */
    public SinglestudyModel singleStudy;
    public ArrayList<Course_subject_master> subjectList;
    public ArrayList<FileMeta> fileMetas;
    public CourseAdapter courseAdapter;
    public LinearLayoutManager listLayoutManager;
    public OnItemSelectListener listener;
    public Activity activity;
    /**
     * Compared case-insensitively to "Book" and "test" when counting and binding rows, but
     * case-sensitively to tile types when highlighting the active tile; no constructor sets it, so
     * callers assign it before the first layout.
     */
    public String contentType;
    public ArrayList<UnitData> unitList;
    public ExamPrepItem examPrepItem;
    /**
     * Number of columns in each entry row's sub-item grid.
     */
    public int spanCount = 2;
    public LoadingDialog loadingDialog;

    /**
     * Tiles the click listener accepts; a click on a view not in this list is ignored, so tiles
     * must be added here when they are created.
     */
    public ArrayList<View> tileViews = new ArrayList<>();
    public ArrayList<TestList> testLists = new ArrayList<>();


    public boolean loaded = false;
    public int pendingIndex;

    /**
     * Receives the type string for the video, test, concept, pdf and practice tiles; book tiles
     * never reach it.
     */
    public interface OnItemSelectListener {
        void onItemSelected(String type);
    }

    /**
     * None of the constructors assigns contentType, so it has to be set on the instance before the
     * RecyclerView asks for item counts.
     */
    public SingleStudyAdapter2(Activity act, SinglestudyModel singleStudy, ArrayList<Course_subject_master> subjectList, OnItemSelectListener listener) {
        this.singleStudy = singleStudy;
        this.activity = act;
        this.subjectList = subjectList;
        this.listener = listener;
    }

    /**
     * Leaves examPrepItem null, so outside book mode getItemCount returns 0 until setExamPrepItem
     * supplies data.
     */
    public SingleStudyAdapter2(Activity act, SinglestudyModel singleStudy, OnItemSelectListener listener) {
        this.singleStudy = singleStudy;
        this.activity = act;
        this.listener = listener;
    }

    public SingleStudyAdapter2(Activity act, SinglestudyModel singleStudy, ExamPrepItem examPrepItem, OnItemSelectListener listener) {
        this.singleStudy = singleStudy;
        this.activity = act;
        this.examPrepItem = examPrepItem;
        this.listener = listener;
    }


    /**
     * Redraws every row after the content type or list has been swapped in.
     */
    public void refreshData() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Book mode has exactly two rows: the header at 0 and the HTML description at 1.
        if (contentType.equalsIgnoreCase("Book")){
            return 2;
        }else {
            // One header plus one row per list entry, so a list of 4 entries gives 5 rows; if
            // examPrepItem or its list is null the exception is caught and the adapter shows
            // nothing.
            try {
                return examPrepItem.getList().size() + 1;
            }catch (Exception e){
                return 0;
            }

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View row = LayoutInflater.from(activity).inflate(R.layout.exam_prep_header, null);
            return new HeaderViewHolder(row);
        } else if (viewType == 1){
            View row = LayoutInflater.from(activity).inflate(R.layout.exam_prep_single_row_item, null);
            return new ExamPrepViewHolder(row);
        } else {
            View row = LayoutInflater.from(activity).inflate(R.layout.item_webview, null);
            return new WebViewHolder(row);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header, 1 an exam-prep entry and 2 the web description; onCreateViewHolder
        // and onBindViewHolder rely on these same three values.
        if (position == 0) {
            return 0;
        }else if (contentType.equalsIgnoreCase("Book")){
            return 2;
        }
        else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);

        if (viewType == 0) {
            ((HeaderViewHolder) holder).bindHeader(singleStudy);
        } else if (viewType == 1) {
            // In test mode the row hides its summary card and shows a nested course list for the
            // entry; otherwise the card is shown, with its test count hidden and its icon visible.
            if (contentType.equalsIgnoreCase("test")) {
                ((ExamPrepViewHolder) holder).mainLayout.setVisibility(View.GONE);
                ((ExamPrepViewHolder) holder).courseRecycler.setVisibility(View.VISIBLE);
                ((ExamPrepViewHolder) holder).bindCourses(examPrepItem.getList(), position);
            } else {
                ((ExamPrepViewHolder) holder).mainLayout.setVisibility(View.VISIBLE);
                ((ExamPrepViewHolder) holder).courseRecycler.setVisibility(View.GONE);
                ((ExamPrepViewHolder) holder).testCountText.setVisibility(View.GONE);
                ((ExamPrepViewHolder) holder).profileImage.setVisibility(View.VISIBLE);
                ((ExamPrepViewHolder) holder).bindItem(examPrepItem.getList(), position);
            }
        } else if (viewType == 2){
            ((WebViewHolder) holder).bindDescription(singleStudy);
        }

    }

    /**
     * Clearing tileViews makes the header tiles on screen stop reacting to clicks until the header
     * is bound again; no redraw is triggered here, so callers follow up with refreshData.
     */
    public void setExamPrepItem(ExamPrepItem examPrepItem) {
        this.examPrepItem = examPrepItem;
        tileViews.clear();
    }


    /**
     * Same contract as setExamPrepItem: tiles are forgotten and no redraw happens here.
     */
    public void setSubjects(ArrayList<Course_subject_master> subjects) {
        this.subjectList = subjects;
        tileViews.clear();
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public LinearLayout panelLayout;
        public ImageView courseImage;
        public TextView videosCountText;
        public TextView testCountText;
        public TextView upperTitleText;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            panelLayout = itemView.findViewById(R.id.coursePanelLL);
            videosCountText = itemView.findViewById(R.id.videosCount);
            testCountText = itemView.findViewById(R.id.testCount);
            upperTitleText = itemView.findViewById(R.id.upperTitle);
            courseImage = itemView.findViewById(R.id.courseImageIcon);
        }

        /**
         * Shared by all tiles of a header; the clicked view's tag holds its Cards, which
         * createTile stores there.
         */
        public View.OnClickListener tagClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only acts on views still registered in tileViews, so tiles from a header that
                // has since been rebuilt or cleared do nothing.
                for (int i = 0; i < tileViews.size(); i++) {
                    if (v == tileViews.get(i)) {
                        Cards cards = (Cards) v.getTag();

                        switch (cards.getType()) {
                            case "video":
                                listener.onItemSelected("video");
                                break;
                            case "test":
                                listener.onItemSelected("test");
                                break;
                            case "concept":
                                listener.onItemSelected("concept");
                                break;
                            case "pdf":
                                listener.onItemSelected("pdf");
                                break;
                            case "practice":
                                listener.onItemSelected("practice");
                                break;
                            case "book":
                                // Book is the one type handled inside the adapter: switching
                                // contentType to book changes the item count to 2 and the row
                                // types, so the whole data set is redrawn.
                                contentType = cards.getType();
                                notifyDataSetChanged();
                                break;
                            default:
                                // unknown tile types leave the current content type unchanged
                                continue;
                        }
                        // Runs after the listener call, so the listener still sees the previous
                        // contentType; for the non-book types this listener records the new type
                        // but redraws nothing itself.
                        contentType = cards.getType();

                    }
                }
            }
        };

        public void bindHeader(SinglestudyModel task) {
            // getL_text fills the view named for the videos count.
            upperTitleText.setText(task.getBasic().getTitle());
            videosCountText.setText(task.getBasic().getL_text());

            if (!TextUtils.isEmpty(task.getBasic().getImage_icon())) {
                ((Builders.Any.BF) ((Builders.Any.BF) Ion.with(activity)
                        .load(task.getBasic().getImage_icon())
                        .withBitmap()
                        .placeholder(R.mipmap.thumbnail_placeholder))
                        .error(R.mipmap.thumbnail_placeholder))
                        .asBitmap()
                        .setCallback(new FutureCallback<Bitmap>() {
                            @Override
                            public void onCompleted(Exception error, Bitmap result) {
                                // Both a failed load and an empty result fall back to the
                                // placeholder, so the icon never keeps an image from a previously
                                // bound item.
                                if (error != null || result == null) {
                                    courseImage.setImageResource(R.mipmap.thumbnail_placeholder);
                                } else {
                                    courseImage.setImageBitmap(result);
                                }

                            }
                        });
            } else {
                courseImage.setImageResource(R.mipmap.thumbnail_placeholder);
            }


            // The panel is cleared before rebuilding, because bindHeader runs again on every
            // rebind and would otherwise append duplicate tiles. Its old tiles are dropped from
            // tileViews first, so the list does not grow across rebinds.
            for (int i = 0; i < panelLayout.getChildCount(); i++) {
                tileViews.remove(panelLayout.getChildAt(i));
            }
            panelLayout.removeAllViews();
            // The weight sum equals the tile count and each tile carries weight 1, so the tiles
            // split the panel evenly; with 4 tiles each takes a quarter of the width.
            panelLayout.setWeightSum(task.getTiles().size());
            for (Cards cards : task.getTiles()) {
                panelLayout.setGravity(Gravity.CENTER);
                panelLayout.addView(createTile(cards));
            }
        }

        private LinearLayout createTile(Cards cards) {
            LinearLayout ly = (LinearLayout) View.inflate(activity, R.layout.single_item_tiles, null);
            TextView text = ly.findViewById(R.id.tilesTextTv);
            View viewTiles = ly.findViewById(R.id.tilesView);
            // Weight 1 combined with the panel's weight sum makes every tile the same width.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);


              text.setText(cards.getTile_name());

              // The highlight uses a case-sensitive match, so a contentType of "Book" would not
              // highlight a tile whose type is "book"; a tile that does not match keeps the
              // inflated layout's default look.
              if (contentType.equals(cards.getType())){
                  ly.setBackground(activity.getResources().getDrawable(R.drawable.bg_round_corners));
                  text.setTextColor(Color.WHITE);
              }

            Cards tag = cards;

            // The tag is the only link from the view back to its card; the click listener casts it
            // to Cards.
            ly.setTag(tag);
            ly.setLayoutParams(layoutParams);
            ly.setGravity(Gravity.CENTER);

            // View.setPadding takes pixels, not dp, so the gap scales differently across screen
            // densities.
            ly.setPadding(2, 2, 2, 10);
            // Registering the tile here is what lets tagClickListener accept clicks on it.
            tileViews.add(ly);
            ly.setOnClickListener(tagClickListener);
            return ly;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.tilesView:

                    break;
            }
        }
    }

    public class ExamPrepViewHolder extends RecyclerView.ViewHolder {
        public ImageView profileImage;
        public TextView titleText;
        public TextView testCountText;
        public CircleImageView colorIcon;
        public RelativeLayout mainLayout;
        public RelativeLayout itemLayout;
        public NonScrollRecyclerView subItemList;
        public RecyclerView courseRecycler;
        public GifImageView liveIcon;

        public RelativeLayout parentLayout;
        public RelativeLayout rootLayout;

        public ExamPrepViewHolder(View itemView) {
            super(itemView);

            parentLayout = itemView.findViewById(R.id.parentLL);
            liveIcon = itemView.findViewById(R.id.liveIV);
            itemLayout = itemView.findViewById(R.id.study_single_itemLL);
            profileImage = itemView.findViewById(R.id.profileImage);
            mainLayout = itemView.findViewById(R.id.main);
            courseRecycler = itemView.findViewById(R.id.studyCourseRV);
            titleText = itemView.findViewById(R.id.examPrepTitleTV);
            subItemList = itemView.findViewById(R.id.subItemRV);
            colorIcon = itemView.findViewById(R.id.iv_color);
            testCountText = itemView.findViewById(R.id.examPrepTestCount);
        }

        public void bindItem(ArrayList<Lists> task, final int position) {

            // Loads the live background drawable through Glide so the GIF view can animate it; it
            // is only visible when the item is live.
            Glide.with(activity)
                    .load(Integer.valueOf(R.drawable.live_bg))
                    .into(liveIcon);
            // Shifts past the header: the row at position 1 shows list entry 0.
            final int i = position - 1;

            // Only the exact string "1" counts as live; null or any other value hides the icon.
            if (task.get(i).getIs_live() != null && task.get(i).getIs_live().equals("1")) {
                liveIcon.setVisibility(View.VISIBLE);
            } else {
                liveIcon.setVisibility(View.GONE);
            }

            // An empty colour code leaves whatever drawable the colour view already had.
            setImageColor(colorIcon, task.get(i).getC_code());

            if (!TextUtils.isEmpty(task.get(i).getImage_icon())) {
                ((Builders.Any.BF) ((Builders.Any.BF) Ion.with(activity)
                        .load(task.get(i).getImage_icon())
                        .withBitmap()
                        .placeholder(R.mipmap.thumbnail_placeholder))
                        .error(R.mipmap.thumbnail_placeholder))
                        .asBitmap()
                        .setCallback(new FutureCallback<Bitmap>() {
                            @Override
                            public void onCompleted(Exception error, Bitmap result) {
                                // A failed or empty image load falls back to the same numbered
                                // avatar used when no icon URL is given.
                                if (error == null && result != null) {
                                    profileImage.setImageBitmap(result);
                                } else {
                                    // round letter avatar showing the position number
                                    TextDrawable avatar = TextDrawable.builder().beginConfig()
                                            .textColor(activity.getResources().getColor(R.color.white))
                                            .endConfig()
                                            .buildRound(String.valueOf(position), ColorPalette.colors[position % 5]);
                                    profileImage.setImageDrawable(avatar);
                                }

                            }
                        });

            } else {
                // The avatar text is the adapter position, which is one-based for entries because
                // of the header, and its colour cycles through five palette entries; position 7
                // shows "7" on ColorPalette.colors[2].
                TextDrawable avatar = TextDrawable.builder().beginConfig()
                        .textColor(activity.getResources().getColor(R.color.white))
                        .endConfig()
                        .buildRound(String.valueOf(position), ColorPalette.colors[position % 5]);
                profileImage.setImageDrawable(avatar);

            }

            titleText.setText(task.get(i).getTitle());
            // Each bind installs a fresh grid layout manager and SubItemAdapter built from the
            // entry's total list, with spanCount columns.
            subItemList.setLayoutManager(new GridLayoutManager(activity, spanCount, RecyclerView.VERTICAL, false));
            SubItemAdapter adapter = new SubItemAdapter(activity, task.get(i).getTotal());
            subItemList.setAdapter(adapter);
            // A frozen RecyclerView postpones layout requests and drops scroll and touch events,
            // so the grid acts as a static part of the card.
            subItemList.setLayoutFrozen(true);

            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    // The click path depends on the item's layer: layer 1 always opens the next
                    // course level, layer 2 branches on how many sub-items the entry has, and any
                    // other layer does nothing.
                    if (examPrepItem.getLayer().equals("1")) {
                        intent = new Intent(activity, CourseActivity.class);
                        intent.putExtra("examprep", examPrepItem);
                        intent.putExtra("frag_type", "examprep");
                        intent.putExtra("content_type", contentType);
                        intent.putExtra("title", singleStudy.getBasic().getTitle());
                        intent.putExtra("list", task.get(position - 1));
                        intent.putExtra("single_study", singleStudy);
                    } else if (examPrepItem.getLayer().equals("2")) {

                        // Exactly one sub-item means the entry leads straight to content; any
                        // other count, including zero, takes the else branch below.
                        if (task.get(position - 1).getTotal().size() == 1) {

                            // Concept entries need their file list from the server before anything
                            // can be opened, so the activity is started from fetchConceptData's
                            // response instead of here.
                            if (contentType.equals("concept")) {
                                fetchConceptData(position - 1);
                                return;
                            }

                            intent = new Intent(activity, CourseActivity.class);
                            intent.putExtra("examprep", examPrepItem);
                            intent.putExtra("frag_type", "exampreplast");
                            intent.putExtra("title", examPrepItem.getList().get(position - 1).getTitle());
                            intent.putExtra("content_type", contentType);
                            intent.putExtra("single_study", singleStudy);
                            // The single sub-item is passed as the test type, and the entry's id
                            // is saved as main_id in preferences before the activity starts.
                            intent.putExtra("test_type", examPrepItem.getList().get(position - 1).getTotal().get(0));
                            intent.putExtra("list", examPrepItem.getList().get(position - 1));
                            AppPreferences.getInstance().setString(
                                    "main_id", examPrepItem.getList().get(position - 1).getId());

                        } else {
                            // With several sub-items, the title, list and saved main_id come
                            // from the clicked entry.
                            intent = new Intent(activity, CourseActivity.class);
                            intent.putExtra("examprep", examPrepItem);
                            intent.putExtra("frag_type", "examprep");
                            intent.putExtra("test_third", true);
                            intent.putExtra("single_study", singleStudy);
                            intent.putExtra("title", examPrepItem.getList().get(position - 1).getTitle());
                            intent.putExtra("content_type", contentType);
                            intent.putExtra("list", task.get(position - 1));
                            AppPreferences.getInstance().setString(
                                    "main_id", examPrepItem.getList().get(position - 1).getId());
                        }

                    } else {
                        // Unknown layers leave intent null, so returning here keeps startActivity
                        // from being called with it.
                        return;
                    }
                    activity.startActivity(intent);
                }
            });
        }

        public void bindCourses(ArrayList<Lists> task, final int position) {
            // Each bind replaces the adapter-level listLayoutManager and courseAdapter fields, so
            // they always refer to the most recently bound test row.
            listLayoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
            courseRecycler.setLayoutManager(listLayoutManager);
            // The nested adapter gets the entry's total list, the shared listener and the
            // zero-based entry index.
            courseAdapter = new CourseAdapter(activity, singleStudy, task.get(position - 1).getTotal(), listener, examPrepItem, position - 1);
            courseRecycler.setAdapter(courseAdapter);
        }
    }

    /**
     * mutate gives this drawable its own state, so the colour filter does not spread to other
     * drawables loaded from the same resource; an empty colour falls back to black.
     */
    private Drawable tintDrawable(Drawable drawable, String color) {

        if (TextUtils.isEmpty(color)) {
            color = "#000000";
        }

        drawable.mutate();
        // SRC_IN replaces the colour of every non-transparent pixel while keeping the drawable's
        // shape.
        drawable.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    private void setImageColor(ImageView imageView, String sColor) {
        String message = "setImageBackgroundColor: " + sColor;
        if (!TextUtils.isEmpty(sColor)) {
            // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
            // IllegalArgumentException for a malformed string.
            ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(sColor));
            imageView.setImageDrawable(colorDrawable);
        }
    }

    private void fetchConceptData(int pos) {

        // Without a network connection, the user only sees a toast and no request is made.
        if (AppUtils.isNetworkAvailable(activity)) {
            // The dialog is kept in a field so the callbacks below can hide it once the request
            // ends, whichever way it ends.
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.show();

            PostMCQ.getInstance();
            WebInterface uploadAPIs = CareerPoint.createService(WebInterface.class);
            // The request carries the user id, the id saved under "id" in preferences, the fixed
            // value "3" and the id of the clicked list entry.
            retrofit2.Call<JsonObject> call = uploadAPIs.API_GET_CONCEPT_DATA_FIRST(ApiUtils.getUserId(), AppPreferences.getInstance().getString("id"), "3"
                    ,examPrepItem.getList().get(pos).getId());
            call.enqueue(new retrofit2.Callback<JsonObject>() {
                @Override
                public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {

                    // The dialog is hidden before the body is checked, so a null body ends the
                    // request silently with no dialog left on screen.
                    loadingDialog.hide();

                    if (response.body() != null) {
                        JsonElement resource = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(resource.toString());
                            Gson parser = new Gson();
                            String responseCode = jsonObject.toString();
                            // optString turns a boolean true into the text "true", so a status
                            // sent either as a string or as a boolean passes this check.
                            if (jsonObject.optString("status").equals("true")) {
                                fileMetas = new ArrayList<>();
                                JSONObject data = jsonObject.getJSONObject("data");
                                // Each element of data.list is converted from JSON into a FileMeta
                                // with Gson; the collected list becomes the study_concept extra
                                // for the concepts screen.
                                for (int i = 0; i < data.optJSONArray("list").length(); i++) {
                                    FileMeta fileMeta = parser.fromJson(data.optJSONArray("list").get(i).toString(), FileMeta.class);
                                    fileMetas.add(fileMeta);
                                }

                                Intent intent = new Intent(activity, CourseActivity.class);
                                intent.putExtra("study_concept", fileMetas);
                                intent.putExtra("frag_type", "concepts");
                                activity.startActivity(intent);

                            } else {
                                // On a non-true status the auth_code is handed to AuthErrorHandler
                                // first, and the server's message is then passed to
                                // showErrorMessage.
                                AuthErrorHandler.handleAuthError(activity, jsonObject.optString("auth_code"));
                                showErrorMessage(jsonObject.getString("message"), "https://app.example/index.php/data_model/courses/exam/get_concept");
                            }
                        } catch (JSONException e) {
                            // Malformed JSON, or a missing data object or message, ends up here
                            // and shows a generic toast.
                            e.printStackTrace();
                            Toast.makeText(activity, "Unable to open this content", Toast.LENGTH_LONG).show();
                        }

                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // Network and transport failures also hide the dialog, then ApiUtils reports
                    // the error.
                    loadingDialog.hide();
                    ApiUtils.handleError(t, activity, 0);
                }
            });
        } else {
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    public void showErrorMessage(String msg, String api) {

    }

    public class WebViewHolder extends RecyclerView.ViewHolder{
        public WebView webView;
        public ProgressDialog progressDialog;

        public WebViewHolder(@NonNull View itemView) {
            super(itemView);

            webView = itemView.findViewById(R.id.webView);
        }

        public void bindDescription(SinglestudyModel task) {
            ApiUtils.newBuilder("singleStudy:").append(new Gson().toJson(task)).toString();
            int sdk = Build.VERSION.SDK_INT;

            // The flag is added to the hosting activity's window, so it affects the whole screen,
            // not just this row.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            final WebSettings settings = webView.getSettings();

            // Routes every link clicked inside the description: PDF links are handled specially
            // and all other URLs load in the same WebView rather than in an external browser.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    // PDFs go to an installed app that can view application/pdf when one exists;
                    // otherwise the WebView opens the file through an online document viewer,
                    // since it cannot show PDFs itself.
                    if (url.endsWith(".pdf"))
                    {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(url), "application/pdf");
                        PackageManager pm = activity.getPackageManager();
                        if (intent.resolveActivity(pm) != null)
                        {
                            activity.startActivity(intent);
                            return true;
                        }
                        else
                        {
                            String newUrl = "https://docs.google.com/viewer?url=" + url;
                            view.loadUrl(newUrl);
                            return true;
                        }
                    }

                    // Loading the URL here and returning true keeps every navigation inside this
                    // WebView.
                    view.loadUrl(url);
                    return true;
                }
            });

            // JavaScript is enabled so scripts embedded in the description HTML can run.
            settings.setJavaScriptEnabled(true);
            settings.setDefaultTextEncodingName("utf-8");
            settings.setPluginState(WebSettings.PluginState.ON);
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            String desc = task.getBasic().getDescription();
            // The HTML is Base64-encoded and loaded with the "base64" encoding, so characters such
            // as # and % in the markup are not read as URL syntax; getBytes uses UTF-8 on Android,
            // which matches the declared charset.
            String webString = Base64.encodeToString(desc.getBytes(), Base64.DEFAULT);
            webView.loadData(webString, "text/html; charset=UTF-8", "base64");


        }
    }
}
