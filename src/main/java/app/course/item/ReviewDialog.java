/*
 * Shows a dialog where the user picks a star rating and writes a review. Submit passes the rating
 * to the reviews fragment and closes the dialog, but a zero rating shows a toast and keeps the
 * dialog open. The typed text is kept only in reviewText and is not passed to setRating. Cancel
 * closes the dialog and asks the fragment to clear its review input.
 */
package app.course.item;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRatingBar;

import com.LorriZa.main.app.R;

import app.course.curriculum.CourseReviewsFragment;

public class ReviewDialog extends Dialog {

    public Context context;

    public AppCompatRatingBar ratingBar;
    public TextView ratingText;
    public EditText reviewEditText;
    public Button cancelButton, submitButton;
    /**
     * Boxed value that stays null until submit is pressed.
     */
    public Float rating;
    public String reviewText;
    public CourseReviewsFragment callback;

    public ReviewDialog(Context context, CourseReviewsFragment callback) {
        super(context);
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because window features cannot be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_review);
        setCancelable(true);

        ratingBar = findViewById(R.id.ratingBar);
        ratingText = findViewById(R.id.ratingtextTV);
        reviewEditText = findViewById(R.id.writereviewET);
        submitButton = findViewById(R.id.btn_submit);
        cancelButton = findViewById(R.id.btn_cancel);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rating = ratingBar.getRating();
                reviewText = reviewEditText.getText().toString();

                // A zero rating means no star was chosen.
                if (rating == 0.0f) {
                    Toast.makeText(context, "Please choose rating", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    callback.setRating(rating);

                    dismiss();
                }
            }
        });
       cancelButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               dismiss();
               // Runs after dismiss, so the fragment's input is cleared once the dialog has
               // closed.
               callback.clearReviewInput();
           }
       });
    }
}
