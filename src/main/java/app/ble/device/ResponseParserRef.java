/*
 * Wraps one operation, chosen by an integer, as a Kotlin one-argument function reference.
 * Selectors 0 and 1 enqueue a connection step on a GattClient receiver and return Unit. Selectors
 * 2 to 29 use a HeaderDecoder receiver to turn a device response into a model value; the response
 * is a byte array, or a list of byte arrays for selector 7. The constructor derives the
 * reference's owner, name and JVM signature from the selector, and invoke switches on the same
 * stored selector, so the tables must agree. Most inline parsers skip a six-byte little-endian
 * header and map unsigned payload bytes to enum entries by scanning getEntries.
 */
package app.ble.device;

import app.device.settings.BooleanFlag;
import app.device.settings.ColorOption;
import app.device.settings.EarbudInsertion;
import app.device.settings.FeatureState;
import app.device.settings.Language;
import app.device.settings.OnOffState;
import app.device.settings.PlaybackState;
import app.device.settings.Side;
import app.device.settings.SoundEffect;
import app.device.settings.SoundMode;
import app.device.settings.ToggleState;
import app.ble.gatt2.ConnectRetryFilter;
import app.ble.gatt2.GattClient;
import app.ble.gatt2.GattConnector;
import app.ble.gatt2.TypeFilter;
import connection.model.ConnectionRecord;
import connection.model.ConnectionState;
import connection.model.CustomEqParams;
import connection.model.LorviRioParams;
import connection.model.LorviRioState;
import connection.model.EqBand;
import connection.model.FirmwareVersion;
import connection.model.PlayControlParams;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

/* Function reference to a GATT action or a response parser, chosen by the selector. */
public final class ResponseParserRef extends FunctionReferenceImpl implements Function1 {
    /**
     * Chooses both the metadata given to the superclass and the branch taken by invoke,
     * parseIntValue and runGattAction. Being final, it makes one instance always perform the same
     * operation. Values 0 and 1 are GATT actions and 2 to 29 are parsers. Any other value is
     * reported as connectGatt by nameOf and ends in the decodeKindO branch of invoke.
     */
    public final int selector;

    /**
     * The receiver obj must suit the selector, but nothing here checks it. invoke casts it to
     * HeaderDecoder for parser selectors and to GattClient for 0 and 1, so a mismatch surfaces as
     * a ClassCastException on the first call, not at construction.
     */
    public ResponseParserRef(int i10, Object obj) {
        // Arity 1 matches Function1. The owner, name and signature computed from i10 are what
        // Kotlin reports for this bound reference: for example, selector 13 yields owner
        // HeaderDecoder, name parseFirmwareResp and a signature returning FirmwareVersion. The
        // trailing 0 passes no flags.
        super(1, obj, ownerOf(i10), nameOf(i10), signatureOf(i10), 0);
        // Assigned only after super returns, because Java forbids reading instance fields before
        // the superclass constructor runs. That is why the three static helpers take i10 as a
        // parameter instead of reading this field.
        this.selector = i10;
    }

    /**
     * Example: selector 13 gives HeaderDecoder.class, while 0, 1 and any value outside 2 to 29,
     * negative ones included, give GattClient.class.
     */
    private static Class<?> ownerOf(int i10) {
        // selectors 2..29 refer to parsers, the rest to GATT actions
        return i10 >= 2 && i10 <= 29 ? HeaderDecoder.class : GattClient.class;
    }

    /**
     * Maps each selector to the method name the reference reports. Shared labels mean two
     * selectors name the same parser: 2 and 3, 4 and 24, 6 and 17, 15 and 29, 16 and 25, 18 and
     * 28, 19 and 27, 23 and 26. Selector 0 and every unlisted value fall to default.
     */
    private static String nameOf(int i10) {
        switch (i10) {
            case 1:
                return "discoverServices";
            case 2:
            case 3:
                return "parseOperateResp";
            case 4:
            case 24:
                return "parseBatteryStateResp";
            case 5:
                return "parseBleNameResp";
            case 6:
            case 17:
                return "parseMusicModeKeyBind";
            case 7:
                return "parseConnectionRecords";
            case 8:
                return "parseConnectionStateResp";
            case 9:
                return "parseCustomEqResp";
            case 10:
                return "parseDeviceUseTime";
            case 11:
                return "parseLorviRioStateResp";
            case 12:
                return "parseEqModeResp";
            case 13:
                return "parseFirmwareResp";
            case 14:
                return "parseHighVolumeModeState";
            case 15:
            case 29:
                return "parseHighVolumeNotice";
            case 16:
            case 25:
                return "parseHostRoleResp";
            case 18:
            case 28:
                return "parsePlayEnableStateResp";
            case 19:
            case 27:
                return "parsePlayStateResp";
            case 20:
                return "parsePlayStatesResp";
            case 21:
                return "parseSpatialAudioMode";
            case 22:
                return "parseVoiceLangResp";
            case 23:
            case 26:
                return "parseVolumeValueResp";
            // Reached by selector 0 and by any value outside 1 to 29.
            default:
                return "connectGatt";
        }
    }

