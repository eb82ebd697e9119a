/*
 * Applies a look held in a nested map of theme properties to Android views: names such as
 * "button.font.size" are read out of the map and converted to colors, floats, strings, typefaces
 * or sub-maps. The static helpers build standard property names from a prefix, read them through
 * any Theme, and set text color, background, text size, typeface and compound-drawable tint on the
 * given views. Each theme instance only reads the map handed to its constructor. Conversion errors
 * or missing values mostly surface as exceptions to the caller; only the tint fallback and the
 * drawable-tint step catch or check for them.
 */
package com.dorvomex.sdk.maps.implementation;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.dorvomex.sdk.configuration.Logger;
import com.dorvomex.sdk.internal.Util;
import com.dorvomex.sdk.maps.model.Theme;
import com.dorvomex.sdk.utility.MapUtilities;
import com.dorvomex.sdk.utility.ObjectConverter;
import com.dorvomex.sdk.utility.StringUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class DefaultTheme implements Theme {

    private static final String TAG = "DefaultTheme";
    /**
     * Used as the log tag for the missing-tint warning in textView.
     */
    private static String DEFAULT_THEME = "DefaultTheme";

    /**
     * The name builders below only append a fixed suffix, so prefix "button" gives
     * "button.color.background", "button.color.text" and so on; styling helpers rely on these
     * names when no explicit name is given.
     */
    public static String colorBackgroundPropDefault(String prefix) {
        return prefix + ".color.background";
    }

    public static String colorTextPropDefault(String prefix) {
        return prefix + ".color.text";
    }

    public static String fontNamePropDefault(String prefix) {
        return prefix + ".font.name";
    }

    public static String fontSizePropDefault(String prefix) {
        return prefix + ".font.size";
    }

    public static String fontStylePropDefault(String prefix) {
        return prefix + ".font.style";
    }

    public static String tintPropDefault(String prefix) {
        return prefix + ".color.tint";
    }

    /**
     * Root of the property tree that every lookup starts from; it is held as given.
     */
    private Map<String, Object> mRootObject = null;

    public DefaultTheme(Map<String, Object> rootObject) {
        mRootObject = rootObject;
    }

    private Integer colorHandler(Object object) throws IllegalArgumentException {
        return ObjectConverter.convert(object, Integer.class);
    }

    private float floatHandler(Object object) throws IllegalArgumentException {
        // Goes through toString, so an Integer 14 or a String "14" both give 14.0f. A missing
        // value (null) throws NullPointerException and a non-numeric string throws
        // NumberFormatException.
        return Float.valueOf(object.toString());
    }

    private String stringHandler(Object object) throws IllegalArgumentException {
        return ObjectConverter.convert(object, String.class);
    }

    private Typeface typefaceHandler(Object object) throws ClassCastException {
        Typeface val = null;
        // A String is treated as a font family name and created in normal style. A Typeface is
        // returned unchanged, and anything else is logged and yields null.
        if (object instanceof String) val = Typeface.create((String)object, Typeface.NORMAL);
        else if (object instanceof Typeface) val = (Typeface) object;
        else Logger.error(TAG, "Expected a String or Typeface for object=[" + object + "] but got class=[" + (null != object ? object.getClass().toString() + "]" : "null]"));
        return val;
    }

    @Override
    public Object getProperty(String name) {
        // The dotted name is split into parts and the node holding the value is found from the
        // root. The key read is whatever parts.get(0) holds after findNode returns; a null node
        // makes get throw NullPointerException.
        List<String> parts = StringUtilities.splitDotNotation(name);
        Map resultObject = MapUtilities.findNode(parts, mRootObject);
        Object val = resultObject.get(parts.get(0));
        return val;
    }

    private Class getInstanceClass(Object object) {
        String simpleName = object.getClass().getSimpleName();
        switch (simpleName) {
            case "Number":
                return Number.class;
            case "String":
                return String.class;
            case "Typeface":
                return Typeface.class;
            case "Color":
                return Color.class;
            case "float":
                return Float.TYPE;
            default:
                return Object.class;
        }
    }

    @Override
    public Integer getPropertyAsColor(String name) {
        return colorHandler(getProperty(name));
    }

    @Override
    public float getPropertyAsFloat(String name) {
        return floatHandler(getProperty(name));
    }

    @Override
    public String getPropertyAsString(String name) {
        return stringHandler(getProperty(name));
    }

    @Override
    public Typeface getPropertyAsTypeface(String name) {
        return typefaceHandler(getProperty(name));
    }

    @Override
    public Map<String, Object> getPropertyAsMap(String name) throws ClassCastException {
        List<String> parts = StringUtilities.splitDotNotation(name);
        Map resultObject = MapUtilities.findNode(parts, mRootObject);
        Map retVal = (Map)resultObject.get(parts.get(0));
        return retVal;
    }

    /**
     * Returns a single-color list from "<prefix>.color.background", else from
     * "<prefix>.color.tint", else null. A missing value makes unboxing the Integer inside valueOf
     * throw, and that exception is what moves the lookup to the next property.
     */
    private static ColorStateList getTintOrFallbackToBackground(Theme theme, String prefix) {
        ColorStateList mColorStateList = null;
        String backgroundPropName = colorBackgroundPropDefault(prefix);
        String tintPropName = tintPropDefault(prefix);

        try {
            mColorStateList = ColorStateList.valueOf(theme.getPropertyAsColor(backgroundPropName));
        } catch (Exception e) {
            Logger.debug(TAG, "Could not find color value for [" + backgroundPropName + "] so will try [" + tintPropName + "]");

            try {
                mColorStateList = ColorStateList.valueOf(theme.getPropertyAsColor(tintPropName));
            } catch (Exception f) {

                Logger.warning(TAG, "Still could not find color value for [" + tintPropName + "] so will set to null");
            }

        }
        return mColorStateList;
    }

    public static Typeface getTypefaceWithStyle(Theme theme, String fontNamePropName, String fontStylePropName) {
        Typeface typeFace = theme.getPropertyAsTypeface(fontNamePropName);
        // The style comes from the style property when it can be cast to int, else
        // Typeface.NORMAL. When the font name gave no typeface, Typeface.create with null uses the
        // default family in that style.
        int fontStyle = Util.castObjectToIntIfPossible(theme.getProperty(fontStylePropName), Typeface.NORMAL);

        Typeface typefaceWithStyle = Typeface.create(typeFace, fontStyle);

        return typefaceWithStyle;
    }

    /**
     * Draws a rectangle filled with the background color and a 2dp border in the foreground color.
     * Its 100dp corner radius exceeds half the height of any view shorter than 200dp, which gives
     * round ends. A missing color throws when the Integer is unboxed.
     */
    public static void roundedButtonWithBorder(Theme theme, View buttonView, String bgColorPropName, String fgColorPropName) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(Util.dipToPx(buttonView.getContext(), 100));
        int bgColor = theme.getPropertyAsColor(bgColorPropName);
        int fgColor = theme.getPropertyAsColor(fgColorPropName);
        drawable.setColor(bgColor);
        drawable.setStroke(Util.dipToPx(buttonView.getContext(), 2), fgColor);

        buttonView.setBackground(drawable);
    }

    public static void setViewBackground(Context context, Theme theme, View view, int drawableBackgroundResourceID, String colorPropName) {
        Drawable transparentDrawable = context.getDrawable(drawableBackgroundResourceID);
        int color = theme.getPropertyAsColor(colorPropName);
        // SRC_ATOP paints the theme color only where the drawable already has pixels, so the
        // drawable keeps its shape and transparency but takes the theme color.
        transparentDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        view.setBackground(transparentDrawable);
    }

    /**
     * Styles a TextView entirely from the default names for the prefix.
     */
    public static void textView(TextView textView, Theme theme, String prefix) {
        textView(textView, theme,
            prefix,
            colorTextPropDefault(prefix),
            colorBackgroundPropDefault(prefix),
            fontSizePropDefault(prefix),
            fontNamePropDefault(prefix),
            fontStylePropDefault(prefix),
            tintPropDefault(prefix)
        );
    }

    public static void textView(TextView textView, Theme theme, String prefix, String colorTextPropName, String colorBackgroundPropName, String fontSizePropName, String fontNamePropName, String fontStylePropName, String tintPropName) {

        // Each null name falls back to its prefix default, so callers can override just some
        // properties; for example, passing only a custom text color name still reads
        // "<prefix>.font.size".
        if (null == colorTextPropName) colorTextPropName = colorTextPropDefault(prefix);
        if (null == colorBackgroundPropName) colorBackgroundPropName = colorBackgroundPropDefault(prefix);
        if (null == fontSizePropName) fontSizePropName = fontSizePropDefault(prefix);
        if (null == fontNamePropName) fontNamePropName = fontNamePropDefault(prefix);
        if (null == fontStylePropName) fontStylePropName = fontStylePropDefault(prefix);
        if (null == tintPropName) tintPropName = tintPropDefault(prefix);

        int textColor = theme.getPropertyAsColor(colorTextPropName);
        textView.setTextColor(textColor);

        int backgroundColor = theme.getPropertyAsColor(colorBackgroundPropName);
        textView.setBackgroundColor(backgroundColor);

        float fontSize = theme.getPropertyAsFloat(fontSizePropName);
        textView.setTextSize(fontSize);

        Typeface typefaceWithStyle = getTypefaceWithStyle(theme, fontNamePropName, fontStylePropName);
        textView.setTypeface(typefaceWithStyle);

        // Get compound drawables from textView, both absolute and relative
        List<Drawable> collectDrawables = new ArrayList<>();
        // Absolute and relative compound drawables are both collected, so a drawable set through
        // both APIs may be filtered twice with the same color; empty slots come back as null and
        // are skipped.
        collectDrawables.addAll(Arrays.asList(textView.getCompoundDrawables()));
        collectDrawables.addAll(Arrays.asList(textView.getCompoundDrawablesRelative()));
        final List<Drawable> drawables = collectDrawables;
        // Tint each drawable with the theme's tint color
        for (Drawable drawable : drawables) {
            if (drawable == null) continue;
            // The tint is checked for presence before converting, so a theme without a tint logs a
            // warning per drawable instead of throwing.
            Object tintObj = theme.getProperty(tintPropName);
            if (null != tintObj) {
                int drawableColor = theme.getPropertyAsColor(tintPropName);
                drawable.setColorFilter(new PorterDuffColorFilter(drawableColor, PorterDuff.Mode.SRC_ATOP));
            } else {
                Logger.warning(DEFAULT_THEME, "No drawable color property found in 'default.json' theme file for '" + tintPropName + "'");
            }
        }
        textView.invalidate(); // force redraw after updating color filters
    }

    /**
     * Unlike textView, it never sets a background color; the view's existing background is tinted
     * instead. If neither background nor tint color is present, the tint list is set to null.
     */
    public static void textViewWithFixedBackground(TextView textView, Theme theme, String prefix) {

        String colorTextPropName = colorTextPropDefault(prefix);
        String fontSizePropName = fontSizePropDefault(prefix);
        String fontNamePropName = fontNamePropDefault(prefix);
        String fontStylePropName = fontStylePropDefault(prefix);

        ColorStateList mColorStateList = getTintOrFallbackToBackground(theme, prefix);

        int textColor = theme.getPropertyAsColor(colorTextPropName);
        textView.setTextColor(textColor);

        float fontSize = theme.getPropertyAsFloat(fontSizePropName);
        textView.setTextSize(fontSize);

        Typeface typefaceWithStyle = getTypefaceWithStyle(theme, fontNamePropName, fontStylePropName);
        textView.setTypeface(typefaceWithStyle);

        textView.setBackgroundTintList(mColorStateList);

    }
}
