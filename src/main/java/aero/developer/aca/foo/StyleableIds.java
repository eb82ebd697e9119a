package aero.developer.aca.foo;

/**
 * final fixes only each array reference. Elements can still be overwritten, and every reader
 * shares the same array, so copy one before changing it.
 */
public final class StyleableIds
{
    public static final int[] attrSetOne = {
            2130968727, 2130968873, 2130969282, 2130969283, 2130969284, 2130969285, 2130969313,
            2130969577, 2130969578, 2130969579, 2130969589
    };

    public static final int[] attrSetTwo = {
            2130968818
    };

    public static final int[] attrSetThree = { 2130968958 };

    public static final int[] attrSetFour = {
            2130968989, 2130968990, 2130968991, 2130968992
    };

    public static final int[] attrSetFive =
            {2130968993, 2130968994, 2130968995, 2130968996};

    public static final int[] attrSetSix = {
            2130968923, 2130968924, 2130968925, 2130969072, 2130969074
    };

    public static final int[] attrSetSeven = {
            2130968698, 2130968700, 2130968705, 2130968706, 2130968709
    };

    public static final int[] attrSetEight = { 2130968875, 2130968876, 2130968877 };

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

    public static final int[] attrSetFourteen = { 2130968644, 2130969566, 2130969574, 2130969575 };

    public static final int[] attrSetFifteen =
            {2130968728, 2130968758, 2130968759, 2130969036, 2130969255, 2130969262, 2130969440,
             2130969443, 2130969444, 2130969445
    };

    public static final int[] attrSetSixteen = {
            2130969029, 2130969638, 2130969639, 2130969640, 2130969641, 2130969642
    };
}
