/*
 * Draws a filled circle with one line of text centred on it, sized to the smaller of the view's
 * measured width and height. The styled attributes read once in init supply the text, the text
 * colour, the circle colour and the text size. When no circle colour is given, one of two app
 * colours is picked at random. onMeasure stores the diameter that onDraw reads, so drawing relies
 * on a measure pass having run first. The setters update the fields and push the new values into
 * the two paints.
 */
package aero.developer.aca.foo.customviews;

import aero.developer.aca.foo.StyleableIds;
import aero.developer.aca.foo.utils.AppUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.mia.R;

import java.util.Random;

public class RoundedLetterView extends View {

    /**
     * Desired size in pixels passed to resolveSize. It is used as is when the measure spec is
     * unspecified, and as an upper bound under an at-most spec.
     */
    private static final int DEFAULT_VIEW_SIZE = 96;
    private static final String DEFAULT_TITLE = "A";
    private static final float DEFAULT_TITLE_SIZE = 25;
    private static final int DEFAULT_TITLE_COLOR = Color.WHITE;
    private TextPaint mTitleTextPaint;
    private int mTitleColor = DEFAULT_TITLE_COLOR;
    private int mViewSize;
    private String mTitleText = DEFAULT_TITLE;
    private float mTitleSize = DEFAULT_TITLE_SIZE;
    private Paint mBackgroundPaint;
    private int mBackgroundColor;
    private RectF mInnerRectF;

    public RoundedLetterView(Context context) {
        super(context);
        init(null, 0);
    }

    public RoundedLetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public RoundedLetterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, StyleableIds.attrSetFourteen, defStyle, 0);
        // The title is replaced only when the attribute is present, so an empty attribute set
        // keeps "A".
        if(a.hasValue(3)){

            mTitleText = a.getString(
                    3);
        }

        mTitleColor = a.getColor( 1, DEFAULT_TITLE_COLOR);
        // getColor() runs on every call, even when the attribute is set, because it is evaluated
        // as the default argument.
        mBackgroundColor = a.getColor( 0, getColor());
        // getDimension returns pixels, and the fallback 25 is used as a raw pixel size with no
        // density scaling.
        mTitleSize = a.getDimension(2, DEFAULT_TITLE_SIZE);

        // Must come after every read from the TypedArray, because the array cannot be used once
        // recycled.
        a.recycle();


        mTitleTextPaint = new TextPaint();
        mTitleTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mTitleTextPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        // With centre alignment, the x passed to drawText is the middle of the text, which lines
        // up with the circle's centerX.
        mTitleTextPaint.setTextAlign(Paint.Align.CENTER);
        mTitleTextPaint.setLinearText(true);
        mTitleTextPaint.setColor(mTitleColor);
        mTitleTextPaint.setTextSize(mTitleSize);

        mBackgroundPaint= new Paint();
        mBackgroundPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint.setColor(mBackgroundColor);

        mInnerRectF = new RectF();
    }

    private void invalidatePaints() {
        mBackgroundPaint.setColor(mBackgroundColor);
    }

    private void invalidateTextPaints() {
        mTitleTextPaint.setTextSize(mTitleSize);
        mTitleTextPaint.setColor(mTitleColor);
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public float getTitleSize() {
        return mTitleSize;
    }

    public String getTitleText() {
        return mTitleText;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Builds a square of side mViewSize and shifts it so it sits centred in the actual bounds.
        // For example, a 200x96 view with mViewSize 96 is offset by (52, 0) using integer
        // division.
        mInnerRectF.set(0, 0, mViewSize, mViewSize);
        mInnerRectF.offset(
                (getWidth() - mViewSize)/2,
                (getHeight() - mViewSize)/2
        );

        final float centerX = mInnerRectF.centerX();
        // Ascent is negative, so subtracting half of (descent + ascent) lowers the baseline until
        // the glyph box is vertically centred. For example, ascent -20 and descent 5 give -7.5,
        // and a centre of 48 becomes baseline 55 after the int cast.
        final int centerY = (int) (mInnerRectF.centerY() -
                (mTitleTextPaint.descent() + mTitleTextPaint.ascent()) / 2);

        canvas.drawOval(mInnerRectF, mBackgroundPaint);
        canvas.drawText(mTitleText, (int) centerX, centerY, mTitleTextPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSize = resolveSize(DEFAULT_VIEW_SIZE, widthMeasureSpec);
        int heightSize = resolveSize(DEFAULT_VIEW_SIZE, heightMeasureSpec);

        // The smaller side becomes the diameter, so the circle fits inside both dimensions.
        mViewSize = Math.min(widthSize, heightSize);

        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        mBackgroundColor = backgroundColor;
        invalidatePaints();
    }

    public void setTitleColor(int titleColor) {
        mTitleColor = titleColor;
        invalidateTextPaints();
    }

    public void setTitleSize(float titleSize) {
        mTitleSize = titleSize;
        invalidateTextPaints();
    }

    public void setTitleText(String titleText) {
        mTitleText = titleText;
        invalidate();
    }


    public static int getColor(){ //get color from random
        final Random rand = new Random();
        // The result lies in the range 10..99, and only its parity matters: even picks the lighter
        // colour, odd picks the primary one.
        int randomN = rand.nextInt(90) + 10;

        if (randomN % 2 == 0) {
            return AppUtils.getColor(R.color.primarylighter);
        }else{
            return AppUtils.getColor(R.color.primary);
        }
    }


    /**
     * Alternates by index, so 0, 1, 2 give lighter, primary, lighter. A negative odd i has a
     * remainder of -1 and falls to primary.
     */
    public static int getColor(int i){ //get color for alternating color
        if (i % 2 == 0) {
            return AppUtils.getColor(R.color.primarylighter);
        }else{
            return AppUtils.getColor(R.color.primary);
        }
    }
}
