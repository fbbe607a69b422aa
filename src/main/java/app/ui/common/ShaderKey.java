/*
 * Value key made of two gradient end points and two colours. equals and hashCode compare all six
 * fields, so keys built from equal inputs are equal and hash alike.
 */
package app.ui.common;

public final class ShaderKey {
    public final float fromX;
    public final float fromY;
    public final float toX;
    public final float toY;
    public final int colorFrom;
    public final int colorTo;

    public ShaderKey(float fromX, float fromY, float toX, float toY, int colorTo) {
        this.fromX = fromX;
        this.fromY = fromY;
        this.toX = toX;
        this.toY = toY;
        // This constructor fixes colorFrom at 0, so keys it builds differ only by coordinates and
        // colorTo.
        this.colorFrom = 0;
        this.colorTo = colorTo;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ShaderKey) {
                // Unlike ==, Float.compare treats NaN as equal to NaN and 0.0f as different from
                // -0.0f.
                if (Float.compare(this.fromX, ((ShaderKey) obj).fromX) != 0) {
                    return false;
                }
                if (Float.compare(this.fromY, ((ShaderKey) obj).fromY) != 0) {
                    return false;
                }
                if (Float.compare(this.toX, ((ShaderKey) obj).toX) != 0) {
                    return false;
                }
                if (Float.compare(this.toY, ((ShaderKey) obj).toY) != 0) {
                    return false;
                }
                if (this.colorFrom != ((ShaderKey) obj).colorFrom) {
                    return false;
                }
                if (this.colorTo != ((ShaderKey) obj).colorTo) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Same multiplier-31 fold over the six fields in declaration order. Float.hashCode uses
        // the float's bit pattern, which agrees with Float.compare, so -0.0f and 0.0f hash apart
        // just as they compare unequal.
        return Integer.hashCode(this.colorTo) + ((Integer.hashCode(this.colorFrom) + ((Float.hashCode(this.toY) + ((Float.hashCode(this.toX) + ((Float.hashCode(this.fromY) + (Float.hashCode(this.fromX) * 31)) * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ShaderKey(fromX=");
        sb.append(this.fromX);
        sb.append(", fromY=");
        sb.append(this.fromY);
        sb.append(", toX=");
        sb.append(this.toX);
        sb.append(", toY=");
        sb.append(this.toY);
        sb.append(", colorFrom=");
        sb.append(this.colorFrom);
        sb.append(", colorTo=");
        sb.append(this.colorTo);
        sb.append(')');
        return sb.toString();
    }
}
