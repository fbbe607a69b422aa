/*
 * Converts between gesture settings, each a slot number and an action id, and a hex stream of
 * command frames, keeping the last parsed frames and the key-to-action map in static fields. parse
 * splits hex into frames and stores them in frames. It then uses contains to match each action's
 * frame pattern and returns one GestureEntry per key, slotted by slotOf. encodeOwnSide and
 * encodeOtherSide go the other way: they pick entries by slot parity and join the frames
 * encodeAction builds for each. evenSide and swapSides should be set before slotOf or either
 * encoder runs, because all three read them.
 */
package command.codec;

import androidx.activity.h_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import frame.CommandFrame;
import app.gesture.GestureEntry;
import app.lorvevel.anc.MessageUtils;
import util.ByteUtils;

public abstract class CommandCodec {

    /**
     * Frames from the most recent parse, in stream order; contains scans this list, so every
     * action lookup reflects only the last parse.
     */
    public static ArrayList frames = new ArrayList<>();
    /**
     * Maps a key byte to the action id parse recognised for it; rebuilt on each parse, with 209
     * for keys that matched no pattern.
     */
    public static HashMap actions = new HashMap<>();
    /**
     * When set, flips the parity that slotOf assigns and that both encoders select, so the same
     * evenSide value picks the opposite slots.
     */
    public static boolean swapSides = false;
    /**
     * True selects even slots (2, 4, ..., 10) for this side and false selects odd slots, before
     * swapSides is applied.
     */
    public static boolean evenSide = false;
    /**
     * Set by encodeAction for actions 162, 163 and 164; encodeOwnSide clears it before encoding
     * and appends the trailer frames if any entry set it.
     */
    public static boolean needsTrailer = false;

