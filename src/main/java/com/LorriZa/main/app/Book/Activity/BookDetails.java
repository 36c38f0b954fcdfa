/*
 * Shows one book's details, fetched from the server by the "book_id" Intent extra, and lets the
 * user add it to the cart or buy it. onCreate binds the views. Each onResume calls fetchBookData,
 * whose Retrofit callback turns the "basic" object into a BookDetail and passes it to showDetails.
 * showDetails fills the texts, switches between the purchase and out-of-stock layouts, builds the
 * ViewPager2 image pager and attaches the button listeners. Both buttons record pendingAction
 * before addBookToCart, and that request's response handler reads the field to decide whether to
 * open CartActivity. Long descriptions are collapsed by applyTruncation, which waits for layout
 * before rewriting the text with a clickable link.
 */
package com.LorriZa.main.app.Book.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.LorriZa.main.app.Cart.Activity.CartActivity;
import com.LorriZa.main.app.Model.BookDetail;
import com.LorriZa.main.app.Model.PostMCQ;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import app.animation.AppUtils;
import app.animation.DurationScroller;
import app.notes.retrofit.AuthErrorHandler;
import common.ApiUtils;
import app.ui.slider.SliderAdapter;
import app.ui.slider2.SlideItem;
import app.ui.slider2.SliderImageAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BookDetails extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the most recently created instance. onDestroy clears it only while it still points at
     * that instance.
     */
    public static Activity currentActivity;
    public Activity activity;
    /**
     * Images for the ViewPager2 detail pager; updateDetailDots sizes its dot row from this list.
     * It is null until showDetails first runs.
     */
    public ArrayList<BookDetail.Slider_image> detailSliders;
    /**
     * Page index that BannerTimerTask advances on each tick and resets to 0 when it wraps.
     */
    public int currentBannerPage = 0;
    /**
     * The same slider images as detailSliders, used by the banner pager and updateBannerDots;
     * showDetails replaces the list on every call.
     */
    public ArrayList<BookDetail.Slider_image> newbannereUrls = new ArrayList<>();
    /**
     * "" before any tap, "1" for add to cart, "2" for buy now. It is read only when the
     * add-to-cart response arrives, so a second tap before the first response lands changes what
     * that first response does.
     */
    public String pendingAction = "";
    public ArrayList<SlideItem> introItems;
    public String bookId;
    public TextView priceText, offerPriceText, shippingText, stockText, gstText, titleText, descriptionText, authorText, publisherText, languageText;
    public ViewPager2 detailPager;
    public SpringDotsIndicator dotsIndicator;
    public DiscreteScrollView bookPicker;
    public ViewPager bannerPager;
    public RelativeLayout outOfStockLayout, bannerLayout;
    public LinearLayout dotsLayout, purchaseLayout;
    public BookDetail.Slider_image selectedSlider;
    /**
     * Shared by both dot updaters; each call replaces the whole array, so it always matches the
     * list that was rendered last.
     */
    public ImageView[] dots;
    public BookDetail bookDetail;
    public Button buyNowButton, addToCartButton;
    public ClickableSpan readlessclick;
    public ClickableSpan readmoreclick;
    /**
     * Keeps the banner dot row in step with the page the user or the timer selects.
     */
    public ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            BookDetails.this.updateBannerDots(position);
        }
    };
    /**
     * Redraws the dot row for the detail pager's selected page; only onPageSelected does any work.
     */
    public ViewPager2.OnPageChangeCallback onPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            BookDetails.this.updateDetailDots(position);
        }
    };

    /**
     * Thin entry point that applyTruncation's layout listener uses to build the spannable text.
     */
    public static SpannableStringBuilder getReadMoreText(String addReadMore, TextView tv, int maxLine, String expandText, boolean viewMore) {
        return buildReadMoreText(addReadMore, tv, maxLine, expandText, viewMore);
    }

    /**
     * Wraps the text in a builder and, when expandText occurs in it, attaches a ClickableSpan over
     * the first occurrence. For "...Read More" that span covers indexOf(expandText) through
     * indexOf + 12. When the span is clicked, the original text is restored from the view's tag
     * and truncation is applied again in the opposite mode, so the link alternates between
     * expanding and collapsing.
     */
    public static SpannableStringBuilder buildReadMoreText(String addReadMore, final TextView tv, final int maxLine, final String expandText, final boolean viewMore) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(addReadMore);

        // If the link text is missing, the plain builder is returned with no clickable span.
        if (addReadMore.contains(expandText)) {
            ssb.setSpan(new ClickableSpan() {
                @Override
            public void onClick(View widget) {
                if (viewMore) {
                    // The tag holds the untruncated text that applyTruncation stored on its first
                    // call, so every toggle starts from the full text.
                    tv.setLayoutParams(tv.getLayoutParams());
                    tv.setText(tv.getTag().toString(), TextView.BufferType.SPANNABLE);
                    tv.invalidate();
                    // Passing -6 matches neither the 0 branch nor the positive branch in
                    // applyTruncation, so the last branch runs: the full text plus " Read Less".
                    applyTruncation(tv, -6, "Read Less", false);                }
                else {
                    tv.setLayoutParams(tv.getLayoutParams());
                    tv.setText(tv.getTag().toString(), TextView.BufferType.SPANNABLE);
                    tv.invalidate();
                    // Collapses back to 6 lines with a Read More link. This differs from the 8
                    // lines used when showDetails truncates the description.
                    applyTruncation(tv, 6, "...Read More", true);
                }
            }
        }, addReadMore.indexOf(expandText), addReadMore.indexOf(expandText) + expandText.length(), 0);

    } return ssb;
    }

    /**
     * Stores the original text in the tag only once, so later calls can restore it. The rewriting
     * is deferred to the next global layout because getLayout() and getLineCount() have no
     * measured values until the view has been laid out.
     */
    public static void applyTruncation(final TextView tv, final int maxLine, final String readMore, final boolean viewMore) {
        if (tv.getTag() == null) {
            tv.setTag(tv.getText());
        }

        ViewTreeObserver vto = tv.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout()
            {
                ViewTreeObserver obs = tv.getViewTreeObserver();
                // The listener removes itself on the first callback. Without this, each later
                // layout pass, including the one triggered by setText below, would truncate the
                // text again.
                obs.removeOnGlobalLayoutListener(this);

                // Keeps only the first line and trims readMore.length() - 1 characters from its
                // end to make room. Example: line end 40 and "...Read More" (12 characters) give
                // subSequence(0, 29) + " " + link, 42 characters in all. The line must end at
                // index 11 or later, or the end index goes negative.
                if (maxLine == 0) {
                    int lineEndIndex = tv.getLayout().getLineEnd(0);
                    String text = tv.getText().subSequence(0, lineEndIndex - readMore.length() + 1) + " " + readMore;
                    tv.setText(text);
                    // A ClickableSpan receives taps only when the TextView uses
                    // LinkMovementMethod.
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    tv.setText(getReadMoreText(tv.getText().toString   (), tv, maxLine, readMore, viewMore), TextView.BufferType.SPANNABLE);
                }
                else if (maxLine > 0 && tv.getLineCount() >= maxLine) {
                    int lineEndIndex = tv.getLayout().getLineEnd(maxLine -1);
                    String text = tv.getText().subSequence(0, lineEndIndex - readMore.length() +1) + " " + readMore;
                    tv.setText(text);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    tv.setText(getReadMoreText(tv.getText().toString(), tv, maxLine, readMore, viewMore), TextView.BufferType.SPANNABLE);
                }
                else {
                    // Covers text with fewer than maxLine lines, and negative maxLine: the whole
                    // text is kept and the link is appended after a space.
                    int lineEndIndex = tv.getLayout().getLineEnd(tv.getLayout().getLineCount() - 1);
                    String text = tv.getText().subSequence(0, lineEndIndex) + " " + readMore;
                    tv.setText(text);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    tv.setText(getReadMoreText(tv.getText().toString(), tv, lineEndIndex, readMore, viewMore), TextView.BufferType.SPANNABLE);
                } } });
    }

    /**
     * Shows the message as a short toast.
     */
    public void showToast(String message, String url) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Stock "0" shows the out-of-stock layout, and any other non-null value shows the purchase
     * layout. A null stock touches neither layout. Prices render as the currency string, a space,
     * the value and "/-", so an MRP of 450 becomes "<Rs> 450/-". GST shows "0" unless gst_include
     * is "1"; a gst of 5 then shows "5%".
     */
    private void showDetails(BookDetail book) {
        String gst = "0";
        if (!(book.getStock() == null || book.getStock() == null)) {
            if (!book.getStock().equals("0")) {
                this.stockText.setText(R.string.in_stock);
                this.purchaseLayout.setVisibility(View.VISIBLE);
                this.outOfStockLayout.setVisibility(View.GONE);
            } else {
                this.stockText.setText(R.string.out_of_stock1);
                this.outOfStockLayout.setVisibility(View.VISIBLE);
                this.purchaseLayout.setVisibility(View.GONE);
            }
        }
        this.titleText.setText(book.getTitle());
        this.priceText.setText(new StringBuilder().append(getResources().getString(R.string.Rs)).append(" ").append(book.getMrp()).append("/-").toString());
        this.shippingText.setText(new StringBuilder().append(getResources().getString(R.string.Rs)).append(" ").append(book.getShipping_charge()).append("/-").toString());
        this.offerPriceText.setText(getResources().getString(R.string.Rs) + " " + book.getCourse_sp() + "/-");
        if (book.getGst_include().equals("1")) {
            gst = book.getGst() + "%";
        }
        this.gstText.setText(gst);
        this.descriptionText.setText(Html.fromHtml(book.getDescription()));
        // The 650-character threshold is measured on the raw HTML string, before Html.fromHtml
        // strips the markup.
        if (book.getDescription().length() > 650) {
            applyTruncation(descriptionText, 8, "...Read More", true);
        }
        this.authorText.setText(book.getAuthor_name());
        this.publisherText.setText(book.getPublisher());
        this.languageText.setText(book.getLang());
        // Both lists are rebuilt on each call, so repeated onResume fetches replace the images
        // rather than appending duplicates.
        this.detailSliders = new ArrayList<>();
        this.newbannereUrls = new ArrayList<>();
        for (int i = 0; i < book.getSlider_image().size(); i++) {
            this.detailSliders.add(book.getSlider_image().get(i));
        }
        this.newbannereUrls.addAll(book.getSlider_image());
        // The button listeners are attached here rather than in onCreate.
        this.buyNowButton.setOnClickListener(this);
        this.addToCartButton.setOnClickListener(this);
        setupDetailPager(this.detailSliders);
    }

    /**
     * Recreates all dots on each call. Zero or one image leaves the row empty. selectedPosition must
     * be below newbannereUrls.size().
     */
    private void updateBannerDots(int selectedPosition) {
        // Removing the old views first keeps repeated calls from stacking extra dots.
        this.dotsLayout.removeAllViews();
        if (this.newbannereUrls.size() > 1) {
            this.dots = new ImageView[this.newbannereUrls.size()];
            int i2 = 0;
            while (true) {
                ImageView[] imageViewArr = this.dots;
                if (i2 >= imageViewArr.length) {
                    break;
                }
                // Uses the activity field, which onCreate sets to this instance.
                imageViewArr[i2] = new ImageView(this.activity);
                this.dots[i2].setImageResource(R.drawable.nonselecteditem_dot);
                this.dots[i2].setPadding(5, 5, 5, 0);
                this.dotsLayout.addView(this.dots[i2]);
                i2++;
            }
            ImageView[] imageViewArr2 = this.dots;
            if (imageViewArr2.length > 0) {
                imageViewArr2[selectedPosition].setImageResource(R.drawable.selecteditem_dot);
            }
        }
    }

    /**
     * Mirrors updateBannerDots but sizes the row from detailSliders. Both methods write into the
     * same dotsLayout and dots array, so the row shows whichever pager updated it last.
     * selectedPosition must be below detailSliders.size().
     */
    private void updateDetailDots(int selectedPosition) {
        this.dotsLayout.removeAllViews();
        if (this.detailSliders.size() > 1) {
            this.dots = new ImageView[this.detailSliders.size()];
            int i2 = 0;
            while (true) {
                ImageView[] imageViewArr = this.dots;
                if (i2 >= imageViewArr.length) {
                    break;
                }
                imageViewArr[i2] = new ImageView(this);
                this.dots[i2].setImageResource(R.drawable.nonselecteditem_dot);
                this.dots[i2].setPadding(5, 5, 5, 0);
                this.dotsLayout.addView(this.dots[i2]);
                i2++;
            }
            ImageView[] imageViewArr2 = this.dots;
            if (imageViewArr2.length > 0) {
                imageViewArr2[selectedPosition].setImageResource(R.drawable.selecteditem_dot);
            }
        }
    }

    /**
     * Binds views and reads the book id only; data is loaded in onResume.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_book_details);
        AppUtils.setupWindow(this);
        this.activity = this;
        this.pendingAction = "";
        currentActivity = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Details");
        setSupportActionBar(toolbar);
        // When there are no extras, bookId stays null and later requests are sent with a null id.
        if (!(getIntent().getExtras() == null || getIntent() == null)) {
            this.bookId = getIntent().getStringExtra("book_id");
        }
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BookDetails.this.onBackPressed();
            }
        });
        this.bannerLayout = (RelativeLayout) findViewById(R.id.view_pagerRL);
        this.detailPager = (ViewPager2) findViewById(R.id.detail_viewpager);
        this.dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);
        this.dotsIndicator = (SpringDotsIndicator) findViewById(R.id.dots_indicator);
        this.addToCartButton = (Button) findViewById(R.id.add_to_cart);
        this.gstText = (TextView) findViewById(R.id.tv_gst);
        this.buyNowButton = (Button) findViewById(R.id.buy_now);
        this.stockText = (TextView) findViewById(R.id.tv_stock);

        this.titleText = (TextView) findViewById(R.id.bookTitle);
        this.purchaseLayout = (LinearLayout) findViewById(R.id.ll_purchase);
        this.outOfStockLayout = (RelativeLayout) findViewById(R.id.rl_out_stock);
        this.priceText = (TextView) findViewById(R.id.bookPrice);
        this.bookPicker = (DiscreteScrollView) findViewById(R.id.picker);
        this.shippingText = (TextView) findViewById(R.id.bookShippingPrice);
        this.offerPriceText = (TextView) findViewById(R.id.bookOfferPrice);
        this.descriptionText = (TextView) findViewById(R.id.bookDescription);
        this.authorText = (TextView) findViewById(R.id.bookAuthor);
        this.publisherText = (TextView) findViewById(R.id.bookPublisher);
        this.languageText = (TextView) findViewById(R.id.booklang);
        this.introItems = new ArrayList<>();
        this.introItems.add(new SlideItem(R.drawable.onboarding_1));
        this.introItems.add(new SlideItem(R.drawable.onboarding_2));
        this.introItems.add(new SlideItem(R.drawable.onboarding_4));
        this.introItems.add(new SlideItem(R.drawable.onboarding_5));
    }

    /**
     * Creates a new adapter on each call and binds the spring dots indicator to the pager. With
     * clipping disabled and three offscreen pages kept, neighbouring images are drawn inside the
     * padding beside the current page.
     */
    private void setupDetailPager(ArrayList<BookDetail.Slider_image> sliderImages) {
        this.detailPager.setAdapter(new SliderImageAdapter(this, sliderImages, this.detailPager));
        this.dotsIndicator.setViewPager2(this.detailPager);
        this.detailPager.setClipToPadding(false);
        this.detailPager.setClipChildren(false);
        this.detailPager.setOffscreenPageLimit(3);
        // Child 0 of a ViewPager2 is its internal RecyclerView; OVER_SCROLL_NEVER removes the edge
        // glow.
        this.detailPager.getChildAt(0).setOverScrollMode(View.OVER_SCROLL_NEVER);
        CompositePageTransformer compositePageTransformer = new CompositePageTransformer();
        compositePageTransformer.addTransformer(new MarginPageTransformer(40));
        // Scale runs from 1.0 at the centre (position = 0) to 0.85 one page away (|position| = 1).
        // Halfway, at position = 0.5, it is 0.925. MarginPageTransformer adds a 40 px gap between
        // pages.
        compositePageTransformer.addTransformer(new ViewPager2.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Shrink pages as they move away from the centre
                page.setScaleY(((1.0f - Math.abs(position)) * 0.15f) + 0.85f);
            }
        });
        this.detailPager.setPageTransformer(compositePageTransformer);
    }

    /**
     * An empty or null list hides both the pager and its container. A single image gets 20 px side
     * padding, several get 40 px. The first timer tick comes after 4 s, then one every 6 s.
     */
    private void setupBanner() {
        if (this.newbannereUrls == null || this.newbannereUrls.size() == 0) {
            this.bannerPager.setVisibility(View.GONE);
            this.bannerLayout.setVisibility(View.GONE);
            return;
        }
        this.bannerLayout.setVisibility(View.VISIBLE);
        this.bannerPager.setVisibility(View.VISIBLE);
        this.bannerPager.setClipToPadding(false);
        if (this.newbannereUrls.size() == 1) {
            this.bannerPager.setPadding(20, 10, 20, 0);
        } else {
            this.bannerPager.setPadding(40, 10, 40, 0);
        }
        this.bannerPager.setPageMargin(20);
        updateBannerDots(0);
        this.bannerPager.setAdapter(new SliderAdapter(this.activity, this.newbannereUrls, true));
        this.bannerPager.addOnPageChangeListener(this.viewPagerPageChangeListener);
        // Timer runs its task on a background thread, which is why BannerTimerTask posts its page
        // change to the UI thread.
        new Timer().scheduleAtFixedRate(new BannerTimerTask(), 4000, 6000);
        setBannerScroller();
        attachNoOpPageListener();
    }

    /**
     * Each tick moves to the next page and wraps to 0 after the last one. With 3 images the pages
     * go 0 → 1 → 2 → 0. The next index comes from currentBannerPage, while the wrap check reads
     * the pager's actual current item.
     */
    public class BannerTimerTask extends TimerTask {
        BannerTimerTask() {
        }

        @Override
        public void run() {
            // ViewPager must be changed on the UI thread, and the timer thread is not it.
            BookDetails.this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (BookDetails.this.bannerPager.getCurrentItem() < BookDetails.this.newbannereUrls.size() - 1) {
                        BookDetails.this.currentBannerPage++;
                        BookDetails.this.bannerPager.setCurrentItem(BookDetails.this.currentBannerPage);
                    } else if (BookDetails.this.bannerPager.getCurrentItem() == BookDetails.this.newbannereUrls.size() - 1) {
                        BookDetails.this.bannerPager.setCurrentItem(0);
                        BookDetails.this.currentBannerPage = 0;
                    }
                }
            });
        }
    }

    /**
     * Uses reflection to replace ViewPager's private mScroller with a DurationScroller, which then
     * drives the animated page changes from setCurrentItem. If the field lookup or assignment
     * throws, the exception is printed and the default scroller stays.
     */
    private void setBannerScroller() {
        try {
            Field declaredField = ViewPager.class.getDeclaredField("mScroller");
            declaredField.setAccessible(true);
            declaredField.set(this.bannerPager, new DurationScroller(this.bannerPager.getContext()));
        } catch (Exception e) {
            System.out.print(e);
        }
    }

    private void attachNoOpPageListener() {
        this.bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
    }

    /**
     * Texts longer than 20 characters are cut to their first 20 characters plus "..." and a See
     * More label. A 25-character title becomes 20 characters + "...". Both spans are created here
     * and capture the full and short texts, so showSeeLess and showSeeMore can switch back and
     * forth. Texts of 20 characters or fewer are shown unchanged and leave both span fields as
     * they were.
     */
    public void setTruncatedText(String text, final TextView textView) {
        if (text.length() > 20) {
            final String shortText = text.substring(0, 20) + "...";
            textView.setText(new StringBuilder(shortText).append(Html.fromHtml("&lt;font color='#33A2D9'&gt; &lt;u&gt;See More&lt;/u&gt;&lt;/font&gt;")).toString());
            this.readmoreclick = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    BookDetails.this.showSeeLess(textView, text);
                }
            };
            this.readlessclick = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    BookDetails.this.showSeeMore(textView, shortText);
                }
            };
            AppUtils.setClickableSpan(textView, "See More", this.readmoreclick);
        } else {
            textView.setText(text);
        }
    }

    /**
     * Relies on readmoreclick from the latest setTruncatedText call, so that call must come first.
     */
    public void showSeeMore(TextView textView, String text) {
        textView.setText(String.format("%s %s", text, Html.fromHtml("&lt;font color='#33A2D9'&gt; &lt;u&gt;See More&lt;/u&gt;&lt;/font&gt;")));
        AppUtils.setClickableSpan(textView, "See More", this.readmoreclick);
    }

    /**
     * Relies on readlessclick from the latest setTruncatedText call.
     */
    public void showSeeLess(TextView textView, String text) {
        textView.setText(String.format("%s %s", text, Html.fromHtml("&lt;font color='#33A2D9'&gt; &lt;u&gt;See Less&lt;/u&gt;&lt;/font&gt;")));
        AppUtils.setClickableSpan(textView, "See Less", this.readlessclick);
    }

    /**
     * Static forwarders that give callers holding a BookDetails reference access to its private
     * methods and fields.
     */
    public static void showDetails(BookDetails bookDetails, BookDetail bookDetail) {
        bookDetails.showDetails(bookDetail);
    }

    public static void onDetailPageSelected(BookDetails bookDetails, int position) {
        bookDetails.updateDetailDots(position);
    }

    public static void onBannerPageSelected(BookDetails bookDetails, int position) {
        bookDetails.updateBannerDots(position);
    }

    public static ArrayList getNewbannereUrls(BookDetails bookDetails) {
        return bookDetails.newbannereUrls;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.cart_menu, menu);
    return true;
}


    /**
     * Opens the cart for the cart item and returns true for every item, including ones it does not
     * recognise.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_drawer_cart) {
            startActivity(new Intent(getApplicationContext(), CartActivity.class));
        }
        return true;
    }

    /**
     * Every return to the foreground, including coming back from CartActivity, fetches the book
     * again and reruns showDetails.
     */
    @Override
    public void onResume() {
        super.onResume();
        fetchBookData();

    }

    @Override
    protected void onDestroy() {
        // The guard keeps a newer instance, stored before this one is destroyed, from being
        // cleared.
        if (currentActivity == this) {
            currentActivity = null;
        }
        super.onDestroy();
    }

    /**
     * When offline it shows a long toast and sends no request. Retrofit on Android delivers
     * callbacks on the main thread, so the handler can update views directly. A null body, as for
     * error HTTP codes, is ignored without a message. A missing "message" field makes getString
     * throw, and the catch block only logs it.
     */
    private void fetchBookData() {
        if (AppUtils.isNetworkAvailable(this)) {
            PostMCQ.getInstance();
            WebInterface servie = CareerPoint.createService(WebInterface.class);
            Call<JsonObject> call2 = servie.API_GET_BOOK_BASIC_DATA(ApiUtils.getUserId(), bookId);
            call2.enqueue(new Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    Toast.makeText(BookDetails.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (response.body() != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            Gson jsonParser = new Gson();
                            jsonObject.toString();

                            // Success is signalled by the string "true" in "status". Any other
                            // value, or no status at all, goes to the auth-error handler and then
                            // to the toast.
                            if (jsonObject.optString("status").equals("true")) {
                                // optString on a nested object returns its JSON text, which is
                                // parsed again here so that "basic" can be extracted and passed to
                                // Gson.
                                JSONObject dataObject = new JSONObject(jsonObject.optString("data"));
                                bookDetail = jsonParser.fromJson(dataObject.optString("basic"), BookDetail.class);
                                BookDetails.showDetails(BookDetails.this, bookDetail);
                            } else {
                                AuthErrorHandler.handleAuthError(BookDetails.this, jsonObject.optString("auth_code"));
                                showToast(jsonObject.getString("message"), "https://api.example/index.php/data_model/courses/exam/get_basic_data");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            Toast.makeText(this, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The action code is stored before the request starts because the response callback reads it
     * to choose what to do after a success.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_to_cart:
                this.pendingAction = "1";
                addBookToCart();
                return;
            case R.id.buy_now:
                this.pendingAction = "2";
                addBookToCart();
                return;
            default:
                return;
        }
    }

    /**
     * Sends the same user id and bookId as fetchBookData. On success it shows the server's
     * message, and when pendingAction is "2" it opens CartActivity first. Failure handling follows
     * fetchBookData: auth_code goes to AuthErrorHandler, then the message is shown as a toast.
     */
    private void addBookToCart() {
        if (AppUtils.isNetworkAvailable(this)) {
            PostMCQ.getInstance();
            WebInterface servie = CareerPoint.createService(WebInterface.class);
            Call<JsonObject> call2 = servie.API_ADD_BOOK_TO_CART(ApiUtils.getUserId(), bookId);
            call2.enqueue(new Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    Toast.makeText(BookDetails.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (response.body() != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            new Gson();
                            jsonObject.toString();


                            if (jsonObject.optString("status").equals("true")) {
                                String.valueOf(jsonObject.optInt("data"));
                                if (pendingAction.equalsIgnoreCase("2")) {
                                    startActivity(new Intent(getApplicationContext(), CartActivity.class));
                                }
                                Toast.makeText(BookDetails.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();


                            } else {
                                AuthErrorHandler.handleAuthError(BookDetails.this, jsonObject.optString("auth_code"));
                                showToast(jsonObject.getString("message"), "https://api.example/index.php/data_model/book/add_single_book_to_cart");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            Toast.makeText(this, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }
}
