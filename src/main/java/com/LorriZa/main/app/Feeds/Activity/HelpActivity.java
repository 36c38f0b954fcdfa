/*
 * Shows a help screen with a two-level FAQ list: a vertical list of topic rows titled from the
 * faqArray string resource, each of which can expand into a nested list of questions. Before any
 * view exists, attachBaseContext reads the saved language preference and, on newer Android
 * versions, wraps the context in that locale so every string resource loads in the chosen
 * language. onCreate sets the toolbar title and back button, then attaches FaqGroupAdapter to the
 * main list. Tapping a topic's toggle builds a FaqAdapter for that topic's index, which picks a
 * matching pair of question and answer arrays; tapping a question row shows or hides its answer.
 */
package com.LorriZa.main.app.Feeds.Activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.R;

import app.util.LocaleContextWrapper;
import app.animation.AppPreferences;
import app.animation.AppUtils;
import common.ApiUtils;

public class HelpActivity extends AppCompatActivity implements View.OnClickListener {
    public RelativeLayout toolbar;
    public TextView titleText;
    public ImageView backButton;
    public RecyclerView faqList;
    public LinearLayout emptyLayout, contentLayout, sideLayout, bottomLayout, footerLayout, loadingLayout;


    /**
     * Runs before onCreate, so the locale chosen here applies to every resource lookup in this
     * activity, including the FAQ titles and answers.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        String localeName;

        AppPreferences mPref = AppPreferences.getInstance();
        int languageId = mPref.getInt("language");

        // language id 2 selects Bangla, anything else English
        if (languageId == 2) {
            localeName = "bn";
        } else {
            localeName = "en";
        }

        // The wrap happens only above API 25 (N_MR1): on API 25 or lower the base context passes
        // through unchanged and the stored language has no effect, while API 26 and up gets the
        // localized context.
        Context context = newBase;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            context = LocaleContextWrapper.createLocalizedContext(newBase, localeName);
        }
        // The framework uses this context as the base for getResources and getString for the rest
        // of the activity's life.
        super.attachBaseContext(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which would otherwise find
        // nothing.
        setContentView(R.layout.activity_help2);
        AppUtils.setupWindow(this);

        toolbar = findViewById(R.id.toolbar);
        // The title and back button are looked up inside the toolbar view rather than the whole
        // window.
        titleText = toolbar.findViewById(R.id.title);
        titleText.setText(getString(R.string.help));

        backButton = toolbar.findViewById(R.id.ibt_toolbar_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this screen, returning to whichever activity started it.
                finish();
            }
        });

        faqList=findViewById(R.id.faqRecyclerView);
        // Vertical and not reversed, so topics appear top to bottom in faqArray order.
        faqList.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        faqList.setAdapter(new FaqGroupAdapter());

    }
    /**
     * Holds no list of its own: it re-reads faqArray from resources both for the count and for
     * each title, so the row count always equals that array's length.
     */
    public class FaqGroupAdapter extends RecyclerView.Adapter<FaqGroupAdapter.GroupViewHolder>{

        /**
         * Replaced on every expand tap, so it refers only to the adapter of the most recently
         * expanded topic.
         */
        public FaqAdapter faqAdapter;
        public boolean expanded;

