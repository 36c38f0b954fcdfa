/*
 * Final step of the category picker. It lists every subject from the cached master feeds response
 * and ends the host ChooseCatToPost activity with a result. Tapping a subject stores it on the
 * host as courseSubjectMaster, then returns RESULT_OK with the sub-stream kept in the host's
 * selectedSubStream and the chosen subject. Skip returns the same extras with an empty subject.
 * Views are bound in onCreateView, so onViewCreated can fill and wire them.
 */
package app.feeds.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.LorriZa.main.app.Feeds.Activity.ChooseCatToPost;
import com.LorriZa.main.app.Model.Course_subject_master;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.Registration.SubStreamResponse;

import de.hdodenhof.circleimageview.CircleImageView;

import app.animation.AppPreferences;
import app.ui.BaseFragment;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

public class SubjectSelectionFragment extends BaseFragment {
    public TextView titleView;
    public LinearLayout container;
    public Button doneButton;
    public Button button;
    public ImageView backButton;
    public TextView skipView;
    /**
     * Read from the arguments in onViewCreated; the result intent takes the sub-stream from the
     * host instead.
     */
    public SubStreamResponse selectedSub;

    public static SubjectSelectionFragment newInstance(SubStreamResponse sub, String title) {
        SubjectSelectionFragment fragment = new SubjectSelectionFragment();
        Bundle bundle = new Bundle();
        // The sub-stream goes under "SubStream", the key that onViewCreated reads back.
        bundle.putSerializable("SubStream", sub);
        bundle.putSerializable("Title", title);
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Uses the same layout as ExamCategoryFragment, turns its select-all view into a Skip link and
     * hides Done, because one tap here ends the flow.
     */
    private void bindViews(View rootView){
        container = (LinearLayout) rootView.findViewById( R.id.ibt_frag_choose_sub_exam_LL );
        skipView = (TextView) rootView.findViewById( R.id.select_all_exams );
        doneButton = (Button) rootView.findViewById( R.id.btn_done );
        titleView = rootView.findViewById(R.id.title);
        skipView.setText(getString(R.string.skip));
        skipView.setVisibility(View.VISIBLE);
        doneButton.setVisibility(View.GONE);
        backButton = rootView.findViewById(R.id.back);
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate( R.layout.ibt_fragment_choose_sub_exam, null );
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
         // getArguments must be non-null, which the factory ensures.
         selectedSub = (SubStreamResponse) args.getSerializable("SubStream");
        titleView.setText(getString(R.string.selectsub));
        // Without a cached response no rows are added, but Back and Skip are still wired below.
        if (AppPreferences.getInstance().getMasterFeedsHitResponse()!=null){
            for(final Course_subject_master subjects : AppPreferences.getInstance().getMasterFeedsHitResponse().getCourse_subject_master()){
                // One row per subject, inflated with the inherited activity field as context and
                // tagged with its subject.
                View v = View.inflate( activity, R.layout.ibt_course_selection_single_item, null );
                v.setTag(subjects);
                final CircleImageView profileImage = (CircleImageView)v.findViewById(R.id.profileImage);
                final CircleImageView bgImage = (CircleImageView)v.findViewById(R.id.profileImageBG);
                final TextView titleText = (TextView)v.findViewById(R.id.examsCategoryTitleTV);
                final TextView subtitleText = (TextView)v.findViewById(R.id.examsCategorySubtitleTV);
                final LinearLayout mainLayout = (LinearLayout)v.findViewById(R.id.examsCategoryMainLL);
                titleText.setText(subjects.getName());
                // Same image handling as the sub-stream rows: the placeholder is shown for an
                // empty address, during loading and after an error.
                if (TextUtils.isEmpty(subjects.getImage())){
                    profileImage.setImageResource(R.mipmap.thumbnail_placeholder);
                }else {
                    Ion.with( activity )
                            .load(subjects.getImage())
                            .withBitmap()
                            .placeholder(R.mipmap.thumbnail_placeholder)
                            .error(R.mipmap.thumbnail_placeholder)
                            .asBitmap()
                            .setCallback(
                                    new FutureCallback<Bitmap>() {
                                        @Override
                                        public void onCompleted(Exception exception, Bitmap result) {
                                            if(exception==null && result!=null){
                                                profileImage.setImageBitmap(result);
                                            }else{
                                                profileImage.setImageResource(R.mipmap.thumbnail_placeholder);
                                            }
                                        }
                                    }
                            );
                }

                // parseColor throws for text it cannot read, so a malformed color string stops the
                // list from being built.
                if (!TextUtils.isEmpty(subjects.getColor())){
                    bgImage.setImageDrawable(new ColorDrawable(Color.parseColor(subjects.getColor())));
                }

                // Sets the result and finishes the activity, so a pick ends the whole flow instead
                // of returning to the previous fragment; the result carries the "subCatsPrefs" and
                // "subject" extras.
                mainLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view){
                        ((ChooseCatToPost)activity).courseSubjectMaster = subjects;
                        Intent intent = new Intent( );
                        intent.putExtra( "subCatsPrefs", ((ChooseCatToPost)activity).selectedSubStream );
                        intent.putExtra("subject",((ChooseCatToPost)activity).courseSubjectMaster );
                        activity.setResult(Activity.RESULT_OK, intent );
                        activity.finish();
                    }
                });

                container.addView( v );
            }

        }
        // Back goes through the activity's back handling, which returns to the sub-stream list
        // when this fragment was added to the back stack.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                activity.onBackPressed();
            }
        });
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                ((ChooseCatToPost)activity).courseSubjectMaster = new Course_subject_master();
                Intent intent = new Intent( );
                intent.putExtra( "subCatsPrefs", ((ChooseCatToPost)activity).selectedSubStream );
                intent.putExtra("subject",((ChooseCatToPost)activity).courseSubjectMaster );
                activity.setResult(Activity.RESULT_OK, intent );
                activity.finish();
            }
        });
    }
}
