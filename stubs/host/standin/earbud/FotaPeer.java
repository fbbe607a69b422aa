/*
 * handle dispatches on the id and only appends packets to out: a plain answer for some ids, an
 * acknowledgement then an indication for others, and nothing for an unknown id. Partitions are
 * made lazily per bud. While pair is set, flashTargets widens erases and writes to the partner;
 * 0x1C10 sets pair from partnerPresent, and 0x1C0A, 0x1C03 and a successful commit clear it. A
 * write applies no block unless every block's address and CRC pass. A commit needs check to have
 * marked the partition whole and the matching done state. reboot then installs the image's version
 * after 300 ms on a daemon thread and drops both links.
 */
package standin.earbud;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.server.FirmwareImage;

/**
 * Stands for the earbuds' side of the chip vendor's firmware update over the air: the RACE ids
 * 0x1Cxx (partition inquiry, FOTA states, transactions, integrity check, commit, cancel, version)
 * and the flash ids 0x04xx (SHA-256 of a range, erase status, erase, write), asked of the agent
 * or, through its relay (0x0D01), of the partner. Each bud keeps a FOTA partition in its flash
 * (erased at first) and a FOTA state. Pages are erased whole (4 KB); writes come in 256-byte blocks,
 * each checked against its CRC-8, and can only clear bits, as flash does. The integrity check
 * reads the image's header (the one FirmwareImage lays out) from the partition and compares the
 * SHA-256 of the body with its MoverSHA record. A commit of a checked image reboots the earbuds:
 * the links drop, the bud then runs the image's version (FirmwareImage.versionOf) and reports the
 * state 0x0101. In a pair's update (after the TWS start, 0x1C10) the agent passes erases and
 * writes on to its partner, as it would over the link between the buds.
 */
public final class FotaPeer implements SppPeer.Family {
    public static final int PAGE = 4096, BLOCK = 256;
    /** Where the FOTA partition lies in each bud's flash, its size and storage type. */
    public static final int PARTITION_ID = 1, STORAGE = 0, ADDRESS = 0x00200000, LENGTH = 64 * PAGE;
    /** FOTA states: running its firmware (also after an update), a transfer done (single, pair). */
    public static final int RUNNING = 0x0101, SINGLE_DONE = 0x0211, PAIR_DONE = 0x0311;
    /** Status bytes: done; refused. */
    static final byte OK = 0;
    public static final int FAILED = 1, BAD_ADDRESS = 2, BAD_CRC = 3, REFUSED = 4;

    /** One bud's FOTA partition and state. */
    public static final class Partition {
        public final byte[] flash = new byte[LENGTH];
        public volatile int state = RUNNING;
        /** Whether the last integrity check found the image whole. */
        public volatile boolean checked;

        Partition() {
            Arrays.fill(flash, (byte) 0xFF);
        }
    }

    /** While set, the buds refuse every flash write (a write-protected or failing flash). */
    public volatile boolean refuseWrites;
    /** Whether a pair's update is under way (the agent passes flash work to its partner). */
    public volatile boolean pair;
    /** Writes the buds took (blocks), for the tests' reading. */
    public volatile int blocksWritten;

    private final Earbud earbud;
    private final SppPeer spp;
    private final Map<SppPeer.Bud, Partition> partitions = new ConcurrentHashMap<>();

    FotaPeer(Earbud earbud, SppPeer spp) {
        this.earbud = earbud;
        this.spp = spp;
    }

    /** The FOTA partition of a bud. */
    public Partition partition(SppPeer.Bud bud) {
        return partitions.computeIfAbsent(bud, b -> new Partition());
    }

