/*
 * Shows a list of strings as checkboxes and keeps the checked ones in selectedItems, matched by
 * text. The checked state is restored from that list each time a row is bound. The constructor
 * needs a BaseABNavActivity host and stores the fragment found in its fragment_container at that
 * moment.
 */
package app.feeds.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Common.BaseABNavActivity;
import com.LorriZa.main.app.R;

import java.util.ArrayList;

public class OfflineDataAdapter extends RecyclerView.Adapter<OfflineDataAdapter.OfflineDataViewHolder> {

    public Activity activity;
    public ArrayList<String> items;
    public ArrayList<String> selectedItems = new ArrayList<>();
    public Fragment fragment;


    public OfflineDataAdapter(Activity activity, ArrayList<String> items) {
        this.activity = activity;
        this.items = items;
        this.fragment = ((BaseABNavActivity)activity).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public OfflineDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_row_delete_offline_data, parent, false);
        return new OfflineDataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OfflineDataViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    public class OfflineDataViewHolder extends RecyclerView.ViewHolder {

        public CheckBox checkBox;
        public LinearLayout mainLayout;

        public OfflineDataViewHolder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.optionCB);
            mainLayout = view.findViewById(R.id.mainLL);
        }

        public void bind(String text) {
            // The old listener is removed before setChecked, so restoring the state of a recycled
            // checkbox does not add or remove text for the row it showed before.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setText(text);
            checkBox.setChecked(selectedItems.contains(text));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked) {
                        // Selection is keyed by text, so two rows with the same string share one
                        // state. Checking one adds a duplicate entry, and unchecking removes only
                        // the first match.
                        selectedItems.add(buttonView.getText().toString());
                    } else {
                        selectedItems.remove(buttonView.getText().toString());
                    }
                }
            });
        }
    }
}
