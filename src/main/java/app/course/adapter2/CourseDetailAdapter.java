/*
 * Renders one row per tile of a SinglestudyModel, and each row is a titled section holding a
 * nested RecyclerView. The tile's type string chooses the nested adapter: "video", "test",
 * "concept" and "practice" map to the video, quiz, file and practice lists passed to the
 * constructor. Every section of one type gets the whole list for that type, because the lists are
 * not split per tile. Tiles whose count is "0" are hidden rather than removed, so adapter
 * positions still line up with indexes in tiles.
 */
package app.course.adapter2;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Model.Courses.Cards;
import com.LorriZa.main.app.Model.Courses.SinglestudyModel;
import com.LorriZa.main.app.Model.Courses.quiz.Quiz_Basic_Info;
import com.LorriZa.main.app.Model.FileMeta;
import com.LorriZa.main.app.Model.Video;
import com.LorriZa.main.app.Practice.Modal.TopicData;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.PostResponse;

import app.course.purchase.CourseDetailFragment;
import common.ApiUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that builds one section per course tile on the detail page
 */
public class CourseDetailAdapter extends RecyclerView.Adapter<CourseDetailAdapter.CourseDetailViewHolder> {

    public Activity activity;
    public ArrayList<Cards> tiles;
    public NestedScrollView scrollView;
    public String title;
    public ArrayList<Video> videos = new ArrayList<>();
    public ArrayList<Quiz_Basic_Info> quizzes = new ArrayList<>();
    public ArrayList<FileMeta> files = new ArrayList<>();
    public List<View> viewList;
    public boolean isExpanded = false;
    public SinglestudyModel studyModel;
    public ArrayList<PostResponse> practices = new ArrayList<>();
    public int selectedIndex = 0;

    public List<TopicData> topicData;
    public ArrayList<TopicData> topicData1;


    /**
     * Tiles are taken from the model, so the model and its tile list must be non-null before
     * getItemCount runs. The fragment argument is not stored.
     */
    public CourseDetailAdapter(Activity activity, SinglestudyModel singlestudyModel,
                               ArrayList<Video> videos,
                               ArrayList<Quiz_Basic_Info> quizzes,
                               ArrayList<FileMeta> files,
                               ArrayList<PostResponse> practices, CourseDetailFragment context) {
        this.activity = activity;
        this.tiles = singlestudyModel.getTiles();
        this.studyModel = singlestudyModel;

        this.practices = practices;
        this.videos = videos;
        this.quizzes = quizzes;
        this.files = files;


        Gson jsonParser = new Gson();
        jsonParser.toJson(tiles);
    }

    /**
     * Falls back to black when the colour is null or empty. Otherwise parseColor accepts a string
     * like "#FF0000" and throws IllegalArgumentException on text it cannot parse. mutate() keeps
     * the filter off other drawables that share the same constant state.
     */
    private Drawable tintDrawable(Drawable drawable, String color) {
        int intColor = Color.BLACK;
        if (!TextUtils.isEmpty(color)) {
            intColor = Color.parseColor(color);
        }
        drawable.mutate();
        drawable.setColorFilter(intColor, PorterDuff.Mode.SRC_IN);
        return drawable;
    }


    @Override
    public int getItemCount() {

        String msg = tiles.size() + "";
        return tiles.size();
    }

    @Override
    public CourseDetailViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = ApiUtils.inflate(viewGroup, R.layout.course_detail_item, viewGroup, false);
        return new CourseDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CourseDetailViewHolder holder, final int position) {
        ApiUtils.concat("Call ", position);
        // trim() needs a non-null tile name, or binding throws.
        String trim = tiles.get(position).getTile_name().trim();
        holder.practiceName.setText(trim);

        // Count is compared as a string, so only the text "0" hides the row. Both branches set
        // visibility explicitly because holders are recycled, and a holder hidden for one tile
        // must be shown again for the next.
        if (tiles.get(position).getCount().equalsIgnoreCase("0")) {
            holder.itemLayout.setVisibility(View.GONE);
            holder.practiceName.setVisibility(View.GONE);
        } else {
            holder.itemLayout.setVisibility(View.VISIBLE);
            holder.practiceName.setVisibility(View.VISIBLE);
        }


        holder.navList.setFastScrollEnabled(true);
        // Type is matched case-insensitively, so "Video" and "video" both select the video list.
        if (tiles.get(position).getType().equalsIgnoreCase("video")) {
            // A new nested adapter and layout manager are created on every bind, which replaces
            // whatever a recycled holder showed before.
            StudyVideoAdapter videoSeriesAdapter = new StudyVideoAdapter(activity,
                    videos, studyModel);
            holder.examPrepList.setLayoutManager(new LinearLayoutManager(activity));
            holder.examPrepList.setAdapter(videoSeriesAdapter);
        } else if (tiles.get(position).getType().equalsIgnoreCase("test")) {
            TestSeriesAdapter testSeriesAdapter = new TestSeriesAdapter(activity, quizzes);
            holder.examPrepList.setLayoutManager(new LinearLayoutManager(activity));
            holder.examPrepList.setAdapter(testSeriesAdapter);
        } else if (tiles.get(position).getType().equalsIgnoreCase("concept")) {
            SingleStudyAdapter studyAdapter = new SingleStudyAdapter(activity, files);
            holder.examPrepList.setLayoutManager(new LinearLayoutManager(activity));
            holder.examPrepList.setAdapter(studyAdapter);
        } else if (tiles.get(position).getType().equalsIgnoreCase("practice")) {
            QuizListAdapter quizListAdapter = new QuizListAdapter(activity, practices, studyModel);
            holder.examPrepList.setLayoutManager(new LinearLayoutManager(activity));
            holder.examPrepList.setAdapter(quizListAdapter);
        }
    }

    /**
     * Holds the section title, the outer layout toggled by the tile count, and the nested list
     * that each bind fills.
     */
    public class CourseDetailViewHolder extends RecyclerView.ViewHolder {

        public TextView practiceName;
        public ListView navList;
        public RecyclerView examPrepList;
        public RelativeLayout itemLayout;

        public CourseDetailViewHolder(View view) {
            super(view);
            practiceName = (TextView) itemView.findViewById(R.id.practiceNameTV);
            // navList is only given fast scrolling in bind and gets no adapter in this class.
            navList = (ListView) itemView.findViewById(R.id.navLV);
            examPrepList = (RecyclerView) itemView.findViewById(R.id.examPrepLayerRV);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.ibt_single_item_RL);


        }
    }
}
