/*
 * Feeds a RecyclerView with a mixed stream of posts. Each PostResponse's post type string is
 * mapped to a numeric view type, and that number picks the layout and holder in onCreateViewHolder
 * and the binding branch in onBindViewHolder. MCQ and normal posts are bound by a FeedPostView
 * presenter. People, expert, banner, suggested-video and suggested-course rows take their data
 * from the hosting FeedsActivity rather than from the post. The caller owns the posts list: it may
 * change it and then call refresh, while applyPostChange edits it in place and sends targeted
 * notifications.
 */
package app.nordenix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Common.BaseABNavActivity;
import com.LorriZa.main.app.Feeds.Activity.FeedsActivity;
import com.LorriZa.main.app.Feeds.Activity.PostActivity;
import com.LorriZa.main.app.Model.Banner;
import com.LorriZa.main.app.Model.Courses.Course;
import com.LorriZa.main.app.Model.People;
import com.LorriZa.main.app.Model.Video;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.ParentResponse.PostParentResponse;
import com.LorriZa.main.app.Response.PostResponse;

import app.animation.AppUtils;
import app.api.endpoints.ApiCaller;
import app.course.item.FeedPostView;
import app.feeds.adapter.CourseAdapter2;
import app.feeds.adapter.PeopleAdapter;
import app.feeds.adapter.SuggestedVideoAdapter;
import app.ui.AppConstants;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import com.amulyakhare.textdrawable.TextDrawable;