        @Override
        public GroupViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
            // The row is inflated against the list, so it keeps its XML width and fills the list.
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.single_row_faq_group,parent,false);
            GroupViewHolder groupViewHolder=new GroupViewHolder(view);
            return groupViewHolder;
        }
        @Override
        public void onBindViewHolder( final GroupViewHolder holder, int position) {

            // position indexes faqArray directly and stays in range because getItemCount returns
            // the same array's length.
            holder.titleText.setText(getResources().getStringArray(R.array.faqArray)[position]);

            // The position is stored as the toggle's tag so the click listener can tell which
            // topic was tapped.
            holder.toggleText.setTag(position);


            holder.toggleText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // setTag boxed the int as an Integer, and this cast unboxes it back to the
                    // topic index.
                    int pos = (int) view.getTag();

                    // Each case works the same way: a visible nested list is hidden and the sign
                    // reset to "+"; a hidden one gets a fresh FaqAdapter for that index and a new
                    // layout manager, is shown, and the sign becomes "-". Collapsing keeps the old
                    // adapter, and re-expanding builds a new one.
                    switch(pos) {
                        case 0:
                            if(holder.subList.getVisibility()==View.VISIBLE) {
                                holder.subList.setVisibility(View.GONE);
                                holder.toggleText.setText("+");
                            }else {
                                // Index 0 selects the accounting question and answer arrays in
                                // FaqAdapter.
                                faqAdapter=new FaqAdapter(0);
                                // A RecyclerView needs a layout manager before it can lay out the
                                // adapter's rows.
                                holder.subList.setLayoutManager(new LinearLayoutManager(HelpActivity.this, RecyclerView.VERTICAL, false));
                                holder.subList.setVisibility(View.VISIBLE);
                                holder.toggleText.setText("-");
                                holder.subList.setAdapter(faqAdapter);
                            }
                            break;

                        case 1:
                            if(holder.subList.getVisibility()==View.VISIBLE) {
                                holder.subList.setVisibility(View.GONE);
                                holder.toggleText.setText("+");
                            }else {
                                // Index 1 selects the post creation arrays.
                                faqAdapter=new FaqAdapter(1);
                                holder.subList.setLayoutManager(new LinearLayoutManager(HelpActivity.this, RecyclerView.VERTICAL, false));
                                holder.subList.setVisibility(View.VISIBLE);
                                holder.toggleText.setText("-");
                                holder.subList.setAdapter(faqAdapter);
                            }
                            break;

                        case 2:
                            if(holder.subList.getVisibility()==View.VISIBLE) {
                                holder.subList.setVisibility(View.GONE);
                                holder.toggleText.setText("+");
                            }else {
                                // Index 2 selects the billing arrays.
                                faqAdapter=new FaqAdapter(2);
                                holder.subList.setLayoutManager(new LinearLayoutManager(HelpActivity.this, RecyclerView.VERTICAL, false));
                                holder.subList.setVisibility(View.VISIBLE);
                                holder.toggleText.setText("-");
                                holder.subList.setAdapter(faqAdapter);
                            }
                            break;

                        case 3:
                            if(holder.subList.getVisibility()==View.VISIBLE) {
                                holder.subList.setVisibility(View.GONE);
                                holder.toggleText.setText("+");
                            }else {
                                // Index 3 selects the rules arrays.
                                faqAdapter=new FaqAdapter(3);
                                holder.subList.setLayoutManager(new LinearLayoutManager(HelpActivity.this, RecyclerView.VERTICAL, false));
                                holder.subList.setVisibility(View.VISIBLE);
                                holder.toggleText.setText("-");
                                holder.subList.setAdapter(faqAdapter);
                            }
                            break;

                        case  4:
                            if(holder.subList.getVisibility()==View.VISIBLE) {
                                holder.subList.setVisibility(View.GONE);
                                holder.toggleText.setText("+");
                            }else {
                                faqAdapter=new FaqAdapter(4);
                                holder.subList.setLayoutManager(new LinearLayoutManager(HelpActivity.this, RecyclerView.VERTICAL, false));
                                holder.subList.setVisibility(View.VISIBLE);
                                holder.toggleText.setText("-");
                                holder.subList.setAdapter(faqAdapter);
                            }
                            break;
                    }

                }
            });

        }

        @Override
        public int getItemCount() {
            return getResources().getStringArray(R.array.faqArray).length;
        }

        /**
         * Looks up the row's views once per inflated row, so rebinding a recycled row only sets
         * text and listeners.
         */
        public class GroupViewHolder extends RecyclerView.ViewHolder {
            public TextView titleText,toggleText;
            public RecyclerView subList;
            public RelativeLayout rowLayout;
            public ImageView iconView;
            public GroupViewHolder(@NonNull View itemView) {
                super(itemView);
                rowLayout=itemView.findViewById(R.id.RL1);
                subList=itemView.findViewById(R.id.navRV);
                titleText=itemView.findViewById(R.id.listTitle);
                iconView=itemView.findViewById(R.id.icon);
                toggleText=itemView.findViewById(R.id.iconadd);
            }
        }
    }
    /**
     * Lists the questions of one topic chosen by faqType; a question and its answer are read from
     * two parallel arrays at the same position, so each answer array must be at least as long as
     * its question array.
     */
    public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.FaqViewHolder>{


        public int faqType;

        public FaqAdapter(int faqType) {
            this.faqType = faqType;
        }

        public class FaqViewHolder extends RecyclerView.ViewHolder{
            public TextView questiontextTV,questionTV,answertextTV,answerTV;
            public ImageView dropDownIV;
            public LinearLayout mainLL,parentLL;
            public View dividerId;

            public FaqViewHolder(@NonNull View itemView) {
                super(itemView);
                questiontextTV=itemView.findViewById(R.id.questiontextTV);
                questionTV=itemView.findViewById(R.id.questionTV);

                dropDownIV=itemView.findViewById(R.id.dropDownIV);

                answertextTV=itemView.findViewById(R.id.answertextTV);
                answerTV=itemView.findViewById(R.id.answerTV);

                // The lower layout and divider are what a tap on the row toggles; their starting
                // visibility comes from the row's XML layout.
                mainLL =itemView.findViewById(R.id.lowerViewItem);
                parentLL=itemView.findViewById(R.id.parentLL);
                dividerId=itemView.findViewById(R.id.dividerV);

                // Only questiontextTV and answertextTV receive text in bind; these two views are
                // hidden once, when the row is created.
                questionTV.setVisibility(View.GONE);
                answerTV.setVisibility(View.GONE);
            }

            LinearLayout getLowerLayout(){
                return mainLL;
            }

            View getDividerView(){
                return dividerId;
            }

            ImageView getDropDownIcon(){
                return dropDownIV;
            }
            /**
             * Sets a new click listener on every bind, replacing the one left from the row's
             * earlier use, then fills in the question and answer texts.
             */
            public void bind(String question, final int position, String answer){

                parentLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The check reads the current visibility, so each tap flips the state: a
                        // hidden answer and divider become visible with the up icon, and a visible
                        // answer is hidden again with the down icon.
                        if(getLowerLayout().getVisibility()==View.GONE) {
                            getLowerLayout().setVisibility(View.VISIBLE);
                            getDividerView().setVisibility(View.VISIBLE);
                            getDropDownIcon().setImageResource(R.mipmap.up_black);
                        } else {
                            getLowerLayout().setVisibility(View.GONE);
                            getDividerView().setVisibility(View.GONE);
                            getDropDownIcon().setImageResource(R.mipmap.down_black);
                        }

                    }
                });

                questiontextTV.setText(question);
                answertextTV.setText(answer);
            }
        }
        @Override
        public int getItemCount() {
            int itemCount = 0;

            // A faqType outside 0 to 3 matches no case and leaves the count at 0, so no rows are
            // created and onBindViewHolder is never reached for it.
            switch(faqType){
                case 0: itemCount= getResources().getStringArray(R.array.accountingFaq).length; break;
                case 1: itemCount= getResources().getStringArray(R.array.postcreationFaq).length; break;
                case 2: itemCount= getResources().getStringArray(R.array.billingFaq).length; break;
                case 3: itemCount= getResources().getStringArray(R.array.rulesFaq).length; break;
            }

            return itemCount;
        }


        @Override
        public FaqViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = ApiUtils.inflate(parent, R.layout.single_row_faq,parent,false);
            FaqViewHolder holder = new FaqViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(FaqViewHolder holder, int position) {
            // Both stay null only on the default path, which returns before bind is called.
            String question = null, answer = null;

            switch(faqType){
                // For example, faqType 0 at position 2 binds the third accountingFaq entry with
                // the third accountingFaqAns entry.
                case 0: question = getResources().getStringArray(R.array.accountingFaq)[position];
                    answer =getResources().getStringArray(R.array.accountingFaqAns)[position] ;
                    break;
                case 1: question = getResources().getStringArray(R.array.postcreationFaq)[position];

                    answer =getResources().getStringArray(R.array.postcreationFaqAns)[position] ;
                    break;
                case 2: question = getResources().getStringArray(R.array.billingFaq)[position];

                    answer =getResources().getStringArray(R.array.billingFaqAns)[position] ;
                    break;
                case 3: question = getResources().getStringArray(R.array.rulesFaq)[position];

                    answer =getResources().getStringArray(R.array.rulesFaqAns)[position] ;
                    break;
                default:
                    return;
            }

            // The holder may be a recycled row, so bind overwrites both texts and the click
            // listener rather than relying on earlier values.
            holder.bind(question, position, answer);



        }


    }
}
