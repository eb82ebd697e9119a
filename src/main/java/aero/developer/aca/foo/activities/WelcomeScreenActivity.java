/*
 * Two-page onboarding screen built on a ViewPager, with a row of dot indicators that follows the
 * selected page. The adapter gives position 0 a SKIP page and position 1 a GET_STARTED page, both
 * sharing one listener. That listener moves the pager forward or back one page, or finishes
 * onboarding. Finishing records that the intro was seen, opens the Bluetooth screen when Bluetooth
 * is off and the invitation screen otherwise, then closes this activity. The page count of 2 is
 * repeated in getCount, setupIndicators and updateIndicators, so these must change together.
 */
package aero.developer.aca.foo.activities;

import aero.developer.aca.foo.fragments.WelcomeFragment;
import aero.developer.aca.foo.ui_templates.ToolbarActivity;
import aero.developer.aca.foo.utils.AppUtils;
import aero.developer.aca.foo.utils.PrefsHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.mia.R;

public class WelcomeScreenActivity extends ToolbarActivity {

    private LinearLayout circles;
    private ViewPager pager;

    private class OnboardingPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

        /**
         * One listener serves both pages. It reads pager from the enclosing activity, which
         * onCreate assigns before the adapter is set.
         */
        private final WelcomeFragment.WelcomeListener listener = new WelcomeFragment.WelcomeListener() {
            @Override
            public void onSkipContinue() {
                // Skip on page 0 moves forward to page 1.
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            }

            @Override
            public void onGetStartedContinue() {
                // Continuing from page 1 steps back to page 0.
                pager.setCurrentItem(pager.getCurrentItem() - 1);
            }

            @Override
            public void onSkipOrStart() {
                openNextScreen();
            }
        };

        public OnboardingPagerAdapter(androidx.fragment.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public androidx.fragment.app.Fragment getItem(int pos) {

            WelcomeFragment fragment;

            // Any position other than 0 yields a GET_STARTED page.
            if (pos == 0) {
                fragment = WelcomeFragment.newInstance(WelcomeFragment.IntroStep.SKIP);
            } else {
                fragment = WelcomeFragment.newInstance(WelcomeFragment.IntroStep.GET_STARTED);
            }

            fragment.setListener(listener);

            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            // Restored fragments are returned without getItem, so attach the listener here too.
            if (item instanceof WelcomeFragment) {
                ((WelcomeFragment) item).setListener(listener);
            }
            return item;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_screen);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        circles = (LinearLayout) findViewById(R.id.circles);
        pager = (ViewPager) findViewById(R.id.pager);
        // A limit of 2 keeps both pages alive together, so neither is destroyed and rebuilt while
        // swiping.
        pager.setOffscreenPageLimit(2);
        OnboardingPagerAdapter adapter = new OnboardingPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                updateIndicators(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });

        setupIndicators();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pager != null) {
            pager.clearOnPageChangeListeners();
        }
    }

    private void setupIndicators() {

        circles = (LinearLayout) findViewById(R.id.circles);
        final float density = getResources().getDisplayMetrics().density;
        // Converts 5dp to whole pixels with rounding. For example, density 2.75 gives 5*2.75+0.5 =
        // 14.25, which truncates to 14 px.
        int padding = (int) (5 * density + 0.5f);

        // Adds one dot per page in order, so child index equals page position for
        // updateIndicators.
        for (int i = 0; i < 2; ++i) {

            ImageView circle = new ImageView(this);
            circle.setImageResource(R.drawable.ic_checkbox_blank_circle_white_18dp);
            circle.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            circle.setAdjustViewBounds(true);
            circle.setPadding(padding, 0, padding, 0);
            circles.addView(circle);
        }

        // Marks the first dot for the page shown at start.
        updateIndicators(0);
    }

    private void openNextScreen() {
        // Saved before navigating, since this activity finishes right after.
        PrefsHelper.setIntroIsFirst(false);

        Intent intent;
        if (!AppUtils.isBluetoothEnabled()) {
            intent = new Intent(WelcomeScreenActivity.this, BluetoothActivity.class);
        } else {
            intent = new Intent(WelcomeScreenActivity.this, InvitationScreenActivity.class);
        }

        startActivity(intent);
        finish();
        // Called after startActivity and finish so that the fade replaces the default transition.
        this.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    private void updateIndicators(int position) {

        // A position of 2 or more leaves the dots unchanged. Otherwise the selected dot is tinted
        // white and the other black.
        if (position < 2) {

            for (int idx = 0; idx < 2; ++idx) {

                ImageView circle = (ImageView) circles.getChildAt(idx);

                if (idx == position) {
                    circle.setColorFilter(AppUtils.getColor(R.color.white));
                } else {
                    circle.setColorFilter(AppUtils.getColor(R.color.black));
                }
            }
        }
    }
}