public class FeedsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * The same list object the caller passed in, not a copy, so removals made here change the
     * caller's list too, and additions made by the caller appear after refresh.
     */
    public ArrayList<PostResponse> posts;
    /**
     * Used to build child adapters and to start screens. The section rows cast it to
     * FeedsActivity, and the view-all links cast it to BaseABNavActivity, so a host of another
     * type throws ClassCastException on those rows.
     */
    public Activity activity;

    public FeedsAdapter(Context context, ArrayList<PostResponse> posts, Activity activity) {
        this.context = context;
        this.posts = posts;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Types 1 and 2 share a layout and holder, as do 3, 4 and 6; 8 and 9 share a layout but
        // not a holder. For example, "user_post_type_banner" gives 4, which becomes a PeopleHolder
        // and is filled by bindBanner.
        if (posts.get(position).getPost_type().equals("user_post_type_mcq")) {
            return 1;
        } else if (posts.get(position).getPost_type().equals("user_post_type_normal")) {
            return 2;
        } else if (posts.get(position).getPost_type().equals("user_post_type_people")) {
            return 3;
        } else if (posts.get(position).getPost_type().equals("user_post_type_banner")) {
            return 4;
        } else if (posts.get(position).getPost_type().equals("user_post_type_livestream")) {
            return 5;
        } else if (posts.get(position).getPost_type().equals("user_post_type_expert_people")) {
            return 6;
        } else if (posts.get(position).getPost_type().equals("user_post_type_suggested_videos")) {
            return 8;
        } else if (posts.get(position).getPost_type().equals("user_post_type_suggested_courses")) {
            return 9;
        }
        // any other post type
        return 69;
    }

    // i == 0 replaces the matching post, i == 1 removes it
    public void applyPostChange(PostResponse post, int i) {
        // A null post is ignored. Posts are matched by id equality only, so an incoming post whose
        // id matches replaces the stored entry whatever its other fields hold.
        if (post != null) {
            switch (i) {
                case 0: {
                    for (int k = 0; k < posts.size(); k++) {
                        if (posts.get(k).getId().equals(post.getId())) {
                            posts.set(k, post);
                            // The post is passed as a payload, but onBindViewHolder here takes no
                            // payloads, so RecyclerView does a full rebind of that row.
                            notifyItemChanged(k, post);
                            // stop after the first match
                            k = posts.size();
                        }
                    }
                    break;
                }
                case 1: {
                    for (int k = 0; k < posts.size(); k++) {
                        if (posts.get(k).getId().equals(post.getId())) {
                            // Removing at k and then notifying at k keeps the list and the adapter
                            // in step. For example, removing index 3 of 10 leaves 9 items, and the
                            // old item 4 is now at 3.
                            posts.remove(k);
                            notifyItemRemoved(k);
                            // stop after the first match
                            k = posts.size();
                        }
                    }
                }
            }
        }
    }

    /**
     * Redraws every row, after the caller changed the list this adapter holds (a new page).
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        RecyclerView.ViewHolder holder;
        // Types 8 and 9 inflate the same suggested-videos layout and differ only in the holder
        // that fills it.
        if (viewType == 1 || viewType == 2) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_row_feeds, parent, false);
            holder = new PostHolder(v);
        } else if (viewType == 3 || viewType == 4 || viewType == 6) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_people_you_m_k, parent, false);
            holder = new PeopleHolder(v);
        } else if (viewType == 5) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_row_livestream, parent, false);
            holder = new LiveHolder(v);
        } else if (viewType == 8) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_feeds_suggested_videos, parent, false);
            holder = new SuggestedVideosHolder(v);
        } else if (viewType == 9) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_feeds_suggested_videos, parent, false);
            holder = new SuggestedCoursesHolder(v);
        } else {
            // unknown post types get an empty view
            holder = new RecyclerView.ViewHolder(new View(context)) {
            };
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is worked out again from the post, so each cast below relies on the entry at
        // this position still having the type the holder was created for.
        int viewType = getItemViewType(position);
        if (viewType == 5) {
            final LiveHolder liveHolder = (LiveHolder) holder;
            PostParentResponse post = posts.get(position);
            liveHolder.playerLayout.setVisibility(View.VISIBLE);
            liveHolder.videoImage.setScaleType(ImageView.ScaleType.FIT_XY);
            // The formatted name is written back into the post model, so the stored name in the
            // list is replaced by the formatted one.
            post.getPost_owner_info().setName(AppUtils.formatName(post.getPost_owner_info().getName()));
            // Html.fromHtml renders the upper-cased owner name in bold, followed by the word LIVE.
            liveHolder.nameText.setText(Html.fromHtml(new StringBuilder("<b>").append(post.getPost_owner_info().getName().toUpperCase()).append("</b>").append(" LIVE").toString()));
            // A fresh token is stored as the view's tag on each bind. The callback compares
            // against it, so a download that finishes after the holder was rebound to another row
            // does not overwrite the newer picture.
            final Object loadToken = new Object();
            liveHolder.profileImage.setTag(loadToken);
            if (!TextUtils.isEmpty(post.getPost_owner_info().getProfile_picture())) {
                liveHolder.profileImage.setVisibility(View.VISIBLE);
                liveHolder.profileInitial.setVisibility(View.GONE);
                Ion.with(liveHolder.profileImage.getContext()).load(post.getPost_owner_info().getProfile_picture()).asBitmap().setCallback(new FutureCallback<Bitmap>() {
                    @Override
                    public void onCompleted(Exception error, Bitmap result) {
                        if (liveHolder.profileImage.getTag() != loadToken) {
                            return;
                        }
                        if (result != null) {
                            liveHolder.profileImage.setImageBitmap(result);
                        } else {
                            // A failed or empty load falls back to the default picture.
                            liveHolder.profileImage.setImageResource(R.mipmap.default_pic);
                        }
                    }
                });
            } else {
                // With no picture URL, a generated avatar built from the name and id is shown in a
                // separate view. If no avatar can be made, the default picture is shown instead.
                TextDrawable builder = AppUtils.createAvatar(post.getPost_owner_info().getName(), activity, post.getPost_owner_info().getId());
                if (builder != null) {
                    liveHolder.profileImage.setVisibility(View.GONE);
                    liveHolder.profileInitial.setVisibility(View.VISIBLE);
                    liveHolder.profileInitial.setImageDrawable(builder);
                } else {
                    liveHolder.profileImage.setVisibility(View.VISIBLE);
                    liveHolder.profileInitial.setVisibility(View.GONE);
                    liveHolder.profileImage.setImageResource(R.mipmap.default_pic);
                }
            }
        } else if (viewType == 3) {
            PeopleHolder peopleHolder = (PeopleHolder) holder;
            // Type 3 rows pass 1 and type 6 rows pass 0, following bindSection's convention for
            // the two sections.
            peopleHolder.bindSection(1);
        } else if (viewType == 4) {
            PeopleHolder peopleHolder = (PeopleHolder) holder;
            // The banner is looked up through the shared AppConstants.selectedIndex, not taken
            // from the post. Every banner row bound while that index is unchanged therefore shows
            // the same banner.
            Banner banner = ((FeedsActivity) activity).getBanner(AppConstants.selectedIndex);
            peopleHolder.bindBanner(banner);
        } else if (viewType == 6) {
            PeopleHolder peopleHolder = (PeopleHolder) holder;
            peopleHolder.bindSection(0);
        } else if (viewType == 8) {
            SuggestedVideosHolder videosHolder = (SuggestedVideosHolder) holder;
            videosHolder.populate();
        } else if (viewType == 9) {
            SuggestedCoursesHolder suggestedCoursesHolder = (SuggestedCoursesHolder) holder;
            suggestedCoursesHolder.populate();
        } else if (viewType == 1 || viewType == 2) {
            PostResponse post = posts.get(position);
            PostHolder postHolder = (PostHolder) holder;
            // viewType is handed on as 1 for MCQ posts or 2 for normal posts.
            postHolder.presenter.bindPost(post, viewType);
        }
    }

    /**
     * Row for MCQ and normal posts. View lookup and binding are left to a FeedPostView, which
     * calls back here when a post is deleted.
     */
    public class PostHolder extends RecyclerView.ViewHolder implements FeedPostView.DeleteListener {
        public FeedPostView presenter;

        public PostHolder(View v) {
            super(v);
            presenter = new FeedPostView(activity, this);
            presenter.bindViews(v);
        }

        @Override
        public void onPostRemoved(PostResponse post) {
            // Removes the post by id, through the same path as applyPostChange with 1.
            applyPostChange(post, 1);
        }
    }

    /**
     * One holder serves three row types: expert and people carousels through bindSection, and
     * banners through bindBanner. Each bind sets the visibility of the parts the other kind may
     * have left shown on a recycled holder.
     */
    public class PeopleHolder extends RecyclerView.ViewHolder implements ApiCaller.ApiCallback {

        public ArrayList<People> people;
        public RelativeLayout container;
        public ApiCaller presenter = new ApiCaller(this, activity);
        public TextView adText, adHeading, titleText, viewAllButton;
        public ImageView bannerImage;
        public PeopleAdapter peopleAdapter;
        public RecyclerView peopleRecycler;
        public Banner banner;
        public LinearLayout bannerLayout;
        public Button actionButton;
        public RelativeLayout pymkLayout;

        public PeopleHolder(View v) {
            super(v);
            titleText = v.findViewById(R.id.peopleknownTV1);
            container = v.findViewById(R.id.mainRelativeL);
            bannerImage = v.findViewById(R.id.imageIV);
            adText = v.findViewById(R.id.advertismentText);
            adHeading = v.findViewById(R.id.adheading);
            peopleRecycler = v.findViewById(R.id.peopleRV);
            pymkLayout = v.findViewById(R.id.pymkRL);
            viewAllButton = v.findViewById(R.id.peopleknownViewAll);
            bannerLayout = v.findViewById(R.id.bannerLL);
            actionButton = v.findViewById(R.id.actionbtn);
            peopleRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

        }

        @Override
        public void onSuccess(JSONObject json, String url) throws JSONException {

        }

        @Override
        public void onError(String error, String url) {

        }

        @Override
        public Builders.Any.B createCall(String url) {
            // Only the hit-count URL is recognised; any other URL gets null.
            switch (url) {
                case "https://api.example/index.php/data_model/fanwall/Fan_wall_banner/update_banner_hit_count": {
                    return (Builders.Any.B) Ion.with(activity).load("https://api.example/index.php/data_model/fanwall/Fan_wall_banner/update_banner_hit_count").setTimeout(10000).setBodyParameter("banner_id", banner.getId());
                }
            }
            return null;
        }

        public void bindBanner(Banner banner) {
            if (banner != null) {
                bannerLayout.setVisibility(View.VISIBLE);
                final String bannerUrl = banner.getImage_link();
                // The view is tagged with the URL so the callback can skip a result for a URL the
                // holder no longer shows. The placeholder fills the gap until the load ends.
                bannerImage.setTag(bannerUrl);
                bannerImage.setImageResource(R.drawable.landscape_placeholder);
                Ion.with(context).load(bannerUrl).asBitmap().setCallback(new FutureCallback<Bitmap>() {
                    @Override
                    public void onCompleted(Exception error, Bitmap result) {
                        // A null URL never matches, so nothing is set and the placeholder stays.
                        if (bannerUrl == null || !bannerUrl.equals(bannerImage.getTag())) {
                            return;
                        }
                        if (result != null) {
                            bannerImage.setImageBitmap(result);
                        } else {
                            bannerImage.setImageResource(R.drawable.landscape_placeholder);
                        }
                    }
                });
                // Banner rows hide the section title and the view-all link, which a recycled
                // section row may have left visible.
                titleText.setVisibility(View.GONE);
                viewAllButton.setVisibility(View.GONE);
                adHeading.setText(banner.getBanner_title());
                adText.setText(banner.getText());
            } else {
                // A null banner hides only the banner block.
                bannerLayout.setVisibility(View.GONE);
            }
        }

        // type 0 shows experts, type 1 people you may know
        public void bindSection(final int type) {
            people = new ArrayList<>();

            if (type == 0) {
                people = ((FeedsActivity) activity).getExperts(0);
                titleText.setText(activity.getString(R.string.follow_experts));
            } else if (type == 1) {
                people = ((FeedsActivity) activity).getPeopleYouMayKnow(0);
                titleText.setText(activity.getString(R.string.people_you_may_know));

            }
            // On click the list is fetched again with argument 1, not the 0 used for the carousel.
            // It is passed to PostActivity with a frag_type that differs per section, while
            // common_people_type is 1 for both.
            viewAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(activity, PostActivity.class);
                    if (type == 0) {
                        i.putExtra("frag_type", "list_expert_view_all");
                        ArrayList<People> peopleArrayList = ((FeedsActivity) activity).getExperts(1);
                        i.putExtra("people_list_common", peopleArrayList);
                    } else if (type == 1) {
                        i.putExtra("frag_type", "list_view_all");
                        ArrayList<People> peopleArrayList = ((FeedsActivity) activity).getPeopleYouMayKnow(1);
                        i.putExtra("people_list_common", peopleArrayList);
                    }

                    i.putExtra("common_people_type", 1);
                    activity.startActivity(i);
                }
            });
            // Section rows always hide the banner block, in case this holder last showed a banner.
            bannerLayout.setVisibility(View.GONE);
            // An empty list hides both the section block and the view-all link, so a section with
            // zero people collapses.
            if (people != null && people.size() == 0) {
                pymkLayout.setVisibility(View.GONE);
                viewAllButton.setVisibility(View.GONE);
            } else {
                pymkLayout.setVisibility(View.VISIBLE);
                viewAllButton.setVisibility(View.VISIBLE);
            }
            bindPeople(people, type);
        }

        public void bindPeople(ArrayList<People> picturesArrayList, final int type) {
            // A new PeopleAdapter is built on each bind when there are people. The two sections
            // differ only in the fourth argument.
            if (picturesArrayList.size() > 0) {
                if (type == 0) {
                    peopleAdapter = new PeopleAdapter(picturesArrayList, activity, "people_list_feed", null, 0);
                }
                if (type == 1) {
                    peopleAdapter = new PeopleAdapter(picturesArrayList, activity, "people_list_feed", "list_view_all", 0);
                }
                peopleRecycler.setAdapter(peopleAdapter);
                titleText.setVisibility(View.VISIBLE);
            } else {
                // With no people only the title is hidden here, since bindSection has already
                // hidden the section block.
                titleText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Row for live-stream posts. Click listeners are set once in the constructor and read the
     * adapter position at click time, so they follow the holder as it is reused for other rows.
     */
    public class LiveHolder extends RecyclerView.ViewHolder {
        public ImageView profileImage, profileInitial, videoImage, liveIcon;
        public RelativeLayout imageContainer;
        public RelativeLayout playerLayout;
        public TextView nameText;

        public LiveHolder(View v) {
            super(v);
            imageContainer = v.findViewById(R.id.imageRL);
            liveIcon = v.findViewById(R.id.liveIV);
            videoImage = v.findViewById(R.id.video_image);
            profileImage = v.findViewById(R.id.profilepicIV);
            profileInitial = v.findViewById(R.id.profilepicIVText);
            playerLayout = v.findViewById(R.id.mn_videoplayer);
            nameText = v.findViewById(R.id.nameTV);
            nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // NO_POSITION means the row is being removed or the data is changing, so the
                    // click is dropped rather than indexing posts with -1.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    AppUtils.openUserProfile(activity, posts.get(position).getPost_owner_info().getId(), false);
                }
            });
            // Both the name and the image container open the post owner's profile.
            imageContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    AppUtils.openUserProfile(activity, posts.get(position).getPost_owner_info().getId(), false);

                }
            });
            // The player area and the live icon both play the post's getHlslink value in "live"
            // mode.
            playerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    AppUtils.playVideo(activity, posts.get(position).getHlslink(), "live");
                }
            });
            liveIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    AppUtils.playVideo(activity, posts.get(position).getHlslink(), "live");
                }
            });
        }
    }

    /**
     * Suggested-courses section. It reuses the suggested-videos layout, so its title is set here,
     * while SuggestedVideosHolder keeps the layout's own title.
     */
    public class SuggestedCoursesHolder extends RecyclerView.ViewHolder {

        public RecyclerView coursesRecycler;
        public TextView viewAllText, titleText;
        public RelativeLayout container;
        public ArrayList<Course> courses;
        public ImageView courseImage;

        public SuggestedCoursesHolder(View v) {
            super(v);
            container = v.findViewById(R.id.mainRelativeL);
            titleText = v.findViewById(R.id.textTV);
            courseImage = v.findViewById(R.id.imageIV);
            viewAllText = v.findViewById(R.id.ViewAll);
            coursesRecycler = v.findViewById(R.id.commonRV);
            titleText.setText(activity.getResources().getString(R.string.suggested_courses));
            coursesRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        }

        public void populate() {
            // The listener is attached again on every populate and opens the "Courses" screen
            // through the host activity.
            viewAllText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseABNavActivity) activity).navigateTo("Courses");
                }
            });
            // The activity's list is copied into a new ArrayList, so the child adapter gets its
            // own list. An empty copy hides the container and the view-all link.
            courses = new ArrayList<>();
            courses.addAll(((FeedsActivity) activity).getSuggestedCourses());
            if (courses != null && courses.size() == 0) {
                container.setVisibility(View.GONE);
                viewAllText.setVisibility(View.GONE);
            } else {
                bindCourses(courses);
                container.setVisibility(View.VISIBLE);
                viewAllText.setVisibility(View.VISIBLE);
            }
        }

        public void bindCourses(ArrayList<Course> courses) {
            if (courses.size() > 0) {
                // A new CourseAdapter2 replaces the previous one on the reused inner RecyclerView
                // at each bind.
                CourseAdapter2 adapter = new CourseAdapter2(activity, courses);
                coursesRecycler.setAdapter(adapter);
                coursesRecycler.setVisibility(View.VISIBLE);
            } else {
                coursesRecycler.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Suggested-videos section. It is shaped like SuggestedCoursesHolder, but its data comes from
     * getSuggestedVideos and its link opens the "Videos" screen.
     */
    public class SuggestedVideosHolder extends RecyclerView.ViewHolder {

        public RecyclerView videosRecycler;
        public TextView viewAllText, titleText;
        public RelativeLayout container;
        public ArrayList<Video> videos;
        public ImageView videoImage;

        public SuggestedVideosHolder(View v) {
            super(v);
            container = v.findViewById(R.id.mainRelativeL);
            titleText = v.findViewById(R.id.textTV);
            videoImage = v.findViewById(R.id.imageIV);
            viewAllText = v.findViewById(R.id.ViewAll);
            videosRecycler = v.findViewById(R.id.commonRV);
            videosRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        }

        public void populate() {
            viewAllText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseABNavActivity) activity).navigateTo("Videos");
                }
            });
            videos = new ArrayList<>();
            // The activity's list is copied, as in the courses row; an empty copy hides the whole
            // section.
            videos.addAll(((FeedsActivity) activity).getSuggestedVideos());
            if (videos != null && videos.size() == 0) {
                container.setVisibility(View.GONE);
                viewAllText.setVisibility(View.GONE);
            } else {
                bindVideos(videos);
                container.setVisibility(View.VISIBLE);
                viewAllText.setVisibility(View.VISIBLE);
            }
        }

        public void bindVideos(ArrayList<Video> videos) {
            if (videos.size() > 0) {
                // A new SuggestedVideoAdapter, created with false as its third argument, replaces
                // any earlier one at each bind.
                SuggestedVideoAdapter adapter = new SuggestedVideoAdapter(activity, videos, false);
                videosRecycler.setAdapter(adapter);
                videosRecycler.setVisibility(View.VISIBLE);
            } else {
                videosRecycler.setVisibility(View.GONE);
            }
        }
    }
}
