/*
 * Shows a list of TestSection objects through an ArrayAdapter, one item_part row per section,
 * labelled with the section's name and part number.
 */
package app.test.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.LorriZa.main.app.R;
import com.LorriZa.main.app.testModule.Model.TestSection;

import java.util.ArrayList;

public class TestSectionAdapter extends ArrayAdapter<TestSection> {

    public ArrayList<TestSection> items = new ArrayList<>();

    public TestSectionAdapter(Context context, ArrayList<TestSection> items) {
        super(context, 0, items);
        this.items = items;
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TestSection note = getItem(position);

        // A null convertView means there is no recycled row to reuse, so a new one is inflated;
        // otherwise the old row is refilled.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_part, parent, false);
        }

        TextView name = (TextView) convertView.findViewById(R.id.tvName);

        // The label joins the name and part number: name "Algebra" with part 2 gives "Algebra
        // (Part 2)", and a null name is printed as "null" by string concatenation.
        name.setText(items.get(position).getName() + " (Part " + items.get(position).getSectionPart() + ")");



        return convertView;
    }
}
