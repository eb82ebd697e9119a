/*
 * Holds references to the inbox_card_talk_parent layout, whose ConstraintLayout root contains a
 * date card, a talk card and a delete button. The two included cards are bound by their own holder
 * classes, so this holder nests an InboxCardDateBinding and an InboxCardTalkContentBinding instead
 * of their individual views. Both inflate overloads end in bind, which checks children in order
 * and throws naming the first missing id.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.obvora.R;

public final class InboxCardTalkParentBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final InboxCardDateBinding cardDate;

    @NonNull
    public final InboxCardTalkContentBinding cardTalkContent;

    @NonNull
    public final ImageButton imageButtonDelete;

    @NonNull
    public final ConstraintLayout mainLayout;

    private InboxCardTalkParentBinding(@NonNull ConstraintLayout rootView,
            @NonNull InboxCardDateBinding cardDate, @NonNull InboxCardTalkContentBinding cardTalkContent,
            @NonNull ImageButton imageButtonDelete, @NonNull ConstraintLayout mainLayout) {
        this.rootView = rootView;
        this.cardDate = cardDate;
        this.cardTalkContent = cardTalkContent;
        this.imageButtonDelete = imageButtonDelete;
        this.mainLayout = mainLayout;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static InboxCardTalkParentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static InboxCardTalkParentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so that the ConstraintLayout root, not the parent, reaches
        // bind. When attachToParent is true, parent must be non-null, because addView is called on
        // it.
        View root = inflater.inflate(R.layout.inbox_card_talk_parent, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static InboxCardTalkParentBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id, which is reported below.
        int id;
        // Each step assigns id before searching, so a break leaves the id that was not found.
        missingId: {
            id = R.id.card_date;
            View cardDate = rootView.findViewById(id);
            if (cardDate == null) {
                break missingId;
            }
            // The included card is bound as soon as it is found, before the next lookup. Any
            // exception from that bind propagates out of this method unchanged.
            InboxCardDateBinding binding_cardDate = InboxCardDateBinding.bind(cardDate);

            id = R.id.card_talk_content;
            View cardTalkContent = rootView.findViewById(id);
            if (cardTalkContent == null) {
                break missingId;
            }
            // InboxCardTalkContentBinding.bind casts this view to CardView and requires every one
            // of its children. A fault inside the card therefore surfaces as that class's
            // exception, which names the card's missing child rather than card_talk_content.
            InboxCardTalkContentBinding binding_cardTalkContent = InboxCardTalkContentBinding.bind(cardTalkContent);

            id = R.id.image_button_delete;
            ImageButton imageButtonDelete = rootView.findViewById(id);
            if (imageButtonDelete == null) {
                break missingId;
            }

            // The root itself serves as mainLayout, so mainLayout and getRoot() are the same
            // ConstraintLayout. The cast comes after all lookups succeeded.
            ConstraintLayout mainLayout = (ConstraintLayout) rootView;

            return new InboxCardTalkParentBinding((ConstraintLayout) rootView, binding_cardDate,
                    binding_cardTalkContent, imageButtonDelete, mainLayout);
        }
        // Converts the failing id to its resource name for the message; only the first missing
        // view is reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
