/*
 * Frame that inflates a layout holding a PublisherAdView and requests an ad as soon as the view is
 * constructed. Each instance sends one request with default settings, except in the layout editor,
 * where loading is skipped.
 */
package aero.developer.aca.foo.customviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.mia.R;

public class DFPBanner extends FrameLayout {
    public DFPBanner(Context context) {
        super(context);
        init();
    }

    public DFPBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DFPBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The four-argument FrameLayout constructor exists only from API 21, hence the annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DFPBanner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.dfp_banner, this);

        // isInEditMode is true in the layout editor preview, where ads cannot load.
        if (!isInEditMode()) {
            loadDFP();
        }
    }

    private void loadDFP() {
        // The dfp_banner layout must contain a PublisherAdView with id adView, or loadAd fails on
        // null.
        PublisherAdView adView = findViewById(R.id.adView);

        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                .build();

        adView.loadAd(adRequest);
    }
}
