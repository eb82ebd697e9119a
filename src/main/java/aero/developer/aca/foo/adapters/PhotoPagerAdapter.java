/*
 * Pages through images loaded from a list of URLs, one zoomable photo view per page with a
 * progress bar over it. instantiateItem builds and attaches each page and returns the page view
 * itself as the key object, which isViewFromObject compares against and destroyItem later removes
 * from the container.
 */
package aero.developer.aca.foo.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.github.chrisbanes.photoview.PhotoView;
import com.mia.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {
    private List<String> imageUrls = new ArrayList<>();

    public PhotoPagerAdapter(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.menu_image_item, container, false);
        PhotoView imageView = view.findViewById(R.id.image);
        final ProgressBar progressBar = view.findViewById(R.id.progress_bar);
        // The progress bar is hidden whether loading succeeds or fails, so a broken URL does not
        // leave it showing.
        Picasso.get().load(imageUrls.get(position)).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Exception e) {
                progressBar.setVisibility(View.GONE);
            }
        });
        // The view must be added here before being returned, because destroyItem removes this same
        // view from the container.
        container.addView(view, 0);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view.equals(object);
    }
}