    @Override
    public void handle(SppPeer.Bud bud, byte type, int id, byte[] payload, List<byte[]> out) {
        Partition part = partition(bud);
        switch (id) {
            case 0x1C00: // partition inquiry
                out.add(SppPeer.packet(SppPeer.ANSWER, id, Earbud.concat(new byte[]{OK, PARTITION_ID, STORAGE},
                        le(ADDRESS), le(LENGTH))));
                break;
            case 0x1C14: // a pair's partition inquiry: the agent's, its side, the partner's
                indicate(out, id, Earbud.concat(new byte[]{OK, PARTITION_ID, STORAGE}, le(ADDRESS), le(LENGTH),
                        new byte[]{(byte) (earbud.side == 1 ? 1 : 0)}, le(ADDRESS), le(LENGTH)));
                break;
            case 0x1C04: // FOTA state
                out.add(SppPeer.packet(SppPeer.ANSWER, id, OK, (byte) part.state, (byte) (part.state >> 8)));
                break;
            case 0x1C12: { // both buds' FOTA states
                Partition partner = partition(spp.partner);
                indicate(out, id, OK, (byte) part.state, (byte) (part.state >> 8),
                        (byte) partner.state, (byte) (partner.state >> 8));
                break;
            }
            case 0x1C0A: // start a transaction
                pair = false;
                out.add(SppPeer.packet(SppPeer.ANSWER, id, OK));
                break;
            case 0x1C10: // start a pair's transaction
                pair = spp.partnerPresent;
                indicate(out, id, (byte) (pair ? OK : FAILED));
                break;
            case 0x1C06: { // write the FOTA state: own, or (four bytes) agent's and partner's
                part.state = (payload[0] & 0xFF) | (payload[1] & 0xFF) << 8;
                if (payload.length >= 4) {
                    partition(spp.partner).state = (payload[2] & 0xFF) | (payload[3] & 0xFF) << 8;
                    indicate(out, id, OK);
                } else {
                    out.add(SppPeer.packet(SppPeer.ANSWER, id, OK));
                }
                break;
            }
            case 0x1C07: { // firmware version of a role
                byte[] version = versionOf(payload[0] == 0 ? bud : spp.partner).getBytes(StandardCharsets.US_ASCII);
                out.add(SppPeer.packet(SppPeer.ANSWER, id, Earbud.concat(new byte[]{OK, payload[0], (byte) version.length}, version)));
                break;
            }
            case 0x1C01: { // integrity check: 1, recipient (0 this bud, and in a pair's update its partner too; 1 the partner), storage
                boolean partnerToo = payload[1] == 0 && pair;
                SppPeer.Bud first = payload[1] == 0 ? bud : spp.partner;
                boolean whole = check(first) && (!partnerToo || check(spp.partner));
                indicate(out, id, (byte) (whole ? OK : FAILED), (byte) (partnerToo ? 2 : 1), payload[1], payload[2]);
                break;
            }
            case 0x1C02: // commit
            case 0x1C11: { // a pair's commit
                boolean both = id == 0x1C11;
                boolean ready = part.checked && part.state == (both ? PAIR_DONE : SINGLE_DONE)
                        && (!both || partition(spp.partner).checked && partition(spp.partner).state == PAIR_DONE);
                out.add(SppPeer.packet(SppPeer.REQUEST, id, (byte) (ready ? OK : FAILED)));
                if (ready) {
                    reboot(both ? new SppPeer.Bud[]{bud, spp.partner} : new SppPeer.Bud[]{bud});
                }
                break;
            }
            case 0x1C03: // the app cancels
                pair = false;
                out.add(SppPeer.packet(SppPeer.ANSWER, id, OK));
                break;
            case 0x0431: // SHA-256 of a range: storage, role, address, length
            case 0x0433: { // erase status of a range, a bit per page (most significant first, 1 erased)
                int address = intAt(payload, 2);
                int length = intAt(payload, 6);
                Partition of = partition(payload[1] == 0 ? bud : spp.partner);
                if (!inside(address, length)) {
                    indicate(out, id, (byte) BAD_ADDRESS);
                    break;
                }
                byte[] head = Earbud.concat(new byte[]{OK, payload[0], payload[1]}, le(address), le(length));
                int from = address - ADDRESS;
                if (id == 0x0431) {
                    indicate(out, id, Earbud.concat(head, sha256(Arrays.copyOfRange(of.flash, from, from + length))));
                } else {
                    int pages = length / PAGE;
                    byte[] bits = new byte[(pages + 7) / 8];
                    for (int i = 0; i < pages; i++) {
                        if (blank(of.flash, from + i * PAGE, PAGE)) {
                            bits[i / 8] |= 0x80 >> (i % 8);
                        }
                    }
                    indicate(out, id, Earbud.concat(head, new byte[]{(byte) bits.length, (byte) (bits.length >> 8)}, bits));
                }
                break;
            }
            case 0x0404: { // erase: storage, length, address
                int length = intAt(payload, 1);
                int address = intAt(payload, 5);
                boolean ok = inside(address, length) && length % PAGE == 0;
                if (ok) {
                    for (SppPeer.Bud each : flashTargets(bud)) {
                        Arrays.fill(partition(each).flash, address - ADDRESS, address - ADDRESS + length, (byte) 0xFF);
                    }
                }
                indicate(out, id, Earbud.concat(new byte[]{(byte) (ok ? OK : BAD_ADDRESS)}, Arrays.copyOf(payload, 9)));
                break;
            }
            case 0x0402: { // write: storage, count, then per block its CRC-8, address and 256 bytes
                int count = payload[1] & 0xFF;
                int status = refuseWrites ? REFUSED : OK;
                ByteBuffer addresses = ByteBuffer.allocate(count * 4);
                for (int i = 0; i < count && status == OK; i++) {
                    int at = 2 + i * (BLOCK + 5);
                    int address = intAt(payload, at + 1);
                    if (!inside(address, BLOCK)) {
                        status = BAD_ADDRESS;
                    } else if (crc8(payload, at + 5, BLOCK) != (payload[at] & 0xFF)) {
                        status = BAD_CRC;
                    }
                    addresses.put(payload, at + 1, 4);
                }
                if (status == OK) {
                    for (int i = 0; i < count; i++) {
                        int at = 2 + i * (BLOCK + 5);
                        int from = intAt(payload, at + 1) - ADDRESS;
                        for (SppPeer.Bud each : flashTargets(bud)) {
                            byte[] flash = partition(each).flash;
                            for (int k = 0; k < BLOCK; k++) {
                                flash[from + k] &= payload[at + 5 + k];
                            }
                        }
                        blocksWritten++;
                    }
                }
                out.add(SppPeer.packet(SppPeer.ANSWER, id, Earbud.concat(new byte[]{(byte) status, payload[0], (byte) count}, addresses.array())));
                break;
            }
            default:
                break;
        }
    }

