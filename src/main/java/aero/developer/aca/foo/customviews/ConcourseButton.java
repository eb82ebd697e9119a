/*
 * Card that shows a text label over a rounded image background and starts out with no text,
 * transparent text and card, and a 22 px size. Its setters change the label text, color and size.
 * DOWN and UP touches are also passed to the parent LinearLayout, while the card still handles
 * them itself.
 */
package aero.developer.aca.foo.customviews;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.mia.R;

public class ConcourseButton extends CardView {

    private TextView textView;

    public ConcourseButton(Context context) {
        super(context);
        init();
    }

    public ConcourseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ConcourseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.custom_button_concourse, this);

        RoundedImageView img_background = findViewById(R.id.img_background);
        textView = findViewById(R.id.textView);

        // Passing null clears the label but leaves it visible.
        setButtonString(null);

        //set the defaults
        setButtonStringColor(Color.TRANSPARENT);
        setCardBackgroundColor(Color.TRANSPARENT);
        img_background.setVisibility(VISIBLE);
        img_background.setImageResource(-1);
        setPreventCornerOverlap(false);
        setPreventCornerOverlap(false);
        // COMPLEX_UNIT_PX means 22 raw pixels. setButtonStringSize uses the one-argument
        // setTextSize instead, which reads its value in sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22);
        setRadius(getResources().getDimension(R.dimen.default_cardView_Radius));

        // Setting a listener, even an empty one, makes the card clickable, so it gets the full
        // touch sequence.
        setOnClickListener(v -> {
        });

        setOnTouchListener((v, event) -> forwardTouch(v, event));
    }

    /**
     * Only DOWN and UP go to the parent, not MOVE or CANCEL. The cast needs the parent to be a
     * LinearLayout, or it throws ClassCastException. Returning false lets the card's own touch
     * handling go on.
     */
    private boolean forwardTouch(View v, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
            LinearLayout l = (LinearLayout) this.getParent();
            l.onTouchEvent(event);
        }
        return false;
    }

    public void setButtonString(String buttonString) {
        textView.setText(buttonString);
        textView.setVisibility(VISIBLE);
    }


    public void setButtonStringColor(int Color) {
        textView.setTextColor(Color);
    }

    public void setButtonStringSize(int buttonStringSize) {
        textView.setTextSize(buttonStringSize);
    }

}
