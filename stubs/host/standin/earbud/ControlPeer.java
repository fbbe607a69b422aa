/*
 * Wraps SppPeer's family handlers, so it must be built after SppPeer has put families 0x0E and
 * 0x1C; their earlier handlers are captured and still called for the ids this class leaves alone.
 * Settings, find-me and game-mode requests answer from the per-bud settings map and the bud's
 * modules. The ANC handler edits a copy of module 5 and stores it back whole. The constructor
 * overwrites each bud's NV entries and module 7.
 */
package standin.earbud;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands for the earbuds' device settings over SPP, the requests the SDK's device controls send:
 * the audio settings 0x2C82 (set: sub-command LE, value) and 0x2C83 (get: answers the
 * sub-command and the value held), find-me 0x2C01, noise control 0x0E06 (00 0A filter mode:
 * on; 00 0B: off; 00 0F gain LE: the gain of the filter family on) kept in the ANC (5) and
 * pass-through gain (7) modules the 0x0901 read answers from, and game mode 0x1101 (A4 00 on,
 * A5 00 off; module 6). Each bud answers from its own state.
 */
public final class ControlPeer {
    public static final int ANC_SETTINGS = 0xE1E0, IDS = 0x1003;
    /** Audio settings by sub-command: auto power off (1), touch (0), in-ear (2), sidetone (7) ... */
    public final Map<SppPeer.Bud, Map<Integer, byte[]>> settings = new ConcurrentHashMap<>();
    /** The last find-me request (block, clockwise, channel) a bud got. */
    public final Map<SppPeer.Bud, byte[]> findMe = new ConcurrentHashMap<>();

    /** The buds take audio setting requests without answering them. */
    public volatile boolean asleep;

    ControlPeer(SppPeer spp) {
        SppPeer.Family dsp = spp.families.get(0x0E);
        spp.families.put(0x0E, (bud, type, id, payload, out) -> {
            if (id == 0x0E06) {
                anc(bud, payload, out);
            } else {
                dsp.handle(bud, type, id, payload, out);
            }
        });
        // The firmware version (0x1C07) is acknowledged, then indicated with the role's version.
        SppPeer.Family fota = spp.families.get(0x1C);
        spp.families.put(0x1C, (bud, type, id, payload, out) -> {
            fota.handle(bud, type, id, payload, out);
            if (id == 0x1C07 && out.size() == 1) {
                byte[] answer = out.get(0);
                out.add(SppPeer.packet(SppPeer.INDICATION, id, Arrays.copyOfRange(answer, 6, answer.length)));
            }
        });
        for (SppPeer.Bud bud : new SppPeer.Bud[]{spp.agent, spp.partner}) {
            // The stored ANC settings (filter, gains, mode) and the pass-through gain module.
            bud.nv.put(ANC_SETTINGS, new byte[12]);
            bud.modules.put(7, new byte[2]);
            // Vendor and product id, 20 bytes each.
            bud.nv.put(IDS, Earbud.concat(Arrays.copyOf("Calvovel".getBytes(), 20), Arrays.copyOf("OWS".getBytes(), 20)));
        }
        spp.families.put(0x2C, this::settings);
        spp.families.put(0x11, this::gameMode);
    }

    /** The settings of bud, sub-command to value. */
    public Map<Integer, byte[]> of(SppPeer.Bud bud) {
        return settings.computeIfAbsent(bud, b -> new ConcurrentHashMap<>());
    }

    private void settings(SppPeer.Bud bud, byte type, int id, byte[] payload, List<byte[]> out) {
        if (asleep) {
            // An empty answer writes nothing: the request goes unanswered.
            out.add(new byte[0]);
            return;
        }
        int sub = (payload[0] & 0xFF) | (payload[1] & 0xFF) << 8;
        byte[] echo = {(byte) SppPeer.OK, payload[0], payload[1]};
        if (id == 0x2C82) {
            of(bud).put(sub, Arrays.copyOfRange(payload, 2, payload.length));
            out.add(SppPeer.packet(SppPeer.ANSWER, id, echo));
        } else if (id == 0x2C83) {
            out.add(SppPeer.packet(SppPeer.ANSWER, id, Earbud.concat(echo, of(bud).getOrDefault(sub, new byte[4]))));
        } else if (id == 0x2C01) {
            findMe.put(bud, payload);
            out.add(SppPeer.packet(SppPeer.ANSWER, id, (byte) SppPeer.OK));
        }
    }

    private void anc(SppPeer.Bud bud, byte[] payload, List<byte[]> out) {
        byte[] anc = bud.modules.getOrDefault(5, new byte[4]).clone();
        byte sub = payload[1];
        if (sub == 0x0A) {
            anc[0] = payload[2];
            anc[3] = payload.length > 3 ? payload[3] : 0;
        } else if (sub == 0x0B) {
            anc[0] = 0;
        } else if (sub == 0x0F) {
            if (anc[0] >= 1 && anc[0] <= 4) {
                anc[1] = payload[2];
                anc[2] = payload[3];
            } else {
                bud.modules.put(7, new byte[]{payload[2], payload[3]});
            }
            bud.modules.put(5, anc);
            out.add(SppPeer.packet(SppPeer.ANSWER, 0x0E06, (byte) SppPeer.OK, sub, payload[2], payload[3]));
            return;
        }
        bud.modules.put(5, anc);
        out.add(SppPeer.packet(SppPeer.ANSWER, 0x0E06, (byte) SppPeer.OK, sub));
    }

    private void gameMode(SppPeer.Bud bud, byte type, int id, byte[] payload, List<byte[]> out) {
        if (id == 0x1101 && (payload[0] == (byte) 0xA4 || payload[0] == (byte) 0xA5)) {
            bud.modules.put(6, new byte[]{(byte) (payload[0] == (byte) 0xA4 ? 1 : 0)});
            out.add(SppPeer.packet(SppPeer.ANSWER, id, (byte) SppPeer.OK));
        }
    }
}
