/*
 * An airline picker field: an edit text showing an airline name, plus a logo slot with a round
 * letter badge. init applies the styled text, colour and size, then loads a placeholder asset.
 * bind takes an Airline, shows its name and code, and loads a logo asset whose path depends on the
 * code. The bound object is kept so getAirline can return it.
 */
package aero.developer.aca.foo.customviews;

import aero.developer.aca.foo.StyleableIds;
import aero.developer.aca.foo.objects.Airline;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mia.R;

import de.hdodenhof.circleimageview.CircleImageView;

import timber.log.Timber;

import java.io.IOException;
import java.io.InputStream;

public class FindAirlineWidget extends LinearLayout {

    private RoundedLetterView mRountedText;
    private CircleImageView imgAirlinesName;
    private EditText etFindAirlines;
    private int eTextColor = Color.BLACK;
    private int bColor = Color.TRANSPARENT;
    private float eTextSize = 22;

    /**
     * The last object passed to bind. It stays null until bind runs, so getAirline returns null
     * before then.
     */
    private Object object = null;

    public FindAirlineWidget(Context context) {
        super(context);
        init(null, 0);
    }

    public FindAirlineWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public FindAirlineWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }


    private void init(AttributeSet attrs, int defStyle) {

        inflate(getContext(), R.layout.find_airlines, this);

        imgAirlinesName = findViewById(R.id.img_airlines_name);
        etFindAirlines = findViewById(R.id.et_airlines_name);

        mRountedText = findViewById(R.id.mRoundedText);

        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, StyleableIds.attrSetSix, defStyle, 0);

        String eText = a.getString(1);
        eTextColor = a.getColor(2, eTextColor);
        // Attribute 0 is read as an int with default 0 and later applied as a pixel size. A
        // missing attribute therefore gives a text size of 0.
        eTextSize = a.getInt(0, 0);
        bColor = a.getColor(3, bColor);

        a.recycle();

        etFindAirlines.setText(eText);
        etFindAirlines.setTextColor(eTextColor);
        setEditTextSize(eTextSize);

        setImageBackground();

    }



    private void setImageBackground(){
        imgAirlinesName.setImageDrawable(null);
        mRountedText.setTitleText("");
        mRountedText.setVisibility(INVISIBLE);

        // The path is built from 0 and an empty name: "airline_logos/0-Letter/.png". If opening it
        // fails, the error is logged and the logo stays empty.
        try (InputStream in = getContext().getAssets().open("airline_logos/" + 0 + "-Letter/" + ".png")) {

            Drawable d = Drawable.createFromStream(in, null);
            imgAirlinesName.setImageDrawable(d);

        } catch (IOException e) {

            Timber.tag("APP_EXCEPTION").e(e);
        }

    }

    public void bind(Object object) {

        this.object = object;

        // bind expects an Airline. Any other type throws ClassCastException here.
        Airline airline = ((Airline) object);

        String airlineCode = airline.getAirlineCode();
        String airlineName = airline.getAirlineName();

        etFindAirlines.setText(airlineName);

        imgAirlinesName.setImageDrawable(null);
        // The code goes into the letter badge and the badge is made visible whether or not a logo
        // asset is found below.
        mRountedText.setTitleText(airlineCode);
        mRountedText.setBackgroundColor(RoundedLetterView.getColor());
        mRountedText.setVisibility(VISIBLE);



        // Assets are grouped by code length, e.g. code "AA" opens "airline_logos/2-Letter/AA.png".
        // On success the logo gets a white background; if the asset is missing it gets a
        // transparent one.
        try (InputStream in = imgAirlinesName.getContext().getAssets().open("airline_logos/" + airlineCode.length() + "-Letter/" + airlineCode + ".png")) {

            Drawable d = Drawable.createFromStream(in, null);
            imgAirlinesName.setImageDrawable(d);
            imgAirlinesName.setBackgroundColor(Color.WHITE);

        } catch (IOException e) {

            Timber.tag("APP_EXCEPTION").e(e);
            imgAirlinesName.setBackgroundColor(Color.TRANSPARENT);
        }

    }


    public Airline getAirline()
    {
        return (Airline)object;
    }

    public void setEditTextSize(float textSize)
    {
        eTextSize = textSize;
        // Applied in raw pixels, not sp, so the value from init is used unscaled.
        etFindAirlines.setTextSize(TypedValue.COMPLEX_UNIT_PX, eTextSize);
    }


}
