package app.course.item;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Items are matched with equals, through contains and indexOf, and every change to displayItems is
 * followed by the matching notify call.
 */
public abstract class DisplayListAdapter<T> extends RecyclerView.Adapter {

    public String query;
    public ArrayList<T> allItems = new ArrayList<>();
    public ArrayList<T> displayItems = new ArrayList<>();

    public abstract List<T> loadItems(String str);

    private void applyMoves(List<T> list) {
        // Walks from the end. indexOf returns the first match, so duplicate items in list are not
        // told apart.
        for (int size = list.size() - 1; size >= 0; size--) {
            T t = list.get(size);
            int indexOf = this.displayItems.indexOf(t);
            if (indexOf >= 0 && indexOf != size) {
                moveItem(indexOf, size);
            }
        }
    }

    private void applyAdditions(List<T> list) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            T t = list.get(i);
            if (!this.displayItems.contains(t)) {
                addItem(i, t);
            }
        }
    }

    private void applyRemovals(List<T> list) {
        for (int size = this.displayItems.size() - 1; size >= 0; size--) {
            if (!list.contains(this.displayItems.get(size))) {
                removeItem(size);
            }
        }
    }

    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int i);

    public void addItem(int i, T t) {
        this.displayItems.add(i, t);
        notifyItemInserted(i);
    }

    /**
     * Appends to both lists and notifies only the new range, starting at the old display size. It
     * does not apply the current query.
     */
    public void addItems(ArrayList<T> array) {
        int size = this.displayItems.size();
        this.allItems.addAll(array);
        this.displayItems.addAll(array);
        notifyItemRangeInserted(size, array.size());
    }

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int i);

    public final void applyQuery(String str) {
        this.query = str;
        updateItems(loadItems(str));
    }

    @Override
    public int getItemCount() {
        return this.displayItems.size();
    }

    public T getItem(int i) {
        return this.displayItems.get(i);
    }

    public void moveItem(int fromPosition, int toPosition) {
        this.displayItems.add(toPosition, this.displayItems.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
    }

    public T removeItem(int i) {
        T remove = this.displayItems.remove(i);
        notifyItemRemoved(i);
        return remove;
    }

    /**
     * Order matters. Removals leave only items that are in list. Additions in ascending order then
     * never insert past the current size. Moves come last to put the remaining items in list
     * order. Example: [A,B,C] to [C,A,D]: removing B gives [A,C], adding D at 2 gives [A,C,D], and
     * moving A from 0 to 1 gives [C,A,D].
     */
    public void updateItems(List<T> list) {
        applyRemovals(list);
        applyAdditions(list);
        applyMoves(list);
        // Every remaining row is rebound, including rows that kept their position.
        for (int i = 0; i < this.displayItems.size(); i++) {
            notifyItemChanged(i);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        onBindItemViewHolder(holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return onCreateItemViewHolder(viewGroup, i);
    }
}