    /**
     * Role switch (0x0CD7): the partner becomes the agent (with its own partition), the side the
     * phone talks to changes, the new agent tells it is done (0x0900: state 20, result 0, the
     * agent's channel, 1 right), and the phone's link, handed over, drops and is taken again.
     */
    void roleSwitch(int id, List<byte[]> out) {
        indicate(out, id, OK);
        earbud.side = earbud.side == 1 ? 0 : 1;
        Partition formerAgent = partition(spp.agent);
        partitions.put(spp.agent, partition(spp.partner));
        partitions.put(spp.partner, formerAgent);
        out.add(SppPeer.packet(SppPeer.REQUEST, 0x0900, (byte) 20, (byte) 0, OK, (byte) earbud.side));
        Thread handOver = new Thread(() -> {
            pause(300);
            spp.disconnect();
        }, "standin-earbud-role-switch");
        handOver.setDaemon(true);
        handOver.start();
    }

    /** The version a bud runs, "a.b.c" from the earbuds' firmware numbers of its side. */
    public String versionOf(SppPeer.Bud bud) {
        int at = isRight(bud) ? 3 : 0;
        int[] firmware = earbud.firmware;
        return firmware[at] + "." + firmware[at + 1] + "." + firmware[at + 2];
    }

    /** Checks the image in a bud's partition: the SHA-256 of its body against the header's MoverSHA. */
    private boolean check(SppPeer.Bud bud) {
        Partition part = partition(bud);
        byte[] flash = part.flash;
        ByteBuffer header = ByteBuffer.wrap(flash, FirmwareImage.HEADER_OFFSET, PAGE - FirmwareImage.HEADER_OFFSET).order(ByteOrder.LITTLE_ENDIAN);
        int bodyLength = -1;
        byte[] sha = null;
        while (header.remaining() >= 4 && (bodyLength < 0 || sha == null)) {
            int tag = header.get() & 0xFF;
            header.get();
            int length = header.getShort() & 0xFFFF;
            if (tag == 0xFF || length > header.remaining()) {
                break;
            }
            int next = header.position() + length;
            if (tag == 0x12 && length >= 16) { // MoverInfo: count, then source, destination, length
                header.getInt();
                header.getInt();
                header.getInt();
                bodyLength = header.getInt();
            } else if (tag == 0x14 && length >= 36) { // MoverSHA: count, then the SHA-256
                header.getInt();
                sha = new byte[32];
                header.get(sha);
            }
            header.position(next);
        }
        part.checked = bodyLength > 0 && bodyLength <= LENGTH - PAGE && sha != null
                && Arrays.equals(sha, sha256(Arrays.copyOfRange(flash, PAGE, PAGE + bodyLength)));
        return part.checked;
    }

