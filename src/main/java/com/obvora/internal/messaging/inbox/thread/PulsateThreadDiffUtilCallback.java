/*
 * Compares an old list of inbox items with a new list of message responses so DiffUtil can work
 * out row changes for a thread. Both lists are held by reference from construction. DiffUtil reads
 * the two sizes, matches rows by id through areItemsTheSame, and calls areContentsTheSame only for
 * matched pairs.
 */
package com.obvora.internal.messaging.inbox.thread;

import androidx.recyclerview.widget.DiffUtil;

import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.entities.response.inbox.messages.PulsateMessageResponse;

import java.util.List;

public class PulsateThreadDiffUtilCallback extends DiffUtil.Callback {

    private final List<PulsateInboxItem> mOldInboxItems;
    private final List<PulsateMessageResponse> mNewInboxItems;

    public PulsateThreadDiffUtilCallback(List<PulsateInboxItem> pulsateInboxItems, List<PulsateMessageResponse> pulsateInboxItemList) {
        mOldInboxItems = pulsateInboxItems;
        mNewInboxItems = pulsateInboxItemList;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {

        PulsateMessageResponse pulsateInboxItemNew = mNewInboxItems.get(newItemPosition);
        // Each old entry must be a PulsateMessageResponse at runtime or this cast throws
        // ClassCastException. The old content, sender and createdAt are the receivers of equals,
        // so they must be non-null; a null on the new side only gives false.
        PulsateMessageResponse pulsateInboxItemOld = (PulsateMessageResponse) mOldInboxItems.get(oldItemPosition);

        // all three fields are compared before the result is combined
        boolean sameContent = pulsateInboxItemOld.content.equals(pulsateInboxItemNew.content);
        boolean sameSender = pulsateInboxItemOld.sender.equals(pulsateInboxItemNew.sender);
        boolean sameCreatedAt = pulsateInboxItemOld.createdAt.equals(pulsateInboxItemNew.createdAt);
        return sameContent && sameSender && sameCreatedAt;

    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        PulsateMessageResponse pulsateInboxItemNew = mNewInboxItems.get(newItemPosition);
        PulsateMessageResponse pulsateInboxItemOld = (PulsateMessageResponse) mOldInboxItems.get(oldItemPosition);
        // Identity is the id alone, so a message whose text changed but whose id stayed the same
        // is reported as changed, not removed and inserted.
        return pulsateInboxItemOld.id.equals(pulsateInboxItemNew.id);
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // Returns DiffUtil's default null payload, so a changed row is rebound in full.
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }

    @Override
    public int getNewListSize() {
        return mNewInboxItems.size();
    }

    @Override
    public int getOldListSize() {
        return mOldInboxItems.size();
    }
}
