/*
 * Immutable snapshot of the playback controls, with value equality over all six fields. The
 * constructor stores values as given, so volume is neither clamped to the min/max range nor
 * aligned to volumeStep. copy$default derives a new snapshot that always keeps the range and step.
 * It picks each of the other three fields from either the old snapshot or the arguments.
 */
package connection.model;

import app.device.settings.OnOffState;
import app.device.settings.PlaybackState;
import java.util.Objects;

/**
 * The play controls: volume range and step, volume, play state and play-enable state.
 */
public final class PlayControlParams {
    public final int maxVolume;
    public final int minVolume;
    public final int volumeStep;
    public final int volume;
    public final PlaybackState playState;
    public final OnOffState playEnableState;

    public PlayControlParams(int maxVolume, int minVolume, int volumeStep, int volume, PlaybackState playState, OnOffState playEnableState) {
        this.maxVolume = maxVolume;
        this.minVolume = minVolume;
        this.volumeStep = volumeStep;
        this.volume = volume;
        this.playState = playState;
        this.playEnableState = playEnableState;
    }

    /**
     * Each set bit in mask keeps the current value of the matching field (bit 3 volume, bit 4 play
     * state, bit 5 play-enable state; bits 0-2 are always kept).
     */
    public static PlayControlParams copy$default(PlayControlParams p, int volume, PlaybackState playState, OnOffState playEnableState, int mask) {
        // Worked example: mask 8 keeps p.volume and takes playState and playEnableState from the
        // arguments. Mask 0 takes all three from the arguments, and mask 56 (8+16+32) returns a
        // copy equal to p.
        return new PlayControlParams(p.maxVolume, p.minVolume, p.volumeStep, (mask & 8) != 0 ? p.volume : volume,
                (mask & 16) != 0 ? p.playState : playState, (mask & 32) != 0 ? p.playEnableState : playEnableState);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof PlayControlParams)) {
            return false;
        }
        PlayControlParams o = (PlayControlParams) other;
        return maxVolume == o.maxVolume && minVolume == o.minVolume && volumeStep == o.volumeStep && volume == o.volume
                && playState == o.playState && playEnableState == o.playEnableState;
    }

    @Override
    public int hashCode() {
        return Objects.hash(maxVolume, minVolume, volumeStep, volume, playState, playEnableState);
    }

    @Override
    public String toString() {
        return "PlayControlParams(maxVolume=" + maxVolume + ", minVolume=" + minVolume + ", volumeStep=" + volumeStep
                + ", volume=" + volume + ", playState=" + playState + ", playEnableState=" + playEnableState + ')';
    }
}
