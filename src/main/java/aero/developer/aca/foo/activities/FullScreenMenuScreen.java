/*
 * Shows a full-screen pager of menu image paths passed in the launching intent, opening at a given
 * index. A "current/total" label and left/right arrows sit over the pager. Page-change callbacks
 * keep the label and arrow visibility in step with the pager, and arrow taps move one page within
 * bounds. menuImages is state shared by the listener, goToNextPage and updateArrows, which all
 * read its size to find the last page. The toolbar's navigation button goes back with a slide-down
 * exit animation.
 */
package aero.developer.aca.foo.activities;

import aero.developer.aca.foo.adapters.PhotoPagerAdapter;
import aero.developer.aca.foo.widget.MenuViewPager;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.mia.R;

import java.util.List;

public class FullScreenMenuScreen extends BaseActivity {

    /**
     * Read once from the "menuImages" extra; its size sets the total in the label and the last
     * index (size - 1) used by the arrows.
     */
    private List<String> menuImages;

    private ImageView leftArrow;
    private ImageView rightArrow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_screen_menu_screen);

        menuImages = getIntent().getStringArrayListExtra("menuImages");
        // Page to open on; 0 when the extra is absent.
        int menuPosition = getIntent().getIntExtra("menuPosition", 0);

        //setups left/right screen navigation arrows
        leftArrow = (ImageView) findViewById(R.id.left_arrow_image);
        rightArrow = (ImageView) findViewById(R.id.right_arrow_image);
        final TextView positionText = (TextView) findViewById(R.id.menu_position);

        MenuViewPager photoViewPager = (MenuViewPager) findViewById(R.id.viewPager);

        PhotoPagerAdapter photoPagerAdapter = new PhotoPagerAdapter(menuImages);
        photoViewPager.setAdapter(photoPagerAdapter);

        //sets the position of the menu image
        photoViewPager.setCurrentItem(menuPosition);

        // The label is 1-based: opening at index 2 of 5 images gives "3/5". It is only filled when
        // the list is non-empty.
        StringBuilder positionalString = new StringBuilder();
        if (menuImages != null && !menuImages.isEmpty()) {
            positionalString
                    .append(photoViewPager.getCurrentItem() + 1)
                    .append("/")
                    .append(menuImages.size());
            positionText.setText(positionalString);

            //hides arrows if its a single image in the section
            if (menuImages.size() == 1) {
                // With one image both arrows are hidden up front; otherwise they keep their layout
                // visibility until the first page callback runs updateArrows.
                leftArrow.setVisibility(View.INVISIBLE);
                rightArrow.setVisibility(View.INVISIBLE);
            }
        }

        // onPageScrolled is called during drags as well as after a settle, so the label and arrows
        // follow a swipe before the page is selected.
        photoViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                positionText.setText((position + 1) + "/" + menuImages.size());
                updateArrows(position);
            }

            @Override
            public void onPageSelected(int position) {
                positionText.setText((position + 1) + "/" + menuImages.size());
                updateArrows(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this::onBackClicked);

        // Each arrow moves one page; left stops at index 0 and right stops at the last index,
        // checked in goToNextPage.
        rightArrow.setOnClickListener((v) -> goToNextPage(photoViewPager, v));
        leftArrow.setOnClickListener((v) -> {
            if (photoViewPager.getCurrentItem() != 0) {
                photoViewPager.setCurrentItem(photoViewPager.getCurrentItem() - 1);
            }
        });
    }

    private void onBackClicked(View v) {
        onBackPressed();
        // 0 means no enter animation for the screen shown next; this screen leaves by sliding out
        // to the bottom.
        overridePendingTransition(0, R.anim.slide_out_bottom);
    }

    // goes to the next menu page if there's still pages to view
    private void goToNextPage(MenuViewPager photoViewPager, View v) {
        // With 4 images the last index is 3, so a tap on item 3 does nothing.
        if (photoViewPager.getCurrentItem() != menuImages.size() - 1) {
            photoViewPager.setCurrentItem(photoViewPager.getCurrentItem() + 1);
        }
    }

    /**
     * Left is hidden on the first page and right on the last; with a single image position 0 is
     * both, so both are hidden.
     */
    private void updateArrows(int position) {
        if (position == 0) {
            leftArrow.setVisibility(View.INVISIBLE);
        } else {
            leftArrow.setVisibility(View.VISIBLE);
        }

        if (position == menuImages.size() - 1) {
            rightArrow.setVisibility(View.INVISIBLE);
        } else {
            rightArrow.setVisibility(View.VISIBLE);
        }
    }
}