    private static String signatureOf(int i10) {
        switch (i10) {
            case 1:
                // Like the default descriptor used for selector 0, this takes a Function1 and
                // returns void, matching the listener that invoke passes to runGattAction.
                return "discoverServices(Lkotlin/jvm/functions/Function1;)V";
            case 2:
            case 3:
                return "parseOperateResp([B)Z";
            case 4:
            case 24:
                return "parseBatteryStateResp([B)Lcom/calvovel/ows/connectivity/model/BatteryStateResp;";
            case 5:
                return "parseBleNameResp([B)Ljava/lang/String;";
            case 6:
            case 17:
                return "parseMusicModeKeyBind([B)Lcom/calvovel/ows/connectivity/model/KeyState;";
            case 7:
                // Selector 7 is the only parser taking a List instead of a byte array, which
                // matches the List cast in its invoke branch.
                return "parseConnectionRecords(Ljava/util/List;)Ljava/util/ArrayList;";
            case 8:
                return "parseConnectionStateResp([B)Lcom/calvovel/ows/connectivity/model/ConnectionStateResp;";
            case 9:
                return "parseCustomEqResp([B)Lcom/calvovel/ows/connectivity/model/CustomEqParams;";
            case 10:
                return "parseDeviceUseTime([B)I";
            case 11:
                return "parseLorviRioStateResp([B)Lcom/calvovel/ows/connectivity/model/LorviRioStateResp;";
            case 12:
                return "parseEqModeResp([B)Lcom/calvovel/ows/connectivity/model/enums/EqMode;";
            case 13:
                return "parseFirmwareResp([B)Lcom/calvovel/ows/connectivity/model/FirmwareVersion;";
            case 14:
                return "parseHighVolumeModeState([B)Lcom/calvovel/ows/connectivity/model/enums/HighVolumeModeState;";
            case 15:
            case 29:
                return "parseHighVolumeNotice([B)Lcom/calvovel/ows/connectivity/model/enums/HighVolumeState;";
            case 16:
            case 25:
                return "parseHostRoleResp([B)Lcom/calvovel/ows/connectivity/model/enums/HostRole;";
            case 18:
            case 28:
                return "parsePlayEnableStateResp([B)Lcom/calvovel/ows/connectivity/model/enums/PlayEnableState;";
            case 19:
            case 27:
                return "parsePlayStateResp([B)Lcom/calvovel/ows/connectivity/model/enums/PlayState;";
            case 20:
                return "parsePlayStatesResp([B)Lcom/calvovel/ows/connectivity/model/PlayControlState;";
            case 21:
                return "parseSpatialAudioMode([B)Lcom/calvovel/ows/connectivity/model/enums/SpatialAudioMode;";
            case 22:
                return "parseVoiceLangResp([B)Lcom/calvovel/ows/connectivity/model/enums/VoiceLang;";
            case 23:
            case 26:
                return "parseVolumeValueResp([B)I";
            default:
                return "connectGatt(Lkotlin/jvm/functions/Function1;)V";
        }
    }

    /**
     * Shared by selectors 10, 23 and 26. Only 10 uses parseDeviceUseTime. Because 23 sits beside
     * default, 23, 26 and any other selector that reaches this method use readFlags.
     */
    public final Integer parseIntValue(byte[] bArr) {
        // invoke calls this for selectors 10, 23 and 26 and returns the boxed Integer unchanged as
        // its own result.
        int i10 = this.selector;
        Object obj = this.receiver;
        switch (i10) {
            case 10:
                // A null array is rejected with an exception naming p0. Because the parser is
                // static, the cast and getClass on the receiver only confirm that it is a non-null
                // HeaderDecoder; the same pairing appears before every parser call below.
                Intrinsics.checkNotNullParameter(bArr, "p0");
                ((HeaderDecoder) obj).getClass();
                return Integer.valueOf(HeaderDecoder.parseDeviceUseTime(bArr));
            case 23:
            default:
                Intrinsics.checkNotNullParameter(bArr, "p0");
                ((HeaderDecoder) obj).getClass();
                // Example: selector 26 reaches this default branch and returns readFlags of the
                // whole array, header included, boxed as an Integer.
                return Integer.valueOf(HeaderDecoder.readFlags(bArr));
        }
    }

    /**
     * Enqueues one GattConnector step on the GattClient receiver, together with a filter and the
     * caller's listener, which is forwarded as the third argument of enqueue. Selector 0 builds
     * the connector with mode 1 and a ConnectRetryFilter. Every other selector builds mode 2 with
     * TypeFilter.isVersionEvent. From invoke, only selectors 0 and 1 reach this, so there the
     * default branch serves selector 1.
     */
    public final void runGattAction(Function1 modeChangedListener) {
        int i10 = this.selector;
        Object obj = this.receiver;
        switch (i10) {
            case 0:
                // A null listener is rejected before the receiver is touched or anything is
                // enqueued.
                Intrinsics.checkNotNullParameter(modeChangedListener, "p0");
                GattClient gattClient = (GattClient) obj;
                gattClient.getClass();
                // A new ConnectRetryFilter is created on each call, while the other branch reuses
                // the static TypeFilter.isVersionEvent.
                gattClient.enqueue(new GattConnector(gattClient, 1), new ConnectRetryFilter(), modeChangedListener);
                break;
            default:
                // Taken by selector 1 when called from invoke, and by any other selector value if
                // this public method is called directly.
                Intrinsics.checkNotNullParameter(modeChangedListener, "p0");
                GattClient gattClient2 = (GattClient) obj;
                gattClient2.getClass();
                gattClient2.enqueue(new GattConnector(gattClient2, 2), TypeFilter.isVersionEvent, modeChangedListener);
                break;
        }
    }

