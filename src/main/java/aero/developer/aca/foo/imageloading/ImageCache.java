package aero.developer.aca.foo.imageloading;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Loads remote images (airline logos, dialog images) into views through Picasso, whose memory and
 * disk caches keep them for later rows.
 */
public class ImageCache {

    /**
     * A null or empty URL leaves the view as it is.
     */
    public static void loadImage(ImageView imageView, String url) {
        if (imageView == null || url == null || url.isEmpty()) {
            return;
        }
        Picasso.get().load(url.replace(" ", "%20")).into(imageView);
    }
}
