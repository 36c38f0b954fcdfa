/*
 * Lists sub-categories in a RecyclerView, each row with the sub-category's name and the same icon.
 * A tap stores the chosen sub-category id in AppPreferences and starts LoginCatActivity in its
 * intro mode with the sub-category name. The list is held by reference and indexed by the
 * bind-time position both for display and on click.
 */
package app.course.selection;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Login.Activity.LoginCatActivity;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.Registration.SubStreamResponse;

import app.animation.AppPreferences;

import java.util.ArrayList;

public class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.SubCategoryViewHolder> {

    public Context context;
    public ArrayList<SubStreamResponse> subCategories;

    public SubCategoryAdapter(Context context, ArrayList<SubStreamResponse> subCategories) {

        this.context = context;
        this.subCategories = subCategories;
    }

    @Override
    public int getItemCount() {

        return subCategories.size();
    }

    @Override
    public SubCategoryAdapter.SubCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View convertView = LayoutInflater.from(context).inflate(R.layout.exams_subcategory_selection_ver, null);
        SubCategoryViewHolder holder = new SubCategoryViewHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewHolder(SubCategoryAdapter.SubCategoryViewHolder holder, final int position) {


        holder.titleText.setText(subCategories.get(position).getText_name());

        // Every row gets the same drawable, whatever the sub-category.
        holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.bank_exams));

        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The id is saved under the "sub_cat" preference key before the activity starts.
                // The intent's "sub_cat" extra below carries the display name instead, so the two
                // values under that key differ.
                AppPreferences.getInstance().setString("sub_cat",subCategories.get(position).getId());

                Intent intent=new Intent(context, LoginCatActivity.class);
                // The extra "frag_type" set to "intro" is read by LoginCatActivity. The name goes
                // along with it so the next screen can show it without a lookup.
                intent.putExtra("frag_type","intro");
                intent.putExtra("sub_cat",subCategories.get(position).getText_name());
                context.startActivity(intent);

            }
        });
    }

    public class SubCategoryViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView titleText, subtitleText;
        public LinearLayout mainLayout;

        public SubCategoryViewHolder(View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.examsCategoryIV);
            titleText = (TextView) itemView.findViewById(R.id.examsCategoryTitleTV);
            subtitleText = (TextView) itemView.findViewById(R.id.examsCategorySubtitleTV);

            mainLayout = (LinearLayout) itemView.findViewById(R.id.examsCategoryMainLL);
        }
    }
}