    /**
     * Dispatches on the selector. Selectors 0 and 1 break out of the switch, hand obj to
     * runGattAction as a listener and return Unit. Every other selector casts obj to byte[], or to
     * List for selector 7, and returns the decoded value from inside its case. An argument of the
     * wrong type for the selector throws ClassCastException.
     */
    @Override
    public final Object invoke(Object obj) {
        // Unit is returned only by the GATT branches that reach the end of the method.
        Unit unit = Unit.INSTANCE;
        int i10 = this.selector;
        // The bound object from the constructor: a HeaderDecoder for parser selectors, a
        // GattClient for 0 and 1.
        Object obj2 = this.receiver;
        switch (i10) {
            // Breaking here skips every parser and goes straight to the runGattAction call after
            // the switch.
            case 0:
                break;
            case 1:
                break;
            // The result of parseOperateResp is not used, so selectors 2 and 3 return TRUE on every
            // normal return from it.
            case 2:
                // The inner switch repeats the selector test, but both of its arms run identical
                // code, so selectors 2 and 3 behave the same. The same doubled pattern recurs for
                // each shared pair below and changes nothing in the outcome.
                byte[] bArr = (byte[]) obj;
                switch (i10) {
                    case 2:
                        Intrinsics.checkNotNullParameter(bArr, "p0");
                        ((HeaderDecoder) obj2).getClass();
                        HeaderDecoder.parseOperateResp(bArr);
                        return Boolean.TRUE;
                    default:
                        Intrinsics.checkNotNullParameter(bArr, "p0");
                        ((HeaderDecoder) obj2).getClass();
                        HeaderDecoder.parseOperateResp(bArr);
                        return Boolean.TRUE;
                }
            // Reached only by selector 3, which takes the inner default arm; its code matches the
            // case 2 block.
            case 3:
                byte[] bArr2 = (byte[]) obj;
                switch (i10) {
                    case 2:
                        Intrinsics.checkNotNullParameter(bArr2, "p0");
                        ((HeaderDecoder) obj2).getClass();
                        HeaderDecoder.parseOperateResp(bArr2);
                        return Boolean.TRUE;
                    default:
                        Intrinsics.checkNotNullParameter(bArr2, "p0");
                        ((HeaderDecoder) obj2).getClass();
                        HeaderDecoder.parseOperateResp(bArr2);
                        return Boolean.TRUE;
                }
            // Selectors 4 and 24 pass the full array, header included, to
            // HeaderDecoder.decodeRecord and return its result unchanged.
            case 4:
            case 24:
                byte[] bArr3 = (byte[]) obj;
                switch (i10) {
                    case 4:
                        Intrinsics.checkNotNullParameter(bArr3, "p0");
                        ((HeaderDecoder) obj2).getClass();
                        return HeaderDecoder.decodeRecord(bArr3);
                    default:
                        Intrinsics.checkNotNullParameter(bArr3, "p0");
                        ((HeaderDecoder) obj2).getClass();
                        return HeaderDecoder.decodeRecord(bArr3);
                }
            // Returns everything after the six-byte header as UTF-8 text. Example: an 8-byte array
            // whose last two bytes are 0x41 0x42 yields "AB". A 6-byte array yields an empty
            // string, and fewer than 6 bytes throws BufferUnderflowException while skipping the
            // header.
            case 5:
                byte[] bArr4 = (byte[]) obj;
                Intrinsics.checkNotNullParameter(bArr4, "p0");
                ((HeaderDecoder) obj2).getClass();
                // wrap reads the caller's array in place. Little-endian order only affects
                // multi-byte reads, and in this branch the only one is the discarded header short.
                ByteBuffer byteBufferS = ByteBuffer.wrap(bArr4).order(ByteOrder.LITTLE_ENDIAN);
                // skip the response header
                byteBufferS.get();
                byteBufferS.get();
                // With the single-byte reads around it, the header totals 1 + 1 + 2 + 1 + 1 = 6
                // bytes, so the payload begins at index 6. Every inline parser below skips it with
                // these same five reads.
                byteBufferS.getShort();
                byteBufferS.get();
                byteBufferS.get();
                // At this point remaining() is the array length minus 6, so the name takes the
                // rest of the packet, with no length byte or terminator.
                byte[] bArr5 = new byte[byteBufferS.remaining()];
                byteBufferS.get(bArr5);
                // Malformed UTF-8 does not throw here; this String constructor replaces bad
                // sequences with replacement characters.
                return new String(bArr5, Charsets.UTF_8);
            // Selectors 6 and 17 pass the full array to HeaderDecoder.decodeKindG and return its
            // result unchanged.
            case 6:
            case 17:
                byte[] bArr6 = (byte[]) obj;
                switch (i10) {
                    case 6:
                        Intrinsics.checkNotNullParameter(bArr6, "p0");
                        ((HeaderDecoder) obj2).getClass();
                        return HeaderDecoder.decodeKindG(bArr6);
                    default:
                        Intrinsics.checkNotNullParameter(bArr6, "p0");
                        ((HeaderDecoder) obj2).getClass();
                        return HeaderDecoder.decodeKindG(bArr6);
                }
            // Merges the records from every packet in the list into one ArrayList, in packet order
            // and then record order. An empty list yields an empty result.
            case 7:
                List list = (List) obj;
                Intrinsics.checkNotNullParameter(list, "p0");
                ((HeaderDecoder) obj2).getClass();
                ArrayList arrayList = new ArrayList();
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    // Each element is cast to byte[] and gets its own buffer, so a short packet
                    // cannot shift the reading of the next one.
                    ByteBuffer byteBufferS2 = ByteBuffer.wrap((byte[]) it.next()).order(ByteOrder.LITTLE_ENDIAN);
                    byteBufferS2.get();
                    byteBufferS2.get();
                    byteBufferS2.getShort();
                    byteBufferS2.get();
                    byteBufferS2.get();
                    // The count at index 6 is read unsigned, so 0xFF means 255 records. The header
                    // reads and this count sit outside the try, so a packet shorter than 7 bytes
                    // throws out of invoke entirely and discards records gathered from earlier
                    // packets.
                    int iB = byteBufferS2.get() & 255;
                    for (int i11 = 0; i11 < iB; i11++) {
                        // Each record holds one unsigned byte, then one byte compared with 2, a
                        // fixed 6-byte field, a length byte and that many UTF-8 bytes. Example: 03
                        // 02, six bytes, then 02 61 62 gives ConnectionRecord(3, true, those six
                        // bytes, "ab"); a second byte of 01 gives false.
                        try {
                            int i12 = byteBufferS2.get() & 255;
                            // Only the exact value 2 gives true; 0, 1 and every other value give
                            // false.
                            boolean z10 = (byteBufferS2.get() & 255) == 2;
                            byte[] bArr7 = new byte[6];
                            byteBufferS2.get(bArr7);
                            // The length is read unsigned, so a name spans 0 to 255 bytes; a zero
                            // length gives an empty name.
                            byte[] bArr8 = new byte[byteBufferS2.get() & 255];
                            byteBufferS2.get(bArr8);
                            arrayList.add(new ConnectionRecord(i12, z10, bArr7, new String(bArr8, Charsets.UTF_8)));
                        } catch (Throwable th) {
                            // Any failure inside a record, such as running out of bytes, is
                            // wrapped in a Result failure that is not kept. The break leaves only
                            // the record loop, so records already added stay and the next packet
                            // is still read.
                            ResultKt.createFailure(th);
                            break;
                        }
                    }
                }
                return arrayList;
            // Eight unsigned payload bytes, at indexes 6 to 13, are read before any lookup, so an
            // array shorter than 14 bytes throws BufferUnderflowException first. The bytes are
            // then matched in order against Side, two app.device.settings.ConnectionState values,
            // EarbudInsertion, two ColorOption values and two BooleanFlag values.
            case 8:
                byte[] bArr9 = (byte[]) obj;
                Intrinsics.checkNotNullParameter(bArr9, "p0");
                ((HeaderDecoder) obj2).getClass();
                ByteBuffer byteBufferS3 = ByteBuffer.wrap(bArr9).order(ByteOrder.LITTLE_ENDIAN);
                byteBufferS3.get();
                byteBufferS3.get();
                byteBufferS3.getShort();
                byteBufferS3.get();
                byteBufferS3.get();
                // The & 255 mask turns each signed byte into 0 to 255, so 0xFF compares as 255
                // rather than -1. This lets entries whose getValue is above 127 match; every
                // parser in this class reads bytes this way.
                int i13 = byteBufferS3.get() & 255;
                int i14 = byteBufferS3.get() & 255;
                int i15 = byteBufferS3.get() & 255;
                int i16 = byteBufferS3.get() & 255;
                int i17 = byteBufferS3.get() & 255;
                int i18 = byteBufferS3.get() & 255;
                int i19 = byteBufferS3.get() & 255;
                int i20 = byteBufferS3.get() & 255;
                // Each nested loop is a first-match linear search. A byte with no matching entry
                // throws NoSuchElementException and abandons the whole response, even if the other
                // bytes were valid. Later bytes are looked up only after all earlier ones have
                // matched.
                Iterator it2 = Side.getEntries().iterator();
                while (true) {
                    if (!it2.hasNext()) {
                        throw new NoSuchElementException("Collection contains no element matching the predicate.");
                    }
                    Object next = it2.next();
                    if (((Side) next).getValue() == i13) {
                        Side side = (Side) next;
                        // Written fully qualified because the returned
                        // connection.model.ConnectionState, imported above, has the same simple
                        // name; the two are distinct types.
                        Iterator it3 = app.device.settings.ConnectionState.getEntries().iterator();
                        while (true) {
                            if (!it3.hasNext()) {
                                throw new NoSuchElementException("Collection contains no element matching the predicate.");
                            }
                            Object next2 = it3.next();
                            if (((app.device.settings.ConnectionState) next2).getValue() == i14) {
                                app.device.settings.ConnectionState connectionState = (app.device.settings.ConnectionState) next2;
                                Iterator it4 = app.device.settings.ConnectionState.getEntries().iterator();
                                while (true) {
                                    if (!it4.hasNext()) {
                                        throw new NoSuchElementException("Collection contains no element matching the predicate.");
                                    }
                                    Object next3 = it4.next();
                                    if (((app.device.settings.ConnectionState) next3).getValue() == i15) {
                                        app.device.settings.ConnectionState connectionState2 = (app.device.settings.ConnectionState) next3;
                                        Iterator it5 = EarbudInsertion.getEntries().iterator();
                                        while (true) {
                                            if (!it5.hasNext()) {
                                                throw new NoSuchElementException("Collection contains no element matching the predicate.");
                                            }
                                            Object next4 = it5.next();
                                            if (((EarbudInsertion) next4).getValue() == i16) {
                                                EarbudInsertion earbudInsertion = (EarbudInsertion) next4;
                                                Iterator it6 = ColorOption.getEntries().iterator();
                                                while (true) {
                                                    if (!it6.hasNext()) {
                                                        throw new NoSuchElementException("Collection contains no element matching the predicate.");
                                                    }
                                                    Object next5 = it6.next();
                                                    if (((ColorOption) next5).getValue() == i17) {
                                                        ColorOption colorOption = (ColorOption) next5;
                                                        Iterator it7 = ColorOption.getEntries().iterator();
                                                        while (true) {
                                                            if (!it7.hasNext()) {
                                                                throw new NoSuchElementException("Collection contains no element matching the predicate.");
                                                            }
                                                            Object next6 = it7.next();
                                                            if (((ColorOption) next6).getValue() == i18) {
                                                                ColorOption colorOption2 = (ColorOption) next6;
                                                                Iterator it8 = BooleanFlag.getEntries().iterator();
                                                                while (true) {
                                                                    if (!it8.hasNext()) {
                                                                        throw new NoSuchElementException("Collection contains no element matching the predicate.");
                                                                    }
                                                                    Object next7 = it8.next();
                                                                    if (((BooleanFlag) next7).getValue() == i19) {
                                                                        BooleanFlag booleanFlag = (BooleanFlag) next7;
                                                                        Iterator it9 = BooleanFlag.getEntries().iterator();
                                                                        while (true) {
                                                                            if (!it9.hasNext()) {
                                                                                throw new NoSuchElementException("Collection contains no element matching the predicate.");
                                                                            }
                                                                            Object next8 = it9.next();
                                                                            if (((BooleanFlag) next8).getValue() == i20) {
                                                                                // Builds the connection.model type from the eight
                                                                                // matched entries, passed in byte order.
                                                                                return new ConnectionState(side, connectionState, connectionState2, earbudInsertion, colorOption, colorOption2, booleanFlag, (BooleanFlag) next8);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            // After the header come one unsigned byte kept as the first CustomEqParams field, a
            // band count, five bytes per band and a length-prefixed name. Example with count 2 and
            // a 3-byte name: 6 + 1 + 1 + 2×5 + 1 + 3 = 24 bytes are consumed, and bytes beyond
            // that are ignored.
            case 9:
                byte[] bArr10 = (byte[]) obj;
                Intrinsics.checkNotNullParameter(bArr10, "p0");
                ((HeaderDecoder) obj2).getClass();
                ByteBuffer byteBufferS4 = ByteBuffer.wrap(bArr10).order(ByteOrder.LITTLE_ENDIAN);
                byteBufferS4.get();
                byteBufferS4.get();
                byteBufferS4.getShort();
                byteBufferS4.get();
                byteBufferS4.get();
                ArrayList arrayList2 = new ArrayList();
                // Kept as an int from 0 to 255 and passed unchanged as the first CustomEqParams
                // argument.
                int i21 = byteBufferS4.get() & 255;
                int i22 = byteBufferS4.get() & 255;
                // Each band reads a little-endian 4-byte int, so E8 03 00 00 becomes 1000, then a
                // gain byte. A gain byte of 0x7A (122) becomes -6, 0x80 becomes 0 and 0xFF becomes
                // 127, so gains span -128 to 127. A zero count skips straight to the name.
                for (int i23 = 0; i23 < i22; i23++) {
                    // gain is sent with an offset of 128
                    arrayList2.add(new EqBand(byteBufferS4.getInt(), (byteBufferS4.get() & 255) - 128));
                }
                // The name length is one unsigned byte, from 0 to 255. A shorter array than the
                // length claims throws BufferUnderflowException.
                byte[] bArr11 = new byte[byteBufferS4.get() & 255];
                byteBufferS4.get(bArr11);
                // The other text fields in this class are decoded as UTF-8, but this preset name
                // is decoded as GB18030. Charset.forName throws if the runtime lacks that charset,
                // and the check that follows only guards against a null return.
                Charset charsetForName = Charset.forName("GB18030");
                Intrinsics.checkNotNullExpressionValue(charsetForName, "forName(charsetName)");
                return new CustomEqParams(i21, new String(bArr11, charsetForName), arrayList2);
            case 10:
            case 23:
            case 26:
                // The three Integer-returning selectors share parseIntValue, which chooses between
                // parseDeviceUseTime and readFlags.
                return parseIntValue((byte[]) obj);
            case 11:
                byte[] bArr12 = (byte[]) obj;
                Intrinsics.checkNotNullParameter(bArr12, "p0");
                ((HeaderDecoder) obj2).getClass();
                ByteBuffer byteBufferS5 = ByteBuffer.wrap(bArr12).order(ByteOrder.LITTLE_ENDIAN);
                byteBufferS5.get();
                byteBufferS5.get();
                byteBufferS5.getShort();
                byteBufferS5.get();
                byteBufferS5.get();
                // Twelve payload bytes (18 with the header) are read before any lookup. They form
                // three groups of four ToggleState values, and each group becomes one
                // LorviRioParams in byte order: bytes 6 to 9, 10 to 13 and 14 to 17.
                int i24 = byteBufferS5.get() & 255;
                int i25 = byteBufferS5.get() & 255;
                int i26 = byteBufferS5.get() & 255;
                int i27 = byteBufferS5.get() & 255;
                int i28 = byteBufferS5.get() & 255;
                int i29 = byteBufferS5.get() & 255;
                int i30 = byteBufferS5.get() & 255;
                int i31 = byteBufferS5.get() & 255;
                int i32 = byteBufferS5.get() & 255;
                int i33 = byteBufferS5.get() & 255;
                int i34 = byteBufferS5.get() & 255;
                int i35 = byteBufferS5.get() & 255;
                // Twelve chained first-match searches over ToggleState.getEntries follow. Each
                // group of four becomes a LorviRioParams once its last value matches, but nothing
                // is returned until all twelve match. Any unmatched byte throws
                // NoSuchElementException. Example: if byte 15 has no ToggleState, the two groups
                // already built are discarded.
                Iterator it10 = ToggleState.getEntries().iterator();
                while (true) {
                    if (it10.hasNext()) {
                        Object next9 = it10.next();
                        ToggleState toggleState = (ToggleState) next9;
                        if (toggleState.getValue() == i24) {
                            Iterator it11 = ToggleState.getEntries().iterator();
                            while (true) {
                                if (!it11.hasNext()) {
                                    throw new NoSuchElementException("Collection contains no element matching the predicate.");
                                }
                                Object next10 = it11.next();
                                ToggleState toggleState2 = (ToggleState) next10;
                                if (toggleState2.getValue() == i25) {
                                    Iterator it12 = ToggleState.getEntries().iterator();
                                    while (true) {
                                        if (!it12.hasNext()) {
                                            throw new NoSuchElementException("Collection contains no element matching the predicate.");
                                        }
                                        Object next11 = it12.next();
                                        ToggleState toggleState3 = (ToggleState) next11;
                                        if (toggleState3.getValue() == i26) {
                                            Iterator it13 = ToggleState.getEntries().iterator();
                                            while (true) {
                                                if (!it13.hasNext()) {
                                                    throw new NoSuchElementException("Collection contains no element matching the predicate.");
                                                }
                                                Object next12 = it13.next();
                                                ToggleState toggleState4 = (ToggleState) next12;
                                                if (toggleState4.getValue() == i27) {
                                                    // First group, from bytes 6 to 9, is built before
                                                    // bytes 10 to 17 are checked against ToggleState.
                                                    LorviRioParams lorviRioParams = new LorviRioParams(toggleState, toggleState2, toggleState3, toggleState4);
                                                    Iterator it14 = ToggleState.getEntries().iterator();
                                                    while (true) {
                                                        if (it14.hasNext()) {
                                                            Object next13 = it14.next();
                                                            ToggleState toggleState5 = (ToggleState) next13;
                                                            if (toggleState5.getValue() == i28) {
                                                                Iterator it15 = ToggleState.getEntries().iterator();
                                                                while (true) {
                                                                    if (it15.hasNext()) {
                                                                        Object next14 = it15.next();
                                                                        ToggleState toggleState6 = (ToggleState) next14;
                                                                        if (toggleState6.getValue() == i29) {
                                                                            Iterator it16 = ToggleState.getEntries().iterator();
                                                                            while (true) {
                                                                                if (it16.hasNext()) {
                                                                                    Object next15 = it16.next();
                                                                                    ToggleState toggleState7 = (ToggleState) next15;
                                                                                    if (toggleState7.getValue() == i30) {
                                                                                        Iterator it17 = ToggleState.getEntries().iterator();
                                                                                        while (true) {
                                                                                            if (it17.hasNext()) {
                                                                                                Object next16 = it17.next();
                                                                                                ToggleState toggleState8 = (ToggleState) next16;
                                                                                                if (toggleState8.getValue() == i31) {
                                                                                                    // Second group, from bytes 10 to 13.
                                                                                                    LorviRioParams lorviRioParams2 = new LorviRioParams(toggleState5, toggleState6, toggleState7, toggleState8);
                                                                                                    Iterator it18 = ToggleState.getEntries().iterator();
                                                                                                    while (true) {
                                                                                                        if (it18.hasNext()) {
                                                                                                            Object next17 = it18.next();
                                                                                                            ToggleState toggleState9 = (ToggleState) next17;
                                                                                                            if (toggleState9.getValue() == i32) {
                                                                                                                Iterator it19 = ToggleState.getEntries().iterator();
                                                                                                                while (true) {
                                                                                                                    if (it19.hasNext()) {
                                                                                                                        Object next18 = it19.next();
                                                                                                                        ToggleState toggleState10 = (ToggleState) next18;
                                                                                                                        if (toggleState10.getValue() == i33) {
                                                                                                                            Iterator it20 = ToggleState.getEntries().iterator();
                                                                                                                            while (true) {
                                                                                                                                if (it20.hasNext()) {
                                                                                                                                    Object next19 = it20.next();
                                                                                                                                    ToggleState toggleState11 = (ToggleState) next19;
                                                                                                                                    if (toggleState11.getValue() == i34) {
                                                                                                                                        Iterator it21 = ToggleState.getEntries().iterator();
                                                                                                                                        while (true) {
                                                                                                                                            if (it21.hasNext()) {
                                                                                                                                                Object next20 = it21.next();
                                                                                                                                                ToggleState toggleState12 = (ToggleState) next20;
                                                                                                                                                if (toggleState12.getValue() == i35) {
                                                                                                                                                    // The three groups are passed in byte order, so
                                                                                                                                                    // bytes 6 to 9 always become the first argument.
                                                                                                                                                    return new LorviRioState(lorviRioParams, lorviRioParams2, new LorviRioParams(toggleState9, toggleState10, toggleState11, toggleState12));
                                                                                                                                                }
                                                                                                                                            } else {
                                                                                                                                                throw new NoSuchElementException("Collection contains no element matching the predicate.");
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                } else {
                                                                                                                                    throw new NoSuchElementException("Collection contains no element matching the predicate.");
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    } else {
                                                                                                                        throw new NoSuchElementException("Collection contains no element matching the predicate.");
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        } else {
                                                                                                            throw new NoSuchElementException("Collection contains no element matching the predicate.");
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            } else {
                                                                                                throw new NoSuchElementException("Collection contains no element matching the predicate.");
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                } else {
                                                                                    throw new NoSuchElementException("Collection contains no element matching the predicate.");
                                                                                }
                                                                            }
                                                                        }
                                                                    } else {
                                                                        throw new NoSuchElementException("Collection contains no element matching the predicate.");
                                                                    }
                                                                }
                                                            }
                                                        } else {
                                                            throw new NoSuchElementException("Collection contains no element matching the predicate.");
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        throw new NoSuchElementException("Collection contains no element matching the predicate.");
                    }
                }
            // Maps the single payload byte at index 6 to a SoundEffect by getValue. A value with
            // no entry throws NoSuchElementException, a 6-byte array throws
            // BufferUnderflowException, and trailing bytes are ignored.
            case 12:
                byte[] bArr13 = (byte[]) obj;
                Intrinsics.checkNotNullParameter(bArr13, "p0");
                ((HeaderDecoder) obj2).getClass();
                ByteBuffer byteBufferS6 = ByteBuffer.wrap(bArr13).order(ByteOrder.LITTLE_ENDIAN);
                byteBufferS6.get();
                byteBufferS6.get();
                byteBufferS6.getShort();
                byteBufferS6.get();
                byteBufferS6.get();
                int i36 = byteBufferS6.get() & 255;
                Iterator it22 = SoundEffect.getEntries().iterator();
                while (true) {
                    if (!it22.hasNext()) {
                        throw new NoSuchElementException("Collection contains no element matching the predicate.");
                    }
                    Object next21 = it22.next();
                    if (((SoundEffect) next21).getValue() == i36) {
                        return (SoundEffect) next21;
                    }
                }
            // Reads nine unsigned bytes, at indexes 6 to 14, and joins each run of three with
            // dots. Example: payload 01 02 03 00 09 01 0A 00 00 gives "1.2.3", "0.9.1" and
            // "10.0.0", written in decimal without padding. Fewer than 15 bytes throws
            // BufferUnderflowException.
            case 13:
                byte[] bArr14 = (byte[]) obj;
                Intrinsics.checkNotNullParameter(bArr14, "p0");
                ((HeaderDecoder) obj2).getClass();
                ByteBuffer byteBufferS7 = ByteBuffer.wrap(bArr14).order(ByteOrder.LITTLE_ENDIAN);
                byteBufferS7.get();
                byteBufferS7.get();
                byteBufferS7.getShort();
                byteBufferS7.get();
                byteBufferS7.get();
                int i37 = byteBufferS7.get() & 255;
                int i38 = byteBufferS7.get() & 255;
                int i39 = byteBufferS7.get() & 255;
                int i40 = byteBufferS7.get() & 255;
                int i41 = byteBufferS7.get() & 255;
                int i42 = byteBufferS7.get() & 255;
                int i43 = byteBufferS7.get() & 255;
                int i44 = byteBufferS7.get() & 255;
                int i45 = byteBufferS7.get() & 255;
                StringBuilder sb2 = new StringBuilder();
                sb2.append(i37);
                sb2.append('.');
                sb2.append(i38);
                sb2.append('.');
                sb2.append(i39);
                String string = sb2.toString();
                StringBuilder sb3 = new StringBuilder();
                sb3.append(i40);
                sb3.append('.');
                sb3.append(i41);
                sb3.append('.');
                sb3.append(i42);
                String string2 = sb3.toString();
                StringBuilder sb4 = new StringBuilder();
                sb4.append(i43);
                sb4.append('.');
                sb4.append(i44);
                sb4.append('.');
                sb4.append(i45);
                // The three strings go to FirmwareVersion in byte order: bytes 6 to 8, then 9 to
                // 11, then 12 to 14.
                return new FirmwareVersion(string, string2, sb4.toString());
            // Same single-byte lookup as selector 12, this time against FeatureState.
            case 14:
                byte[] bArr15 = (byte[]) obj;
                Intrinsics.checkNotNullParameter(bArr15, "p0");
                ((HeaderDecoder) obj2).getClass();
                ByteBuffer byteBufferS8 = ByteBuffer.wrap(bArr15).order(ByteOrder.LITTLE_ENDIAN);
                byteBufferS8.get();
                byteBufferS8.get();
                byteBufferS8.getShort();
                byteBufferS8.get();
                byteBufferS8.get();
                int i46 = byteBufferS8.get() & 255;
                Iterator it23 = FeatureState.getEntries().iterator();
                while (true) {
                    if (!it23.hasNext()) {
                        throw new NoSuchElementException("Collection contains no element matching the predicate.");
                    }
                    Object next22 = it23.next();
                    if (((FeatureState) next22).getValue() == i46) {
                        return (FeatureState) next22;
                    }
                }
            // Selector 15 passes the full array to decodeKindO. Selector 29 reaches the same
            // parser through the default branch at the end of this switch.
            case 15:
                byte[] bArr16 = (byte[]) obj;
                switch (i10) {
                    case 15:
                        Intrinsics.checkNotNullParameter(bArr16, "p0");
                        ((HeaderDecoder) obj2).getClass();
                        return HeaderDecoder.decodeKindO(bArr16);
                    default:
                        Intrinsics.checkNotNullParameter(bArr16, "p0");
                        ((HeaderDecoder) obj2).getClass();
                        return HeaderDecoder.decodeKindO(bArr16);
                }
            // Selectors 16 and 25 pass the full array to decodeKindP and return its result
            // unchanged.
            case 16:
            case 25:
                byte[] bArr17 = (byte[]) obj;
                switch (i10) {
                    case 16:
                        Intrinsics.checkNotNullParameter(bArr17, "p0");
                        ((HeaderDecoder) obj2).getClass();
                        return HeaderDecoder.decodeKindP(bArr17);
                    default:
                        Intrinsics.checkNotNullParameter(bArr17, "p0");
                        ((HeaderDecoder) obj2).getClass();
                        return HeaderDecoder.decodeKindP(bArr17);
                }
            // Selectors 18 and 28 pass the full array to decodeOnOffState and return its result
            // unchanged.
            case 18:
            case 28:
                byte[] bArr18 = (byte[]) obj;
                switch (i10) {
                    case 18:
                        Intrinsics.checkNotNullParameter(bArr18, "p0");
                        ((HeaderDecoder) obj2).getClass();
                        return HeaderDecoder.decodeOnOffState(bArr18);
                    default:
                        Intrinsics.checkNotNullParameter(bArr18, "p0");
                        ((HeaderDecoder) obj2).getClass();
                        return HeaderDecoder.decodeOnOffState(bArr18);
                }
            // Selectors 19 and 27 pass the full array to decodePlaybackState and return its result
            // unchanged.
            case 19:
            case 27:
                byte[] bArr19 = (byte[]) obj;
                switch (i10) {
                    case 19:
                        Intrinsics.checkNotNullParameter(bArr19, "p0");
                        ((HeaderDecoder) obj2).getClass();
                        return HeaderDecoder.decodePlaybackState(bArr19);
                    default:
                        Intrinsics.checkNotNullParameter(bArr19, "p0");
                        ((HeaderDecoder) obj2).getClass();
                        return HeaderDecoder.decodePlaybackState(bArr19);
                }
            // Six unsigned payload bytes are read, so the array needs at least 12 bytes. The first
            // four go to PlayControlParams as plain ints from 0 to 255. The fifth must match a
            // PlaybackState and the sixth an OnOffState; either lookup failing throws
            // NoSuchElementException.
            case 20:
                byte[] bArr20 = (byte[]) obj;
                Intrinsics.checkNotNullParameter(bArr20, "p0");
                ((HeaderDecoder) obj2).getClass();
                ByteBuffer byteBufferS9 = ByteBuffer.wrap(bArr20).order(ByteOrder.LITTLE_ENDIAN);
                byteBufferS9.get();
                byteBufferS9.get();
                byteBufferS9.getShort();
                byteBufferS9.get();
                byteBufferS9.get();
                int i47 = byteBufferS9.get() & 255;
                int i48 = byteBufferS9.get() & 255;
                int i49 = byteBufferS9.get() & 255;
                int i50 = byteBufferS9.get() & 255;
                int i51 = byteBufferS9.get() & 255;
                int i52 = byteBufferS9.get() & 255;
                // The PlaybackState search runs first, so a bad fifth byte is reported before the
                // sixth is examined.
                Iterator it24 = PlaybackState.getEntries().iterator();
                while (true) {
                    if (it24.hasNext()) {
                        Object next23 = it24.next();
                        if (((PlaybackState) next23).getValue() == i51) {
                            PlaybackState playbackState = (PlaybackState) next23;
                            Iterator it25 = OnOffState.getEntries().iterator();
                            while (true) {
                                if (!it25.hasNext()) {
                                    throw new NoSuchElementException("Collection contains no element matching the predicate.");
                                }
                                Object next24 = it25.next();
                                if (((OnOffState) next24).getValue() == i52) {
                                    return new PlayControlParams(i47, i48, i49, i50, playbackState, (OnOffState) next24);
                                }
                            }
                        }
                    } else {
                        throw new NoSuchElementException("Collection contains no element matching the predicate.");
                    }
                }
            // Single payload byte mapped to a SoundMode, following the same pattern as selectors
            // 12 and 14.
            case 21:
                byte[] bArr21 = (byte[]) obj;
                Intrinsics.checkNotNullParameter(bArr21, "p0");
                ((HeaderDecoder) obj2).getClass();
                ByteBuffer byteBufferS10 = ByteBuffer.wrap(bArr21).order(ByteOrder.LITTLE_ENDIAN);
                byteBufferS10.get();
                byteBufferS10.get();
                byteBufferS10.getShort();
                byteBufferS10.get();
                byteBufferS10.get();
                int i53 = byteBufferS10.get() & 255;
                Iterator it26 = SoundMode.getEntries().iterator();
                while (true) {
                    if (!it26.hasNext()) {
                        throw new NoSuchElementException("Collection contains no element matching the predicate.");
                    }
                    Object next25 = it26.next();
                    if (((SoundMode) next25).getValue() == i53) {
                        return (SoundMode) next25;
                    }
                }
            // Single payload byte mapped to a Language; a byte with no entry throws
            // NoSuchElementException.
            case 22:
                byte[] bArr22 = (byte[]) obj;
                Intrinsics.checkNotNullParameter(bArr22, "p0");
                ((HeaderDecoder) obj2).getClass();
                ByteBuffer byteBufferS11 = ByteBuffer.wrap(bArr22).order(ByteOrder.LITTLE_ENDIAN);
                byteBufferS11.get();
                byteBufferS11.get();
                byteBufferS11.getShort();
                byteBufferS11.get();
                byteBufferS11.get();
                int i54 = byteBufferS11.get() & 255;
                Iterator it27 = Language.getEntries().iterator();
                while (true) {
                    if (!it27.hasNext()) {
                        throw new NoSuchElementException("Collection contains no element matching the predicate.");
                    }
                    Object next26 = it27.next();
                    if (((Language) next26).getValue() == i54) {
                        return (Language) next26;
                    }
                }
            // Reached by selector 29 and by any value not listed above, including values above 29
            // or below 0; all of them decode with decodeKindO. The inner case 15 arm is never
            // taken here, because selector 15 has its own case.
            default:
                byte[] bArr23 = (byte[]) obj;
                switch (i10) {
                    case 15:
                        Intrinsics.checkNotNullParameter(bArr23, "p0");
                        ((HeaderDecoder) obj2).getClass();
                        return HeaderDecoder.decodeKindO(bArr23);
                    default:
                        Intrinsics.checkNotNullParameter(bArr23, "p0");
                        ((HeaderDecoder) obj2).getClass();
                        return HeaderDecoder.decodeKindO(bArr23);
                }
        }
        // Only selectors 0 and 1 get here, since every other case returns. obj must therefore be a
        // Function1 listener, which runGattAction forwards to GattClient.enqueue.
        runGattAction((Function1) obj);
        return unit;
    }
}
