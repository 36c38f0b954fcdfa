/*
 * Loads one book's basic data from the server and shows its slider images as a paged carousel with
 * a dot indicator. onCreate takes the book id from the launching intent and starts
 * fetchBookDetail. The reply is parsed into bookDetail and then passes through showBookDetail and
 * loadSliderImages to setupViewPager, which attaches the adapter, the spring indicator and the
 * page transformers. sliderImages is shared state: it is filled only after a successful reply, and
 * the page-selected callback reads it to redraw the hand-built dots in dotsLayout.
 */
package com.LorriZa.main.app.Book.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;

import com.LorriZa.main.app.Model.BookDetail;
import com.LorriZa.main.app.Model.PostMCQ;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;

import app.ui.slider2.SliderImageAdapter;
import app.animation.AppUtils;
import app.notes.retrofit.AuthErrorHandler;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import common.ApiUtils;

public class DemoViepageractivity extends AppCompatActivity {

    /**
     * Stays empty when the intent has no extras; whatever value it ends up with is sent to the
     * server unchanged.
     */
    public String book_id = "";

    public ViewPager2 viewPager;
    public LinearLayout dotsLayout;
    /**
     * Rebuilt by updateDots on each page selection with one view per slider image; it keeps its
     * previous value when there is only one image or none.
     */
    public ImageView[] dots;
    public BookDetail bookDetail;
    public SpringDotsIndicator dotsIndicator;
    public ArrayList<BookDetail.Slider_image> sliderImages;


    /**
     * Sends each page selection to selectDot so the dot row follows the pager; the two scroll
     * callbacks only pass through to the base class.
     */
    public ViewPager2.OnPageChangeCallback onPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            selectDot(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_viepageractivity);
        if (getIntent().getExtras() != null) {
            book_id = getIntent().getStringExtra("book_id");
        }

        viewPager = findViewById(R.id.viewpage);
        dotsLayout = findViewById(R.id.layoutDots);
        dotsIndicator = findViewById(R.id.dots_indicator);
        // The views must be bound before this call, because the reply handler ends in
        // setupViewPager, which uses viewPager and dotsIndicator.
        fetchBookDetail();



    }



    private void loadSliderImages(BookDetail bookDetail){
        sliderImages = new ArrayList<>();
        // Copies the server list into a new list, so each load replaces sliderImages instead of
        // adding to it.
        for(int i = 0;i<bookDetail.getSlider_image().size();i++){
            sliderImages.add(bookDetail.getSlider_image().get(i));

        }

        setupViewPager(sliderImages);
    }
    private void setupViewPager(ArrayList<BookDetail.Slider_image> sliderImages){
        SliderImageAdapter homeSliderSwipeImageAdapter = new SliderImageAdapter(this,sliderImages,viewPager);
        viewPager.setAdapter(homeSliderSwipeImageAdapter);
        // With clipping turned off, neighbouring pages that lie in the pager's padding are still
        // drawn, so they can show beside the current page.
        viewPager.setClipToPadding(false);
        viewPager.setClipChildren(false);
        dotsIndicator.setViewPager2(viewPager);


        // Keeps up to three pages on each side of the current one laid out, so the side pages are
        // ready to draw while scrolling.
        viewPager.setOffscreenPageLimit(3);

          // The first child of a ViewPager2 is its internal RecyclerView; turning off its
          // overscroll removes the edge glow at the first and last pages.
          viewPager.getChildAt(0).setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Both transformers run on every page during a scroll: the first adds 40 px of spacing
        // between pages, and the second shrinks pages vertically as they move away from the
        // centre.
        CompositePageTransformer pt = new CompositePageTransformer();
        pt.addTransformer(new MarginPageTransformer(40));
        pt.addTransformer(new ViewPager2.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {

                // The scale runs from 0.85 at position ±1 to 1.0 at position 0, e.g. position 0.5
                // gives 0.925.
                float y=0.85f+(1-Math.abs(position))*(0.15f);

                page.setScaleY(y);
            }

        });

        viewPager.setPageTransformer(pt);


    }
    /**
     * Rebuilds the dot row from scratch: it removes every old dot, adds one unselected dot per
     * image, then switches the dot at position to the selected drawable. For 4 images and position
     * 2, dots 0, 1 and 3 stay unselected and dot 2 is selected. With one image or none the row is
     * left empty. position must be below sliderImages.size().
     */
    private void updateDots(int position) {
        dotsLayout.removeAllViews();
        if (sliderImages.size() > 1) {

            dots = new ImageView[sliderImages.size()];
        } else {

            return;
        }
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new ImageView(this);
            dots[i].setImageResource(R.drawable.nonselecteditem_dot);
            dots[i].setPadding(5,5,5,0);
            dotsLayout.addView(dots[i]);
        }
        if (dots.length > 0) {
            dots[position].setImageResource(R.drawable.selecteditem_dot);
        }
    }
    private void selectDot(int idx) {
        updateDots(idx);
    }
    private void fetchBookDetail() {
            // Without a connection only a toast is shown and nothing is requested, so the carousel
            // stays empty.
            if (AppUtils.isNetworkAvailable(this)) {
                PostMCQ.getInstance();
                WebInterface webInterface = CareerPoint.createService(WebInterface.class);
                // The call is queued, so the reply handlers run later on the main thread, after
                // onCreate has returned.
                Call<JsonObject> call = webInterface.API_GET_BOOK_BASIC_DATA(ApiUtils.getUserId(),book_id);
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.body() != null) {
                            JsonObject generalResponse = response.body();
                            try {
                                JSONObject jsonObject = new JSONObject(generalResponse.toString());
                                Gson parser = new Gson();

                                String outputString = jsonObject.toString();
                                // Success means the string "true"; a JSON boolean true also
                                // counts, because optString turns it into "true".
                                boolean status = jsonObject.optString("status").equals("true");
                                if (status) {
                                    // The book's fields are read from data.basic. A missing or
                                    // non-object data value throws JSONException, which is caught
                                    // below and leaves the screen unchanged.
                                    JSONObject jsonrespnce = new JSONObject(jsonObject.optString("data"));
                                    bookDetail = parser.fromJson(jsonrespnce.optString("basic"),BookDetail.class);
                                     showBookDetail(bookDetail);
                                } else {
                                    // Auth Error handler
                                    AuthErrorHandler.handleAuthError(DemoViepageractivity.this, jsonObject.optString("auth_code"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // A transport failure shows the throwable's message in a toast and is not
                        // retried.
                        Toast.makeText(DemoViepageractivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();

                    }
                });
            } else {
                Toast.makeText(this, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
            }

    }
    private void showBookDetail(BookDetail bookDetail){
         loadSliderImages(bookDetail);

    }
}