    /**
     * Linear scan for a frame whose event and action both match; a null or empty frame list gives
     * false. parse calls this once or more per key and pattern, so the list must already hold the
     * new frames.
     */
    public static boolean contains(byte key, short action) {
        if (frames != null && frames.size() != 0) {
            for (int i = 0; i < frames.size(); i++) {
                if (((CommandFrame) frames.get(i)).event == key && ((CommandFrame) frames.get(i)).action == action) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * One entry per key with action 209, which encodeAction turns into no frames; with evenSide
     * and swapSides both false the slots are 1, 3, 5, 7 and 9.
     */
    public static ArrayList defaultEntries() {
        ArrayList entries = new ArrayList<>();
        byte[] keys = {CommandFrame.firstKey, CommandFrame.secondKey, CommandFrame.thirdKey, CommandFrame.fourthKey, CommandFrame.fifthKey};
        for (int i = 0; i < 5; i++) {
            entries.add(new GestureEntry(slotOf(keys[i]), 209));
        }
        return entries;
    }

    // Encodes the entries whose slot parity matches the current side.
    public static byte[] encodeOwnSide(List entries) {
        // Keeps entries whose slot parity matches the parity slotOf gives under the same flags, so
        // entries slotted by slotOf fall on this side.
        String result = "";
        // Must be reset before the loop: encodeAction only ever sets it to true, so a value left
        // from an earlier call would add trailer frames no current entry asked for.
        needsTrailer = false;
        for (int i = 0; i < entries.size(); i++) {
            if (!swapSides) {
                // Without swapping, evenSide true keeps ids with id % 2 == 0 and false keeps id %
                // 2 == 1; a negative odd id gives -1 and is never kept. E.g. evenSide true: id 6
                // kept, id 5 skipped.
                if (evenSide ? !(((GestureEntry) entries.get(i)).gestureId % 2 != 0) : !(((GestureEntry) entries.get(i)).gestureId % 2 != 1)) {
                    result = h_2.p(result).append(encodeAction(((GestureEntry) entries.get(i)).gestureId, ((GestureEntry) entries.get(i)).actionId)).toString();
                }
            } else if ((evenSide || ((GestureEntry) entries.get(i)).gestureId % 2 == 0) && (!evenSide || ((GestureEntry) entries.get(i)).gestureId % 2 == 1)) {
                // With swapSides the test inverts: evenSide true keeps odd ids and false keeps
                // even ids, matching slotOf's inverted parity.
                result = h_2.p(result).append(encodeAction(((GestureEntry) entries.get(i)).gestureId, ((GestureEntry) entries.get(i)).actionId)).toString();
            }
        }
        // The trailer follows all action frames: one frame on trailerKey with action 256, then one
        // with event 0 and action 257.
        if (needsTrailer) {
            result = MessageUtils.appendAndGet(new CommandFrame(CommandFrame.trailerKey, (short) 256), h_2.p(result));
            result = MessageUtils.appendAndGet(new CommandFrame((byte) 0, (short) 257), h_2.p(result));
        }
        // When no entry produced frames, one all-zero frame is encoded so the returned array is
        // never empty.
        if (result.equals("")) {
            CommandFrame frame = new CommandFrame();
            frame.event = 0;
            frame.action = 0;
            frame.value = 0;
            result = MessageUtils.appendAndGet(frame, h_2.p(result));
        }
        return ByteUtils.hexToBytes(result);
    }

    // Encodes the entries whose slot parity belongs to the opposite side.
    public static byte[] encodeOtherSide(List entries) {
        // Selects the parity encodeOwnSide skips under the same flags, and never appends the
        // trailer frames.
        String result = "";
        for (int i = 0; i < entries.size(); i++) {
            if (!swapSides) {
                // Without swapping, evenSide false keeps even ids and true keeps odd ids. E.g.
                // evenSide false: ids 2, 4 and 6 kept, 1 and 3 skipped.
                if ((!evenSide && ((GestureEntry) entries.get(i)).gestureId % 2 == 0) || (evenSide && ((GestureEntry) entries.get(i)).gestureId % 2 == 1)) {
                    result = h_2.p(result).append(encodeAction(((GestureEntry) entries.get(i)).gestureId, ((GestureEntry) entries.get(i)).actionId)).toString();
                }
            } else if (evenSide && ((GestureEntry) entries.get(i)).gestureId % 2 == 0) {
                result = h_2.p(result).append(encodeAction(((GestureEntry) entries.get(i)).gestureId, ((GestureEntry) entries.get(i)).actionId)).toString();
            } else if (!evenSide && ((GestureEntry) entries.get(i)).gestureId % 2 == 1) {
                // With swapSides and evenSide false, odd ids are kept.
                result = h_2.p(result).append(encodeAction(((GestureEntry) entries.get(i)).gestureId, ((GestureEntry) entries.get(i)).actionId)).toString();
            }
        }
        // An empty selection still yields one frame with event 0 and action 0, so the result is
        // never an empty array.
        if (result.equals("")) {
            CommandFrame frame = new CommandFrame((byte) 0, (short) 0);
            result = MessageUtils.appendAndGet(frame, h_2.p(result));
        }
        return ByteUtils.hexToBytes(result);
    }

    /**
     * Returns the hex for one slot/action pair, which may be several frames joined, or an empty
     * string for actions needing no frames (4, 9, 209 and any unlisted id). Actions 162, 163 and
     * 164 also set needsTrailer, so a caller that relies on the flag must clear it before these
     * calls and read it after.
     */
    public static String encodeAction(int slot, int action) {
        // Slots pair up onto keys: 1-2 first, 3-4 second, 5-6 third, 7-8 fourth and 9-10 fifth;
        // e.g. slot 6 gives thirdKey. Any other slot gives -1, which single-frame actions still
        // write as the event byte, while the thirdKey/fifthKey-only actions return empty.
        byte key = slot != 1 ? slot != 2 ? slot != 3 ? slot != 4 ? slot != 5 ? slot != 6 ? slot != 7 ? slot != 8 ? slot != 9 ? slot != 10 ? (byte) -1 : CommandFrame.fifthKey : CommandFrame.fifthKey : CommandFrame.fourthKey : CommandFrame.fourthKey : CommandFrame.thirdKey : CommandFrame.thirdKey : CommandFrame.secondKey : CommandFrame.secondKey : CommandFrame.firstKey : CommandFrame.firstKey;
        String result = "";
        switch (action) {
            case 0:
                // Single-frame actions put the key with a fixed code, here 0. Cases 1, 2, 3, 5, 6,
                // 7, 10, 160, 208, 210 and 211 follow the same form with their own codes, and
                // parse maps each code back to the same id.
                return MessageUtils.appendAndGet(new CommandFrame(key, (short) 0), new StringBuilder(""));
            case 1:
                return MessageUtils.appendAndGet(new CommandFrame(key, (short) 10), new StringBuilder(""));
            case 2:
                return MessageUtils.appendAndGet(new CommandFrame(key, (short) 11), new StringBuilder(""));
            case 3:
                return MessageUtils.appendAndGet(new CommandFrame(key, (short) 145), new StringBuilder(""));
            case 4:
                return result;
            case 5:
                return MessageUtils.appendAndGet(new CommandFrame(key, (short) 144), new StringBuilder(""));
            case 6:
                return MessageUtils.appendAndGet(new CommandFrame(key, (short) 90), new StringBuilder(""));
            case 7:
                return MessageUtils.appendAndGet(new CommandFrame(key, (short) 91), new StringBuilder(""));
            case 8:
                // Action 8 needs two frames on the same key, 83 then 85; parse reports 8 only when
                // both are present.
                String first = MessageUtils.appendAndGet(new CommandFrame(key, (short) 83), new StringBuilder(""));
                return MessageUtils.appendAndGet(new CommandFrame(key, (short) 85), h_2.p(first));
            case 9:
                return result;
            case 10:
                return MessageUtils.appendAndGet(new CommandFrame(key, (short) 146), new StringBuilder(""));
            case 160:
                return MessageUtils.appendAndGet(new CommandFrame(key, (short) 32), new StringBuilder(""));
            case 161:
                // Actions 161, 165, 167 and 169 share a shape on thirdKey: thirdKeyHead with the
                // first code, thirdKey with the next code, then thirdKeyTail with 24. The
                // innermost call runs first, so head comes first. E.g. 161 gives head 33, third
                // 34, tail 24.
                if (key == CommandFrame.thirdKey) {
                    return MessageUtils.appendAndGet(new CommandFrame(CommandFrame.thirdKeyTail, (short) 24), h_2.p(MessageUtils.appendAndGet(new CommandFrame(CommandFrame.thirdKey, (short) 34), h_2.p(MessageUtils.appendAndGet(new CommandFrame(CommandFrame.thirdKeyHead, (short) 33), new StringBuilder("")))))).toString();
                }
                // On fifthKey the same two codes go on fifthKeyPartner then fifthKey, with no tail
                // frame; any other key gets nothing for these actions.
                if (key == CommandFrame.fifthKey) {
                    return MessageUtils.appendAndGet(new CommandFrame(CommandFrame.fifthKey, (short) 34), h_2.p(MessageUtils.appendAndGet(new CommandFrame(CommandFrame.fifthKeyPartner, (short) 33), new StringBuilder("")))).toString();
                }
                return result;
            case 162:
                // Actions 162 and 163 are single frames (260 and 258) that also require the
                // trailer encodeOwnSide appends.
                result = MessageUtils.appendAndGet(new CommandFrame(key, (short) 260), new StringBuilder(""));
                needsTrailer = true;
                return result;
            case 163:
                result = MessageUtils.appendAndGet(new CommandFrame(key, (short) 258), new StringBuilder(""));
                needsTrailer = true;
                return result;
            case 164:
                // On thirdKey, action 164 becomes thirdKeyAlt with 259 followed by thirdKeyTail
                // with 0; every other key, including -1, gets one frame with 259.
                if (key == CommandFrame.thirdKey) {
                    result = MessageUtils.appendAndGet(new CommandFrame(CommandFrame.thirdKeyTail, (short) 0), h_2.p(MessageUtils.appendAndGet(new CommandFrame(CommandFrame.thirdKeyAlt, (short) 259), new StringBuilder("")))).toString();
                } else {
                    result = MessageUtils.appendAndGet(new CommandFrame(key, (short) 259), new StringBuilder(""));
                }
                needsTrailer = true;
                return result;
            case 165:
                if (key == CommandFrame.thirdKey) {
                    return MessageUtils.appendAndGet(new CommandFrame(CommandFrame.thirdKeyTail, (short) 24), h_2.p(MessageUtils.appendAndGet(new CommandFrame(CommandFrame.thirdKey, (short) 262), h_2.p(MessageUtils.appendAndGet(new CommandFrame(CommandFrame.thirdKeyHead, (short) 261), new StringBuilder("")))))).toString();
                }
                if (key == CommandFrame.fifthKey) {
                    return MessageUtils.appendAndGet(new CommandFrame(CommandFrame.fifthKey, (short) 262), h_2.p(MessageUtils.appendAndGet(new CommandFrame(CommandFrame.fifthKeyPartner, (short) 261), new StringBuilder("")))).toString();
                }
                return result;
            case 166:
                // Actions 166 and 168 on thirdKey write thirdKeyAlt with the first code, an
                // event-0 frame with the next code, then thirdKeyTail with 0; e.g. 166 gives 282,
                // 283, 0.
                if (key == CommandFrame.thirdKey) {
                    return MessageUtils.appendAndGet(new CommandFrame(CommandFrame.thirdKeyTail, (short) 0), h_2.p(MessageUtils.appendAndGet(new CommandFrame((byte) 0, (short) 283), h_2.p(MessageUtils.appendAndGet(new CommandFrame(CommandFrame.thirdKeyAlt, (short) 282), new StringBuilder("")))))).toString();
                }
                if (key == CommandFrame.fifthKey) {
                    // On fifthKey the order is reversed from the 161-style actions: fifthKey
                    // carries the first code and fifthKeyPartner the second.
                    return MessageUtils.appendAndGet(new CommandFrame(CommandFrame.fifthKeyPartner, (short) 283), h_2.p(MessageUtils.appendAndGet(new CommandFrame(CommandFrame.fifthKey, (short) 282), new StringBuilder("")))).toString();
                }
                return result;
            case 167:
                if (key == CommandFrame.thirdKey) {
                    return MessageUtils.appendAndGet(new CommandFrame(CommandFrame.thirdKeyTail, (short) 24), h_2.p(MessageUtils.appendAndGet(new CommandFrame(CommandFrame.thirdKey, (short) 289), h_2.p(MessageUtils.appendAndGet(new CommandFrame(CommandFrame.thirdKeyHead, (short) 288), new StringBuilder("")))))).toString();
                }
                if (key == CommandFrame.fifthKey) {
                    return MessageUtils.appendAndGet(new CommandFrame(CommandFrame.fifthKey, (short) 289), h_2.p(MessageUtils.appendAndGet(new CommandFrame(CommandFrame.fifthKeyPartner, (short) 288), new StringBuilder("")))).toString();
                }
                return result;
            case 168:
                if (key == CommandFrame.thirdKey) {
                    return MessageUtils.appendAndGet(new CommandFrame(CommandFrame.thirdKeyTail, (short) 0), h_2.p(MessageUtils.appendAndGet(new CommandFrame((byte) 0, (short) 292), h_2.p(MessageUtils.appendAndGet(new CommandFrame(CommandFrame.thirdKeyAlt, (short) 291), new StringBuilder("")))))).toString();
                }
                if (key == CommandFrame.fifthKey) {
                    return MessageUtils.appendAndGet(new CommandFrame(CommandFrame.fifthKeyPartner, (short) 292), h_2.p(MessageUtils.appendAndGet(new CommandFrame(CommandFrame.fifthKey, (short) 291), new StringBuilder("")))).toString();
                }
                return result;
            case 169:
                if (key == CommandFrame.thirdKey) {
                    return MessageUtils.appendAndGet(new CommandFrame(CommandFrame.thirdKeyTail, (short) 24), h_2.p(MessageUtils.appendAndGet(new CommandFrame(CommandFrame.thirdKey, (short) 272), h_2.p(MessageUtils.appendAndGet(new CommandFrame(CommandFrame.thirdKeyHead, (short) 271), new StringBuilder("")))))).toString();
                }
                if (key == CommandFrame.fifthKey) {
                    return MessageUtils.appendAndGet(new CommandFrame(CommandFrame.fifthKey, (short) 272), h_2.p(MessageUtils.appendAndGet(new CommandFrame(CommandFrame.fifthKeyPartner, (short) 271), new StringBuilder("")))).toString();
                }
                return result;
            case 170:
                if (key == CommandFrame.thirdKey) {
                    // Action 170 on thirdKey is like 166 without the tail frame: thirdKeyAlt with
                    // 277, then event 0 with 278.
                    return MessageUtils.appendAndGet(new CommandFrame((byte) 0, (short) 278), h_2.p(MessageUtils.appendAndGet(new CommandFrame(CommandFrame.thirdKeyAlt, (short) 277), new StringBuilder("")))).toString();
                }
                if (key == CommandFrame.fifthKey) {
                    return MessageUtils.appendAndGet(new CommandFrame(CommandFrame.fifthKeyPartner, (short) 278), h_2.p(MessageUtils.appendAndGet(new CommandFrame(CommandFrame.fifthKey, (short) 277), new StringBuilder("")))).toString();
                }
                return result;
            default:
                // Ids from 208 upward go through this nested switch; 209 is the fallback id that
                // parse assigns and defaultEntries uses, and it encodes to nothing.
                switch (action) {
                    case 208:
                        return MessageUtils.appendAndGet(new CommandFrame(key, (short) 275), new StringBuilder(""));
                    case 209:
                        return result;
                    case 210:
                        return MessageUtils.appendAndGet(new CommandFrame(key, (short) 304), new StringBuilder(""));
                    case 211:
                        return MessageUtils.appendAndGet(new CommandFrame(key, (short) 305), new StringBuilder(""));
                    default:
                        return result;
                }
        }
    }

    // Each key owns a pair of slots; the parity follows evenSide, inverted when swapSides is set.
    public static int slotOf(byte key) {
        // Parity is evenSide XOR swapSides; e.g. with evenSide true and swapSides true, slots are
        // odd, so fourthKey maps to 7.
        boolean even;
        if (swapSides) {
            even = !evenSide;
        } else {
            even = evenSide;
        }
        // thirdKey and thirdKeyAlt share slots 5/6, so both count as the third key; any byte not
        // listed returns -1.
        return key == CommandFrame.firstKey ? even ? 2 : 1 : key == CommandFrame.secondKey ? even ? 4 : 3 : (key == CommandFrame.thirdKeyAlt || key == CommandFrame.thirdKey) ? even ? 6 : 5 : key == CommandFrame.fourthKey ? even ? 8 : 7 : key == CommandFrame.fifthKey ? even ? 10 : 9 : -1;
    }

    /**
     * Reads the input in 16-hex-character chunks, one eight-byte frame each; leftover characters
     * shorter than a chunk are ignored. An empty string clears frames and yields one 209 entry per
     * key, and a null string throws NullPointerException at toUpperCase.
     */
    public static ArrayList parse(String hex) {
        ArrayList entries = new ArrayList<>();
        String upperCase = hex.toUpperCase();
        List presets = CommandFrame.presetFrames;
        ArrayList<CommandFrame> parsed = new ArrayList<>();
        for (int i = 0; i < upperCase.length() / 16; i++) {
            String chunk = upperCase.substring(i * 16, (i + 1) * 16);
            CommandFrame frame = new CommandFrame();
            byte[] bytes = ByteUtils.hexToBytes(chunk);
            frame.event = bytes[0];
            // Byte 1 goes into the static CommandFrame.flags, not into the frame, so after parsing
            // it holds the last chunk's value.
            CommandFrame.flags = bytes[1];
            // Bytes 2 and 3 form the action, passed to toShort with index 3 first; bytes 4 to 7
            // form the value.
            frame.action = ByteUtils.toShort(bytes[3], bytes[2]);
            frame.value = ByteUtils.toInt(new byte[]{bytes[4], bytes[5], bytes[6], bytes[7]});
            parsed.add(frame);
        }
        // frames must be replaced before the lookups below, because contains reads this static
        // list.
        frames = parsed;
        if (actions == null) {
            actions = new HashMap<>();
        }
        // Cleared so that keys from an earlier parse cannot survive; recreated first if it was set
        // to null.
        actions.clear();
        byte[] keys = {CommandFrame.firstKey, CommandFrame.secondKey, CommandFrame.thirdKey, CommandFrame.fourthKey, CommandFrame.fifthKey};
        // The single-frame checks run in a fixed order and a later match overwrites an earlier
        // one: a key with frames for both 0 and 10 ends up as 1.
        for (int i = 0; i < 5; i++) {
            if (contains(keys[i], (short) 0)) {
                actions.put(Byte.valueOf(keys[i]), 0);
            }
            if (contains(keys[i], (short) 10)) {
                actions.put(Byte.valueOf(keys[i]), 1);
            }
            if (contains(keys[i], (short) 11)) {
                actions.put(Byte.valueOf(keys[i]), 2);
            }
            if (contains(keys[i], (short) 145)) {
                actions.put(Byte.valueOf(keys[i]), 3);
            }
            if (contains(keys[i], (short) 144)) {
                actions.put(Byte.valueOf(keys[i]), 5);
            }
            if (contains(keys[i], (short) 90)) {
                actions.put(Byte.valueOf(keys[i]), 6);
            }
            if (contains(keys[i], (short) 91)) {
                actions.put(Byte.valueOf(keys[i]), 7);
            }
            // Action 8 needs both of its frames; either one alone matches nothing here.
            if (contains(keys[i], (short) 83) && contains(keys[i], (short) 85)) {
                actions.put(Byte.valueOf(keys[i]), 8);
            }
            if (contains(keys[i], (short) 146)) {
                actions.put(Byte.valueOf(keys[i]), 10);
            }
            if (contains(keys[i], (short) 32)) {
                actions.put(Byte.valueOf(keys[i]), 160);
            }
            if (contains(keys[i], (short) 275)) {
                actions.put(Byte.valueOf(keys[i]), 208);
            }
            if (contains(keys[i], (short) 304)) {
                actions.put(Byte.valueOf(keys[i]), 210);
            }
            if (contains(keys[i], (short) 305)) {
                actions.put(Byte.valueOf(keys[i]), 211);
            }
            if (contains(keys[i], (short) 260)) {
                actions.put(Byte.valueOf(keys[i]), 162);
            }
            if (contains(keys[i], (short) 258)) {
                actions.put(Byte.valueOf(keys[i]), 163);
            }
        }
        // Multi-frame patterns are checked after the single-frame ones, so a full pattern
        // overrides any single code found on thirdKey or fifthKey. Each requires every frame
        // encodeAction writes for that action and key.
        if (contains(CommandFrame.thirdKeyHead, (short) 33) && contains(CommandFrame.thirdKey, (short) 34) && contains(CommandFrame.thirdKeyTail, (short) 24)) {
            actions.put(Byte.valueOf(CommandFrame.thirdKey), 161);
        }
        if (contains(CommandFrame.fifthKeyPartner, (short) 33) && contains(CommandFrame.fifthKey, (short) 34)) {
            actions.put(Byte.valueOf(CommandFrame.fifthKey), 161);
        }
        if (contains(CommandFrame.thirdKeyAlt, (short) 259) && contains(CommandFrame.thirdKeyTail, (short) 0)) {
            actions.put(Byte.valueOf(CommandFrame.thirdKey), 164);
        }
        if (contains(CommandFrame.fifthKey, (short) 259)) {
            actions.put(Byte.valueOf(CommandFrame.fifthKey), 164);
        }
        if (contains(CommandFrame.thirdKeyHead, (short) 261) && contains(CommandFrame.thirdKey, (short) 262) && contains(CommandFrame.thirdKeyTail, (short) 24)) {
            actions.put(Byte.valueOf(CommandFrame.thirdKey), 165);
        }
        if (contains(CommandFrame.fifthKeyPartner, (short) 261) && contains(CommandFrame.fifthKey, (short) 262)) {
            actions.put(Byte.valueOf(CommandFrame.fifthKey), 165);
        }
        if (contains(CommandFrame.thirdKeyAlt, (short) 282) && contains((byte) 0, (short) 283) && contains(CommandFrame.thirdKeyTail, (short) 0)) {
            actions.put(Byte.valueOf(CommandFrame.thirdKey), 166);
        }
        if (contains(CommandFrame.fifthKey, (short) 282) && contains(CommandFrame.fifthKeyPartner, (short) 283)) {
            actions.put(Byte.valueOf(CommandFrame.fifthKey), 166);
        }
        if (contains(CommandFrame.thirdKeyHead, (short) 288) && contains(CommandFrame.thirdKey, (short) 289) && contains(CommandFrame.thirdKeyTail, (short) 24)) {
            actions.put(Byte.valueOf(CommandFrame.thirdKey), 167);
        }
        if (contains(CommandFrame.fifthKeyPartner, (short) 288) && contains(CommandFrame.fifthKey, (short) 289)) {
            actions.put(Byte.valueOf(CommandFrame.fifthKey), 167);
        }
        if (contains(CommandFrame.thirdKeyAlt, (short) 291) && contains((byte) 0, (short) 292) && contains(CommandFrame.thirdKeyTail, (short) 0)) {
            actions.put(Byte.valueOf(CommandFrame.thirdKey), 168);
        }
        if (contains(CommandFrame.fifthKey, (short) 291) && contains(CommandFrame.fifthKeyPartner, (short) 292)) {
            actions.put(Byte.valueOf(CommandFrame.fifthKey), 168);
        }
        if (contains(CommandFrame.thirdKeyHead, (short) 271) && contains(CommandFrame.thirdKey, (short) 272) && contains(CommandFrame.thirdKeyTail, (short) 24)) {
            actions.put(Byte.valueOf(CommandFrame.thirdKey), 169);
        }
        if (contains(CommandFrame.fifthKeyPartner, (short) 271) && contains(CommandFrame.fifthKey, (short) 272)) {
            actions.put(Byte.valueOf(CommandFrame.fifthKey), 169);
        }
        if (contains(CommandFrame.thirdKeyAlt, (short) 277) && contains((byte) 0, (short) 278)) {
            actions.put(Byte.valueOf(CommandFrame.thirdKey), 170);
        }
        if (contains(CommandFrame.fifthKey, (short) 277) && contains(CommandFrame.fifthKeyPartner, (short) 278)) {
            actions.put(Byte.valueOf(CommandFrame.fifthKey), 170);
        }
        // Keys without any recognised action fall back to 209.
        ArrayList missing = new ArrayList<>();
        // Presence is found by scanning the entry set for the key; keys not found are collected
        // and then given 209, so each of the five keys ends with exactly one action.
        for (int i = 0; i < 5; i++) {
            Iterator it = actions.entrySet().iterator();
            boolean found = false;
            while (it.hasNext()) {
                if (((Byte) ((Map.Entry) it.next()).getKey()).byteValue() == keys[i]) {
                    found = true;
                }
            }
            if (!found) {
                missing.add(Byte.valueOf(keys[i]));
            }
        }
        for (int i = 0; i < missing.size(); i++) {
            actions.put((Byte) missing.get(i), 209);
        }
        if (actions != null && actions.size() != 0) {
            // HashMap iteration order is unspecified, so the returned entries are not in key
            // order; each slot comes from slotOf under the current evenSide and swapSides.
            for (Map.Entry entry : (Set<Map.Entry>) actions.entrySet()) {
                entries.add(new GestureEntry(slotOf(((Byte) entry.getKey()).byteValue()), ((Integer) entry.getValue()).intValue()));
            }
        }
        return entries;
    }
}
