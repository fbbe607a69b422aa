package standin.earbud;

import android.bluetooth.BluetoothSocket;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stands for the earbuds' SPP side, the chip vendor's packet protocol over RFCOMM: behind the
 * socket the shadow hands out ({@code createRfcommSocketToServiceRecord}) it reads the packets the
 * app writes, {@code 05 | type | length LE | id LE | payload} (length counts id and payload; type
 * 0x5A asks for an answer, 0x5B answers, 0x5C needs none, 0x5D indicates), and answers each from
 * the state of the bud it is meant for: the agent the phone talks to, or its partner reached
 * through the relay (0x0D01). Each bud keeps an NV key store (chip name, NVDM version, device
 * configuration, name, PEQ settings and coefficients, whatever the app writes). Requests are
 * dispatched by id family (the id's high byte) to one handler each; {@link #families} takes more.
 */
public final class SppPeer {
    public static final byte REQUEST = 0x5A, ANSWER = 0x5B, NO_ANSWER = 0x5C, INDICATION = 0x5D;
    /** NV keys: NVDM version, chip name, device configuration, default and set name. */
    public static final int NVDM_VERSION = 0x1001, CHIP_NAME = 0x1002, DEVICE_CONFIG = 0xF21B, NAME = 0xF203;
    /** Roles the role query reports: agent (the one the phone talks to) and partner. */
    public static final int AGENT = 0x40, PARTNER = 0x20;
    /** Status bytes: done, refused for an unknown request. */
    public static final int OK = 0, UNSUPPORTED = 0xFF;

    /** One family of requests: adds the answer packets for the request to out. */
    public interface Family {
        void handle(Bud bud, byte type, int id, byte[] payload, List<byte[]> out);
    }

    /** One earbud of the pair, as the chip sees itself. */
    public static final class Bud {
        public final int role;
        public final Map<Integer, byte[]> nv = new ConcurrentHashMap<>();
        /** Module states (0x0900/0x0901) by module id. */
        public final Map<Integer, byte[]> modules = new ConcurrentHashMap<>();
        /** The coefficients last applied at once (0x0E03), not stored. */
        public volatile byte[] peqApplied;
        public volatile boolean dspSuspended;
        /** Audio feature capability bits (0x0E30); bit 0 of byte 0: ANC sync mode. */
        public volatile byte[] features = {1, 0, 0, 0, 0, 0};

        Bud(int role) {
            this.role = role;
            nv.put(CHIP_NAME, "AB1585".getBytes(StandardCharsets.US_ASCII));
            nv.put(NVDM_VERSION, new byte[]{2});
            // byte 0 the device type (0 earbuds), byte 39 the AWS pair mode (1 paired)
            byte[] config = new byte[40];
            config[39] = 1;
            nv.put(DEVICE_CONFIG, config);
            modules.put(0, new byte[]{1});
        }
    }

    public final Bud agent = new Bud(AGENT);
    public final Bud partner = new Bud(PARTNER);
    /** Whether the partner bud is there (relay and the partner query see it). */
    public volatile boolean partnerPresent = true;
    public final Map<Integer, Family> families = new ConcurrentHashMap<>();
    /** The relay destination of the partner in the 0x0D00 answer: type 5 (AWS peer), id. */
    public static final int PEER_TYPE = 5, PEER_ID = 1;
    /** The firmware update side (0x1Cxx, 0x04xx), for both buds. */
    public final FotaPeer fota;

    private final Earbud earbud;
    private final ConcurrentLinkedQueue<byte[]> outbox = new ConcurrentLinkedQueue<>();
    private volatile OutputStream toApp;

    SppPeer(Earbud earbud) {
        this.earbud = earbud;
        families.put(0x09, this::module);
        families.put(0x0A, this::nv);
        families.put(0x0C, this::status);
        families.put(0x0D, this::relay);
        families.put(0x0E, this::dsp);
        fota = new FotaPeer(earbud, this);
        families.put(0x1C, fota);
        families.put(0x04, fota);
    }

    /** Waits on a daemon thread for the app's RFCOMM connect, and serves each one. */
    void start() {
        Thread thread = new Thread(this::run, "standin-earbud-spp");
        thread.setDaemon(true);
        thread.start();
    }

    /** Whether an SPP link is up. */
    public boolean isConnected() {
        return toApp != null;
    }

    /** Sends a packet unasked (an indication) on the link, if one is up. */
    public void indicate(byte type, int id, byte... payload) {
        outbox.add(packet(type, id, payload));
    }

    /** The earbuds drop the link: the app's read ends. */
    public void disconnect() {
        OutputStream out = toApp;
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    private void run() {
        while (Earbud.current == earbud) {
            BluetoothSocket socket = ReflectionHelpers.getStaticField(ShadowBluetoothDevice.class, "bluetoothSocket");
            if (socket == null || !socket.isConnected()) {
                pause();
                continue;
            }
            serve(socket);
            // The shadow hands every connect the same socket; a closed one can't connect again.
            if (ReflectionHelpers.getStaticField(ShadowBluetoothDevice.class, "bluetoothSocket") == socket) {
                ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", null);
            }
        }
    }

    /** Reads what the app wrote (polled, as the pipe's writer may be any thread) and answers. */
    private void serve(BluetoothSocket socket) {
        ShadowBluetoothSocket shadow = Shadow.extract(socket);
        InputStream fromApp = shadow.getOutputStreamSink();
        OutputStream out = shadow.getInputStreamFeeder();
        toApp = out;
        ByteArrayOutputStream pending = new ByteArrayOutputStream();
        try {
            while (socket.isConnected() && Earbud.current == earbud) {
                for (byte[] packet; (packet = outbox.poll()) != null; ) {
                    out.write(packet);
                }
                int available = fromApp.available();
                if (available == 0) {
                    pause();
                    continue;
                }
                byte[] chunk = new byte[available];
                pending.write(chunk, 0, fromApp.read(chunk));
                byte[] bytes = pending.toByteArray();
                int start = 0;
                while (start < bytes.length) {
                    if (bytes[start] != 0x05) {
                        start++;
                        continue;
                    }
                    if (bytes.length - start < 4) {
                        break;
                    }
                    int total = ((bytes[start + 2] & 0xFF) | (bytes[start + 3] & 0xFF) << 8) + 4;
                    if (bytes.length - start < total) {
                        break;
                    }
                    for (byte[] answer : answer(agent, Arrays.copyOfRange(bytes, start, start + total))) {
                        out.write(answer);
                    }
                    start += total;
                }
                pending.reset();
                pending.write(bytes, start, bytes.length - start);
                out.flush();
            }
        } catch (IOException closed) {
            // the app or the earbuds ended the link
        } finally {
            toApp = null;
            outbox.clear();
        }
    }

    /** The answers of bud to one framed packet. */
    public List<byte[]> answer(Bud bud, byte[] packet) {
        List<byte[]> out = new ArrayList<>();
        if (packet.length < 6) {
            return out;
        }
        byte type = packet[1];
        int id = (packet[4] & 0xFF) | (packet[5] & 0xFF) << 8;
        byte[] payload = Arrays.copyOfRange(packet, 6, packet.length);
        Family family = families.get(id >> 8);
        try {
            if (family != null) {
                family.handle(bud, type, id, payload, out);
            }
        } catch (RuntimeException malformed) {
            out.clear();
        }
        if (out.isEmpty() && type == REQUEST) {
            out.add(packet(ANSWER, id, (byte) UNSUPPORTED));
        }
        if (type != REQUEST) {
            out.removeIf(answer -> answer[1] == ANSWER);
        }
        return out;
    }

    // ---- the families ----

    /** 0x0900 sets a module's state, 0x0901 reads it: module id LE, status, value. */
    private void module(Bud bud, byte type, int id, byte[] payload, List<byte[]> out) {
        int module = (payload[0] & 0xFF) | (payload[1] & 0xFF) << 8;
        if (id == 0x0900) {
            bud.modules.put(module, Arrays.copyOfRange(payload, 2, payload.length));
            out.add(packet(ANSWER, id, payload[0], payload[1], (byte) OK));
        } else if (id == 0x0901) {
            byte[] value = bud.modules.getOrDefault(module, new byte[]{0});
            out.add(packet(ANSWER, id, Earbud.concat(new byte[]{payload[0], payload[1], OK}, value)));
        }
    }

    /** NV keys: 0x0A00 read (key, max length; answers length LE and value), 0x0A01 write (key, value), 0x0A03 reclaim, 0x0A09 reload. */
    private void nv(Bud bud, byte type, int id, byte[] payload, List<byte[]> out) {
        int key = (payload[0] & 0xFF) | (payload[1] & 0xFF) << 8;
        switch (id) {
            case 0x0A00: {
                byte[] value = key == NAME ? earbud.name.getBytes(StandardCharsets.UTF_8) : bud.nv.getOrDefault(key, new byte[0]);
                int max = payload.length >= 4 ? (payload[2] & 0xFF) | (payload[3] & 0xFF) << 8 : value.length;
                value = Arrays.copyOf(value, Math.min(max, value.length));
                out.add(packet(ANSWER, id, Earbud.concat(new byte[]{(byte) value.length, (byte) (value.length >> 8)}, value)));
                break;
            }
            case 0x0A01: {
                byte[] value = Arrays.copyOfRange(payload, 2, payload.length);
                if (key == NAME) {
                    earbud.rename(new String(value, StandardCharsets.UTF_8).trim());
                } else {
                    bud.nv.put(key, value);
                }
                out.add(packet(ANSWER, id, (byte) OK));
                break;
            }
            case 0x0A03:
            case 0x0A09:
                out.add(packet(ANSWER, id, (byte) OK));
                break;
            default:
                break;
        }
    }

    /** 0x0CC4 role, 0x0CD4 which channel the agent is (1 right), 0x0CD6 battery of agent (0) or partner (1). */
    private void status(Bud bud, byte type, int id, byte[] payload, List<byte[]> out) {
        boolean agentRight = earbud.side == 1;
        switch (id) {
            case 0x0CC4:
                out.add(packet(ANSWER, id, (byte) OK, (byte) bud.role));
                break;
            case 0x0CD4:
                out.add(packet(ANSWER, id, (byte) OK, (byte) (agentRight == (bud.role == AGENT) ? 1 : 0)));
                break;
            case 0x0CD7: // role switch (RHO), during a pair's update
                fota.roleSwitch(id, out);
                break;
            case 0x0CD6: {
                boolean askPartner = payload.length > 0 && payload[0] != 0;
                boolean right = agentRight != askPartner;
                if (askPartner && !partnerPresent) {
                    out.add(packet(ANSWER, id, (byte) 2));
                    break;
                }
                out.add(packet(ANSWER, id, (byte) OK));
                out.add(packet(INDICATION, id, (byte) OK, payload.length > 0 ? payload[0] : 0,
                        (byte) (right ? earbud.rightLevel : earbud.leftLevel)));
                break;
            }
            default:
                break;
        }
    }

    /** 0x0D00 the reachable destinations (type, id pairs); 0x0D01 relays a packet to the partner. */
    private void relay(Bud bud, byte type, int id, byte[] payload, List<byte[]> out) {
        if (id == 0x0D00) {
            out.add(partnerPresent ? packet(ANSWER, id, (byte) PEER_TYPE, (byte) PEER_ID) : packet(ANSWER, id));
        } else if (id == 0x0D01 && payload.length >= 8) {
            if (!partnerPresent || payload[0] != PEER_TYPE || payload[1] != PEER_ID) {
                out.add(packet(ANSWER, id, (byte) 1));
                return;
            }
            for (byte[] answer : answer(partner, Arrays.copyOfRange(payload, 2, payload.length))) {
                out.add(packet(INDICATION, id, Earbud.concat(new byte[]{payload[0], payload[1]}, answer)));
            }
        }
    }

    /**
     * 0x0E01/0x0E02 suspend and resume the DSP, 0x0E03 applies PEQ coefficients, 0x0E30 reports
     * the audio features (status, count, bits); others (ANC) are acknowledged.
     */
    private void dsp(Bud bud, byte type, int id, byte[] payload, List<byte[]> out) {
        if (id == 0x0E01 || id == 0x0E02) {
            bud.dspSuspended = id == 0x0E01;
        } else if (id == 0x0E03) {
            bud.peqApplied = payload;
        } else if (id == 0x0E30) {
            out.add(packet(ANSWER, id, Earbud.concat(new byte[]{OK, (byte) bud.features.length}, bud.features)));
            return;
        }
        out.add(payload.length > 1 && id != 0x0E03 ? packet(ANSWER, id, (byte) OK, payload[1]) : packet(ANSWER, id, (byte) OK));
    }

    // ---- PEQ coefficients as app/peq/PeqManager lays them out ----

    /** One sample rate's block: rate in Hz, overall gain in dB, the bands' b0 b1 b2 a1 a2. */
    public static final class PeqBlock {
        public int rate;
        public double gainDb;
        public final List<double[]> biquads = new ArrayList<>();
    }

    /** Decodes a coefficient value (NV or 0x0E03): rate count, then per rate its block. */
    public static List<PeqBlock> decodePeq(byte[] value) {
        List<PeqBlock> blocks = new ArrayList<>();
        java.nio.ByteBuffer in = java.nio.ByteBuffer.wrap(value).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        int rates = in.get() & 0xFF;
        for (int r = 0; r < rates; r++) {
            PeqBlock block = new PeqBlock();
            block.rate = in.getInt();
            block.gainDb = in.getShort() / 100.0;
            int bands = in.get() & 0xFF;
            for (int b = 0; b < bands; b++) {
                double[] biquad = new double[5];
                for (int c = 0; c < 5; c++) {
                    biquad[c] = in.getInt() / 268435456.0;
                }
                block.biquads.add(biquad);
            }
            blocks.add(block);
        }
        return blocks;
    }

    static byte[] packet(byte type, int id, byte... payload) {
        byte[] packet = new byte[payload.length + 6];
        int length = payload.length + 2;
        packet[0] = 0x05;
        packet[1] = type;
        packet[2] = (byte) length;
        packet[3] = (byte) (length >> 8);
        packet[4] = (byte) id;
        packet[5] = (byte) (id >> 8);
        System.arraycopy(payload, 0, packet, 6, payload.length);
        return packet;
    }

    private static void pause() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
