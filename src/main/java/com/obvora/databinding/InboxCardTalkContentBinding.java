/*
 * Holds typed references to the views of the inbox_card_talk_content layout, whose root is a
 * CardView. Both inflate overloads end in bind, and an existing hierarchy can also be passed to
 * bind directly. bind looks up every required child by id in a fixed order and calls the private
 * constructor only when all of them were found. If any required view is absent, bind throws
 * instead of returning a partly filled holder. Every field is final and set once, so a holder
 * stays tied to the hierarchy it was bound to.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.obvora.R;

/**
 * Instances come only from bind, because the constructor is private. A failed lookup therefore
 * means no instance exists, and code that holds one can read every field without null checks.
 */
public final class InboxCardTalkContentBinding {
    /**
     * Refers to the same object as the public cardView field. It is kept private and reached
     * through getRoot.
     */
    @NonNull
    private final CardView rootView;

    @NonNull
    public final Button btnYesNo;

    @NonNull
    public final RelativeLayout cardButtonsLayout;

    /**
     * Filled without a lookup: bind stores the root view itself here, so cardView and getRoot()
     * return the same CardView instance.
     */
    @NonNull
    public final CardView cardView;

    /**
     * The fields prefixed first and second form four parallel groups: first admin, first user,
     * second admin and second user. Each group holds a bubble layout, a margin image, two numbered
     * image views, a message layout, a date text and a message text. Admin groups use image views
     * numbered 5 and 6, and user groups use 3 and 4. bind looks them up in the same order as they
     * are declared.
     */
    @NonNull
    public final RelativeLayout firstAdminBubbleLayout;

    @NonNull
    public final ImageView firstAdminImageMargin;

    @NonNull
    public final ImageView firstAdminImageView5;

    @NonNull
    public final ImageView firstAdminImageView6;

    @NonNull
    public final RelativeLayout firstAdminMessageLayout;

    @NonNull
    public final TextView firstAdminTextDate;

    @NonNull
    public final TextView firstAdminTextMessage;

    @NonNull
    public final RelativeLayout firstUserBubbleLayout;

    @NonNull
    public final ImageView firstUserImageMargin;

    @NonNull
    public final ImageView firstUserImageView3;

    @NonNull
    public final ImageView firstUserImageView4;

    @NonNull
    public final RelativeLayout firstUserMessageLayout;

    @NonNull
    public final TextView firstUserTextDate;

    @NonNull
    public final TextView firstUserTextMessage;

    /**
     * These four views stand between the first and second groups only because the fields follow
     * the alphabetical order of their ids. Their position here says nothing about where they sit
     * in the view hierarchy.
     */
    @NonNull
    public final ImageView imageAvatar;

    @NonNull
    public final RelativeLayout layoutAdminHeader;

    @NonNull
    public final LinearLayout layoutCardContent;

    @NonNull
    public final RelativeLayout layoutCardView;

    @NonNull
    public final RelativeLayout secondAdminBubbleLayout;

    @NonNull
    public final ImageView secondAdminImageMargin;

    @NonNull
    public final ImageView secondAdminImageView5;

    @NonNull
    public final ImageView secondAdminImageView6;

    @NonNull
    public final RelativeLayout secondAdminMessageLayout;

    @NonNull
    public final TextView secondAdminTextDate;

    @NonNull
    public final TextView secondAdminTextMessage;

    @NonNull
    public final RelativeLayout secondUserBubbleLayout;

    @NonNull
    public final ImageView secondUserImageMargin;

    @NonNull
    public final ImageView secondUserImageView3;

    @NonNull
    public final ImageView secondUserImageView4;

    @NonNull
    public final RelativeLayout secondUserMessageLayout;

    @NonNull
    public final TextView secondUserTextDate;

    @NonNull
    public final TextView secondUserTextMessage;

    @NonNull
    public final TextView textAdminTitle;

    @NonNull
    public final TextView textAvatar;

