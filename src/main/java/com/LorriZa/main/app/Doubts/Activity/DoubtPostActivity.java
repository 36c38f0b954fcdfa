/*
 * Reads the launching intent's extras into public fields in setupContent, then
 * createDefaultFragment picks one fragment by the frag_type string and sets the toolbar title and
 * visibility to match. createDefaultFragment depends on the fields that setupContent fills, so
 * setupContent must run first. Tag, people, activity-result and permission callbacks go to
 * whichever fragment is defaultFragment, chosen by instanceof checks. The three static people
 * lists are shared by every instance of the activity.
 */
package com.LorriZa.main.app.Doubts.Activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.LorriZa.main.app.Feeds.Activity.PostActivity;
import com.LorriZa.main.app.Feeds.Activity.TagSelection;
import com.LorriZa.main.app.Model.Course_subject_master;
import com.LorriZa.main.app.Model.MediaFile;
import com.LorriZa.main.app.Model.People;
import com.LorriZa.main.app.Model.Tags;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.PostResponse;
import com.LorriZa.main.app.Response.Registration.StreamResponse;
import com.LorriZa.main.app.Response.Registration.SubStreamResponse;
import com.darsh.multipleimageselect.activities.AlbumSelectActivity;

import app.feeds.common.CommonFragment;
import app.feeds.common.CongratulationFragment;
import app.feeds.common.FollowExpertFragment;
import app.feeds.common.MentorEligibilityFragment;
import app.feeds.common.NewPostFragment;
import app.feeds.common.RegistrationFragment;
import app.feeds.common.SuggestedPostsFragment;
import app.feeds.common.TagSelectionDialog;
import app.animation.AppPreferences;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class DoubtPostActivity extends PostActivity implements TagSelectionDialog.Listener, TagSelection.OnPeopleChangeListener {
    /**
     * Static, so every instance of this activity shares the same list; setupContent replaces it
     * with a new empty list each time it runs.
     */
    public static ArrayList<People> suggestedPeople;
    public static ArrayList<People> selectedPeople;
    public static ArrayList<People> mentionedPeople;
    public boolean isLoading = false;
    public boolean isPosting = false;
    public boolean isMentorFlow = false;
    public boolean isTagFlow = false;
    public boolean isPeopleFlow = false;
    /**
     * Read once from the stored user when the activity object is constructed and not refreshed
     * afterwards.
     */
    public int expertFollowingCount = AppPreferences.getInstance().getUser().getExpert_following();
    /**
     * Filled from the "common_people_type" extra; getInt gives 0 when that key is absent.
     */
    public int commonPeopleType = 0;
    public String fragType;
    public StreamResponse stream;
    public Course_subject_master subjectMaster;
    public LinkedHashMap<StreamResponse, ArrayList<SubStreamResponse>> streamSubStreams;
    public String extra;
    public String title;
    public ArrayList<People> peopleList;
    public ArrayList<PostResponse> suggestedPosts;
    public PostResponse post;
    public int newPostType;
    public String postId;
    public String type;
    public String youtubeId;
    public String tagIds;
    public String commentId;
    public int requestCodeAlbum = 2928;
    public int requestCodeCamera = 2929;
    public int requestCodeStorage = 311;


    @Override
    public Fragment createDefaultFragment() {
        // Without a frag_type extra there is nothing to show, and no fragment is returned.
        if (fragType == null) {
            return null;
        }
        // A String switch compares with equals, and any value not listed falls through to the
        // final return of null.
        switch (fragType) {

            case "post_frag":
                mainToolbar.setVisibility(View.GONE);
                setToolbarTitle(getString(R.string.new_post));
                // Only the presence of the "new_post_type" key picks the overload; the value
                // itself was stored in newPostType by setupContent.
                if (getIntent().getExtras().containsKey("new_post_type"))
                    return NewPostFragment.newInstance(post, newPostType);
                else
                    return NewPostFragment.newInstance(post);

            case "notification":
                setToolbarTitle(getString(R.string.notifications));
                return CommonFragment.newInstance(post, fragType, postId);

            case "reward_transaction_fragment":
                setToolbarTitle(getString(R.string.reward_transaction));
                return CommonFragment.newInstance(fragType);
            case "follow_the_expert_first":
                mainToolbar.setVisibility(View.GONE);
                return FollowExpertFragment.newInstance();

            case "list_view_all":
                setToolbarTitle(getString(R.string.people_you_may_know));
                return CommonFragment.newInstance(fragType, commonPeopleType, peopleList);

            case "list_expert_view_all":
                setToolbarTitle(getString(R.string.follow_experts));
                return CommonFragment.newInstance(fragType, commonPeopleType, peopleList);

            case "comment":
                // A comment id opens the fragment by that id alone, with no post; otherwise it
                // opens with the post and post id, and the toolbar title is left as it was.
                if (!TextUtils.isEmpty(commentId))
                    return CommonFragment.newInstance(null, fragType, commentId, null);
                return CommonFragment.newInstance(post, fragType, postId);

            case "comment_list":
                // With a comment id, both the comment id and the post id are passed, and the
                // toolbar title is left unchanged; only the path without one sets the
                // notifications title.
                if (!TextUtils.isEmpty(commentId))
                    return CommonFragment.newInstance(post, fragType, commentId, postId);
                setToolbarTitle(getString(R.string.notifications));
                return CommonFragment.newInstance(post, fragType, postId);

            case "like_list":
                setToolbarTitle(getString(R.string.likes));
                return CommonFragment.newInstance(post, fragType, postId);


            case "registration":
                setToolbarTitle(getString(R.string.professional_stream));
                return RegistrationFragment.newInstance(type);


            // Reuses FollowExpertFragment under the title that setupContent read alongside the
            // "sub_cat" extra.
            case "sub_cat":
                mainToolbar.setVisibility(View.VISIBLE);
                setToolbarTitle(title);
                return FollowExpertFragment.newInstance();

            case "suggested_post":
                mainToolbar.setVisibility(View.VISIBLE);
                setToolbarTitle(getString(R.string.suggested_post));
                return SuggestedPostsFragment.newInstance(fragType, suggestedPosts);

            case "congratulations":
                mainToolbar.setVisibility(View.VISIBLE);
                // Builds the title from the stored user's name, so a name X yields "X's Post".
                setToolbarTitle(String.format("%s's Post", AppPreferences.getInstance().getUser().getName()));
                // stream and subjectMaster are only set when the intent held a "subject" extra;
                // otherwise they are null here.
                return CongratulationFragment.newInstance(stream, subjectMaster, newPostType, post);


            case "post_mentor":
                mainToolbar.setVisibility(View.VISIBLE);
                setToolbarTitle(getString(R.string.mentor_eligibility));
                return MentorEligibilityFragment.newInstance();
        }
        return null;
    }


    @Override
    public void onPeopleChanged(People people) {
        // The isPeopleFlow branch must come before the plain CommonFragment branch: in people flow
        // the person goes to the comment adapter's tag handler, not to the fragment itself. Any
        // other fragment type ignores the person.
        if (defaultFragment instanceof NewPostFragment)
            ((NewPostFragment) defaultFragment).addTaggedPerson(people);
        else if (defaultFragment instanceof CommonFragment && isPeopleFlow)
            ((CommonFragment) defaultFragment).commentAdapter.tagHandler.addTaggedPerson(people);
        else if (defaultFragment instanceof CommonFragment)
            ((CommonFragment) defaultFragment).addTaggedPerson(people);

    }

    @Override
    public void onTagSelected(Tags tags) {
        // Only a NewPostFragment reacts: it shows the tag's text and keeps the tag id for the
        // post.
        if (defaultFragment instanceof NewPostFragment) {
            ((NewPostFragment) defaultFragment).tagTextView.setVisibility(View.VISIBLE);
            ((NewPostFragment) defaultFragment).tagTextView.setText(tags.getText());
            ((NewPostFragment) defaultFragment).postTagId = tags.getId();

        }

    }


    public void selectMedia(ArrayList<MediaFile> mediaFiles) {
        Intent intent = new Intent(this, AlbumSelectActivity.class);
        // The picker's limit is one minus the files already chosen, so with an empty list it
        // allows one file; its result comes back with request code 2222 through onActivityResult.
        int available = 1 - mediaFiles.size();
        intent.putExtra("limit", available);
        startActivityForResult(intent, 2222);

    }

    @Override
    public boolean shouldShowBackButton() {
        return true;
    }

    public void appendTagId(String id) {
        // Builds a comma-separated id list: null or empty gives just the id, and appending "4"
        // then "7" gives "4,7"; duplicate ids are not filtered out.
        tagIds = TextUtils.isEmpty(tagIds) ? id : new StringBuilder(tagIds).append(",").append(id).toString();
    }

    @Override
    public void setupContent() {

        // With no extras at all, every field keeps its current or default value.
        if (getIntent().getExtras() != null) {
            // post is cleared first; getSerializable returns null when the "post" key is missing.
            post = null;
            fragType = getIntent().getExtras().getString("frag_type");
            postId = getIntent().getExtras().getString("post_id");
            post = (PostResponse) getIntent().getExtras().getSerializable("post");
            type = getIntent().getExtras().getString("type");
            youtubeId = getIntent().getExtras().getString("youtube_id");
            // The cast checks only that the value is an ArrayList; each element is cast to People
            // when it is read later.
            peopleList = (ArrayList<People>) getIntent().getExtras().getSerializable("people_list_common");
            suggestedPosts = (ArrayList<PostResponse>) getIntent().getExtras().getSerializable("suggested_arraylist");
            commonPeopleType = getIntent().getExtras().getInt("common_people_type");
            commentId = getIntent().getExtras().getString("comment_id");
            // newPostType changes only when the key is present; otherwise it keeps its default of
            // 0.
            if (getIntent().getExtras().containsKey("new_post_type"))
                newPostType = getIntent().getExtras().getInt("new_post_type");
            // title and extra are read only when a "sub_cat" extra exists.
            if (getIntent().getExtras().containsKey("sub_cat")) {
                extra = getIntent().getExtras().getString("sub_cat");
                title = getIntent().getExtras().getString("title");
            }
            // stream is read only when "subject" is present, even though it has its own key; the
            // congratulations case uses both values.
            if (getIntent().getExtras().containsKey("subject")) {
                stream = (StreamResponse) getIntent().getExtras().getSerializable("stream");
                subjectMaster = (Course_subject_master) getIntent().getExtras().getSerializable("subject");
            }
        }
        // Runs whether or not the intent had extras.
        suggestedPeople = new ArrayList<>();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only NewPostFragment and RegistrationFragment receive results; any other fragment never
        // sees them, and super is not called.
        if (defaultFragment instanceof NewPostFragment)
            defaultFragment.onActivityResult(requestCode, resultCode, data);
        else if (defaultFragment instanceof RegistrationFragment)
            defaultFragment.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

        }

        return false;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
        // hostActivity is set before forwarding so the fragment handles the result through this
        // activity; super runs in every case.
        if (defaultFragment instanceof NewPostFragment) {
            ((NewPostFragment) defaultFragment).hostActivity = this;
            defaultFragment.onRequestPermissionsResult(requestCode, permission, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permission, grantResults);


    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    public void onBackPressed() {
        super.onBackPressed();

    }


}
