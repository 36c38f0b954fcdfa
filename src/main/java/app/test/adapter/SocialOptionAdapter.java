/*
 * Draws the answer options of one question as tappable rows and turns taps into coloured picks.
 * Each bind reads the question at index position in the hosting TestBaseActivity's questions and
 * styles a row from that question's getSelcted2() picks, matched by getPosition() against the row
 * index. A tap reads and writes static fields shared on TestBaseActivity (isSpinnerOpen,
 * lastSelectedIndex, pendingPage, pendingSection, isResultShown), restyles the tapped row at once
 * and reports to the OnOptionClickListener. Tapping an already selected row first reports matching
 * getSelcted() indices to the OnSelectionChangeListener. After the activity changes the pick
 * lists, refresh() brings every row back in line with them.
 */
package app.test.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.R;
import com.LorriZa.main.app.testModule.Model.Social;
import com.LorriZa.main.app.testModule.activity.TestBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SocialOptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows in display order; a row's index here is also the index into the static colour arrays
     * and the value compared with each stored pick's getPosition().
     */
    public List<Social> items = new ArrayList<>();
    /**
     * Index of the question in TestBaseActivity.questions whose picks drive row state; the row
     * parameter of onBindViewHolder shadows it, hence this.position and
     * SocialOptionAdapter.this.position in the bind and click code.
     */
    public int position;
    public OnOptionClickListener mOnItemClickListener;
    /**
     * Receives indices into the question's getSelcted() list when a selected row is tapped; it is
     * called without a null check, so it must be set before such a tap finds a colour match.
     */
    public OnSelectionChangeListener selectionListener;
    public int[] colors;
    public Activity ctx;

    public void setSelectionListener(OnSelectionChangeListener listener) {
        this.selectionListener = listener;
    }

    public interface OnSelectionChangeListener {
        void onItemSelected(int position);
    }

    public interface OnOptionClickListener {
        void onItemClick(View view, int position, Social item, int bgcolor, int circlecolor, boolean isSelect);
    }

    public void setOnOptionClickListener(final OnOptionClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    /**
     * Redraws every row from the question's current selections.
     */
    public void refresh() {
        notifyDataSetChanged();
    }


    /**
     * ctx is cast to TestBaseActivity on every bind and click, so it must be that activity; items
     * is kept by reference, not copied.
     */
    public SocialOptionAdapter(Activity context, List<Social> items, int[] colors, int position) {
        this.items = items;
        this.colors = colors;
        this.position = position;
        this.ctx = context;
    }

    public class SocialViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageButton actionButton;
        public TextView nameView;
        public TextView optionIconView;
        public LinearLayout mainLayout;
        public View parentView;


        /**
         * parentView (lyt_parent) is the tap target, while mainLayout carries the selected flag
         * and background that the click handler later reads back.
         */
        public SocialViewHolder(View v) {
            super(v);
            imageView = (ImageView) v.findViewById(R.id.image);
            nameView = (TextView) v.findViewById(R.id.name);
            mainLayout = (LinearLayout) v.findViewById(R.id.llmain);
            optionIconView = (TextView) v.findViewById(R.id.optionIconTV);
            parentView = v.findViewById(R.id.lyt_parent);

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses item_drag; attachToRoot is false because RecyclerView attaches the row
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_drag, parent, false);
        return new SocialViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof SocialViewHolder) {
            final SocialViewHolder vItem = (SocialViewHolder) holder;

            Social item = items.get(position);

            vItem.nameView.setText(item.name);
            vItem.optionIconView.setText(item.option);
            // With no stored picks for the question, the row is drawn unselected: unselected
            // border drawable, unselected circle and grey text.
            if (((TestBaseActivity) ctx).questions.get(this.position).getSelcted2().size() == 0 || ((TestBaseActivity) ctx).questions.get(this.position).getSelcted2() == null) {
                vItem.mainLayout.setSelected(false);
                vItem.mainLayout.setBackground(ctx.getResources().getDrawable(R.drawable.bg_mcq_unselected));
                vItem.optionIconView.setBackground(ctx.getResources().getDrawable(R.drawable.circle_unselect));
                vItem.optionIconView.setTextColor(ctx.getResources().getColor(R.color.grey_80));
            } else {

                // Records whether some pick marked this row selected, so the fallback after the
                // scan can restyle the row when none did.
                boolean isSelected = false;

                // The first pick whose getPosition() equals this row decides the style and ends
                // the scan; each earlier non-matching pick resets the row to unselected. Example:
                // picks at positions 0 and 2, binding row 2: pick 0 resets the row, pick 2 matches
                // and, if isSelect() is true, paints its stored colours.
                for (int h = 0; h < ((TestBaseActivity) ctx).questions.get(this.position).getSelcted2().size(); h++) {
                    if (((TestBaseActivity) ctx).questions.get(this.position).getSelcted2().get(h).getPosition() == position) {

                        if (((TestBaseActivity) ctx).questions.get(this.position).getSelcted2().get(h).isSelect()) {

                            isSelected = true;
                            vItem.mainLayout.setSelected(true);
                            vItem.optionIconView.setTextColor(ctx.getResources().getColor(R.color.white));
                            // Selected rows take the drawable ids stored on the pick rather than
                            // the static arrays, so the colour chosen at tap time survives
                            // rebinding and recycled holders.
                            vItem.mainLayout.setBackground(ContextCompat.getDrawable(ctx, ((TestBaseActivity) ctx).questions.get(this.position).getSelcted2().get(h).getBgcolor_code()));
                            vItem.optionIconView.setBackground(ContextCompat.getDrawable(ctx, ((TestBaseActivity) ctx).questions.get(this.position).getSelcted2().get(h).getCirclecolor_code()));
                            break;
                        } else {

                            vItem.mainLayout.setSelected(false);
                            vItem.mainLayout.setBackground(ctx.getResources().getDrawable(R.drawable.bg_mcq_unselected));
                            vItem.optionIconView.setBackground(ctx.getResources().getDrawable(R.drawable.circle_unselect));
                            vItem.optionIconView.setTextColor(ctx.getResources().getColor(R.color.grey_80));
                            break;
                        }
                    } else {
                        vItem.mainLayout.setSelected(false);
                        vItem.mainLayout.setBackground(ctx.getResources().getDrawable(R.drawable.bg_mcq_unselected));
                        vItem.optionIconView.setBackground(ctx.getResources().getDrawable(R.drawable.circle_unselect));
                        vItem.optionIconView.setTextColor(ctx.getResources().getColor(R.color.grey_80));
                    }
                }
                // Covers the cases where no pick matches this row or the matching pick is not
                // selected, so a recycled holder never keeps an earlier row's highlight.
                if (!isSelected) {
                    vItem.mainLayout.setSelected(false);
                    vItem.mainLayout.setBackground(ctx.getResources().getDrawable(R.drawable.bg_mcq_unselected));
                    vItem.optionIconView.setBackground(ctx.getResources().getDrawable(R.drawable.circle_unselect));
                    vItem.optionIconView.setTextColor(ctx.getResources().getColor(R.color.grey_80));
                }
            }
            // position here is the row index captured at bind time; whether the tap selects or
            // deselects depends on mainLayout.isSelected(), set by the last bind or tap.
            vItem.parentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Without a registered option listener a tap does nothing, not even the visual
                    // toggle.
                    if (mOnItemClickListener != null) {


                        if (vItem.mainLayout.isSelected()) {
                            // Report every stored pick of this option whose circle colour matches an entry of getSelcted()
                            if (((TestBaseActivity) ctx).questions.get(SocialOptionAdapter.this.position).getSelcted2().size() != 0 && ((TestBaseActivity) ctx).questions.get(SocialOptionAdapter.this.position).getSelcted2() != null) {
                                for (int p = 0; p < ((TestBaseActivity) ctx).questions.get(SocialOptionAdapter.this.position).getSelcted2().size(); p++) {

                                    if (((TestBaseActivity) ctx).questions.get(SocialOptionAdapter.this.position).getSelcted2().get(p).getPosition() == position && ((TestBaseActivity) ctx).questions.get(SocialOptionAdapter.this.position).getSelcted2().get(p).isSelect()) {

                                        // Example: the pick for this row has circle code C and
                                        // getSelcted() holds codes A then C, so onItemSelected(1)
                                        // fires; the break reports only the first matching entry
                                        // per pick.
                                        for (int p1 = 0; p1 < ((TestBaseActivity) ctx).questions.get(SocialOptionAdapter.this.position).getSelcted().size(); p1++) {

                                            if (((TestBaseActivity) ctx).questions.get(SocialOptionAdapter.this.position).getSelcted().get(p1).getCirclecolor_code() == ((TestBaseActivity) ctx).questions.get(SocialOptionAdapter.this.position).getSelcted2().get(p).getCirclecolor_code()) {
                                                selectionListener.onItemSelected(p1);

                                                break;
                                            }
                                        }
                                    }
                                }
                            }


                            // The row is restyled locally and reported with isSelect false,
                            // passing colours from the static arrays; this method does not remove
                            // the stored pick itself.
                            vItem.mainLayout.setSelected(false);
                            vItem.mainLayout.setBackground(ctx.getResources().getDrawable(R.drawable.bg_mcq_unselected));
                            vItem.optionIconView.setBackground(ctx.getResources().getDrawable(R.drawable.circle_unselect));
                            vItem.optionIconView.setTextColor(ctx.getResources().getColor(R.color.grey_80));
                            mOnItemClickListener.onItemClick(view, position, items.get(position), TestBaseActivity.selectedBackgrounds[position], TestBaseActivity.circleBackgrounds[position], false);
                        } else {
                            // isSpinnerOpen is static, so it is shared by every adapter instance;
                            // while it is false the tap is a fresh pick.
                            if (!TestBaseActivity.isSpinnerOpen) {
                                vItem.mainLayout.setSelected(true);
                                vItem.optionIconView.setTextColor(ctx.getResources().getColor(R.color.white));
                                // The static colour arrays are indexed by row, so they need at
                                // least as many entries as items or this throws.
                                vItem.mainLayout.setBackground(ContextCompat.getDrawable(ctx, TestBaseActivity.selectedBackgrounds[position]));
                                vItem.optionIconView.setBackground(ContextCompat.getDrawable(ctx, TestBaseActivity.circleBackgrounds[position]));

                                // pendingPage and pendingSection keep the circle and background
                                // drawables of the option just picked, and lastSelectedIndex keeps
                                // its row, as static state for the activity to read.
                                TestBaseActivity.pendingPage = TestBaseActivity.circleBackgrounds[position];
                                TestBaseActivity.pendingSection = TestBaseActivity.selectedBackgrounds[position];
                                TestBaseActivity.isSpinnerOpen = true;
                                TestBaseActivity.lastSelectedIndex = position;

                                mOnItemClickListener.onItemClick(view, position, items.get(position), TestBaseActivity.selectedBackgrounds[position], TestBaseActivity.circleBackgrounds[position], true);
                            } else {
                                // When an earlier pick is still pending, the first stored entry at
                                // its row is removed, this row becomes the pending pick, and every
                                // row is rebound so the earlier row loses its highlight, since its
                                // holder cannot be restyled from this click.
                                if (TestBaseActivity.lastSelectedIndex != -1) {
                                    for (int e = 0; e < ((TestBaseActivity) ctx).questions.get(SocialOptionAdapter.this.position).getSelcted2().size(); e++) {
                                        if (((TestBaseActivity) ctx).questions.get(SocialOptionAdapter.this.position).getSelcted2().get(e)
                                                .getPosition() == TestBaseActivity.lastSelectedIndex) {
                                            ((TestBaseActivity) ctx).questions.get(SocialOptionAdapter.this.position).getSelcted2().remove(e);
                                            // Stopping right after remove keeps the loop from
                                            // reading shifted indices and limits removal to one
                                            // entry.
                                            break;
                                        }
                                    }

                                    vItem.mainLayout.setSelected(true);
                                    vItem.optionIconView.setTextColor(ctx.getResources().getColor(R.color.white));
                                    vItem.mainLayout.setBackground(ContextCompat.getDrawable(ctx, TestBaseActivity.selectedBackgrounds[position]));
                                    vItem.optionIconView.setBackground(ContextCompat.getDrawable(ctx, TestBaseActivity.circleBackgrounds[position]));

                                    TestBaseActivity.pendingPage = TestBaseActivity.circleBackgrounds[position];
                                    TestBaseActivity.pendingSection = TestBaseActivity.selectedBackgrounds[position];
                                    TestBaseActivity.isSpinnerOpen = true;
                                    TestBaseActivity.lastSelectedIndex = position;

                                    mOnItemClickListener.onItemClick(view, position, items.get(position), TestBaseActivity.selectedBackgrounds[position], TestBaseActivity.circleBackgrounds[position], true);
                                    notifyDataSetChanged();
                                    // Returning skips the fallback below, which would otherwise
                                    // repeat the pick and report it twice.
                                    return;
                                }
                                // Reached when the flag is set but lastSelectedIndex is -1; it
                                // acts like a fresh pick but also sets isResultShown and does not
                                // rebind the other rows.
                                vItem.mainLayout.setSelected(true);
                                vItem.optionIconView.setTextColor(ctx.getResources().getColor(R.color.white));
                                vItem.mainLayout.setBackground(ContextCompat.getDrawable(ctx, TestBaseActivity.selectedBackgrounds[position]));
                                vItem.optionIconView.setBackground(ContextCompat.getDrawable(ctx, TestBaseActivity.circleBackgrounds[position]));
                                TestBaseActivity.pendingPage = TestBaseActivity.circleBackgrounds[position];
                                TestBaseActivity.pendingSection = TestBaseActivity.selectedBackgrounds[position];
                                TestBaseActivity.isSpinnerOpen = true;
                                TestBaseActivity.isResultShown = true;
                                TestBaseActivity.lastSelectedIndex = position;

                                mOnItemClickListener.onItemClick(view, position, items.get(position), TestBaseActivity.selectedBackgrounds[position], TestBaseActivity.circleBackgrounds[position], true);
                            }
                        }

                    }
                }
            });

        }
    }

}
