/*
 * Feeds a carousel with one page per image URL, loading each image through Glide with a
 * placeholder, an error drawable and rounded corners. onCreateViewHolder inflates the item layout
 * and applies the controller's theme once per holder, and onBindViewHolder hands the URL, its
 * position and the item count to bind. bind resets the page to its loading state, then either
 * starts the Glide load or shows the error state at once for an empty URL, and sets the "x of y"
 * label. The Glide listener hides the loading views on success. For the first page of a list with
 * several images, it also asks the controller to show the swipe hint.
 */
package com.dorvomex.sdk.internal.maps.controller;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dorvomex.sdk.R;
import com.dorvomex.sdk.internal.Util;
import com.dorvomex.sdk.internal.maps.view.Fader;
import com.dorvomex.sdk.maps.implementation.DefaultTheme;
import com.dorvomex.sdk.maps.model.Theme;

import java.util.List;

/**
 * An adapter that can display arbitrarily many image urls.
 */
public class POIImagesPagerAdapter extends RecyclerView.Adapter<POIImagesPagerAdapter.POIImageViewHolder> {

    /**
     * Supplies the theme when holders are created, and receives the hint request once the first
     * image has loaded.
     */
    private POIImagesViewController poiImagesViewController;
    /**
     * Stored as passed: its size is the item count and each position indexes into it.
     */
    private List<String> imageURLs;


    public POIImagesPagerAdapter(POIImagesViewController poiImagesViewController,  List<String> imageURLs) {
        this.poiImagesViewController = poiImagesViewController;
        this.imageURLs = imageURLs;
    }

    @Override
    public int getItemCount() {
        return imageURLs.size();
    }

    @Override
    public void onBindViewHolder(@NonNull POIImageViewHolder holder, int position) {
        String url = imageURLs.get(position);
        // The count is passed so bind can tell whether the first page should trigger the swipe
        // hint.
        holder.bind(url, position, getItemCount());
    }