    private InboxCardTalkContentBinding(@NonNull CardView rootView, @NonNull Button btnYesNo,
            @NonNull RelativeLayout cardButtonsLayout, @NonNull CardView cardView,
            @NonNull RelativeLayout firstAdminBubbleLayout, @NonNull ImageView firstAdminImageMargin,
            @NonNull ImageView firstAdminImageView5, @NonNull ImageView firstAdminImageView6,
            @NonNull RelativeLayout firstAdminMessageLayout, @NonNull TextView firstAdminTextDate,
            @NonNull TextView firstAdminTextMessage, @NonNull RelativeLayout firstUserBubbleLayout,
            @NonNull ImageView firstUserImageMargin, @NonNull ImageView firstUserImageView3,
            @NonNull ImageView firstUserImageView4, @NonNull RelativeLayout firstUserMessageLayout,
            @NonNull TextView firstUserTextDate, @NonNull TextView firstUserTextMessage,
            @NonNull ImageView imageAvatar, @NonNull RelativeLayout layoutAdminHeader,
            @NonNull LinearLayout layoutCardContent, @NonNull RelativeLayout layoutCardView,
            @NonNull RelativeLayout secondAdminBubbleLayout, @NonNull ImageView secondAdminImageMargin,
            @NonNull ImageView secondAdminImageView5, @NonNull ImageView secondAdminImageView6,
            @NonNull RelativeLayout secondAdminMessageLayout, @NonNull TextView secondAdminTextDate,
            @NonNull TextView secondAdminTextMessage, @NonNull RelativeLayout secondUserBubbleLayout,
            @NonNull ImageView secondUserImageMargin, @NonNull ImageView secondUserImageView3,
            @NonNull ImageView secondUserImageView4, @NonNull RelativeLayout secondUserMessageLayout,
            @NonNull TextView secondUserTextDate, @NonNull TextView secondUserTextMessage,
            @NonNull TextView textAdminTitle, @NonNull TextView textAvatar) {
        this.rootView = rootView;
        this.btnYesNo = btnYesNo;
        this.cardButtonsLayout = cardButtonsLayout;
        this.cardView = cardView;
        this.firstAdminBubbleLayout = firstAdminBubbleLayout;
        this.firstAdminImageMargin = firstAdminImageMargin;
        this.firstAdminImageView5 = firstAdminImageView5;
        this.firstAdminImageView6 = firstAdminImageView6;
        this.firstAdminMessageLayout = firstAdminMessageLayout;
        this.firstAdminTextDate = firstAdminTextDate;
        this.firstAdminTextMessage = firstAdminTextMessage;
        this.firstUserBubbleLayout = firstUserBubbleLayout;
        this.firstUserImageMargin = firstUserImageMargin;
        this.firstUserImageView3 = firstUserImageView3;
        this.firstUserImageView4 = firstUserImageView4;
        this.firstUserMessageLayout = firstUserMessageLayout;
        this.firstUserTextDate = firstUserTextDate;
        this.firstUserTextMessage = firstUserTextMessage;
        this.imageAvatar = imageAvatar;
        this.layoutAdminHeader = layoutAdminHeader;
        this.layoutCardContent = layoutCardContent;
        this.layoutCardView = layoutCardView;
        this.secondAdminBubbleLayout = secondAdminBubbleLayout;
        this.secondAdminImageMargin = secondAdminImageMargin;
        this.secondAdminImageView5 = secondAdminImageView5;
        this.secondAdminImageView6 = secondAdminImageView6;
        this.secondAdminMessageLayout = secondAdminMessageLayout;
        this.secondAdminTextDate = secondAdminTextDate;
        this.secondAdminTextMessage = secondAdminTextMessage;
        this.secondUserBubbleLayout = secondUserBubbleLayout;
        this.secondUserImageMargin = secondUserImageMargin;
        this.secondUserImageView3 = secondUserImageView3;
        this.secondUserImageView4 = secondUserImageView4;
        this.secondUserMessageLayout = secondUserMessageLayout;
        this.secondUserTextDate = secondUserTextDate;
        this.secondUserTextMessage = secondUserTextMessage;
        this.textAdminTitle = textAdminTitle;
        this.textAvatar = textAvatar;
    }

