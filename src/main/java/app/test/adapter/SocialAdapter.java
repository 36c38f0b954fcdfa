/*
 * Shows a question's answer options as tappable rows and keeps each row's highlight in step with
 * selection state held by the hosting TestBaseActivity, which the adapter reads and writes by
 * casting ctx. onBindViewHolder paints a row from the selection list of the question at tabIndex.
 * A row's click handler changes that state through the activity's pendingSection, pendingPage,
 * isSpinnerOpen, lastSectionIndex and isResultShown fields, reports the outcome to
 * OnItemClickListener and then redraws every row. matches lets a drag helper reorder items in
 * place.
 */
package app.test.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.IndexCallback;

import com.LorriZa.main.app.R;
import com.LorriZa.main.app.testModule.Model.Social;
import com.LorriZa.main.app.testModule.activity.TestBaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SocialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PositionMatcher, IndexPredicate, IndexCallback {

    /**
     * The constructor replaces this empty default with the caller's list, so swaps made in matches
     * reorder the caller's list as well.
     */
    public List<Social> items = new ArrayList<>();

    public OnItemClickListener mOnItemClickListener;
    public OnStartDragListener mDragStartListener = null;
    public OnColorDeselectListener deselectListener;
    /**
     * Index into the activity's questions list that picks the question these rows belong to.
     */
    public int tabIndex;
    /**
     * Must be a TestBaseActivity, because binding and click handling cast it without a check to
     * reach the shared selection state.
     */
    public Activity ctx;

    public interface OnColorDeselectListener {
        void onColorDeselected(int position);
    }

    public interface OnStartDragListener {
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }

    /**
     * At every call site, drawableId and color receive the activity's pendingSection and
     * pendingPage, and isSelected says whether the tap left the row selected.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, Social item, int position, int drawableId, int color, boolean isSelected);
    }

    /**
     * Swaps the two entries and reports the move to the RecyclerView; for example, items [A, B, C]
     * with (0, 1) become [B, A, C]. It always returns true, so every requested move is accepted.
     */
    @Override
    public boolean matches(int fromPosition, int toPosition) {
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * Accepts every index.
     */
    @Override
    public boolean test(int index) {
        return true;
    }

    @Override
    public void onIndexSelected(int index) {

    }

    public class SocialViewHolder extends RecyclerView.ViewHolder implements SelectionCallback {
        public ImageView icon;
        public TextView name, optionIconText;
        public ImageButton actionButton;
        public LinearLayout mainLayout;
        public View parentLayout;

        public SocialViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.image);
            name = (TextView) itemView.findViewById(R.id.name);
            mainLayout = (LinearLayout) itemView.findViewById(R.id.llmain);
            optionIconText = (TextView) itemView.findViewById(R.id.optionIconTV);
            parentLayout = itemView.findViewById(R.id.lyt_parent);
        }

        /**
         * These two callbacks switch the row background: transparent when the row is removed, and
         * back to the light grey resource when it is cleared.
         */
        @Override
        public void onRemoved(int position) {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        @Override
        public void onCleared() {
            itemView.setBackgroundColor(
                    ctx.getResources().getColor(R.color.light_quiz_grey));
        }

    }

    public SocialAdapter(Activity ctx, List<Social> items, int section_num) {
        this.items = items;
        this.tabIndex = section_num;
        this.ctx = ctx;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching, because the RecyclerView attaches the returned holder's view
        // itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_drag, parent, false);
        return new SocialViewHolder(v);
    }

    /**
     * Sets the row texts and then styles the row from the selection state. The click listener is
     * attached again on every bind and captures the position from that bind.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof SocialViewHolder) {
            final SocialViewHolder itemHolder = (SocialViewHolder) holder;
            Social item = items.get(position);
            itemHolder.name.setText(item.name);
            itemHolder.optionIconText.setText(item.option);
            // A labeled block, so that each styling outcome can leave with break special and skip
            // the default unselected styling at the end.
            special:
            {
                // With a non-empty selection list, entries are scanned in order. Each entry for
                // another position resets the row to unselected, and the first entry for this
                // position decides the final look and ends the block. Example: entries for
                // positions [2, 0] while binding row 0 reset the row once, then apply the second
                // entry's colors if it is marked selected. If no entry matches, the row ends
                // unselected.
                if (!(((TestBaseActivity) ctx).questions.get(tabIndex).getSelcted() == null) && !(((TestBaseActivity) ctx).questions.get(tabIndex).getSelcted().size() == 0)) {
                    for (int i = 0; i < ((TestBaseActivity) ctx).questions.get(tabIndex).getSelcted().size(); i++) {
                        if (((TestBaseActivity) ctx).questions.get(tabIndex).getSelcted().get(i).getPosition() == position) {
                            if (((TestBaseActivity) ctx).questions.get(tabIndex).getSelcted().get(i).isSelect()) {
                                itemHolder.mainLayout.setSelected(true);
                                itemHolder.optionIconText.setTextColor(ctx.getResources().getColor(R.color.white));
                                // The entry's row background is applied only from Lollipop upward;
                                // the circle background below is set on every version.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    itemHolder.mainLayout.setBackground(ContextCompat.getDrawable(ctx,
                                            ((TestBaseActivity) ctx).questions.get(tabIndex).getSelcted().get(i).getBgcolor_code()));
                                }
                                itemHolder.optionIconText.setBackground(ContextCompat.getDrawable(ctx,
                                        ((TestBaseActivity) ctx).questions.get(tabIndex).getSelcted().get(i).getCirclecolor_code()));
                                break special;
                            } else {
                                itemHolder.mainLayout.setSelected(false);
                                itemHolder.mainLayout.setBackground(ctx.getResources().getDrawable(R.drawable.bg_mcq_unselected));
                                itemHolder.optionIconText.setBackground(ctx.getResources().getDrawable(R.drawable.circle_unselect));
                                itemHolder.optionIconText.setTextColor(ctx.getResources().getColor(R.color.grey_80));
                                break special;
                            }

                        } else {
                            itemHolder.mainLayout.setSelected(false);
                            itemHolder.mainLayout.setBackground(ctx.getResources().getDrawable(R.drawable.bg_mcq_unselected));
                            itemHolder.optionIconText.setBackground(ctx.getResources().getDrawable(R.drawable.circle_unselect));
                            itemHolder.optionIconText.setTextColor(ctx.getResources().getColor(R.color.grey_80));
                        }
                    }
                    break special;
                } else if (((TestBaseActivity) ctx).questions.get(tabIndex).getSelcted() == null) {
                    // A null list leaves the styling untouched, so a recycled view keeps whatever
                    // look it last had.
                    break special;
                }
                // Reached only when the selection list is empty, and the row is drawn unselected.
                itemHolder.mainLayout.setSelected(false);
                itemHolder.mainLayout.setBackground(ctx.getResources().getDrawable(R.drawable.bg_mcq_unselected));
                itemHolder.optionIconText.setBackground(ctx.getResources().getDrawable(R.drawable.circle_unselect));
                itemHolder.optionIconText.setTextColor(ctx.getResources().getColor(R.color.grey_80));
            }

            // A tap does nothing unless an OnItemClickListener is set. Otherwise one of three
            // paths runs, and the handler always finishes with a full redraw.
            itemHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // Tapping a selected row deselects it. If the row's selection entry is
                        // still marked selected, the entry's circle color is looked up in the
                        // activity's circleBackgrounds. The index of the first equal value goes to
                        // deselectListener, so that listener must be set before such a tap.
                        if (((SocialViewHolder) holder).mainLayout.isSelected()) {
                            boolean isSelected = false;
                            if (!(((TestBaseActivity) ctx).questions.get(tabIndex).getSelcted() == null)
                                    && !(((TestBaseActivity) ctx).questions.get(tabIndex).getSelcted().size() == 0)) {
                                for (int i = 0; i < ((TestBaseActivity) ctx).questions.get(tabIndex).getSelcted().size(); i++) {

                                    if (((TestBaseActivity) ctx).questions.get(tabIndex).getSelcted().get(i).getPosition() == position) {
                                        if (((TestBaseActivity) ctx).questions.get(tabIndex).getSelcted().get(i).isSelect()) {
                                            for (int j = 0; j < ((TestBaseActivity) ctx).circleBackgrounds.length; j++) {
                                                if (((TestBaseActivity) ctx).questions.get(tabIndex).getSelcted().get(i).getCirclecolor_code()
                                                        == ((TestBaseActivity) ctx).circleBackgrounds[j]) {
                                                    deselectListener.onColorDeselected(j);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // The row is then drawn unselected and the listener is told with
                            // isSelected false. The selection entry itself is not removed here.
                            itemHolder.mainLayout.setSelected(false);
                            itemHolder.mainLayout.setBackground(ctx.getResources().getDrawable(R.drawable.bg_mcq_unselected));
                            itemHolder.optionIconText.setBackground(ctx.getResources().getDrawable(R.drawable.circle_unselect));
                            itemHolder.optionIconText.setTextColor(ctx.getResources().getColor(R.color.grey_80));
                            mOnItemClickListener.onItemClick(v, items.get(position), position,
                                    ((TestBaseActivity) ctx).pendingSection, ((TestBaseActivity) ctx).pendingPage, isSelected);

                        } else if (((TestBaseActivity) ctx).isSpinnerOpen) {

                            // While the activity's spinner flag is set, the tap selects this row
                            // with the pending drawables, clears the flag and records this row as
                            // lastSectionIndex.
                            itemHolder.mainLayout.setSelected(true);
                            itemHolder.optionIconText.setTextColor(ctx.getResources().getColor(R.color.white));
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                itemHolder.mainLayout.setBackground(ContextCompat.getDrawable(ctx, ((TestBaseActivity) ctx).pendingSection));
                            }
                            itemHolder.optionIconText.setBackground(ContextCompat.getDrawable(ctx, ((TestBaseActivity) ctx).pendingPage));
                            ((TestBaseActivity) ctx).isSpinnerOpen = false;
                            ((TestBaseActivity) ctx).lastSectionIndex = position;
                            mOnItemClickListener.onItemClick(v, items.get(position), position, ((TestBaseActivity) ctx).pendingSection, ((TestBaseActivity) ctx).pendingPage, true);
                        } else {
                            // While lastSectionIndex is still -1, the row is selected only when
                            // isResultShown is set; otherwise the tap changes nothing except the
                            // redraw.
                            if (((TestBaseActivity) ctx).lastSectionIndex == -1) {
                                if (((TestBaseActivity) ctx).isResultShown) {

                                    itemHolder.mainLayout.setSelected(true);
                                    itemHolder.optionIconText.setTextColor(ctx.getResources().getColor(R.color.white));
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                        itemHolder.mainLayout.setBackground(ContextCompat.getDrawable(ctx, ((TestBaseActivity) ctx).pendingSection));
                                    itemHolder.optionIconText.setBackground(ContextCompat.getDrawable(ctx, ((TestBaseActivity) ctx).pendingPage));
                                    ((TestBaseActivity) ctx).isSpinnerOpen = false;
                                    ((TestBaseActivity) ctx).lastSectionIndex = position;
                                    mOnItemClickListener.onItemClick(v, items.get(position), position, ((TestBaseActivity) ctx).pendingSection, ((TestBaseActivity) ctx).pendingPage, true);

                                }
                            } else {
                                // When a previous row is recorded, the first selection entry at
                                // that row's position is removed, which needs a non-null selection
                                // list here. This row then takes over the pending drawables.
                                // Example: with lastSectionIndex 1, a tap on row 3 drops the entry
                                // for row 1 and sets lastSectionIndex to 3.
                                for (int i = 0; i < ((TestBaseActivity) ctx).questions.get(tabIndex).getSelcted().size(); i++) {
                                    if (((TestBaseActivity) ctx).questions.get(tabIndex).getSelcted().get(i).getPosition() == ((TestBaseActivity) ctx).lastSectionIndex) {
                                        ((TestBaseActivity) ctx).questions.get(tabIndex).getSelcted().remove(i);
                                        break;
                                    }
                                }

                                itemHolder.mainLayout.setSelected(true);
                                itemHolder.optionIconText.setTextColor(ctx.getResources().getColor(R.color.white));
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                    itemHolder.mainLayout.setBackground(ContextCompat.getDrawable(ctx, ((TestBaseActivity) ctx).pendingSection));
                                itemHolder.optionIconText.setBackground(ContextCompat.getDrawable(ctx, ((TestBaseActivity) ctx).pendingPage));
                                ((TestBaseActivity) ctx).isSpinnerOpen = false;
                                ((TestBaseActivity) ctx).lastSectionIndex = position;
                                mOnItemClickListener.onItemClick(v, items.get(position), position, ((TestBaseActivity) ctx).pendingSection, ((TestBaseActivity) ctx).pendingPage, true);
                                notifyDataSetChanged();
                            }
                        }
                        // Rebinds every row from the question's selection list, so the look
                        // applied directly above is replaced by whatever that list holds after the
                        // listener has run.
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setDeselectListener(OnColorDeselectListener listener) {
        this.deselectListener = listener;
    }
    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public void setDragStartListener(OnStartDragListener mDragStartListener) {
        this.mDragStartListener = mDragStartListener;
    }

    /**
     * Redraws every row from the question's current selections.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

}
