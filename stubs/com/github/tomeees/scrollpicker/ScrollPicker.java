/*
 * Stand-in for the ScrollPicker library (com.github.tomeees.scrollpicker), which is not served
 * here: a vertical wheel of items; a drag scrolls it one row at a time, the middle row (between
 * the selector lines) is the value. Only the members the app calls.
 */
package com.github.tomeees.scrollpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ScrollPicker extends View {

    public interface OnValueChangeListener {
        void onValueChange(int value);
    }

    private static final int SHOWN_ITEMS = 3;

    private final List<Object> items = new ArrayList<>();
    private final List<OnValueChangeListener> listeners = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectorPaint = new Paint();
    private int selectedIndex;
    private float dragStartY;
    private int dragStartIndex;

    public ScrollPicker(Context context) {
        this(context, null);
    }

    public ScrollPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics()));
        selectorPaint.setColor(Color.GRAY);
        selectorPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setItems(List<?> newItems) {
        int value = getValue();
        items.clear();
        items.addAll(newItems);
        selectedIndex = 0;
        setValue(value);
        requestLayout();
        invalidate();
    }

    /** The selected item as a number (its position when the items are not numbers). */
    public int getValue() {
        if (selectedIndex < items.size() && items.get(selectedIndex) instanceof Number) {
            return ((Number) items.get(selectedIndex)).intValue();
        }
        return selectedIndex;
    }

    /** Selects the item equal to the value, else the largest item below it (else the first). */
    public void setValue(int value) {
        int index = 0;
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            int itemValue = item instanceof Number ? ((Number) item).intValue() : i;
            if (itemValue <= value) {
                index = i;
            }
            if (itemValue == value) {
                break;
            }
        }
        select(index);
    }

    public void addOnValueChangeListener(OnValueChangeListener listener) {
        listeners.add(listener);
    }

    public void setSelectorColor(int color) {
        selectorPaint.setColor(color);
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    /** The size in sp. */
    public void setTextSize(float size) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    private void select(int index) {
        if (items.isEmpty()) {
            return;
        }
        index = Math.max(0, Math.min(index, items.size() - 1));
        if (index != selectedIndex) {
            selectedIndex = index;
            invalidate();
            int value = getValue();
            for (OnValueChangeListener listener : new ArrayList<>(listeners)) {
                listener.onValueChange(value);
            }
        }
    }

    private float rowHeight() {
        return textPaint.getFontSpacing() * 1.6f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = textPaint.measureText("00");
        for (Object item : items) {
            widest = Math.max(widest, textPaint.measureText(String.valueOf(item)));
        }
        int width = (int) (widest + textPaint.getTextSize() * 2) + getPaddingLeft() + getPaddingRight();
        int height = (int) (rowHeight() * SHOWN_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - row / 2, getWidth(), centerY - row / 2, selectorPaint);
        canvas.drawLine(0, centerY + row / 2, getWidth(), centerY + row / 2, selectorPaint);
        int baseAlpha = textPaint.getAlpha();
        float textOffset = (textPaint.descent() + textPaint.ascent()) / 2;
        for (int offset = -SHOWN_ITEMS / 2; offset <= SHOWN_ITEMS / 2; offset++) {
            int index = selectedIndex + offset;
            if (index < 0 || index >= items.size()) {
                continue;
            }
            textPaint.setAlpha(offset == 0 ? baseAlpha : baseAlpha / 3);
            canvas.drawText(String.valueOf(items.get(index)), centerX, centerY + offset * row - textOffset, textPaint);
        }
        textPaint.setAlpha(baseAlpha);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || items.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragStartY = event.getY();
                dragStartIndex = selectedIndex;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging up moves to the following items.
                select(dragStartIndex + Math.round((dragStartY - event.getY()) / rowHeight()));
                return true;
            case MotionEvent.ACTION_UP:
                float dy = event.getY() - getHeight() / 2f;
                if (Math.abs(event.getY() - dragStartY) < rowHeight() / 4 && Math.abs(dy) > rowHeight() / 2) {
                    // A tap on a row above or below the selector selects that row.
                    select(selectedIndex + Math.round(dy / rowHeight()));
                }
                return true;
            default:
                return true;
        }
    }
}
