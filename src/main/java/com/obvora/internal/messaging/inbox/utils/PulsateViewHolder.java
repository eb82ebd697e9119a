/*
 * Base RecyclerView holder for inbox rows. Subclasses expose the inbox item they show, and
 * toString reports the adapter position and the item view's height values for logging.
 */
package com.obvora.internal.messaging.inbox.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;

public abstract class PulsateViewHolder extends RecyclerView.ViewHolder {
    public PulsateViewHolder(View itemView) {
        super(itemView);
    }

    public abstract PulsateInboxItem getPulsateInboxItem();

    @Override
    public String toString() {
        // Heights are read live from the view, so they stay 0 until the view has been measured and
        // laid out.
        return "Position: " + getAdapterPosition() +
                "\nHeight: " + itemView.getHeight() +
                "\nMeasured Height: " + itemView.getMeasuredHeight() +
                "\nMin Height: " + itemView.getMinimumHeight() +
                "\nMeasured Height And State: " + itemView.getMeasuredHeightAndState();
    }
}
