/*
 * Displays menu entries, each with a name, a round numbered badge tinted by the entry's colour
 * code and an optional picture loaded over the network with Ion. A tap maps the entry's child type
 * to a frag_type extra ("user_post_type_article", "quiz" or "video"), stores the entry's id in the
 * static AppConstants.currentToken and starts NordeNix with the id, title, child type and the
 * adapter's main category as extras. Other child types do nothing on tap. Picture loads are
 * matched to rows through the ImageView tag, so a late result cannot land on a row rebound to
 * another entry.
 */
package app.nordenix.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.NordeNix.Activity.NordeNix;
import com.LorriZa.main.app.Model.Courses.NordeNixMenu;
import com.LorriZa.main.app.R;

import app.ui.AppConstants;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import com.amulyakhare.textdrawable.TextDrawable;

/**
 * Shows daily-dose menu entries. Tapping one opens NordeNix for the entry's child type.
 */
public class NordeNixMenuAdapter extends RecyclerView.Adapter<NordeNixMenuAdapter.MenuViewHolder> {
    public Activity activity;
    public ArrayList<NordeNixMenu> menuItems;
    /**
     * Passed unchanged as the "main_cat" extra on every tap.
     */
    public String mainCategory;
    public int spanCount = 2;

    public NordeNixMenuAdapter(Activity activity, ArrayList<NordeNixMenu> menuItems, String mainCategory) {
        this.activity = activity;
        this.menuItems = menuItems;
        this.mainCategory = mainCategory;
    }


    @Override
    public int getItemCount() {
        return menuItems.size();
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root rather than parent, so the layout_* attributes of its root are not
        // applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.daily_dose_menu, null);
        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, final int position) {
        // The listener below captures position as it was at bind time.
        holder.title.setText(menuItems.get(position).getName());
        // TextUtils.isEmpty treats both null and "" as no colour. A non-empty code must be a form
        // Color.parseColor accepts, such as "#FF5722", or it throws IllegalArgumentException. The
        // badge text is position + 1, so the third row shows "3".
        if (!TextUtils.isEmpty(menuItems.get(position).getC_code())) {
            // Numbered badge tinted with the item's colour code
            TextDrawable avatarDrawable = TextDrawable.builder()
                    .beginConfig()
                    .textColor(Color.parseColor(menuItems.get(position).getC_code()))
                    .endConfig()
                    .buildRound(String.valueOf(position + 1), Color.parseColor(menuItems.get(position).getC_code()));
            holder.imageContainer.setBackgroundDrawable(avatarDrawable);
        } else {
            // Entries without a colour clear the background, so a recycled row does not keep the
            // previous entry's badge.
            holder.imageContainer.setBackgroundDrawable(null);
        }
        // holder.image is cleared first, so an empty URL or a failed load shows the numbered
        // badge, never a recycled row's picture.
        final String imageUrl = menuItems.get(position).getImage();
        // The URL is stored as the tag, so the load callback can tell whether this row still shows
        // the same entry.
        holder.image.setTag(imageUrl);
        holder.image.setImageDrawable(null);
        if (!TextUtils.isEmpty(imageUrl)) {
            ((Builders.Any.BF) ((Builders.Any.BF) Ion.with(activity).load(imageUrl).withBitmap()
                    .placeholder(R.mipmap.thumbnail_placeholder)).error(R.mipmap.thumbnail_placeholder)).asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception e, Bitmap resource) {
                            // If the row was rebound to another URL before this load finished, the
                            // tag no longer equals imageUrl and the bitmap is dropped. An error or
                            // null bitmap also leaves the ImageView empty.
                            if (e == null && resource != null && imageUrl.equals(holder.image.getTag())) {
                                holder.image.setImageBitmap(resource);
                            }
                        }
                    });
        }
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String type;
                Intent intent;
                // The child type is read at tap time from menuItems; a null value throws
                // NullPointerException, as a String switch does.
                switch (menuItems.get(position).getChild_type()) {
                    case "user_post_type_article":
                        type = "user_post_type_article";
                        intent = new Intent(activity, NordeNix.class);
                        intent.putExtra("frag_type", type);
                        // Set before startActivity, so the static token already holds this entry's
                        // id when NordeNix starts.
                        AppConstants.currentToken = menuItems.get(position).getId();
                        intent.putExtra("child_type", menuItems.get(position).getChild_type());
                        intent.putExtra("main_cat", mainCategory);
                        intent.putExtra("dose_id",menuItems.get(position).getId());
                        intent.putExtra("title", menuItems.get(position).getName());
                        activity.startActivity(intent);
                        break;
                    case "user_post_type_quiz":
                        // frag_type here differs from the child type, while the "child_type" extra
                        // still carries the original "user_post_type_quiz".
                        type = "quiz";
                        intent = new Intent(activity, NordeNix.class);
                        intent.putExtra("frag_type", type);
                        AppConstants.currentToken = menuItems.get(position).getId();
                        intent.putExtra("title", menuItems.get(position).getName());
                        intent.putExtra("dose_id",menuItems.get(position).getId());
                        intent.putExtra("child_type", menuItems.get(position).getChild_type());
                        intent.putExtra("main_cat", mainCategory);
                        activity.startActivity(intent);
                        break;
                    case "user_post_type_video":
                        // As with quiz, frag_type is the short "video" and child_type keeps the
                        // full value.
                        type = "video";
                        intent = new Intent(activity, NordeNix.class);
                        intent.putExtra("frag_type", type);
                        AppConstants.currentToken = menuItems.get(position).getId();
                        intent.putExtra("child_type", menuItems.get(position).getChild_type());
                        intent.putExtra("dose_id",menuItems.get(position).getId());
                        intent.putExtra("main_cat", mainCategory);
                        intent.putExtra("title", menuItems.get(position).getName());
                        activity.startActivity(intent);
                        break;

                }
            }
        });
    }


    /**
     * Looks up the row's views once per inflated layout; parentLayout takes the tap and
     * imageContainer carries the badge behind image.
     */
    public class MenuViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView image;
        public RelativeLayout imageContainer;
        public LinearLayout backgroundLayout, parentLayout;
        public View divider;

        public MenuViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.itemIV);
            title = (TextView) itemView.findViewById(R.id.itemTitleTV);
            imageContainer = (RelativeLayout) itemView.findViewById(R.id.imageplayerRL);
            backgroundLayout = (LinearLayout) itemView.findViewById(R.id.Linear_background);
            parentLayout = (LinearLayout) itemView.findViewById(R.id.parentLL);
            divider = itemView.findViewById(R.id.view1);
        }

    }
}
