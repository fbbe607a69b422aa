/*
 * Wraps the app's Robolectric GATT callback in a Link when attach runs, so each characteristic
 * write the app makes comes back through onCharacteristicWrite. There it is checked for the AA
 * byte and for a length field equal to the bytes after the six-byte header, then answered by
 * answer() as a notification through the app's own onCharacteristicChanged. For example, AA 01 01
 * 00 03 04 10 passes the check (length 1 = 7 − 6) and sets the volume to 16 if that lies between
 * volumeMin and volumeMax. Reads, sets and reports share the Earbud's fields, so a set changes
 * what the next read or report returns. A write that fails the frame check gets no answer at all,
 * while an unknown or malformed request gets payload 0. After the 0x0106 answer is sent the link
 * drops, and isListening and report see no link until attach runs again.
 */
package standin.earbud;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Stands for the earbuds' GATT server, the side of the app's own protocol (app/ble): one service
 * with one characteristic the app writes its requests to and gets answers and reports from as
 * notifications. A frame is {@code AA | type | length LE | category | code | payload}; a read has
 * the code of its set with bit 7 on. Sets change the {@link Earbud}'s state and are answered with
 * payload 1 (0 when refused); reads report that state; reports are the reads' frames sent unasked.
 */
public final class GattPeer {
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int ANSWER = 1, REPORT = 2;
    private static final byte[] ACK = {1}, NAK = {0};
    private static final Charset GB18030 = Charset.forName("GB18030");

    private final Earbud bud;
    private volatile Link link;
    /** While false the earbuds take the app's writes but answer none (busy, or going out of range). */
    public volatile boolean answering = true;

    GattPeer(Earbud bud) {
        this.bud = bud;
    }

