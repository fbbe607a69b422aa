/*
 * Mutable byte holder for a state read from the device. The five-argument constructor sets every
 * field except adaptiveLevel, which stays 0, and the no-argument constructor leaves all six fields
 * at 0.
 */
package ancmodel;

/**
 * Full adaptive ANC state read from the device: the mode and its levels.
 */
public final class AdaptiveAncStatus {
    public byte mode;
    public byte primaryLevel;
    public byte secondaryLevel;
    public byte tertiaryLevel;
    public byte adaptiveLevel;
    public byte extraLevel;

    public AdaptiveAncStatus() {
    }

    public AdaptiveAncStatus(byte mode, byte primaryLevel, byte secondaryLevel, byte tertiaryLevel, byte extraLevel) {
        this.mode = mode;
        this.primaryLevel = primaryLevel;
        this.secondaryLevel = secondaryLevel;
        this.tertiaryLevel = tertiaryLevel;
        this.extraLevel = extraLevel;
    }
}
