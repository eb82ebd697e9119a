/*
 * Holds int arrays of attribute ids, grouped by attribute-name prefix, for code that reads styled
 * attributes. Each array is just a fixed list; the only logic is the order of its entries.
 */
package aero.developer.aca.foo;

import com.mia.R;

public final class StyleableIds
{
    /**
     * Entries are in alphabetical order by attribute name. Code that reads a TypedArray by index
     * depends on this order, so don't reorder existing entries when adding new ones.
     */
    public static final int[] attrSetOne = {
            R.attr.stripBackgroundColor, R.attr.stripCategory, R.attr.stripNavigateColor, R.attr.stripNavigateSize, R.attr.stripNavigateText, R.attr.stripScrollable, R.attr.stripTitleBackground,
            R.attr.stripTitleColor, R.attr.stripTitleSize, R.attr.stripTitleText, R.attr.stripTopBarColor
    };

    public static final int[] attrSetTwo = {
            R.attr.connectUsParentIndex
    };

    public static final int[] attrSetThree = { R.attr.exploreParentIndex };

    public static final int[] attrSetFour = {
            R.attr.favButtonImage, R.attr.favButtonTextColor, R.attr.favButtonTextSize, R.attr.favButtonTitle
    };

    public static final int[] attrSetFive =
            {R.attr.favTitleColor, R.attr.favTitleSize, R.attr.favTitleText, R.attr.favTopBarColor};

    public static final int[] attrSetSix = {
            R.attr.findAirlineSize, R.attr.findAirlineText, R.attr.findAirlineTextColor, R.attr.findBackgroundColor, R.attr.findIcon
    };

    public static final int[] attrSetSeven = {
            R.attr.infoButtonColor, R.attr.infoButtonDrawable, R.attr.infoButtonString, R.attr.infoButtonStringColor, R.attr.infoButtonTextSize
    };

    public static final int[] attrSetEight = { R.attr.calendarDateSize, R.attr.calendarDateText, R.attr.calendarDateTextColor };

    /**
     * Unlike the R.attr entries elsewhere, literal values are fixed in source and do not change
     * with the ids the resource build assigns.
     */
    public static final int[] attrSetNine = { 2130969225 };

    /**
     * The literal values are listed in ascending order, and their positions are the indexes used
     * when reading them.
     */
    public static final int[] attrSetTen = {
            2130968657, 2130968658, 2130968659, 2130968760, 2130968838, 2130968839, 2130968886,
            2130969346, 2130969347, 2130969351, 2130969363, 2130969364, 2130969423, 2130969509
    };

    public static final int[] attrSetEleven = { 2130969356 };

    public static final int[] attrSetTwelve =
    {
            2130969189, 2130969190, 2130969191, 2130969192, 2130969193
    };

    /**
     * The leading literal stays at index 0, ahead of the named attributes, which follow in
     * alphabetical order.
     */
    public static final int[] attrSetThirteen = {
            16843037, R.attr.riv_border_color, R.attr.riv_border_width, R.attr.riv_corner_radius, R.attr.riv_corner_radius_bottom_left,
            R.attr.riv_corner_radius_bottom_right, R.attr.riv_corner_radius_top_left, R.attr.riv_corner_radius_top_right,
            R.attr.riv_mutate_background, R.attr.riv_oval, R.attr.riv_tile_mode, R.attr.riv_tile_mode_x, R.attr.riv_tile_mode_y
    };

    public static final int[] attrSetFourteen = { R.attr.letterBackgroundColor, R.attr.letterTitleColor, R.attr.letterTitleSize, R.attr.letterTitleText };

    /**
     * Literal values in ascending order; the same rules as the other literal arrays apply.
     */
    public static final int[] attrSetFifteen =
            {2130968728, 2130968758, 2130968759, 2130969036, 2130969255, 2130969262, 2130969440,
             2130969443, 2130969444, 2130969445
    };

    public static final int[] attrSetSixteen = {
            R.attr.weatherForecastDays, R.attr.weatherTitleColor, R.attr.weatherTitleSize, R.attr.weatherTitleText, R.attr.weatherTopBarColor, R.attr.weatherUseCelsius
    };

    /**
     * A single-entry array, so its only attribute is at index 0.
     */
    public static final int[] RectangleView = { R.attr.rectangleType };
}
