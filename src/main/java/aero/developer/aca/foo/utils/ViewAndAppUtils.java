/*
 * Holds unrelated static helpers: an animation that slides a view open to its natural height, and
 * two checks that ask the package manager whether a fixed package is installed.
 */
package aero.developer.aca.foo.utils;

import aero.developer.aca.foo.AppController;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

public class ViewAndAppUtils {

    public static void expand(View v) {
        // Measures at the parent's current width with unbounded height to get the natural content
        // height. The parent must already be laid out; otherwise its width is 0.
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Height grows linearly, for example to 100 px halfway through for a 200 px
                // target. On the last frame it switches to WRAP_CONTENT so the view can later
                // resize with its content.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int)(targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(400);
        a.setInterpolator(new LinearInterpolator());
        v.startAnimation(a);
    }

    public static boolean isGoogleMapsInstalled()
    {
        try
        {
            // getApplicationInfo throws NameNotFoundException for a missing package, which is
            // turned into false.
            ApplicationInfo info = AppController.getInstance().getApplicationContext().getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0 );
            return info != null;
        }
        catch(PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    public static boolean isWazeInstalled()
    {
        try
        {
            ApplicationInfo info = AppController.getInstance().getApplicationContext().getPackageManager().getApplicationInfo("com.waze", 0 );
            return info != null;
        }
        catch(PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }
}