    /**
     * The buds restart on the committed image: after the commit's answer is out the links drop,
     * and each then runs the image's version and reports the state 0x0101.
     */
    private void reboot(SppPeer.Bud[] buds) {
        String[] versions = new String[buds.length];
        for (int i = 0; i < buds.length; i++) {
            versions[i] = FirmwareImage.versionOf(partition(buds[i]).flash);
        }
        pair = false;
        Thread restart = new Thread(() -> {
            pause(300);
            int[] firmware = earbud.firmware.clone();
            for (int i = 0; i < buds.length; i++) {
                String[] parts = versions[i].split("\\.");
                int at = isRight(buds[i]) ? 3 : 0;
                for (int k = 0; k < 3; k++) {
                    firmware[at + k] = Integer.parseInt(parts[k]);
                }
                Partition part = partition(buds[i]);
                part.state = RUNNING;
                part.checked = false;
            }
            earbud.firmware = firmware;
            spp.disconnect();
            earbud.gatt.disconnect();
        }, "standin-earbud-reboot");
        restart.setDaemon(true);
        restart.start();
    }

    /** The buds a flash erase or write of bud reaches: itself, and its partner in a pair's update. */
    private SppPeer.Bud[] flashTargets(SppPeer.Bud bud) {
        return pair && bud == spp.agent ? new SppPeer.Bud[]{bud, spp.partner} : new SppPeer.Bud[]{bud};
    }

    private boolean isRight(SppPeer.Bud bud) {
        return (bud.role == SppPeer.AGENT) == (earbud.side == 1);
    }

    /** An answer that comes as an indication: the acknowledgement, then the indication. */
    private static void indicate(List<byte[]> out, int id, byte... payload) {
        out.add(SppPeer.packet(SppPeer.ANSWER, id, payload[0]));
        out.add(SppPeer.packet(SppPeer.INDICATION, id, payload));
    }

    private static boolean inside(int address, int length) {
        return length > 0 && address >= ADDRESS && (long) address + length <= (long) ADDRESS + LENGTH;
    }

    private static boolean blank(byte[] data, int from, int length) {
        for (int i = from; i < from + length; i++) {
            if (data[i] != (byte) 0xFF) {
                return false;
            }
        }
        return true;
    }

    /** CRC-8, polynomial 0x07, initial value 0. */
    static int crc8(byte[] data, int from, int length) {
        int crc = 0;
        for (int i = from; i < from + length; i++) {
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x80) != 0 ? (crc << 1 ^ 0x07) & 0xFF : crc << 1 & 0xFF;
            }
        }
        return crc;
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int intAt(byte[] data, int at) {
        return ByteBuffer.wrap(data, at, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    private static byte[] le(int value) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array();
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
