/*
 * Acts as a single host activity that reads its configuration from intent extras and shows one
 * fragment chosen by the "frag_type" extra. setupContent copies the extras into public fields, and
 * createDefaultFragment builds the matching fragment from those fields, so the extras have to be
 * read first. After that, activity-level callbacks are forwarded to defaultFragment according to
 * its runtime type: activity results, permission results, tag picks and people picks. Fragments
 * reach back into this activity through its public fields.
 */
package com.LorriZa.main.app.Feeds.Activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.LorriZa.main.app.Common.BaseABNoNavActivity;
import com.LorriZa.main.app.Model.Course_subject_master;
import com.LorriZa.main.app.Model.MediaFile;
import com.LorriZa.main.app.Model.People;
import com.LorriZa.main.app.Model.Tags;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.PostResponse;
import com.LorriZa.main.app.Response.Registration.StreamResponse;
import com.LorriZa.main.app.Response.Registration.SubStreamResponse;
import com.darsh.multipleimageselect.activities.AlbumSelectActivity;

import app.animation.AppPreferences;
import app.feeds.common.CommonFragment;
import app.feeds.common.CongratulationFragment;
import app.feeds.common.FollowExpertFragment;
import app.feeds.common.MentorEligibilityFragment;
import app.feeds.common.NewPostFragment;
import app.feeds.common.RegistrationFragment;
import app.feeds.common.SuggestedPostsFragment;
import app.feeds.common.TagSelectionDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class PostActivity extends BaseABNoNavActivity implements TagSelectionDialog.Listener, TagSelection.OnPeopleChangeListener {

    /**
     * Values copied from the extras of the same names; selectedIds instead builds up as a
     * comma-joined list through appendSelectedId.
     */
    public String fragType, postId, type, subCat, selectedIds, commentId;
    public String youtubeId;
    public PostResponse post;
    public ArrayList<People> peopleList;
    /**
     * Static, so these lists are shared by every instance; setupContent replaces only peopleListA.
     */
    public static ArrayList<People> peopleListA, peopleListB, peopleListC;
    /**
     * flagF decides whether a tagged person goes to the comment adapter's tag handler or to the
     * CommonFragment itself.
     */
    public boolean hasImageMedia = false, hasVideoMedia = false, hasDocumentMedia = false, hasYoutubeMedia = false, flagF = false;
    public String title;
    public int newPostType;
    public ArrayList<PostResponse> suggestedPosts;
    /**
     * Read from the stored user once, when the activity object is constructed.
     */
    public int expertFollowing = AppPreferences.getInstance().getUser().getExpert_following();
    public int commonPeopleType = 0;
    public int chooseCategoryRequestCode = 2928;
    public int suggestedPostRequestCode = 2929;
    public int tagSelectionRequestCode = 311;
    /**
     * LinkedHashMap keeps the streams in insertion order.
     */
    public LinkedHashMap<StreamResponse, ArrayList<SubStreamResponse>> streamSubStreams;
    public StreamResponse stream;
    public Course_subject_master subject;

    @Override
    public Fragment createDefaultFragment() {
        // Without "frag_type", or with an unmatched value, there is no fragment to show.
        if (fragType == null) {
            return null;
        }
        switch (fragType) {
            case "post_frag":
                mainToolbar.setVisibility(View.GONE);
                setToolbarTitle(getString(R.string.new_post));
                // newPostType is passed only when the launching intent carried "new_post_type";
                // otherwise NewPostFragment gets no type.
                if (getIntent().getExtras().containsKey("new_post_type"))
                    return NewPostFragment.newInstance(post, newPostType);
                else
                    return NewPostFragment.newInstance(post);
            case "comment":
                // A comment id takes priority over the post: the fragment receives null for the
                // post and the comment id in place of the post id.
                if (!TextUtils.isEmpty(commentId)) {
                    return CommonFragment.newInstance(null, fragType, commentId, null);
                } else {
                    return CommonFragment.newInstance(post, fragType, postId);
                }
            case "comment_list":
                // When a comment id is present, both the comment id and the post id are passed.
                if (!TextUtils.isEmpty(commentId)) {
                    return CommonFragment.newInstance(post, fragType, commentId, postId);
                }
                // without a comment id the notification list is shown
            case "notification":
                setToolbarTitle(getString(R.string.notifications));
                return CommonFragment.newInstance(post, fragType, postId);
            case "registration":
                // Displaying the professional stream fragment
                setToolbarTitle(getString(R.string.professional_stream));
                return RegistrationFragment.newInstance(type);
            case "like_list":
                setToolbarTitle(getString(R.string.likes));
                return CommonFragment.newInstance(post, fragType, postId);
            case "list_view_all":
                setToolbarTitle(getString(R.string.people_you_may_know));
                // The three "view all" people lists all use peopleList and commonPeopleType from
                // the extras; only the toolbar title differs.
                return CommonFragment.newInstance(fragType, commonPeopleType, peopleList);
            case "list_expert_view_all":
                setToolbarTitle(getString(R.string.follow_experts));
                return CommonFragment.newInstance(fragType, commonPeopleType, peopleList);
            // This case and "sub_cat" build the same fragment and differ only in the toolbar:
            // hidden here, and visible with the "title" extra there.
            case "follow_the_expert_first":
                mainToolbar.setVisibility(View.GONE);
                return FollowExpertFragment.newInstance();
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
                // The title is the stored user's name followed by "'s Post".
                setToolbarTitle(String.format("%s's Post", AppPreferences.getInstance().getUser().getName()));
                return CongratulationFragment.newInstance(stream, subject, newPostType, post);
            case "post_mentor":
                mainToolbar.setVisibility(View.VISIBLE);
                setToolbarTitle(getString(R.string.mentor_eligibility));
                return MentorEligibilityFragment.newInstance();
            case "list_doubt_expert_view_all":
                setToolbarTitle(getString(R.string.doubt_expert));
                return CommonFragment.newInstance(fragType, commonPeopleType, peopleList);
            case "reward_transaction_fragment":
                setToolbarTitle(getString(R.string.reward_transaction));
                return CommonFragment.newInstance(fragType);
        }
        return null;
    }

    @Override
    public boolean shouldShowBackButton() {
        return true;
    }

    /**
     * Keeps a comma-separated id list: with selectedIds "4,7" and ids "9", the result is "4,7,9".
     * A null or empty list is simply replaced by ids.
     */
    public void appendSelectedId(String ids) {
        if (!TextUtils.isEmpty(selectedIds)) {
            selectedIds = new StringBuilder(selectedIds).append(",").append(ids).toString();
        } else
            selectedIds = ids;
    }

    @Override
    public void setupContent() {
        // Without extras every field keeps its default and fragType stays null, so
        // createDefaultFragment returns null.
        if (getIntent().getExtras() != null) {
            post = null;
            fragType = getIntent().getExtras().getString("frag_type");
            postId = getIntent().getExtras().getString("post_id");
            // getSerializable returns null when the "post" extra is missing.
            post = (PostResponse) getIntent().getExtras().getSerializable("post");
            type = getIntent().getExtras().getString("type");
            youtubeId = getIntent().getExtras().getString("youtube_id");
            peopleList = (ArrayList<People>) getIntent().getExtras().getSerializable("people_list_common");
            suggestedPosts = (ArrayList<PostResponse>) getIntent().getExtras().getSerializable("suggested_arraylist");
            // Defaults to 0 when the extra is absent.
            commonPeopleType = getIntent().getExtras().getInt("common_people_type");
            commentId = getIntent().getExtras().getString("comment_id");

            // Checked with containsKey so newPostType keeps 0 when absent; createDefaultFragment
            // checks the same key.
            if (getIntent().getExtras().containsKey("new_post_type"))
                newPostType = getIntent().getExtras().getInt("new_post_type");

            // title is read only together with "sub_cat".
            if (getIntent().getExtras().containsKey("sub_cat")) {
                subCat = getIntent().getExtras().getString("sub_cat");
                title = getIntent().getExtras().getString("title");
            }

            // The "subject" key also controls whether "stream" is read; both feed the
            // congratulations fragment.
            if (getIntent().getExtras().containsKey("subject")) {
                stream = (StreamResponse) getIntent().getExtras().getSerializable("stream");
                subject = (Course_subject_master) getIntent().getExtras().getSerializable("subject");
            }
        }

        // Gives each launch a fresh shared list.
        peopleListA = new ArrayList<>();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these three fragment types receive results, including the album picker result
        // launched with request code 2222.
        if (defaultFragment instanceof NewPostFragment || defaultFragment instanceof RegistrationFragment
                || defaultFragment instanceof CommonFragment) {
            defaultFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPeopleChanged(People person) {
        // The more specific CommonFragment branch, which uses flagF, must come before the plain
        // one, or the comment adapter branch could never run.
        if (defaultFragment instanceof NewPostFragment) {
            ((NewPostFragment) defaultFragment).addTaggedPerson(person);
        } else if (defaultFragment instanceof CommonFragment && flagF) {
            ((CommonFragment) defaultFragment).commentAdapter.tagHandler.addTaggedPerson(person);
        } else if (defaultFragment instanceof CommonFragment) {
            ((CommonFragment) defaultFragment).addTaggedPerson(person);
        }
    }

    @Override
    public void onTagSelected(Tags tag) {
        // A tag is applied only to a new post: the label becomes visible and the tag id is stored
        // in postTagId.
        if (defaultFragment instanceof NewPostFragment) {
            ((NewPostFragment) defaultFragment).tagTextView.setVisibility(View.VISIBLE);
            ((NewPostFragment) defaultFragment).tagTextView.setText(tag.getText());
            ((NewPostFragment) defaultFragment).postTagId = tag.getId();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        // Returning false leaves menu item handling to other handlers.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (defaultFragment instanceof NewPostFragment) {
            ((NewPostFragment) defaultFragment).hostActivity = this;
            defaultFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (defaultFragment instanceof CommonFragment) {
            defaultFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        // The base class runs after the fragment has handled the result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void onResumeFragments() {
        super.onResumeFragments();
    }

    /**
     * Opens the multiple-image picker, and its result returns through onActivityResult with code
     * 2222.
     */
    public void launchAlbumSelect(ArrayList<MediaFile> mediaFiles) {
        // Start a multiple selection action
        Intent intent = new Intent(this, AlbumSelectActivity.class);
        // set limit for image selection

        int limit = 1 - mediaFiles.size();
        // The limit is 1 minus the files already chosen, so an empty list allows 1 pick and one
        // existing file gives 0.
        intent.putExtra("limit", limit);
        startActivityForResult(intent, 2222);
    }


}
