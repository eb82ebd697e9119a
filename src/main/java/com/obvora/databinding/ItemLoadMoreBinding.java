/*
 * Binds the item_load_more layout: a RelativeLayout root containing a CardView, a ProgressBar and
 * an inner RelativeLayout. Both inflate overloads end in bind, which searches the three children
 * in order and throws naming the first one missing. The root doubles as mainLayout.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.obvora.R;

public final class ItemLoadMoreBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final CardView cardView;

    @NonNull
    public final RelativeLayout mainLayout;

    @NonNull
    public final ProgressBar progressBar2;

    @NonNull
    public final RelativeLayout relativeLayout2;

    private ItemLoadMoreBinding(@NonNull RelativeLayout rootView, @NonNull CardView cardView,
            @NonNull RelativeLayout mainLayout, @NonNull ProgressBar progressBar2,
            @NonNull RelativeLayout relativeLayout2) {
        this.rootView = rootView;
        this.cardView = cardView;
        this.mainLayout = mainLayout;
        this.progressBar2 = progressBar2;
        this.relativeLayout2 = relativeLayout2;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemLoadMoreBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemLoadMoreBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false so that bind receives the RelativeLayout root rather than
        // the parent. A true attachToParent requires a non-null parent.
        View root = inflater.inflate(R.layout.item_load_more, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemLoadMoreBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id, which is reported below.
        int id;
        // Each lookup sets id first, so the error code after the block names the view that was not
        // found.
        missingId: {
            // Here cardView is a child found by id, whereas in the talk card holder cardView is
            // the root itself; the same field name refers to different roles in the two layouts.
            id = R.id.cardView;
            CardView cardView = rootView.findViewById(id);
            if (cardView == null) {
                break missingId;
            }

            // The root cast sits between lookups, so a root of the wrong class is detected only
            // after cardView was found.
            RelativeLayout mainLayout = (RelativeLayout) rootView;

            id = R.id.progressBar2;
            ProgressBar progressBar2 = rootView.findViewById(id);
            if (progressBar2 == null) {
                break missingId;
            }

            id = R.id.relativeLayout2;
            RelativeLayout relativeLayout2 = rootView.findViewById(id);
            if (relativeLayout2 == null) {
                break missingId;
            }

            // The root is cast again for rootView; this cannot fail, because the cast for
            // mainLayout already succeeded.
            return new ItemLoadMoreBinding((RelativeLayout) rootView, cardView, mainLayout,
                    progressBar2, relativeLayout2);
        }
        // Only the first missing view among the three is reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
