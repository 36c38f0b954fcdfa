/*
 * Pages book slider images into a ViewPager2, loading each Slider_image URL with Glide into a
 * rounded image view. The list passed in is the adapter's data, and rows are bound by position
 * from sliderImages.
 */
package app.ui.slider2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.LorriZa.main.app.Model.BookDetail;
import com.LorriZa.main.app.R;
import com.makeramen.roundedimageview.RoundedImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class SliderImageAdapter extends RecyclerView.Adapter<SliderImageAdapter.SliderViewHolder> {
    public Activity activity;
    public ArrayList<BookDetail.Slider_image> sliderImages;
    public ViewPager2 viewPager2;
    public ArrayList<SlideItem> slideItems;
    // Appends a copy of the current images to the list and refreshes the adapter
    public Runnable runnable = new Runnable() {
        public void run() {
            // ArrayList.addAll copies its argument to an array before appending, so adding the
            // list to itself doubles it: 3 images become 6, then 12 on the next run.
            sliderImages.addAll(sliderImages);
            notifyDataSetChanged();
        }
    };

    public SliderImageAdapter(Activity activity, ArrayList<BookDetail.Slider_image> sliderImages, ViewPager2 viewPager2) {
        this.activity = activity;
        this.sliderImages = sliderImages;
        this.viewPager2 = viewPager2;

    }

    /**
     * The page count grows with every run of the runnable, since it reads the current list size.
     */
    public int getItemCount() {
        return sliderImages.size();
    }

    @NonNull
    public SliderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.slide_book_image, parent, false);
        return new SliderViewHolder(view);
    }

    public void onBindViewHolder(@NonNull SliderViewHolder holder, int position) {
        holder.bind(sliderImages.get(position));
    }

    public class SliderViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView imageView;

        public SliderViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageSlide);
        }

        public void bind(BookDetail.Slider_image sliderItems) {
            // Glide is tied to the activity's lifecycle, so loads stop when that activity is
            // destroyed.
            Glide.with(activity).load(sliderItems.getUrl()).into(imageView);
        }
    }
}
