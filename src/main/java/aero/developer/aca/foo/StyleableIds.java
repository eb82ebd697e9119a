package aero.developer.aca.foo;

import com.mia.R;

/**
 * final fixes only each array reference. Elements can still be overwritten, and every reader
 * shares the same array, so copy one before changing it.
 */
public final class StyleableIds
{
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
            2130968698, 2130968700, 2130968705, 2130968706, 2130968709
    };

    public static final int[] attrSetEight = { R.attr.calendarDateSize, R.attr.calendarDateText, R.attr.calendarDateTextColor };

    public static final int[] attrSetNine = { 2130969225 };

    public static final int[] attrSetTen = {
            2130968657, 2130968658, 2130968659, 2130968760, 2130968838, 2130968839, 2130968886,
            2130969346, 2130969347, 2130969351, 2130969363, 2130969364, 2130969423, 2130969509
    };

    public static final int[] attrSetEleven = { 2130969356 };

    public static final int[] attrSetTwelve =
    {
            2130969189, 2130969190, 2130969191, 2130969192, 2130969193
    };

    public static final int[] attrSetThirteen = {
            16843037, 2130969366, 2130969367, 2130969368, 2130969369, 2130969370, 2130969371,
            2130969372, 2130969373, 2130969374, 2130969375, 2130969376, 2130969377
    };

    public static final int[] attrSetFourteen = { R.attr.letterBackgroundColor, R.attr.letterTitleColor, R.attr.letterTitleSize, R.attr.letterTitleText };

    public static final int[] attrSetFifteen =
            {2130968728, 2130968758, 2130968759, 2130969036, 2130969255, 2130969262, 2130969440,
             2130969443, 2130969444, 2130969445
    };

    public static final int[] attrSetSixteen = {
            R.attr.weatherForecastDays, R.attr.weatherTitleColor, R.attr.weatherTitleSize, R.attr.weatherTitleText, R.attr.weatherTopBarColor, R.attr.weatherUseCelsius
    };

    public static final int[] RectangleView = { R.attr.rectangleType };
}
