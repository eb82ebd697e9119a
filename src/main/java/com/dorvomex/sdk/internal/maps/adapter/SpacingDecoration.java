/*
 * Gives every row left and right spacing and styles suggestion and POI rows as sections. From the
 * row's position and the next row's type it picks a top, middle, bottom or complete background and
 * whether the separator shows, so each run of rows between headers forms one block. It reads view
 * types through the adapter's getItemViewType and compares them with SearchResultsAdapter's
 * constants. It also casts each holder to SearchResultsViewHolder, so it fits only a RecyclerView
 * backed by that adapter. It changes backgrounds and separators while computing offsets.
 */
package com.dorvomex.sdk.internal.maps.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvomex.sdk.R;
import com.dorvomex.sdk.internal.maps.holder.SearchResultsViewHolder;

public class SpacingDecoration extends RecyclerView.ItemDecoration
{
    /**
     * Pixel offset applied to left and right of every row and to the top or bottom of rows at
     * section edges.
     */
    private int spacing;

    public SpacingDecoration(int spacing)
    {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state)
    {
        // Top and bottom spacing will be handled differently based on HEADERS, Search items, POI rows
        int position = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();
        RecyclerView.Adapter adapter = parent.getAdapter();
        SearchResultsViewHolder searchResultsViewHolder = (SearchResultsViewHolder)parent.getChildViewHolder(view);
        // A position of NO_POSITION (-1) makes getItemViewType return -1, which matches no branch,
        // so only left and right spacing apply.
        Integer viewType = adapter.getItemViewType(position);
        if (viewType.equals(SearchResultsAdapter.HEADER_ROW)) {
            rect.top = spacing;
            rect.bottom = 0;
            view.setBackgroundResource(R.drawable.search_top_section_drawable);
            searchResultsViewHolder.hideSeparator();
        } else if (viewType.equals(SearchResultsAdapter.SEARCH_SUGGESTION_ROW) || viewType.equals(SearchResultsAdapter.POI_ROW)) {
            // Position 0 is tested before the last-row check, so a single row gets the complete
            // background rather than the bottom one. Example [Header, POI, POI, Header,
            // Suggestion]: row 1 gets the middle background, row 2 the bottom one because row 3 is
            // a header, and row 4, being last, the bottom one plus bottom spacing.
            if (position == 0) {
                rect.top = spacing;
                rect.bottom = 0;
                if (itemCount > 1) {
                    // There are items following
                    Integer nextItemViewType = adapter.getItemViewType(position+1);
                    if (nextItemViewType.equals(SearchResultsAdapter.HEADER_ROW)) {
                        // The next item is the header row
                        // This should be the only row
                        view.setBackgroundResource(R.drawable.search_complete_section_drawable);
                        searchResultsViewHolder.hideSeparator();
                    } else {
                        view.setBackgroundResource(R.drawable.search_top_section_drawable);
                        searchResultsViewHolder.showSeparator();
                    }
                } else {
                    // This is the only item
                    searchResultsViewHolder.hideSeparator();
                    view.setBackgroundResource(R.drawable.search_complete_section_drawable);
                }

            } else if (position == itemCount - 1) {
                searchResultsViewHolder.hideSeparator();
                view.setBackgroundResource(R.drawable.search_bottom_section_drawable);
                rect.top = 0;
                rect.bottom = spacing;
            } else {
                searchResultsViewHolder.showSeparator();
                rect.top = 0;
                rect.bottom = 0;
                // If the following item is a header row, then hide separator
                Integer nextItemViewType = adapter.getItemViewType(position + 1);
                if (nextItemViewType.equals(SearchResultsAdapter.HEADER_ROW)) {
                    // The next item is the header row
                    view.setBackgroundResource(R.drawable.search_bottom_section_drawable);
                    searchResultsViewHolder.hideSeparator();
                } else {
                    view.setBackgroundResource(R.drawable.search_middle_section_drawable);
                    searchResultsViewHolder.showSeparator();
                }
            }
        }
        rect.left = spacing;
        rect.right = spacing;
    }
}
