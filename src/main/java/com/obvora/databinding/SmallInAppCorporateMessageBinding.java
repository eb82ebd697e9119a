/*
 * Binds the small_in_app_corporate_message layout, a CardView root holding a ConstraintLayout with
 * an avatar image and a message text. Both inflate overloads end in bind, which requires all three
 * children in order and only then casts the root. If any lookup fails, it throws naming the first
 * missing id.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.obvora.R;

public final class SmallInAppCorporateMessageBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final ConstraintLayout contentParent;

    @NonNull
    public final ImageView imageAvatar;

    @NonNull
    public final TextView textMessage;

    private SmallInAppCorporateMessageBinding(@NonNull CardView rootView,
            @NonNull ConstraintLayout contentParent, @NonNull ImageView imageAvatar,
            @NonNull TextView textMessage) {
        this.rootView = rootView;
        this.contentParent = contentParent;
        this.imageAvatar = imageAvatar;
        this.textMessage = textMessage;
    }

    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static SmallInAppCorporateMessageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SmallInAppCorporateMessageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so bind gets the CardView root; attachToParent true requires a
        // non-null parent.
        View root = inflater.inflate(R.layout.small_in_app_corporate_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SmallInAppCorporateMessageBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id, which is reported below.
        int id;
        // Each step assigns id before searching, so a break leaves the id that was not found.
        missingId: {
            id = R.id.content_parent;
            ConstraintLayout contentParent = rootView.findViewById(id);
            if (contentParent == null) {
                break missingId;
            }

            // The id image_avatar also appears in the talk card layout. No clash arises, because
            // each bind searches only under the root it was given.
            id = R.id.image_avatar;
            ImageView imageAvatar = rootView.findViewById(id);
            if (imageAvatar == null) {
                break missingId;
            }

            id = R.id.text_message;
            TextView textMessage = rootView.findViewById(id);
            if (textMessage == null) {
                break missingId;
            }

            // This is the only place the root is cast to CardView, after all lookups succeeded. A
            // root of another class with all children present therefore fails here with
            // ClassCastException.
            return new SmallInAppCorporateMessageBinding((CardView) rootView, contentParent,
                    imageAvatar, textMessage);
        }
        // Builds the message from the failing id's resource name; only the first missing view is
        // named.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
