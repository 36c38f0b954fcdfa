/*
 * Backs a spinner with a list of spinner_data entries, showing each entry's name in a
 * custom_spinner_text row. Count, items and ids come straight from the list, with the position
 * used as the id.
 */
package app.course.selection;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.spinner_data;

import java.util.ArrayList;

public class SpinnerTextAdapter extends BaseAdapter {

    public Activity activity;
    public ArrayList<spinner_data> items;

    public SpinnerTextAdapter(Activity activity, ArrayList<spinner_data> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is the position itself, so ids change when the list is reordered.
        return i;
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {
        // Inflates a new row on each call. The view argument is overwritten instead of reused.
        view=activity.getLayoutInflater().inflate(R.layout.custom_spinner_text,viewGroup,false);

        TextView text=(TextView)view.findViewById(R.id.text);
        text.setText(items.get(pos).getName());
        return view;
    }
}