    @NonNull
    @Override
    public POIImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        ViewGroup view = (ViewGroup) layoutInflater.inflate(R.layout.ll_poi_view_image_item_layout, parent, false);
        POIImageViewHolder holder = new POIImageViewHolder(view);
        // Theming happens here rather than in bind because the theme does not depend on the item,
        // so a recycled holder keeps its styling.
        holder.setTheme(poiImagesViewController.theme);
        return holder;
    }

    /**
     * The ViewHolder of a carousel item. Since the views and the styling are all the same for any
     * image that we want to display, this inner class abstracts that nicely.
     */
    class POIImageViewHolder extends RecyclerView.ViewHolder {

        private final ImageView poiPhotoImageView;
        private final ProgressBar imageLoadingSpinner;
        private final ImageView imageErrorView;
        private final TextView imageLoadingText;
        /**
         * Wraps the label so the "x of y" text can be shown or hidden through the Fader.
         */
        private final Fader poiImagesLabelFader;
        private final TextView poiImagesLabel;

        Theme theme;

        POIImageViewHolder(@NonNull View itemView) {
            super(itemView);
            poiPhotoImageView = itemView.findViewById(R.id.poiPhotoImageView);
            imageLoadingSpinner = itemView.findViewById(R.id.imageLoadingSpinner);
            imageErrorView = itemView.findViewById(R.id.imageErrorView);
            imageLoadingText = itemView.findViewById(R.id.imageLoadingText);
            poiImagesLabel = itemView.findViewById(R.id.poiImagesLabel);
            poiImagesLabelFader = new Fader(poiImagesLabel);
        }

        /**
         * Error state: shows the error view and hides the spinner, but leaves the loading text
         * visible to carry the message. That message is noPhoto when the network is available and
         * noInternet when it is not.
         */
        private void errorLoadingPhoto() {
            imageErrorView.setVisibility(View.VISIBLE);
            String errorText;
            if (Util.isNetworkAvailable(itemView.getContext())) {
                errorText = itemView.getContext().getString(R.string.noPhoto);
            } else {
                errorText = itemView.getContext().getString(R.string.noInternet);
            }
            imageLoadingText.setText(errorText);
            imageLoadingSpinner.setVisibility(View.GONE);
        }

        /** Stores the theme and applies it to the views. */
        private void setTheme(Theme theme) {
            this.theme = theme;
            theme();
        }

        /**
         * Reads theme, so it must run after the field is set, as setTheme does.
         */
        private void theme() {
            imageLoadingSpinner.setBackgroundColor(theme.getPropertyAsColor("view.poi.carousel.loader.color.background"));
            imageLoadingSpinner.invalidate();
            imageErrorView.setBackgroundColor(theme.getPropertyAsColor("view.poi.carousel.error.color.background"));
            imageErrorView.invalidate();
            DefaultTheme.textView(imageLoadingText, theme, "view.poi.carousel.loading");
            DefaultTheme.textViewWithFixedBackground(poiImagesLabel, theme, "view.poi.carousel.label");
        }

        /**
         * Binds this view holder to a new image url.
         */
        void bind(String url, int position, int size) {
            // Since we have multiple items that we will bind, we only want to start the hint
            // animation after the first image is loaded.
            boolean startHintAfterLoad = position == 0 && size > 1;
            // A new listener per bind carries this page's hint flag. For example, position 0 of 3
            // gives true, while position 0 of 1 or position 2 of 3 gives false.
            GlideListener glideListener = new GlideListener(startHintAfterLoad);
            // The holder may be recycled from a page that was showing an error or a loaded image,
            // so the loading state is restored first.
            imageLoadingText.setVisibility(View.VISIBLE);
            imageLoadingText.setText(R.string.ll_poi_photo_loading);
            imageLoadingSpinner.setVisibility(View.VISIBLE);
            imageErrorView.setVisibility(View.GONE);

            // Now actually bind the view and trigger loading this image URL.
            if (!url.isEmpty()) {
                // Convert the dps to pixels, based on density scale
                float scale = itemView.getResources().getDisplayMetrics().density;
                // density gives the scale, so 12 dp become 24 px at a density of 2.
                int radiusInPixel = Math.round(12 * scale);
                RequestBuilder<Drawable> requestBuilder = Glide.with(itemView.getContext())
                        .load(url);
                int resId = R.drawable.ll_poi_view_photo_na;
                // The same drawable serves as the placeholder while loading and as the image when
                // loading fails. The rounded-corner transform uses the pixel radius computed
                // above.
                requestBuilder = (RequestBuilder<Drawable>) requestBuilder.apply(RequestOptions.placeholderOf(resId)).apply(RequestOptions.errorOf(resId)).transform(new RoundedCorners(radiusInPixel));
                // The listener drives the spinner, the loading text and the error views once the
                // load finishes.
                requestBuilder.listener(glideListener);
                requestBuilder.into(poiPhotoImageView);
            } else {
                // Clearing cancels any request still pending for this recycled view and removes
                // its old image before the error state is shown.
                Glide.with(itemView.getContext()).clear(poiPhotoImageView);
                errorLoadingPhoto();
            }
            // Uses the adapter's own count, which here equals the size passed in.
            populatePoiImageLabel(position, POIImagesPagerAdapter.this.getItemCount());
        }

        /**
         * The label is 1-based: index 0 of 3 shows the string formatted with 1 and 3. A single
         * image hides the label.
         */
        void populatePoiImageLabel(int currentIndex, int total) {
            if (total > 1) {
                String formattedText = itemView.getResources().getString(R.string.ll_poi_photo_x_of_y, currentIndex + 1, total);
                poiImagesLabel.setText(formattedText);
                poiImagesLabelFader.show();
            } else {
                poiImagesLabelFader.hide();
            }
        }

        /** A very simple listener for loads to the image. */
        private class GlideListener implements RequestListener<Drawable> {

            /**
             * True only for the first page of a list with more than one image.
             */
            private final boolean showHint;

            public GlideListener(boolean showHint) {
                this.showHint = showHint;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                        Target<Drawable> target, boolean isFirstResource) {
                errorLoadingPhoto();
                // Returning false lets Glide still set the error drawable on the target.
                return false;
            }

            @Override
            public boolean onResourceReady(
                    @NonNull Drawable resource,
                    @Nullable Object model, Target<Drawable> target,
                    @Nullable DataSource dataSource, boolean isFirstResource) {

                if (showHint) {
                    // The controller forwards this to POIImagesHinter.show, which schedules the
                    // hint at most once per process because of its static flag.
                    poiImagesViewController.showPOIImagesHint();
                }

                // The image is in place, so all loading and error indicators are removed.
                imageLoadingText.setVisibility(View.GONE);
                imageLoadingSpinner.setVisibility(View.GONE);
                imageErrorView.setVisibility(View.GONE);
                // Returning false lets Glide put the drawable into the ImageView.
                return false;
            }

        }

    }

}
