/*
 * Lists the segments of a navigation route in a RecyclerView, one row per segment, each with an
 * icon and two text lines. Security segments also show either a closed notice or an estimated
 * time. The holder constructor themes each row by reading the adapter's theme, so setTheme must be
 * called before the RecyclerView creates any holder. A tapped row becomes the single selected row:
 * the previous and new rows are rebound to move the highlight, and the registered listener gets
 * the new position. A nested decoration draws a divider under each visible row.
 */
package com.dorvomex.sdk.internal.maps.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvomex.sdk.R;
import com.dorvomex.sdk.internal.Util;
import com.dorvomex.sdk.internal.maps.model.SegmentProperty;
import com.dorvomex.sdk.maps.implementation.DefaultTheme;
import com.dorvomex.sdk.maps.model.NavigationSegment;
import com.dorvomex.sdk.maps.model.Theme;

import java.util.List;

public class RouteSummaryAdapter
    extends RecyclerView.Adapter<RouteSummaryAdapter.RouteViewHolder> {

  private List<NavigationSegment> routeList;
  /**
   * Position of the highlighted row; -1 matches no row, so nothing is highlighted at first.
   */
  private int selectedIndex = -1;
  private RouteSummaryAdapter.OnSearchItemSelectionListener itemSelectionListener;
  private Theme theme;

  public class RouteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Shadows the inherited itemView field with the same view object.
     */
    public View itemView;
    public ImageView routeStepImageView;
    public TextView routeStepTitleTextView;
    public TextView routeStepSubtitleTextView;
    public TextView isTemporarilyClosedTextView;
    public TextView securityEstimatedTimeTextView;

    public RouteViewHolder(View itemView) {
      super(itemView);

      this.itemView = itemView;
      this.routeStepImageView = (ImageView) itemView
          .findViewById(R.id.routeStepImageView);
      this.routeStepTitleTextView = (TextView) itemView
          .findViewById(R.id.routeStepTitleTextView);
      this.routeStepSubtitleTextView = (TextView) itemView
          .findViewById(R.id.routeStepSubtitleTextView);
      this.isTemporarilyClosedTextView = (TextView) itemView
          .findViewById(R.id.isTemporarilyClosedTextView);
      this.securityEstimatedTimeTextView = (TextView) itemView
          .findViewById(R.id.securityEstimatedTimeTextView);

      // Theme
      routeStepTitleTextView.setTextColor(theme.getPropertyAsColor("view.routesummary.item.secondary.color.text"));
      routeStepTitleTextView.setBackgroundColor(theme.getPropertyAsColor("view.routesummary.item.secondary.color.background"));
      routeStepTitleTextView.setTypeface(theme.getPropertyAsTypeface("view.routesummary.item.secondary.font.name"));
      routeStepTitleTextView.setTextSize(theme.getPropertyAsFloat("view.routesummary.item.secondary.font.size"));
      routeStepSubtitleTextView.setTextColor(theme.getPropertyAsColor("view.routesummary.item.primary.color.text"));
      routeStepSubtitleTextView.setBackgroundColor(theme.getPropertyAsColor("view.routesummary.item.primary.color.background"));
      routeStepSubtitleTextView.setTypeface(theme.getPropertyAsTypeface("view.routesummary.item.primary.font.name"));
      routeStepSubtitleTextView.setTextSize(theme.getPropertyAsFloat("view.routesummary.item.primary.font.size"));
      DefaultTheme.textView(routeStepTitleTextView, theme, "view.routesummary.item.secondary");
      DefaultTheme.textView(routeStepSubtitleTextView, theme, "view.routesummary.item.primary");
      routeStepImageView.setBackgroundColor(theme.getPropertyAsColor("view.routesummary.item.icon.color.background"));
      // Default / placeholder image until it gets set in onBind...
      routeStepImageView.setImageResource(SegmentProperty.STARTING.getResId());
    }

    private void displayAppropriateSegmentImageIcon(NavigationSegment segment) {
      if (routeList.size() == 0) {
        return;
      }
      int resourceId;
      // Compares by reference, so the first and last segments are recognised by object identity,
      // not equal content. A one-segment route gets the starting icon because that check runs
      // first.
      if (segment == routeList.get(0)) {
        resourceId = SegmentProperty.STARTING.getResId();
      } else if (segment == routeList.get(routeList.size() - 1)) {
        resourceId = SegmentProperty.ENDING.getResId();
      } else {
        SegmentProperty segmentProperty = SegmentProperty.getSegmentPropertyByType(segment.getType());
        // Middle segments pick the type's variant by level change: 0 keeps the flat icon, +1 or
        // more gives the up icon, and a negative value such as -2 gives the down icon.
        if (segment.getLevelDifference() == 0) {
          resourceId = segmentProperty.getResId();
        } else if (segment.getLevelDifference() >= 1) {
          resourceId = segmentProperty.getResIdUp();
        } else {
          resourceId = segmentProperty.getResIdDown();
        }
      }
      routeStepImageView.setImageResource(resourceId);
    }

    private void handlePossiblyClosedSecurityCheckpoint(NavigationSegment segment) {
      // Both extra views are cleared first because holders are recycled; otherwise a non-security
      // segment bound into a row that showed a security notice would keep that notice.
      isTemporarilyClosedTextView.setVisibility(View.GONE);
      isTemporarilyClosedTextView.setText("");
      securityEstimatedTimeTextView.setVisibility(View.GONE);
      securityEstimatedTimeTextView.setText("");
      if (SegmentProperty.getSegmentPropertyByType(segment.getType()).equals(SegmentProperty.SECURITY)) {
        // A security segment shows exactly one of the two lines: the closed text when it is
        // temporarily closed, and otherwise its estimated time.
        if (segment.getIsTemporarilyClosed()) {
          isTemporarilyClosedTextView.setVisibility(View.VISIBLE);
          isTemporarilyClosedTextView.setText(segment.getSegmentClosedText());
        } else {
          securityEstimatedTimeTextView.setVisibility(View.VISIBLE);
          securityEstimatedTimeTextView.setText(segment.getEstimatedTimeText());
        }
      }
    }

    public void onBind(NavigationSegment segment) {
      // Secondary text goes in the title view and primary text in the subtitle view
      routeStepTitleTextView.setText(segment.getSecondaryText());
      routeStepSubtitleTextView.setText(segment.getPrimaryText());
      // The text and security lines are filled before the icon step, so they are still set when
      // that step returns early on an empty list.
      handlePossiblyClosedSecurityCheckpoint(segment);
      displayAppropriateSegmentImageIcon(segment);
    }

    @Override
    public void onClick(View view) {
      if (itemSelectionListener != null) {
        itemSelectionListener.onSearchItemClick(getAdapterPosition());
      }
    }
  }

  public RouteSummaryAdapter(List<NavigationSegment> routeList) {
    this.routeList = routeList;
  }

  @Override
  public int getItemCount() {
    return routeList.size();
  }

  public OnSearchItemSelectionListener getItemSelectionListener() {
    return itemSelectionListener;
  }

  public int getSelectedIndex() {
    return selectedIndex;
  }

  @Override
  public void onBindViewHolder(final RouteViewHolder holder, int position) {

    // Binds by the holder's adapter position rather than the position argument, and only when
    // Util.iIsInRangeIE accepts it against 0 and the list size; the highlight below is applied
    // either way.
    if (Util.iIsInRangeIE(holder.getAdapterPosition(), 0L, routeList.size())) {

      holder.onBind(routeList.get(holder.getAdapterPosition()));
    }

    View selectionIndicatorImageView = holder.itemView.findViewById(R.id.navigationSelectionIndicatorImageView);

    if (holder.getAdapterPosition() == selectedIndex) {
      selectionIndicatorImageView.setVisibility(View.VISIBLE);
      holder.itemView.setBackgroundColor(this.theme.getPropertyAsColor("view.routesummary.item.container.active"));
    } else {
      selectionIndicatorImageView.setVisibility(View.GONE);
      holder.itemView.setBackgroundColor(this.theme.getPropertyAsColor("view.routesummary.item.container.default"));
    }
    // Each bind replaces the previous listener, and the new one reads the holder's position when
    // tapped rather than capturing the bound position.
    holder.itemView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {

            // NO_POSITION means the holder has no current adapter position, so the tap is ignored.
            if (RecyclerView.NO_POSITION == holder.getAdapterPosition()) {
              return;
            }
            int previousSelectedIndex = selectedIndex;
            selectedIndex = holder.getAdapterPosition();

            // Rebinding the old and new rows moves the highlight: with row 2 selected, tapping row
            // 5 rebinds rows 2 and 5 and then reports 5 to the listener.
            notifyItemChanged(previousSelectedIndex);
            notifyItemChanged(selectedIndex);

            // Handle Item click outside...
            if (getItemSelectionListener() != null) {
              getItemSelectionListener().onSearchItemClick(selectedIndex);
            }
          }
        }
    );
  }

  @Override
  public RouteViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    View view = LayoutInflater.from(viewGroup.getContext()).inflate(
        R.layout.ll_navigation_route_row, viewGroup, false
    );
    return new RouteViewHolder(view);
  }

  @Override
  public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
  }

  public void setItemSelectionListener(OnSearchItemSelectionListener itemSelectionListener) {
    this.itemSelectionListener = itemSelectionListener;
  }

  /**
   * Does not notify the adapter, so the highlight moves only when the affected rows are next
   * bound.
   */
  public void setSelectedIndex(int selectedIndex) {
    this.selectedIndex = selectedIndex;
  }

  public void setTheme(Theme theme) {
    this.theme = theme;
    theme();
  }

  private void theme() {
  }

  public interface OnSearchItemSelectionListener {

    /**
     * Receives the position of the row that was tapped.
     */
    void onSearchItemClick(int adapterPosition);
  }

  /**
   * Draws a divider line below each row of the list.
   */
  public static class DividerDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;

    public DividerDecoration(
        Context context
    ) {
      mDivider = context
          .getResources()
          .getDrawable(R.drawable.ll_divider);
    }

    @Override
    public void onDrawOver(
        Canvas canvas,
        RecyclerView parent,
        RecyclerView.State state
    ) {
      // use this if drawn at complete width
      int left = parent.getPaddingLeft();
      // The divider ends at the full width, ignoring right padding, while its start respects left
      // padding.
      int right = parent.getWidth();

      int childCount = parent.getChildCount();
      for (
          int i = 0;
          i < childCount;
          i++
      ) {
        View child = parent.getChildAt(i);

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        // Each divider starts below the child's bottom margin and is as tall as the drawable: a
        // child ending at 200 with margin 8 and a 2-pixel drawable gets a divider from 208 to 210.
        int top = child.getBottom() + params.bottomMargin;
        int bottom = top + mDivider.getIntrinsicHeight();

        mDivider.setBounds(
            left,
            top,
            right,
            bottom
        );
        mDivider.draw(canvas);
      }
    }
  }
}
