package com.obvora.internal.messaging.inbox.feed;

import android.graphics.Canvas;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.obvora.databinding.InboxCardCampaignParentBinding;
import com.obvora.databinding.InboxCardTalkParentBinding;
import com.obvora.internal.messaging.inbox.viewholder.PulsateCardViewHolder;
import com.obvora.internal.messaging.inbox.viewholder.PulsateTalkViewHolder;

/**
 * A swipe only reveals a delete button behind the card. The thresholds below keep ItemTouchHelper
 * from ever completing a swipe, so onSwiped is never reached.
 */
public class PulsateFeedTouchHelperCallback extends ItemTouchHelper.Callback {

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // getMovementFlags gives no drag directions, so a long press starts no drag.
        return true;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        //Allow horizontal swipe movement
        return makeMovementFlags(0, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
        // The threshold is a fraction of the item width, and a value this far above 1 can never be
        // reached.
        return 1.6777215E7F;
    }

    /**
     * Escape velocity is in pixels per second, and this value keeps a fling from completing the
     * swipe.
     */
    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        return 1.6777215E7F;
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        //Performs swipe left logic
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Only view types 2 and 1 are drawn here. Any other type gets no translation and no
            // default drawing.
            ImageButton buttonDelete = null;
            CardView cardView = null;

            //Get the buttondelete and actual card view (2 = talk card, 1 = campaign card)
            if (viewHolder.getItemViewType() == 2) {
                InboxCardTalkParentBinding binding = ((PulsateTalkViewHolder) viewHolder).mBinding;
                buttonDelete = binding.imageButtonDelete;
                cardView = binding.cardTalkContent.cardView;
            } else if (viewHolder.getItemViewType() == 1) {
                InboxCardCampaignParentBinding binding = ((PulsateCardViewHolder) viewHolder).mBinding;
                buttonDelete = binding.imageButtonDelete;
                cardView = binding.cardContent.cardView;
            }

            if (buttonDelete != null && cardView != null) {
                float swipeX = 0f;
                if (isCurrentlyActive) {
                    //Check extra swipe
                    float postSwipeX = dX;
                    if (cardView.getTranslationX() < 0) { //card is swiped to the left
                        // Integer division: width 600 gives 100 here and 150 for the extra offset,
                        // so a dX of -200 becomes -350.
                        if (dX < -(viewHolder.itemView.getWidth() / 6)) {
                            //the card is swiped out of the rect region, so add extra x to the swipe
                            postSwipeX = dX - (viewHolder.itemView.getWidth() / 4);
                        }
                    }

                    //Calculate the left swipe position and make sure not to swipe too far to the left
                    float maxSwipeX = Math.min(0, postSwipeX);
                    // Clamps to a positive distance of 0 to width: -350 gives 350, a rightward 80
                    // gives 0, and -900 with width 600 gives 600.
                    maxSwipeX = -Math.min(0, maxSwipeX);
                    maxSwipeX = Math.min(viewHolder.itemView.getWidth(), maxSwipeX);

                    swipeX = maxSwipeX;
                } else {
                    //If user left release
                    if (dX > 0) {
                        //Swiping to the right, keep the card at its start position
                        swipeX = 0f;
                    } else {
                        //On release animate to the "x"
                        if (buttonDelete.getScaleX() == 1.0F && buttonDelete.getScaleY() == 1.0F) {
                            //if user already swiped and scaled up the button imitate the same behaviour on release
                            float maxSwipeX = Math.max(-dX, viewHolder.itemView.getWidth() / 4);
                            // A fully scaled button keeps at least a quarter width revealed: width
                            // 600 and dX -50 give 150.
                            swipeX = maxSwipeX;
                        } else {
                            //not fully extended x drawable, follow the release animation
                            swipeX = -dX;
                        }
                    }
                }

                float midX = viewHolder.itemView.getWidth() / 4;
                // Scale reaches 1 at a quarter width: width 600 and swipeX 75 give 0.5.
                float scaleX = Math.min(swipeX / midX, 1.0f);

                //Set scale x for delete button
                buttonDelete.setScaleX(scaleX);
                buttonDelete.setScaleY(scaleX);

                //Set elevation and translation for container
                cardView.setCardElevation(7f);

                // Only the card moves, and the default draw below also gets the card rather than
                // itemView, so the delete button stays in place underneath.
                cardView.setTranslationX(-swipeX); //only negate on set the values

                //Have default behaviour on top of the code above
                //Good for supporting other itemview Touchbehaviours
                getDefaultUIUtil().onDraw(c, recyclerView, cardView, -swipeX, dY, actionState, isCurrentlyActive);
            }
        }
    }
}
