/*
 * MainButtonInfo with a preset text size, dark primary background and white text, applied after
 * the superclass constructor returns. setButtonInfo copies an icon and a title from a
 * GettingLeaving item onto the button.
 */
package aero.developer.aca.foo.customviews;

import aero.developer.aca.foo.objects.GettingLeaving;
import aero.developer.aca.foo.utils.AppUtils;

import android.content.Context;
import android.util.AttributeSet;

import com.mia.R;

public class DriveMyCarButton extends MainButtonInfo {
    public DriveMyCarButton(Context context) {
        super(context);
        init();
    }

    public DriveMyCarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DriveMyCarButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // getDimension returns the dimension already converted to pixels.
        setButtonTextSize(getContext().getResources().getDimension(R.dimen.txt_15));
        setbuttonColor(AppUtils.getColor(R.color.primaryDark));
        setbuttonStringColor(AppUtils.getColor(R.color.white));
    }

    /**
     * list must be non-null, since both of its getters are called on it directly.
     */
    public void setButtonInfo(GettingLeaving list) {
        setbuttonDrawable(list.getIcon());
        setbuttonString(list.getTitle());
    }
}
