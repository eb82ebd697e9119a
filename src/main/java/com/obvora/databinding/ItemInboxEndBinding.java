/*
 * Binds the item_inbox_end layout, a RelativeLayout root holding one TextView. Both inflate
 * overloads end in bind, which requires text_inbox_end and stores the root as both rootView and
 * mainLayout.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvora.R;

public final class ItemInboxEndBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout mainLayout;

    @NonNull
    public final TextView textInboxEnd;

    private ItemInboxEndBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout mainLayout, @NonNull TextView textInboxEnd) {
        this.rootView = rootView;
        this.mainLayout = mainLayout;
        this.textInboxEnd = textInboxEnd;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemInboxEndBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemInboxEndBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so bind receives the RelativeLayout root; a true attachToParent
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.item_inbox_end, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Unlike the other holders, the root cast runs before the labeled block. A root that is not a
     * RelativeLayout fails with ClassCastException before text_inbox_end is even searched for.
     */
    @NonNull
    public static ItemInboxEndBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id, which is reported below.
        RelativeLayout mainLayout = (RelativeLayout) rootView;

        int id;
        // With a single lookup, the only id this method can ever report as missing is
        // text_inbox_end.
        missingId: {
            id = R.id.text_inbox_end;
            TextView textInboxEnd = rootView.findViewById(id);
            if (textInboxEnd == null) {
                break missingId;
            }

            return new ItemInboxEndBinding((RelativeLayout) rootView, mainLayout, textInboxEnd);
        }
        // Turns the id into its full resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
