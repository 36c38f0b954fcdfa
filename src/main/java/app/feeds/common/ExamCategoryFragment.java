/*
 * Builds the sub-stream step of a category picker whose host must be ChooseCatToPost, since every
 * click handler casts the host to it. onViewCreated runs four private steps in a fixed order:
 * dismissProgress reads the arguments, bindViews finds the views, hideKeyboard sets the title and
 * builds the rows, and showProgress wires Back and Done. With a map argument, checkbox rows write
 * their state into the host's selectionMap, and Done appends the checked ids to the host's
 * queryText. With a list argument, tapping a row stores it on the host and swaps in
 * SubjectSelectionFragment.
 */
package app.feeds.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.LorriZa.main.app.Feeds.Activity.ChooseCatToPost;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.Registration.StreamResponse;
import com.LorriZa.main.app.Response.Registration.SubStreamResponse;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

/**
 * Lets the user pick sub-streams of a stream, either as a checkbox list or as a list of items
 * that lead on to the subject selection.
 *
 * @see StreamResponse
 */

public class ExamCategoryFragment extends Fragment {
    /**
     * Key under which this stream's choices sit in the host's selectionMap.
     */
    public StreamResponse selectedStream;
    /**
     * Set in onAttach, so it is ready before onViewCreated builds the rows.
     */
    public Context host;
    public String streamName;
    /**
     * Initial checked state per sub-stream; the LinkedHashMap keeps insertion order, so rows
     * appear in the order the caller added them.
     */
    public LinkedHashMap<SubStreamResponse, Boolean> selectedSubCats;
    public LinearLayout container;
    public ArrayList<SubStreamResponse> subCats;
    public ImageView backButton;
    public TextView titleView;
    public TextView selectAllView;
    public Button doneBtn;

    /**
     * Map factory: the fragment shows checkboxes and the Done button.
     */
    public static ExamCategoryFragment newInstance(StreamResponse stream, String streamTitle, LinkedHashMap<SubStreamResponse, Boolean> subcats){
        Bundle args = new Bundle();
        args.putSerializable("examcategory", stream);
        args.putString("exam_cat_name", streamTitle);
        args.putSerializable("sub_cat", subcats);
        ExamCategoryFragment fragment = new ExamCategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * List factory: the fragment shows tappable rows that lead on to subject selection.
     */
    public static ExamCategoryFragment newInstance(StreamResponse stream, String streamTitle, ArrayList<SubStreamResponse> subcats){
        Bundle args = new Bundle();
        args.putSerializable("examcategory", stream);
        args.putString("exam_cat_name", streamTitle);
        args.putSerializable("sub_cat_list", subcats);
        ExamCategoryFragment fragment = new ExamCategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void populateItems(LayoutInflater inflater) {

        // The map is tried first. A non-empty map gives checkbox rows with Done visible; otherwise
        // a non-empty list gives tappable rows with Done hidden, and if both are empty no row is
        // added.
        if (selectedSubCats != null && selectedSubCats.size() > 0){
            doneBtn.setVisibility(View.VISIBLE);
            for( final SubStreamResponse sub : selectedSubCats.keySet() ){
                View v = inflater.inflate( R.layout.ibt_sub_cat_with_check_box, null );
                v.setTag( sub );
                final CheckBox checkBox = v.findViewById( R.id.sub_cat_cb );
                checkBox.setText( sub.getText_name() );
                checkBox.setTag( sub );
                // Unboxes the stored Boolean, so a null value for a key would throw here.
                if( selectedSubCats.get(sub) ){
                    checkBox.setChecked( true );
                }
                checkBox.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick( View view) {
                        // Writes to the host's selectionMap rather than selectedSubCats, so the
                        // host must already hold a map for selectedStream; otherwise get returns
                        // null and the put throws.
                        if (checkBox.isChecked()) {
                            ((ChooseCatToPost) host).selectionMap.get(selectedStream).put((SubStreamResponse) checkBox.getTag(), true);
                        } else {
                            ((ChooseCatToPost) host).selectionMap.get(selectedStream).put((SubStreamResponse) checkBox.getTag(), false);
                        }
                    }
                } );
                container.addView( v );
            }
        }else if(subCats != null && subCats.size()>0){
            doneBtn.setVisibility(View.GONE);
            for( final SubStreamResponse sub : subCats ){
                View v = inflater.inflate( R.layout.ibt_course_selection_single_item, null );
                v.setTag( sub );
                final CircleImageView profileImage = (CircleImageView)v.findViewById(R.id.profileImage);
                final CircleImageView bgImage = (CircleImageView)v.findViewById(R.id.profileImageBG);
                final TextView titleText = (TextView)v.findViewById(R.id.examsCategoryTitleTV);
                final TextView subtitleText = (TextView)v.findViewById(R.id.examsCategorySubtitleTV);
                final LinearLayout mainLayout = (LinearLayout)v.findViewById(R.id.examsCategoryMainLL);
                titleText.setText(sub.getText_name());
                // An empty image address shows the placeholder at once; otherwise Ion shows it
                // while loading, and the callback puts it back after an error.
                if (TextUtils.isEmpty(sub.getImage())){
                    profileImage.setImageResource(R.mipmap.thumbnail_placeholder);
                }else {
                    Ion.with( host )
                            .load(sub.getImage())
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

                // Color.parseColor throws IllegalArgumentException for text it cannot read, such
                // as a hex color without its leading #.
                if (!TextUtils.isEmpty(sub.getColor())){
                    bgImage.setImageDrawable(new ColorDrawable(Color.parseColor(sub.getColor())));
                }



                // Stores the tapped sub-stream on the host first, because SubjectSelectionFragment
                // later reads it from there. It then replaces the content of
                // container_fragment_FL, and the back-stack entry lets Back return to this list.
                mainLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((ChooseCatToPost)host).selectedSubStream = sub;
                        new StringBuilder( "onClick: " ).append(sub.getId()).toString();

                        ((ChooseCatToPost)host).getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.container_fragment_FL,SubjectSelectionFragment.newInstance(sub,sub.getText_name()))
                                .addToBackStack("subject")
                                .commit();
                    }
                });

