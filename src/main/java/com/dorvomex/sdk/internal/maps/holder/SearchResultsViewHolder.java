package com.dorvomex.sdk.internal.maps.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvomex.sdk.maps.model.SearchResult;

/**
 * A row of the search results list: a title and an optional separator below it. Taps on the row
 * go to onClick.
 */
public abstract class SearchResultsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    protected TextView titleTextView;
    protected View separator;

    public SearchResultsViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
    }

    public abstract void onBindModel(SearchResult searchResult);

    public void setTitle(String title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    public void showSeparator() {
        if (separator != null) {
            separator.setVisibility(View.VISIBLE);
        }
    }

    public void hideSeparator() {
        if (separator != null) {
            separator.setVisibility(View.INVISIBLE);
        }
    }
}
