/*
 * Tells DiffUtil how to compare two inbox item lists. Rows count as the same item when their guids
 * are equal. Contents count as unchanged only when type, lastInteractionAt and userMessagesUnread
 * all match, and no change payload is supplied.
 */
package com.obvora.internal.messaging.inbox.feed;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;

import java.util.List;

public class PulsateFeedDiffUtilCallback extends DiffUtil.Callback {

    private final List<PulsateInboxItem> mOldInboxItems;
    private final List<PulsateInboxItem> mNewInboxItems;

    public PulsateFeedDiffUtilCallback(List<PulsateInboxItem> oldInboxItems, List<PulsateInboxItem>  newInboxItems) {

        mOldInboxItems = oldInboxItems;
        mNewInboxItems = newInboxItems;
    }

    @Override
    public int getOldListSize() {
        return mOldInboxItems.size();
    }

    @Override
    public int getNewListSize() {
        return mNewInboxItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        PulsateInboxItem oldInboxItem = mOldInboxItems.get(oldItemPosition);
        PulsateInboxItem newInboxItem = mNewInboxItems.get(newItemPosition);
        // Identity rests only on guid, so an item whose other fields change keeps its row and gets
        // a content update instead of a remove and insert.
        return oldInboxItem.guid.equals(newInboxItem.guid);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        PulsateInboxItem oldInboxItem = mOldInboxItems.get(oldItemPosition);
        PulsateInboxItem newInboxItem = mNewInboxItems.get(newItemPosition);

        // This is equals on boxed values, so a value of 5 against -1 counts as changed.
        boolean sameContents = oldInboxItem.lastInteractionAt.equals(newInboxItem.lastInteractionAt);

        if (!oldInboxItem.userMessagesUnread.equals(newInboxItem.userMessagesUnread)) {
            sameContents = false;
        }

        // A type change makes the contents differ, whatever the other fields are.
        if (!oldInboxItem.type.equals(newInboxItem.type)) {
            return false;
        }

        return sameContents;
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // The default payload is null, so a changed row is rebound in full.
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
