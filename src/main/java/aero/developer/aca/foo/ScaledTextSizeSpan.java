/*
 * A RelativeSizeSpan whose constructor value is applied as an absolute size in scaled pixels, not
 * as a multiplier of the current size.
 */
package aero.developer.aca.foo;

import android.text.TextPaint;
import android.text.style.RelativeSizeSpan;

public class ScaledTextSizeSpan extends RelativeSizeSpan
{
    private float size;

    public ScaledTextSizeSpan(float proportion)
    {
        super(proportion);

        size = proportion;
    }

    @Override
    public void updateDrawState(TextPaint ds)
    {
        super.updateDrawState(ds);

        // Overwrites the size that super just set, so the order matters. For example, proportion
        // 14 with scaledDensity 2.0 gives 28 px.
        ds.setTextSize(size * AppController.getInstance().getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    public void updateMeasureState(TextPaint ds)
    {
        super.updateMeasureState(ds);
        ds.setTextSize(size * AppController.getInstance().getResources().getDisplayMetrics().scaledDensity);
    }
}
