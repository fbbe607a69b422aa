/*
 * Holds two constant arrays of attribute resource IDs: group A with two entries and group B with
 * seven.
 */
package app.ui.styleables;

public abstract class StyleableIds
{
    // Styleable Group A
    public static final int[] attrIdsA = {
            2130903653, 2130904052 };
    // Styleable Group B
    public static final int[] attrIdsB = {
            16842931, 2130903665, 2130903666,
            2130903667, 2130903716, 2130903726, 2130903727
    };
}
