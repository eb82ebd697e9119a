/*
 * A card, built on LinearLayout, that shows a passport-control prompt and opens a web page when
 * tapped. Each constructor inflates the mpc_view layout into the card. Outside the layout editor
 * it then runs initView, which sets the label, the accessibility text and the click handler.
 */
package aero.developer.aca.foo.mpc;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.utils.AppUtils;
import aero.developer.aca.foo.utils.NavigationIntents;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mia.R;

public class MPCView extends LinearLayout {
    public MPCView(Context context) {
        super(context);
        initLayout();
    }

    /**
     * All four constructors end here, so every way of creating the view gets the same content.
     */
    private void initLayout() {
        //inflate the layout
        inflate(getContext(), R.layout.mpc_view,this);

        // In the layout editor preview, the text and click handler are not set up.
        if (!isInEditMode()) {
            //set up the views
            initView();
        }
    }

    private void openPassportPage(View v) {
        String webviewURL = "https://www.cbp.gov/travel/us-citizens/mobile-passport-control";
        // Hands a fixed URL and the MobilePassportControl title to NavigationIntents.openWebview.
        NavigationIntents.openWebview(this.getContext(), webviewURL, AppController.getInstance().getString(R.string.MobilePassportControl));
    }

    /**
     * Public, and calling it again rebuilds the text and replaces the click listener.
     */
    public void initView() {
        setVisibility(View.VISIBLE);

        String checkInLabel = getContext().getString(R.string.SubmitYourCBPFormEntry);
        String actionLabel = getContext().getString(R.string.LearnMore);

        SpannableString tempString = new SpannableString(checkInLabel + " " + actionLabel);
        // The colour span starts at the end of the first label, so it covers the joining space and
        // the action label. With a 20-character first label, characters 20 to the end are
        // coloured.
        tempString.setSpan(new ForegroundColorSpan(AppUtils.getColor(R.color.CardFooterText)),
                        checkInLabel.length(),
                        tempString.length(),
                        0);

        TextView mpcLabel = (TextView) findViewById(R.id.mpcContent);

        // Content description for accessibility
        this.setContentDescription(
                AppController.getInstance().getString(R.string.MobilePassportControl)
                        + " "
                        + tempString
        );
        mpcLabel.setText(tempString);

        //Tapping anywhere in the card opens the passport page
        setOnClickListener(v -> {
            openPassportPage(v);
        });
    }

    public MPCView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public MPCView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    public MPCView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout();
    }
}
