/*
 * Shows one forecast day as a label, a high/low temperature line and an icon that Picasso loads
 * from a URL. The view lookups and fixed text sizes happen only outside edit mode, so in a layout
 * preview the fields stay null.
 */
package aero.developer.aca.foo.customviews;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.mia.R;
import com.squareup.picasso.Picasso;

public class WeatherButton extends LinearLayout {

    private AppCompatImageView imageView;
    private TextView textView;
    private TextView temperatureTextView;

    public WeatherButton(Context context) {
        super(context);
        init();
    }

    public WeatherButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WeatherButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.weather_button_item, this);
        if (!isInEditMode()) {
            imageView = findViewById(R.id.imageView);
            textView = findViewById(R.id.textView);
            temperatureTextView = findViewById(R.id.temperatureValues);
            // Sizes are in sp, so they scale with the user's font setting.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            temperatureTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        }
    }

    public void setTemperatureTextString(String hight,String low){
        Spannable htextValue = new SpannableString(hight);
        // The span covers the whole string: the high value is black and the low value gray. For
        // example, "75° " followed by "62°" shows as one line in two colours.
        htextValue.setSpan(new ForegroundColorSpan(Color.BLACK), 0,hight.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        Spannable ltextValue = new SpannableString(low);
        ltextValue.setSpan(new ForegroundColorSpan(Color.GRAY), 0,low.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        temperatureTextView.setText(htextValue);
        // append adds the second spanned text after the first and keeps both spans, whereas a
        // second setText would replace the high value.
        temperatureTextView.append(ltextValue);

    }


    public void setbuttonString(String string) {
        textView.setText(string);
    }

    public void setWeatherIcon(String weatherIcon) {
        // The null check keeps this from failing in edit mode, where the lookup never ran.
        if (imageView != null) {
            if (weatherIcon != null) {
                Picasso.get().load(weatherIcon).into(imageView);
            } else {
                // A null URL clears any icon shown before.
                imageView.setImageBitmap(null);
            }
        }
    }
}
