/*
 * Value type for a custom EQ preset whose equals and hashCode cover presetId, name and bands. Two
 * presets match only with equal names and equal band lists in the same order. equals calls
 * name.equals and bands.equals on this instance, so both must be non-null on the receiving side.
 */
package connection.model;

import java.util.List;
import java.util.Objects;

/**
 * The custom EQ: preset id, name and bands.
 */
public final class CustomEqParams {
    public final int presetId;
    public final String name;
    public final List bands;

    public CustomEqParams(int presetId, String name, List bands) {
        this.presetId = presetId;
        this.name = name;
        this.bands = bands;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof CustomEqParams)) {
            return false;
        }
        CustomEqParams o = (CustomEqParams) other;
        return presetId == o.presetId && name.equals(o.name) && bands.equals(o.bands);
    }

    @Override
    public int hashCode() {
        return Objects.hash(presetId, name, bands);
    }

    @Override
    public String toString() {
        return "CustomEqParams(presetId=" + presetId + ", name=" + name + ", bands=" + bands + ')';
    }
}
