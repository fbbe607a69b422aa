/*
 * Holds a lookup table, indexed by ChipType ordinal, that gives six chip types the numbers 1 to 6
 * and leaves every other type at 0, so code can branch on a small fixed number for each chip type.
 */
package app.lorvevel.control;

import com.lorvevel.sdk.api.utils.ChipType;

public abstract class ChipTypeSwitchMap
{
    /**
     * The table is sized to the number of ChipType constants present at run time, so every ordinal
     * is in range; a slot not set below keeps Java's default of 0.
     */
    public static final int[] $SwitchMap$com$lorvevel$sdk$api$utils$ChipType = new int[ChipType.values().length];

    // each entry is skipped when the SDK lacks that chip type
    static
    {
        try
        {
            $SwitchMap$com$lorvevel$sdk$api$utils$ChipType[ChipType.AB157x.ordinal()] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$lorvevel$sdk$api$utils$ChipType[ChipType.AB158x.ordinal()] = 2;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$lorvevel$sdk$api$utils$ChipType[ChipType.AB1568_V3.ordinal()] = 3;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$lorvevel$sdk$api$utils$ChipType[ChipType.AB1565_DUAL_V3.ordinal()] = 4;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$lorvevel$sdk$api$utils$ChipType[ChipType.AB1568_DUAL_V3.ordinal()] = 5;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$lorvevel$sdk$api$utils$ChipType[ChipType.AB158x_DUAL.ordinal()] = 6;
        }
        catch (NoSuchFieldError e)
        {
        }
    }
}