    /** A connectGatt to the earbuds: offers the service and connects. */
    void attach(BluetoothGatt gatt) {
        boolean comm = bud.pid == Earbud.AIRCOMM;
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(comm
                ? "0000fdb3-0000-1000-8000-00805f9b34fb" : "00050000-0000-1000-8000-0080328f0000"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.fromString(comm
                ? "0000ff20-0000-1000-8000-00805f9b34fb" : "00000001-0000-1000-8000-0080328f0000"),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
                        | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        characteristic.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
        ShadowBluetoothGatt shadow = Shadow.extract(gatt);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(characteristic);
        Link next = new Link(gatt, shadow.getGattCallback(), characteristic);
        shadow.setGattCallback(next);
        link = next;
        shadow.notifyConnection(gatt.getDevice().getAddress());
    }

    /** Whether a link is up and the app has turned notifications on. */
    public boolean isListening() {
        Link current = link;
        return current != null && current.listening;
    }

    /** The earbuds drop the link (out of range, powered off). */
    public void disconnect() {
        Link current = link;
        link = null;
        if (current != null) {
            ((ShadowBluetoothGatt) Shadow.extract(current.gatt)).notifyDisconnection(current.gatt.getDevice().getAddress());
        }
    }

    /** Sends the read (category, code) unasked, if the app listens. */
    public void report(int category, int code) {
        Link current = link;
        if (current != null && current.listening) {
            current.send(frame(REPORT, category, code, answer(category, code, ByteBuffer.allocate(0))));
        }
    }

    /** Sits between the shadow and the app's callback: sees what the app writes, answers it. */
    private final class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final BluetoothGattCallback app;
        final BluetoothGattCharacteristic characteristic;
        volatile boolean listening;

        Link(BluetoothGatt gatt, BluetoothGattCallback app, BluetoothGattCharacteristic characteristic) {
            this.gatt = gatt;
            this.app = app;
            this.characteristic = characteristic;
        }

        void send(byte[] value) {
            app.onCharacteristicChanged(gatt, characteristic, value);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, Math.min(mtu, 517), status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (CCCD.equals(descriptor.getUuid())) {
                byte[] value = descriptor.getValue();
                listening = value != null && value.length > 0 && value[0] != 0;
            }
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] request = c.getValue();
            app.onCharacteristicWrite(g, c, status);
            if (!answering || request == null || request.length < 6 || (request[0] & 0xFF) != 0xAA
                    || ((request[2] & 0xFF) | (request[3] & 0xFF) << 8) != request.length - 6) {
                return;
            }
            int category = request[4] & 0xFF;
            int code = request[5] & 0xFF;
            ByteBuffer payload = ByteBuffer.wrap(request, 6, request.length - 6).slice().order(ByteOrder.LITTLE_ENDIAN);
            byte[] reply;
            try {
                reply = answer(category, code, payload);
            } catch (RuntimeException malformed) {
                reply = NAK;
            }
            send(frame(ANSWER, category, code, reply == null ? NAK : reply));
            if ((category << 8 | code) == 0x0106) {
                disconnect();
            }
        }
    }

    static byte[] frame(int type, int category, int code, byte[] payload) {
        return ByteBuffer.allocate(payload.length + 6).order(ByteOrder.LITTLE_ENDIAN).put((byte) 0xAA).put((byte) type)
                .putShort((short) payload.length).put((byte) category).put((byte) code).put(payload).array();
    }

    /** The answer to one request, from and onto the earbuds' state; null for an unknown one. */
    byte[] answer(int category, int code, ByteBuffer in) {
        Earbud b = bud;
        switch (category << 8 | code) {
            // reads
            case 0x0181:
                return b.name.getBytes(StandardCharsets.UTF_8);
            case 0x0182:
                return bytes(b.firmware);
            case 0x0183:
                return bytes(b.useTime >> 8, b.useTime);
            case 0x0184:
                return bytes(b.language);
            case 0x0281:
                return bytes(b.side, b.leftConnected, b.rightConnected, b.micBoom, b.leftColor, b.rightColor, b.leftInCase, b.rightInCase);
            case 0x0282:
                return bytes(b.leftConnected, b.leftCharging, b.leftLevel, b.rightConnected, b.rightCharging, b.rightLevel,
                        b.caseLevel, b.micBoom, b.leftInCase, b.rightInCase);
            case 0x0283:
                return bytes(b.side);
            case 0x0381:
                return bytes(b.volumeMax, b.volumeMin, b.volumeStep, b.volume, b.playState, b.playEnable);
            case 0x0382:
                return bytes(b.playState);
            case 0x0383:
                return bytes(b.playEnable);
            case 0x0384:
                return bytes(b.volume);
            case 0x0483:
                return bytes(b.eqMode);
            case 0x0484: {
                byte[] eqName = b.eqName.getBytes(GB18030);
                List<int[]> bands = b.eqBands;
                ByteBuffer out = ByteBuffer.allocate(3 + 5 * bands.size() + eqName.length).order(ByteOrder.LITTLE_ENDIAN);
                out.put((byte) b.eqPreset).put((byte) bands.size());
                for (int[] band : bands) {
                    out.putInt(band[0]).put((byte) (band[1] + 128));
                }
                return out.put((byte) eqName.length).put(eqName).array();
            }
            case 0x0582:
                return bytes(b.lorviRio);
            case 0x0681:
                return bytes(b.musicKeys);
            case 0x0682:
                return bytes(b.callKeys);
            case 0x0687:
                return bytes(b.soundMode);
            case 0x068A:
                return bytes(b.featureState);
            case 0x068B:
                return bytes(b.highVolumeNotice);
            case 0x0881: {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                synchronized (b.records) {
                    out.write(b.records.size());
                    for (Earbud.Record record : b.records) {
                        byte[] recordName = record.name.getBytes(StandardCharsets.UTF_8);
                        out.write(record.index);
                        out.write(record.connected ? 2 : 1);
                        out.write(record.address, 0, 6);
                        out.write(recordName.length);
                        out.write(recordName, 0, recordName.length);
                    }
                }
                return out.toByteArray();
            }
            // sets
            case 0x0101: {
                byte[] given = new byte[in.remaining()];
                in.get(given);
                String value = new String(given, StandardCharsets.UTF_8);
                if (value.isEmpty() || given.length > 30) {
                    return NAK;
                }
                b.rename(value);
                return ACK;
            }
            case 0x0104:
                return set(in, 1, 7, v -> b.language = v);
            case 0x0105:
                b.defaults(true);
                return ACK;
            case 0x0106:
                // shut down: answered, then the link drops (onCharacteristicWrite)
                return ACK;
            case 0x0302:
                return set(in, 1, 2, v -> b.playState = v);
            case 0x0303:
                return set(in, 1, 2, v -> {
                    b.track += v == 1 ? 1 : -1;
                    b.playState = 2;
                });
            case 0x0304:
                return set(in, b.volumeMin, b.volumeMax, v -> b.volume = v);
            case 0x0403:
                return set(in, 1, 5, v -> b.eqMode = v);
            case 0x0404: {
                int preset = in.get() & 0xFF;
                int count = in.get() & 0xFF;
                List<int[]> bands = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    bands.add(new int[]{in.getInt(), (in.get() & 0xFF) - 128});
                }
                byte[] eqName = new byte[in.get() & 0xFF];
                in.get(eqName);
                b.eqPreset = preset;
                b.eqBands = bands;
                b.eqName = new String(eqName, GB18030);
                return ACK;
            }
            case 0x0502: {
                int[] toggles = b.lorviRio.clone();
                for (int i = 0; i < 4; i++) {
                    toggles[i] = in.get();
                    if (toggles[i] < 1 || toggles[i] > 2) {
                        return NAK;
                    }
                }
                b.lorviRio = toggles;
                return ACK;
            }
            case 0x0601:
            case 0x0602: {
                int gesture = in.get(), channel = in.get(), action = in.get();
                if (gesture < 1 || gesture > 4 || channel < 1 || channel > 3 || action < 1 || action > 12) {
                    return NAK;
                }
                int[] keys = (code == 1 ? b.musicKeys : b.callKeys).clone();
                if (channel != 3) {
                    keys[gesture - 1] = action;
                }
                if (channel != 2) {
                    keys[gesture + 3] = action;
                }
                if (code == 1) {
                    b.musicKeys = keys;
                } else {
                    b.callKeys = keys;
                }
                return ACK;
            }
            case 0x0607:
                return set(in, 1, 3, v -> b.soundMode = v);
            case 0x060A:
                return set(in, 1, 2, v -> b.featureState = v);
            case 0x0802: {
                int index = in.get() & 0xFF;
                byte[] address = new byte[6];
                in.get(address);
                return b.records.removeIf(record -> record.index == index && Arrays.equals(record.address, address)) ? ACK : NAK;
            }
            default:
                return null;
        }
    }

    /** A one-byte set: applied when the value lies in [low, high], else refused. */
    private static byte[] set(ByteBuffer in, int low, int high, java.util.function.IntConsumer apply) {
        int value = in.get() & 0xFF;
        if (value < low || value > high) {
            return NAK;
        }
        apply.accept(value);
        return ACK;
    }

    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }
}
