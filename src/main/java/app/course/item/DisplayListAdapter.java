/*
 * Keeps a RecyclerView's rows in step with the results of a query. Subclasses supply the items for
 * a query through loadItems, and updateItems reconciles displayItems with that list in three
 * passes (removals, then insertions, then moves), each raising its own change notice. Items are
 * matched with equals through contains and indexOf, so a duplicate always resolves to its first
 * match. In this class allItems is changed only by addItems. Creating and binding view holders is
 * handed to abstract hooks.
 */
package app.course.item;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class DisplayListAdapter<T> extends RecyclerView.Adapter {

    public String query;
    public ArrayList<T> allItems = new ArrayList<>();
    public ArrayList<T> displayItems = new ArrayList<>();

    public abstract List<T> loadItems(String query);

    /**
     * Walks the target list from the end and moves each item from its current index to its target
     * index. For example, displayItems [A,B,C] and list [C,A,B] give a move of B from 1 to 2,
     * making [A,C,B], then a move of A from 0 to 1, making [C,A,B].
     */
    private void applyMoves(List<T> list) {
        for (int position = list.size() - 1; position >= 0; position--) {
            T item = list.get(position);
            int currentPosition = this.displayItems.indexOf(item);
            if (currentPosition >= 0 && currentPosition != position) {
                moveItem(currentPosition, position);
            }
        }
    }

    /**
     * Inserts each missing item at its index in the target list. This must run after removals so
     * that every earlier item is already in place and the index stays within the list's size.
     */
    private void applyAdditions(List<T> list) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            T item = list.get(i);
            if (!this.displayItems.contains(item)) {
                addItem(i, item);
            }
        }
    }

    /**
     * Goes from the end so that removing a row does not shift the rows still to be checked.
     */
    private void applyRemovals(List<T> list) {
        for (int position = this.displayItems.size() - 1; position >= 0; position--) {
            if (!list.contains(this.displayItems.get(position))) {
                removeItem(position);
            }
        }
    }

    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    public void addItem(int position, T item) {
        this.displayItems.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Appends to both lists, and the insert notice starts at the display size taken before the
     * append.
     */
    public void addItems(ArrayList<T> array) {
        int size = this.displayItems.size();
        this.allItems.addAll(array);
        this.displayItems.addAll(array);
        notifyItemRangeInserted(size, array.size());
    }

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * Stores the query, then reconciles the rows with what the subclass loads for it.
     */
    public final void applyQuery(String query) {
        this.query = query;
        updateItems(loadItems(query));
    }

    @Override
    public int getItemCount() {
        return this.displayItems.size();
    }

    public T getItem(int position) {
        return this.displayItems.get(position);
    }

    public void moveItem(int fromPosition, int toPosition) {
        // The item is removed first and then inserted at toPosition in the shortened list, which
        // is the order notifyItemMoved expects.
        this.displayItems.add(toPosition, this.displayItems.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
    }

    public T removeItem(int position) {
        T removedItem = this.displayItems.remove(position);
        notifyItemRemoved(position);
        return removedItem;
    }

    public void updateItems(List<T> list) {
        applyRemovals(list);
        applyAdditions(list);
        applyMoves(list);
        // Each remaining row is marked changed so that items kept by equals are still rebound with
        // their current contents.
        for (int i = 0; i < this.displayItems.size(); i++) {
            notifyItemChanged(i);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindItemViewHolder(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }
}
