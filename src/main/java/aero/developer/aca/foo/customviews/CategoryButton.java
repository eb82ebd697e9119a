/*
 * A compound button that inflates an image-and-text layout into itself and stores a search term
 * alongside its visible label. The setters pass straight to the two child views, so init must run
 * in every constructor before any setter is used.
 */
package aero.developer.aca.foo.customviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mia.R;

public class CategoryButton extends LinearLayout {

    /**
     * Held apart from the shown label; CategoryStrip reads it back through the getter when the
     * button is tapped.
     */
    private String poiSearchTerm;

    private ImageView imageView;
    private TextView textView;

    public CategoryButton(Context context) {
        super(context);
        init();
    }

    public CategoryButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CategoryButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.category_button_item, this);
        imageView = findViewById(R.id.imageView);
        textView = findViewById(R.id.textView);
        textView.setTextColor(Color.BLACK);
        // Clears any image the inflated layout set, so the icon stays empty until a drawable is
        // supplied.
        setbuttonDrawable(null);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
    }

    public String getPoiSearchTerm() {
        return poiSearchTerm;
    }

    public void setPoiSearchTerm(String poiSearchTerm) {
        this.poiSearchTerm = poiSearchTerm;
    }

    public void setbuttonDrawable(Drawable d) {
        imageView.setImageDrawable(d);
    }

    public void setbuttonString(String s) {
        textView.setText(s);
    }
}
