/*
 * Each constructor inflates the icon-and-label layout into the card, then applies the styled
 * attributes. When an attribute is missing it falls back to the primary colour, no icon, white
 * text and the txt_15 dimension. The card then gets the shared corner radius and is made clickable
 * and focusable, so it takes touches and focus like a button. The public setters change the same
 * views later, and setbuttonDrawable can replace the icon from a URL through Picasso.
 */
package aero.developer.aca.foo.customviews;

import aero.developer.aca.foo.StyleableIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.mia.R;
import com.squareup.picasso.Picasso;

/**
 * Card button with an icon and a label. Attributes (StyleableIds.attrSetSeven): [0] card colour,
 * [1] icon, [2] label, [3] label colour, [4] label size; the setters change them later.
 */
public class MainButtonInfo extends CardView {

    private ImageView imageView;
    private TextView textView;

    public MainButtonInfo(Context context) {
        super(context);
        init(null, 0);
    }

    public MainButtonInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public MainButtonInfo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // The child views must exist before the attributes are read, because each attribute is
        // applied straight to them.
        inflate(getContext(), R.layout.main_button_info, this);
        imageView = findViewById(R.id.imageView);
        textView = findViewById(R.id.textView);

        // defStyle is the style attribute that supplies defaults; with 0 only the given attribute
        // set and the theme apply.
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, StyleableIds.attrSetSeven, defStyle, 0);
        setbuttonColor(a.getColor(0, ContextCompat.getColor(getContext(), R.color.primary)));
        imageView.setImageDrawable(a.getDrawable(1));
        setbuttonString(a.getString(2));
        setbuttonStringColor(a.getColor(3, Color.WHITE));
        // getDimension already returns pixels, which matches setButtonTextSize's pixel unit, so an
        // attribute of 15sp arrives already scaled.
        setButtonTextSize(a.getDimension(4, getResources().getDimension(R.dimen.txt_15)));
        // The TypedArray is recycled after its last read and must not be used after this.
        a.recycle();

        setRadius(getResources().getDimension(R.dimen.default_cardView_Radius));
        setClickable(true);
        setFocusable(true);
    }

    /**
     * The size is in pixels.
     */
    public void setButtonTextSize(float size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setbuttonColor(int color) {
        setCardBackgroundColor(color);
    }

    public void setbuttonStringColor(int color) {
        textView.setTextColor(color);
    }

    /**
     * Loads the icon from its URL (spaces encoded); null clears it.
     */
    public void setbuttonDrawable(String iconUrl) {
        if (iconUrl != null) {
            // Only spaces are encoded, so "a b.png" becomes "a%20b.png"; Picasso then loads the
            // image into the icon asynchronously.
            Picasso.get().load(iconUrl.replace(" ", "%20")).into(imageView);
        } else {
            imageView.setImageDrawable(null);
        }
    }

    public void setbuttonString(String buttonString) {
        textView.setText(buttonString);
    }
}
