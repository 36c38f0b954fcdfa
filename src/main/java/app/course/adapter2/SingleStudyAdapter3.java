/*
 * Shows a course screen as a list with a header row first, followed by either one row per
 * exam-prep subject or a single WebView row holding the course description as HTML. The header
 * shows the course title, two count texts, an icon and a strip of equal-width tiles. Tapping a
 * tile changes contentType, the shared field that getItemCount, getItemViewType, onBindViewHolder
 * and createTile all read; the "book" tile switches the list to header plus WebView in place, and
 * the other known tiles are also passed to the listener. contentType must be set before the list
 * is first measured, and examPrepItem or subjects must match the rows. Subject rows open
 * CourseActivity with extras chosen by the exam-prep item's layer.
 */
package app.course.adapter2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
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

import androidx.recyclerview.widget.RecyclerView;

import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.notes.retrofit.AuthErrorHandler;

import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.CustomViews.NonScrollRecyclerView;
import com.LorriZa.main.app.Model.Course_subject_master;
import com.LorriZa.main.app.Model.Courses.Cards;
import com.LorriZa.main.app.Model.Courses.ExamPrepItem;
import com.LorriZa.main.app.Model.Courses.SinglestudyModel;
import com.LorriZa.main.app.Model.FileMeta;
import com.LorriZa.main.app.Model.PostMCQ;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import common.ApiUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SingleStudyAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Activity activity;
    public SinglestudyModel studyModel;
    public ExamPrepItem examPrepItem;
    public static final String TAG="SingleStudyAdapter";
    public ArrayList<Course_subject_master> subjects;
    public ArrayList<FileMeta> conceptFiles;
    /**
     * Tile views currently in the header; the tile click handler acts only on views in this list,
     * and the header's bind swaps its own old tiles out for the new ones.
     */
    public ArrayList<View> tagViews = new ArrayList<>();
    /**
     * Receives the type string of tapped tiles other than "book".
     */
    public ContentTypeListener listener;
    public int bookCount = 2;
    /**
     * Selects the row layout: "Book" is matched ignoring case for counting and view types, "test"
     * ignoring case for subject binding, but tile highlighting uses an exact match against the
     * card type.
     */
    public String contentType;
    public int lastPosition;


    /**
     * Leaves subjects null, so subject rows need setSubjects before they are bound.
     */
    public SingleStudyAdapter3(Activity activity, SinglestudyModel studyModel, ExamPrepItem item, ContentTypeListener listener){
        this.studyModel=studyModel;
        this.activity=activity;
        this.examPrepItem=item;
        this.listener = listener;
    }

    /**
     * Leaves examPrepItem null; unless contentType is "Book", getItemCount needs setExamPrepItem
     * before the list is laid out.
     */
    public SingleStudyAdapter3(Activity activity, SinglestudyModel studyModel, ArrayList<Course_subject_master> subjects, ContentTypeListener listener){
        this.studyModel=studyModel;
        this.activity=activity;
        this.subjects=subjects;
        this.listener = listener;
    }

    private Drawable tintDrawable(Drawable drawable, String colors) {
        if(TextUtils.isEmpty(colors))
            colors ="#000000";

        int tint = Color.parseColor(colors);
        drawable.mutate();
        drawable.setColorFilter(tint, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    /**
     * Fills the image with a solid colour drawable; an empty colour leaves whatever the view
     * already shows, so a reused row can keep an earlier colour. Color.parseColor throws
     * IllegalArgumentException on text it cannot read.
     */
    private void setImageColor(ImageView imageView, String color) {
        if (!TextUtils.isEmpty(color)) {
            ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(color));
            imageView.setImageDrawable(colorDrawable);
        }
    }

    private void loadConcepts() {

        if(AppUtils.isNetworkAvailable(activity)){

            PostMCQ.getInstance();

            CareerPoint.createService(WebInterface.class).API_GET_CONCEPT_DATA_FIRST(ApiUtils.getUserId(),
                    AppPreferences.getInstance().getString("id"),"3",examPrepItem.getList().get(0).getId()).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (response.body() != null) {
                        JsonElement baseResponse = response.body();

                        try {
                            JSONObject jsonObject = new JSONObject(baseResponse.toString());
                            Gson gson = new Gson();
                            if (jsonObject.optString("status").equals("true")) {
                                conceptFiles = new ArrayList<>();

                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                for (int i = 0; i < dataObject.optJSONArray("list").length(); i++) {

                                    FileMeta meta = gson.fromJson(dataObject.optJSONArray("list").get(i).toString(), FileMeta.class);
                                    conceptFiles.add(meta);

                                }

                                Intent intent = new Intent(activity, CourseActivity.class);
                                intent.putExtra("study_concept", conceptFiles);
                                intent.putExtra("frag_type", "concepts");
                                activity.startActivity(intent);

                            } else {

                                AuthErrorHandler.handleAuthError(activity, jsonObject.optString("auth_code"));

                                showMessage(jsonObject.getString("message"),"https://app.example/index.php/data_model/courses/exam/get_concept");

                            }

                        } catch (JSONException e) {
                            // A malformed body is logged and a short message tells the user the
                            // content could not be opened.
                            e.printStackTrace();
                            Toast.makeText(activity, "Unable to open this content", Toast.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    ApiUtils.handleError(t, activity, 0);
                }

            });
        }
        else
            Toast.makeText(activity, R.string.Retry_with_Internet_connection,Toast.LENGTH_LONG).show();
    }

    /**
     * Redraws every row after the content type or list has been swapped in.
     */
    public void refreshData() {
        notifyDataSetChanged();
    }

    /**
     * Book mode always has two rows, the header and the WebView. Otherwise there is one row per
     * exam-prep list item plus the header, so a list of 4 items gives 5 rows, with the header at 0
     * and the items at positions 1–4.
     */
    @Override
    public int getItemCount() {
        if(contentType.equalsIgnoreCase("Book"))
            return 2;

        return 1+examPrepItem.getList().size();
    }

    @Override
    public int getItemViewType(int position) {
        /*
        position:
        0: Header
        anything else: Type of viewHolder
         */
        if(position==0)
            return 0;

        // Returns the view types that onCreateViewHolder switches on: 2 for the WebView row in
        // Book mode, 1 for a subject row otherwise.
        if(contentType.equalsIgnoreCase("Book"))
            return 2;

        return 1;
    }

    /**
     * Clearing tagViews means the tiles still on screen ignore taps until the header is bound
     * again; this does not notify the list, so the caller must call refreshData to redraw.
     */
    public void setExamPrepItem(ExamPrepItem item){
        this.examPrepItem=item;
        this.tagViews.clear();
    }

    public void showMessage(String message,String url) {
    }

    /**
     * Like setExamPrepItem, this clears the tile registry and does not redraw the list.
     */
    public void setSubjects(ArrayList<Course_subject_master> subjects) {
        this.subjects = subjects;
        this.tagViews.clear();
    }


    /**
     * Inflates with a null parent, so the root layout attributes in each XML file are not applied
     * to the row. Any type other than 0 or 1 gets the WebView row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(activity).inflate(R.layout.exam_prep_header, null);
            return new HeaderHolder(view);

        } else if (viewType == 1) {
            View view = LayoutInflater.from(activity).inflate(R.layout.exam_prep_single_row_item, null);
            return new SubjectHolder(view);
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.item_webview, null);
        return new WebViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The view type is computed again here from position and contentType, so the cast matches
        // the holder that onCreateViewHolder built for the same type.
        if (getItemViewType(position) == 0) {
            HeaderHolder headerHolder = (HeaderHolder) holder;
            headerHolder.bind(studyModel);
        } else if (getItemViewType(position) == 1) {
            SubjectHolder subjectHolder = (SubjectHolder) holder;
            // Test content binds a row without the profile image, and tapping it always opens a
            // test screen; other content types open with the current contentType.
            if (contentType.equalsIgnoreCase("test")) {
                subjectHolder.bindTestSubject(subjects, position);
            } else {
                subjectHolder.bindSubject(subjects, position);
            }
        }else {
            ((WebViewHolder) holder).bindDescription(studyModel);
        }
    }

    public class HeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView upperTitleText, videosCountText, testCountText;
        public ImageView courseIcon;
        public LinearLayout panelLayout;


        public HeaderHolder(View itemView) {
            super(itemView);
            panelLayout = (LinearLayout) itemView.findViewById(R.id.coursePanelLL);
            videosCountText = (TextView) itemView.findViewById(R.id.videosCount);
            testCountText = (TextView) itemView.findViewById(R.id.testCount);
            upperTitleText = (TextView) itemView.findViewById(R.id.upperTitle);
            courseIcon = (ImageView) itemView.findViewById(R.id.courseImageIcon);

        }

        /**
         * Acts only when the tapped view is one of the registered tiles, then reads the Cards
         * object that createTile stored as its tag.
         */
        public View.OnClickListener tileClickListener=new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                for(int i =0; i < tagViews.size(); i++){

                    if(v == tagViews.get(i)){
                        Cards cards = (Cards) v.getTag();

                        // Video, test, concept and practice go to the listener and then fall out
                        // of the switch to record the new contentType. Book records its type and
                        // redraws the whole list without calling the listener. Any other type
                        // skips the assignment through continue.
                        switch(cards.getType()){
                            case "video":
                                listener.onItemSelected("video");
                                break;
                            case "test":
                                listener.onItemSelected("test");
                                break;
                            case "concept":
                                listener.onItemSelected("concept");
                                break;
                            case "practice":
                                listener.onItemSelected("practice");
                                break;
                            case "book":
                                contentType = cards.getType();
                                // Redrawing is needed here because "book" changes both
                                // getItemCount and getItemViewType, so the subject rows give way
                                // to a single WebView row.
                                notifyDataSetChanged();
                                continue;
                            default:
                                // Unknown tile types leave the current content type unchanged
                                continue;
                        }
                        // Only the field changes on this path; the highlighted tile stays the same
                        // until the header is bound again.
                        contentType = cards.getType();
                    }
                }

            }
        };

        /**
         * Every tile gets layout weight 1 and the panel's weightSum is set to the tile count, so
         * three tiles each take a third of the width. A tile whose type exactly equals contentType
         * gets the rounded background and white text.
         */
        private LinearLayout createTile(Cards mCard) {
            LinearLayout contentLayout = (LinearLayout) LinearLayout.inflate(activity, R.layout.single_item_tiles, null);
            final TextView title = (TextView) contentLayout.findViewById(R.id.tilesTextTv);
            final View line = contentLayout.findViewById(R.id.tilesView);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);



            String contentType_Tile = mCard.getTile_name();
            title.setText(contentType_Tile);

            String type = mCard.getType();

            if (contentType.equals(type)) {
                contentLayout.setBackground(activity.getResources().getDrawable(R.drawable.bg_round_corners));
                title.setTextColor(Color.WHITE);
            }
            // The card is kept as the tag so the click handler can read its type, and the tile is
            // added to tagViews so that handler will accept the tap.
            contentLayout.setTag(mCard);
            contentLayout.setLayoutParams(params);
            contentLayout.setGravity(Gravity.CENTER);
            contentLayout.setPadding(2, 2, 2, 10);
            tagViews.add(contentLayout);
            contentLayout.setOnClickListener(tileClickListener);
            return contentLayout;
        }


        /**
         * Fills the header from the model's basic block and loads the icon from its URL. An empty
         * URL, a failed load or a null bitmap all show the placeholder. The tile strip is then
         * rebuilt from the model's tile list.
         */
        public void bind(SinglestudyModel model) {


                upperTitleText.setText(model.getBasic().getTitle());
                videosCountText.setText(model.getBasic().getL_text());
                testCountText.setText(model.getBasic().getR_text());



                if (!TextUtils.isEmpty(model.getBasic().getImage_icon())) {
                    Ion.with(activity)
                            .load(model.getBasic().getImage_icon())
                            .withBitmap().placeholder(R.mipmap.thumbnail_placeholder)
                            .error(R.mipmap.thumbnail_placeholder)
                            .asBitmap()
                            .setCallback(new FutureCallback<Bitmap>() {
                                @Override
                                public void onCompleted(Exception error, Bitmap result) {
                                    if (error == null && result != null) {
                                        courseIcon.setImageBitmap(result);
                                    } else {
                                        courseIcon.setImageResource(R.mipmap.thumbnail_placeholder);
                                    }


                                }
                            });
                } else {

                    courseIcon.setImageResource(R.mipmap.thumbnail_placeholder);

                }

                // The old tiles must leave tagViews before removeAllViews, since getChildAt can
                // only reach them while they are still children; otherwise the registry would keep
                // collecting stale tiles on every bind.
                for (int i = 0; i < panelLayout.getChildCount(); i++) {
                    tagViews.remove(panelLayout.getChildAt(i));
                }
                panelLayout.removeAllViews();

                panelLayout.setWeightSum(model.getTiles().size());

                for (Cards card : model.getTiles()) {
                    panelLayout.setGravity(Gravity.CENTER);
                    panelLayout.addView(createTile(card));
                }



        }

        @Override
        public void onClick(View view) {
            switch (view.getId()){

            }
        }
    }

    public class WebViewHolder extends RecyclerView.ViewHolder {
        public ProgressDialog progressDialog;
        public WebView webView;

        public WebViewHolder(View itemView) {
            super(itemView);
            webView = (WebView) itemView.findViewById(R.id.webView);


        }
        /**
         * Enables JavaScript and loads the model's description HTML straight from the string. A
         * null base URL leaves relative links in that HTML with no site to resolve against.
         */
        public void bindDescription(SinglestudyModel model) {
            int androidOS = Build.VERSION.SDK_INT;

            // Sets a flag on the whole activity window each time this row is bound, not just on
            // the row.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);


            WebSettings webSettings= webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDefaultTextEncodingName("utf-8");
            webSettings.setPluginState(WebSettings.PluginState.ON);
            webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                }
            });
            webView.loadDataWithBaseURL(null, model.getBasic().getDescription(), "text/html", "UTF-8", null);


        }
    }

    public class SubjectHolder extends RecyclerView.ViewHolder {
        public TextView titleText, testCountText;
        public ImageView profileImage;
        public RelativeLayout parentLayout, placeholderLayout, itemLayout;
        public NonScrollRecyclerView subItemList;
        public CircleImageView colorIcon;


        public SubjectHolder(View itemView) {
            super(itemView);
            parentLayout = (RelativeLayout) itemView.findViewById(R.id.parentLL);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.study_single_itemLL);
            profileImage = (ImageView) itemView.findViewById(R.id.profileImage);
            titleText = (TextView) itemView.findViewById(R.id.examPrepTitleTV);
            subItemList = (NonScrollRecyclerView) itemView.findViewById(R.id.subItemRV);
            colorIcon = (CircleImageView) itemView.findViewById(R.id.iv_color);
            testCountText =  (TextView)itemView.findViewById(R.id.examPrepTestCount);


        }

        /**
         * Because row 0 is the header, position - 1 gives the list index; for example, position 3
         * reads subjects.get(2), and on a tap it reads examPrepItem.getList().get(2). The colour
         * circle and image are set from the subject, and an empty image URL or a failed load shows
         * the placeholder.
         */
        public void bindSubject(final ArrayList<Course_subject_master> subjects, final int position) {
            profileImage.setVisibility(View.VISIBLE);
            setImageColor(colorIcon, subjects.get(position-1).getColor());

            if (!TextUtils.isEmpty(subjects.get(position-1).getImage())) {
                Ion.with(activity)
                        .load(subjects.get(position-1).getImage())
                        .withBitmap().placeholder(R.mipmap.thumbnail_placeholder)
                        .error(R.mipmap.thumbnail_placeholder)
                        .asBitmap()
                        .setCallback(new FutureCallback<Bitmap>() {
                            @Override
                            public void onCompleted(Exception error, Bitmap result) {
                                if (error == null && result != null) {
                                    profileImage.setImageBitmap(result);
                                } else {
                                    profileImage.setImageResource(R.mipmap.thumbnail_placeholder);
                                }


                            }
                        });
            } else {
                profileImage.setImageResource(R.mipmap.thumbnail_placeholder);
            }

            titleText.setText(subjects.get(position-1).getName());

            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    Intent intent;
                    // Layers "1" and "2" start the same screen. Any other layer makes the tap do
                    // nothing. contentType is read when the row is tapped, so it reflects the tile
                    // that is selected at that moment.
                    if(examPrepItem.getLayer().equals("1")){

                        intent=new Intent(activity, CourseActivity.class);
                        intent.putExtra("examprep",examPrepItem);
                        intent.putExtra("frag_type","examprep");
                        intent.putExtra("content_type",contentType);
                        intent.putExtra("title",studyModel.getBasic().getTitle());
                        intent.putExtra("list", examPrepItem.getList().get(position - 1));
                        activity.startActivity(intent);

                    }else if(examPrepItem.getLayer().equals("2")){

                        intent=new Intent(activity, CourseActivity.class);
                        intent.putExtra("examprep",examPrepItem);
                        intent.putExtra("frag_type","examprep");
                        intent.putExtra("content_type",contentType);
                        intent.putExtra("title",studyModel.getBasic().getTitle());
                        intent.putExtra("list", examPrepItem.getList().get(position - 1));
                        activity.startActivity(intent);
                    }

                }
            });

        }

        /**
         * The profile image is hidden, but it is still loaded so that it is filled if the view is
         * shown again.
         */
        public void bindTestSubject(final ArrayList<Course_subject_master> subjects, final int position) {
            profileImage.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(subjects.get(position-1).getImage())) {
                Ion.with(activity)
                        .load(subjects.get(position-1).getImage())
                        .withBitmap().placeholder(R.mipmap.thumbnail_placeholder)
                        .error(R.mipmap.thumbnail_placeholder)
                        .asBitmap()
                        .setCallback(new FutureCallback<Bitmap>() {
                            @Override
                            public void onCompleted(Exception error, Bitmap result) {
                                if (error == null && result != null) {
                                    profileImage.setImageBitmap(result);
                                } else {
                                    profileImage.setImageResource(R.mipmap.thumbnail_placeholder);
                                }


                            }
                        });
            } else {
                profileImage.setImageResource(R.mipmap.thumbnail_placeholder);
            }

            titleText.setText(subjects.get(position - 1).getName());
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;

                    // Layer "1" opens the general exam-prep screen for tests. Layer "2" opens the
                    // last-level screen, titled with the item's own text and given its id as the
                    // test type. Any other layer returns before an activity is started.
                    if (examPrepItem.getLayer().equals("1")) {

                        intent = new Intent(activity, CourseActivity.class);
                        intent.putExtra("examprep", examPrepItem);
                        intent.putExtra("frag_type", "examprep");
                        intent.putExtra("content_type", "test");
                        intent.putExtra("title", studyModel.getBasic().getTitle());
                        intent.putExtra("list", examPrepItem.getList().get(position - 1));


                    } else if (examPrepItem.getLayer().equals("2")) {

                        intent = new Intent(activity, CourseActivity.class);
                        intent.putExtra("examprep", examPrepItem);
                        intent.putExtra("frag_type", "exampreplast");
                        intent.putExtra("title", examPrepItem.getList().get(position - 1).getText());
                        intent.putExtra("content_type", "test");
                        intent.putExtra("test_type_id", examPrepItem.getList().get(position - 1).getId());
                        intent.putExtra("list", (Serializable) examPrepItem.getList().get(position - 1));
                        // The item's main id is written to app preferences before the activity
                        // starts.
                        AppPreferences.getInstance().setString("main_id", examPrepItem.getList().get(position-1).getMain_id());

                    } else {
                        return;
                    }
                    activity.startActivity(intent);

                }
            });

        }
    }

    /**
     * Receives only "video", "test", "concept" or "practice", the tile types that
     * tileClickListener passes on.
     */
    public interface ContentTypeListener{
        void onItemSelected(String contentType);
    }




}
