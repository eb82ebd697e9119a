package aero.developer.aca.foo.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.mia.R;

/**
 * A custom toolbar class
 * Here the title is shown in a custom TextView inflated from a layout
 */
public class CustomToolbar extends Toolbar {

  /**
   * Set only by initView, which every constructor calls, so the setters below can assume it is
   * non-null once construction finishes.
   */
  private TextView titleView;

  /** Title passed to setTitle by the parent constructor before initView has run. */
  private CharSequence pendingTitle;

  public CustomToolbar(Context context) {
    super(context);
    initView(context);
  }

  public CustomToolbar(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public CustomToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  private void initView(Context context) {
    // Load the custom TextView layout
    View view = LayoutInflater.from(context).inflate(R.layout.toolbar_title_layout, this);
    // Inflating with this as the root attaches the layout to the toolbar and returns the toolbar
    // itself, so the lookup searches its children.
    titleView = view.findViewById(R.id.titleTextView);

    // Remove the TextView from its current parent if it has one
    if (titleView.getParent() != null) {
      ((ViewGroup) titleView.getParent()).removeView(titleView);
    }

    // Add the TextView to the toolbar
    addView(titleView);
    if (pendingTitle != null) {
      titleView.setText(pendingTitle);
    }
  }

  /**
   * These overrides never call super, so titles and colour set through them go only to titleView.
   */
  @Override
  public void setTitle(int resId) {
    titleView.setText(resId);
  }

  @Override
  public void setTitle(CharSequence title) {
    if (titleView == null) {
      pendingTitle = title;
      return;
    }
    titleView.setText(title);
  }

  @Override
  public void setTitleTextColor(int color) {
    titleView.setTextColor(color);
  }
}
