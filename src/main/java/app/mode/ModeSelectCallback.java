/*
 * A Function0 whose constructor kind picks which list invoke returns, with a new list built on
 * every call. It holds the fragment only to call buildModes and to read menuItems.
 */
package app.mode;

import app.device.settings.SoundEffect;
import app.ui.common.MenuItem2;

import com.calvovel.ows.features.audiopanel.AudioPanelFragment;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

/**
 * Builds the audio page's lists on first use, all in page order (0 Classic, 1 Vocals, 2 Bass,
 * 3 Treble, 4 Custom). Kind 0: the selector items. Kind 1: the header chips (large icon and name of
 * each item). Kind 2: the EQ mode each page stands for.
 */
public final class ModeSelectCallback implements Function0 {
    public final AudioPanelFragment fragment;
    public final int kind;

    public ModeSelectCallback(AudioPanelFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return this.fragment.buildModes(null);
            case 1: {
                // The casts assume every item is a MenuItem2; chip i comes from item i, so the
                // chips keep the selector's order.
                List items = (List) this.fragment.menuItems.getValue();
                ArrayList chips = new ArrayList(items.size());
                for (Object item : items) {
                    chips.add(new ModeChip(((MenuItem2) item).selectedIcon, ((MenuItem2) item).text));
                }
                return chips;
            }
            default:
                // Reached by any kind other than 0 and 1, not only by 2.
                return CollectionsKt.listOf(new SoundEffect[]{SoundEffect.Classic, SoundEffect.VocalPreservation, SoundEffect.BassEnhancement, SoundEffect.TrebleEnhancement, SoundEffect.Custom});
        }
    }
}
