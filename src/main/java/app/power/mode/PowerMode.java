/*
 * Three power modes, each holding an integer value from 0 to 2 and a display name matching the
 * constant.
 */
package app.power.mode;

public enum PowerMode {
    Background(0, "Background"),
    Active(1, "Active"),
    Adaptive(2, "Adaptive");

    private int mValue = 0;
    private String mName = "";

    private PowerMode(int value, String name) {
        mValue = value;
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public int getValue() {
        return mValue;
    }
}
