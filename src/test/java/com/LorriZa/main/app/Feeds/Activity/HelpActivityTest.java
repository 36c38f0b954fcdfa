/*
 * Checks the help screen's FAQ list. Each group row shows its title from the faqArray resource and
 * starts collapsed. Clicking the row's toggle opens a nested list whose first question shows its
 * answer when clicked. The test walks every group in order, and it lays out the outer list again
 * after each group because opening and closing a row changes the row heights the RecyclerView
 * measured.
 */
package com.LorriZa.main.app.Feeds.Activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    /**
     * Each test starts from AppHost.freshInstall, so the activity sees the state that call sets up
     * and not state left by an earlier test.
     */
    @Before
    public void setUp() {
        AppHost.freshInstall();
    }

    /**
     * A RecyclerView binds no view holders until it has been measured and laid out, and without
     * that findViewHolderForAdapterPosition returns null. The 4000-pixel height leaves room for
     * every row to be bound at once.
     */
    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
    }

    @Test
    public void faqGroupsOpenTheirQuestionsAndAnswers() {
        HelpActivity activity = AppHost.start(HelpActivity.class, new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class));
        String[] groups = activity.getResources().getStringArray(R.array.faqArray);
        layOut(activity.faqList);
        assertEquals(groups.length, activity.faqList.getAdapter().getItemCount());

        // The loop indexes this table by group, so faqArray must list the groups in this same
        // order and have at most four entries. Index 0 of each pair holds the questions and index
        // 1 holds the answers.
        int[][] questions = {{R.array.accountingFaq, R.array.accountingFaqAns}, {R.array.postcreationFaq, R.array.postcreationFaqAns},
                {R.array.billingFaq, R.array.billingFaqAns}, {R.array.rulesFaq, R.array.rulesFaqAns}};
        for (int group = 0; group < groups.length; group++) {
            HelpActivity.FaqGroupAdapter.GroupViewHolder row =
                    (HelpActivity.FaqGroupAdapter.GroupViewHolder) activity.faqList.findViewHolderForAdapterPosition(group);
            assertEquals(groups[group], row.titleText.getText().toString());
            assertEquals(View.GONE, row.subList.getVisibility());

            row.toggleText.performClick();
            assertEquals(View.VISIBLE, row.subList.getVisibility());
            // The toggle text changes to "-" while the group is open.
            assertEquals("-", row.toggleText.getText().toString());
            // The nested list is laid out only after it becomes visible, because while it is GONE
            // it binds no rows.
            layOut(row.subList);
            String[] asked = activity.getResources().getStringArray(questions[group][0]);
            assertEquals(asked.length, row.subList.getAdapter().getItemCount());
            View question = row.subList.findViewHolderForAdapterPosition(0).itemView;
            assertEquals(asked[0], ((TextView) question.findViewById(R.id.questiontextTV)).getText().toString());
            assertEquals(View.GONE, question.findViewById(R.id.lowerViewItem).getVisibility());
            // Clicking parentLL opens lowerViewItem, and the answer shown there is the one at the
            // same index (0) as the question.
            question.findViewById(R.id.parentLL).performClick();
            assertEquals(View.VISIBLE, question.findViewById(R.id.lowerViewItem).getVisibility());
            assertEquals(activity.getResources().getStringArray(questions[group][1])[0],
                    ((TextView) question.findViewById(R.id.answertextTV)).getText().toString());

            // The group is closed again before moving on, and the outer list is laid out again so
            // the next row's holder is bound at its current position.
            row.toggleText.performClick();
            assertEquals(View.GONE, row.subList.getVisibility());
            layOut(activity.faqList);
        }
    }
}