                container.addView( v );
            }
        }
    }

    private void bindViews(View rootView){
        doneBtn = (Button) rootView.findViewById( R.id.btn_done );
        container = (LinearLayout) rootView.findViewById( R.id.ibt_frag_choose_sub_exam_LL );
        backButton = rootView.findViewById(R.id.back);
        titleView = rootView.findViewById(R.id.title);
        selectAllView = rootView.findViewById(R.id.select_all_exams);
        // This screen has no select-all control.
        selectAllView.setVisibility(View.GONE);
    }
    /**
     * getArguments must be non-null, which both factories ensure. When "sub_cat" is present the
     * list key is not read, so at most one of selectedSubCats and subCats is set.
     */
    private void dismissProgress() {
        Bundle args = getArguments();
        selectedStream = (StreamResponse) args.getSerializable("examcategory");
        streamName = args.getString("exam_cat_name");
        if (args.containsKey("sub_cat")) {
            selectedSubCats = (LinkedHashMap<SubStreamResponse, Boolean>) args.getSerializable("sub_cat");
        }else{
            if (args.containsKey("sub_cat_list")) {
                subCats = (ArrayList<SubStreamResponse>) args.getSerializable("sub_cat_list");
            }
        }
    }

    /**
     * Depends on the arguments being read and the views bound, which onViewCreated does first.
     */
    private void hideKeyboard() {
        titleView.setText(getString(R.string.selectexam));
        populateItems(getLayoutInflater());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate( R.layout.ibt_fragment_choose_sub_exam, null );

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        dismissProgress();
        bindViews(view);
        hideKeyboard();
        showProgress();
    }

    private void showProgress() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                // Back hands over to the activity's own back handling.
                getActivity().onBackPressed();
            }
        });
        doneBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view)
            {

                // Appends the id of every checked entry to the host's queryText, in map order and
                // comma-separated. For example, checked ids 4 then 12 give "4,12". A null value
                // in the map would throw on unboxing.
                for( SubStreamResponse subResponse : ((ChooseCatToPost)host).selectionMap.get(selectedStream).keySet() ){
                    if( ((ChooseCatToPost)host).selectionMap.get(selectedStream).get(subResponse) ){
                        ((ChooseCatToPost)host).queryText += (TextUtils.isEmpty(((ChooseCatToPost)host).queryText) ? "" : ",") + subResponse.getId();
                    }
                }
                // After the ids are appended, a back press is triggered to leave this screen.
                getActivity().onBackPressed();
            }
        } );
    }
}