    /**
     * Returns the CardView that bind received, which is also the object held in cardView.
     */
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and without attaching. With a null parent the inflater ignores the
     * layout_* attributes on the root element, so the caller must supply layout parameters when
     * adding the card somewhere.
     */
    @NonNull
    public static InboxCardTalkContentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Giving the inflater the parent while not attaching lets the root get layout parameters
     * suited to that parent; attaching is done as a separate step afterwards. When attachToParent
     * is true, parent must be non-null, because addView is called on it.
     */
    @NonNull
    public static InboxCardTalkContentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so the inflater returns the layout's own root rather than
        // the parent. bind needs that root because it casts it to CardView.
        View root = inflater.inflate(R.layout.inbox_card_talk_content, parent, false);
        // The view is added before bind runs. If bind then throws for a missing view, the inflated
        // card is already a child of parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Resolves each child by id and builds the holder; the first id that cannot be found ends the
     * search and is reported by its resource name. rootView must be a CardView, but that cast only
     * happens after btn_yes_no and card_buttons_layout were found. So a wrong root that also lacks
     * those views reports a missing id, not a ClassCastException.
     */
    @NonNull
    public static InboxCardTalkContentBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id, which is reported below.
        int id;
        // The labeled block lets any failed check jump past the constructor call to the error code
        // that follows it; reaching the return inside the block means all lookups succeeded. Each
        // step assigns id before searching, so after a break id holds exactly the id that was not
        // found.
        missingId: {
            // findViewById searches rootView and its descendants and returns the first view with
            // this id. Assigning the result to a Button inserts a runtime type check, so a view
            // with this id but another class fails with ClassCastException rather than the
            // missing-view exception.
            id = R.id.btn_yes_no;
            Button btnYesNo = rootView.findViewById(id);
            if (btnYesNo == null) {
                break missingId;
            }

            id = R.id.card_buttons_layout;
            RelativeLayout cardButtonsLayout = rootView.findViewById(id);
            if (cardButtonsLayout == null) {
                break missingId;
            }

            // No lookup and no null check: the root itself is the card. The cast throws
            // ClassCastException if bind was handed a root of another class.
            CardView cardView = (CardView) rootView;

            id = R.id.first_admin_bubble_layout;
            RelativeLayout firstAdminBubbleLayout = rootView.findViewById(id);
            if (firstAdminBubbleLayout == null) {
                break missingId;
            }

            id = R.id.first_admin_image_margin;
            ImageView firstAdminImageMargin = rootView.findViewById(id);
            if (firstAdminImageMargin == null) {
                break missingId;
            }

            // Admin image views are numbered 5 and 6, while the user groups look up imageView3 and
            // imageView4. The id suffixes must match the layout exactly or the lookup returns
            // null.
            id = R.id.first_admin_imageView5;
            ImageView firstAdminImageView5 = rootView.findViewById(id);
            if (firstAdminImageView5 == null) {
                break missingId;
            }

            id = R.id.first_admin_imageView6;
            ImageView firstAdminImageView6 = rootView.findViewById(id);
            if (firstAdminImageView6 == null) {
                break missingId;
            }

            id = R.id.first_admin_message_layout;
            RelativeLayout firstAdminMessageLayout = rootView.findViewById(id);
            if (firstAdminMessageLayout == null) {
                break missingId;
            }

            id = R.id.first_admin_text_date;
            TextView firstAdminTextDate = rootView.findViewById(id);
            if (firstAdminTextDate == null) {
                break missingId;
            }

            id = R.id.first_admin_text_message;
            TextView firstAdminTextMessage = rootView.findViewById(id);
            if (firstAdminTextMessage == null) {
                break missingId;
            }

            id = R.id.first_user_bubble_layout;
            RelativeLayout firstUserBubbleLayout = rootView.findViewById(id);
            if (firstUserBubbleLayout == null) {
                break missingId;
            }

            id = R.id.first_user_image_margin;
            ImageView firstUserImageMargin = rootView.findViewById(id);
            if (firstUserImageMargin == null) {
                break missingId;
            }

            id = R.id.first_user_imageView3;
            ImageView firstUserImageView3 = rootView.findViewById(id);
            if (firstUserImageView3 == null) {
                break missingId;
            }

            id = R.id.first_user_imageView4;
            ImageView firstUserImageView4 = rootView.findViewById(id);
            if (firstUserImageView4 == null) {
                break missingId;
            }

            id = R.id.first_user_message_layout;
            RelativeLayout firstUserMessageLayout = rootView.findViewById(id);
            if (firstUserMessageLayout == null) {
                break missingId;
            }

            id = R.id.first_user_text_date;
            TextView firstUserTextDate = rootView.findViewById(id);
            if (firstUserTextDate == null) {
                break missingId;
            }

            id = R.id.first_user_text_message;
            TextView firstUserTextMessage = rootView.findViewById(id);
            if (firstUserTextMessage == null) {
                break missingId;
            }

            id = R.id.image_avatar;
            ImageView imageAvatar = rootView.findViewById(id);
            if (imageAvatar == null) {
                break missingId;
            }

            id = R.id.layout_admin_header;
            RelativeLayout layoutAdminHeader = rootView.findViewById(id);
            if (layoutAdminHeader == null) {
                break missingId;
            }

            id = R.id.layout_card_content;
            LinearLayout layoutCardContent = rootView.findViewById(id);
            if (layoutCardContent == null) {
                break missingId;
            }

            id = R.id.layout_card_view;
            RelativeLayout layoutCardView = rootView.findViewById(id);
            if (layoutCardView == null) {
                break missingId;
            }

            // Mirrors the first admin group with second_ ids. Both groups are required, so a
            // layout variant without a second bubble cannot be bound by this class.
            id = R.id.second_admin_bubble_layout;
            RelativeLayout secondAdminBubbleLayout = rootView.findViewById(id);
            if (secondAdminBubbleLayout == null) {
                break missingId;
            }

            id = R.id.second_admin_image_margin;
            ImageView secondAdminImageMargin = rootView.findViewById(id);
            if (secondAdminImageMargin == null) {
                break missingId;
            }

            id = R.id.second_admin_imageView5;
            ImageView secondAdminImageView5 = rootView.findViewById(id);
            if (secondAdminImageView5 == null) {
                break missingId;
            }

            id = R.id.second_admin_imageView6;
            ImageView secondAdminImageView6 = rootView.findViewById(id);
            if (secondAdminImageView6 == null) {
                break missingId;
            }

            id = R.id.second_admin_message_layout;
            RelativeLayout secondAdminMessageLayout = rootView.findViewById(id);
            if (secondAdminMessageLayout == null) {
                break missingId;
            }

            id = R.id.second_admin_text_date;
            TextView secondAdminTextDate = rootView.findViewById(id);
            if (secondAdminTextDate == null) {
                break missingId;
            }

            id = R.id.second_admin_text_message;
            TextView secondAdminTextMessage = rootView.findViewById(id);
            if (secondAdminTextMessage == null) {
                break missingId;
            }

            id = R.id.second_user_bubble_layout;
            RelativeLayout secondUserBubbleLayout = rootView.findViewById(id);
            if (secondUserBubbleLayout == null) {
                break missingId;
            }

            id = R.id.second_user_image_margin;
            ImageView secondUserImageMargin = rootView.findViewById(id);
            if (secondUserImageMargin == null) {
                break missingId;
            }

            id = R.id.second_user_imageView3;
            ImageView secondUserImageView3 = rootView.findViewById(id);
            if (secondUserImageView3 == null) {
                break missingId;
            }

            id = R.id.second_user_imageView4;
            ImageView secondUserImageView4 = rootView.findViewById(id);
            if (secondUserImageView4 == null) {
                break missingId;
            }

            id = R.id.second_user_message_layout;
            RelativeLayout secondUserMessageLayout = rootView.findViewById(id);
            if (secondUserMessageLayout == null) {
                break missingId;
            }

            id = R.id.second_user_text_date;
            TextView secondUserTextDate = rootView.findViewById(id);
            if (secondUserTextDate == null) {
                break missingId;
            }

            id = R.id.second_user_text_message;
            TextView secondUserTextMessage = rootView.findViewById(id);
            if (secondUserTextMessage == null) {
                break missingId;
            }

            id = R.id.text_admin_title;
            TextView textAdminTitle = rootView.findViewById(id);
            if (textAdminTitle == null) {
                break missingId;
            }

            id = R.id.text_avatar;
            TextView textAvatar = rootView.findViewById(id);
            if (textAvatar == null) {
                break missingId;
            }

            // The root is cast again for the constructor. This cast cannot fail here, because the
            // same cast already succeeded when cardView was set.
            return new InboxCardTalkContentBinding((CardView) rootView, btnYesNo, cardButtonsLayout,
                    cardView, firstAdminBubbleLayout, firstAdminImageMargin, firstAdminImageView5,
                    firstAdminImageView6, firstAdminMessageLayout, firstAdminTextDate,
                    firstAdminTextMessage, firstUserBubbleLayout, firstUserImageMargin,
                    firstUserImageView3, firstUserImageView4, firstUserMessageLayout, firstUserTextDate,
                    firstUserTextMessage, imageAvatar, layoutAdminHeader, layoutCardContent,
                    layoutCardView, secondAdminBubbleLayout, secondAdminImageMargin, secondAdminImageView5,
                    secondAdminImageView6, secondAdminMessageLayout, secondAdminTextDate,
                    secondAdminTextMessage, secondUserBubbleLayout, secondUserImageMargin,
                    secondUserImageView3, secondUserImageView4, secondUserMessageLayout, secondUserTextDate,
                    secondUserTextMessage, textAdminTitle, textAvatar);
        }
        // Reached only through a break. getResourceName turns the numeric id into a
        // package:type/entry name so that the message identifies the view; it throws
        // Resources.NotFoundException if the id has no name.
        String missingId = rootView.getResources().getResourceName(id);
        // Only the first missing view is reported, even when several are absent, so fixing one id
        // can reveal the next on the following run.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
