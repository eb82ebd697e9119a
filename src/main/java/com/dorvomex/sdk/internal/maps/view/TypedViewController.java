/*
 * Holds one view of type V for its whole life and reaches everything else through it: child views,
 * context and resources.
 */
package com.dorvomex.sdk.internal.maps.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

/**
 * A controller of one view of type V.
 */
public abstract class TypedViewController<V extends View> {
    private final V itemView;

    protected TypedViewController(V itemView) {
        this.itemView = itemView;
    }

    public V itemView() {
        return itemView;
    }

    public View find(int id) {
        return itemView.findViewById(id);
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public Context getApplicationContext() {
        return itemView.getContext().getApplicationContext();
    }

    public Resources getResources() {
        return itemView.getResources();
    }

    /**
     * Takes the view off the screen.
     */
    public void close() {
        // A view with no parent, or with a parent that is not a ViewGroup, is left alone, so a
        // second close does nothing.
        if (itemView.getParent() instanceof ViewGroup) {
            ((ViewGroup) itemView.getParent()).removeView(itemView);
        }
    }
}
