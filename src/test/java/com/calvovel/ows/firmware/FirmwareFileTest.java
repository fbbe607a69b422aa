/*
 * Checks two pieces of the chip vendor SDK's firmware handling against files built here byte by
 * byte. The first test writes 4096-byte images with a header at offset 256 and asks
 * RelayFotaControl whether the IC name entry matches, both by direct scan and through
 * setFilePaths. The second test puts a 600-byte partition into the shared static partition map and
 * lets WriteFlashStep queue its write. It then compares every 256-byte block, address and CRC with
 * values computed here by crc8. The static map is restored afterwards so other tests see it
 * unchanged.
 */
package com.calvovel.ows.firmware;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorvevel.sdk.api.device.LorvevelDevice;
import com.lorvevel.sdk.api.ota.FotaSettings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;

import app.fota.WriteFlashStep;
import app.fota6.RelayFotaManager;
import app.lorvevel.control.DeviceConnector;
import app.lorvevel.control.DeviceManager;
import app.lorvevel.control.RelayFotaControl;
import app.packet.DataEntry;
import app.packet.MultiDataCommand;
import stage.BaseFotaStage;
import stage.PartitionEntry;

/**
 * The firmware file as the chip vendor SDK reads it: the header scan that checks a .bin is built
 * for this chip, and the CRC-8 sent with each 0xFF-padded 256-byte flash write block.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareFileTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void headerScanAcceptsFileNamedForTheChipAndRejectsAnother() throws Exception {
        // The control is built on a device manager holding the chip name and a connector holding a
        // device with a target address.
        DeviceManager state = new DeviceManager();
        state.chipName = "AB1568";
        DeviceConnector connector = new DeviceConnector(state, RuntimeEnvironment.getApplication());
        connector.device = new LorvevelDevice();
        connector.device.setTargetAddr("00:11:22:33:44:55");
        RelayFotaControl control = new RelayFotaControl(state, connector);

        File good = image("good.bin", "AB1568_DUAL_CHIP");
        File wrong = image("wrong.bin", "AB1565_SINGLE");
        // The name entry is found past the package, version, mover and mover SHA entries.
        assertEquals(1, control.scanFirmwareFile(good.getPath(), "AB1568_DUAL_CHIP"));
        assertEquals(0, control.scanFirmwareFile(wrong.getPath(), "AB1568_DUAL_CHIP"));
        // setFilePaths agrees with the scan: true when the matching file is set for both buds,
        // false for the other file.
        assertTrue(control.setFilePaths(settings(good)));
        assertFalse(control.setFilePaths(settings(wrong)));
    }

    @Test
    public void eachWriteBlockIsPaddedWith0xFFAndCarriesItsCrc8() {
        LinkedHashMap<String, PartitionEntry> saved = BaseFotaStage.partitionMap;
        try {
            byte[] page = new byte[4096];
            for (int i = 0; i < page.length; i++) {
                // A varying byte pattern, so a shifted or misplaced byte changes a block: byte 0
                // is 1, byte 1 is 8, byte 2 is 15.
                page[i] = (byte) (i * 7 + 1);
            }
            // 600 bytes at 0x1000: blocks at 0x1000, 0x1100 and 0x1200, the last 88 bytes + 0xFF.
            BaseFotaStage.partitionMap = new LinkedHashMap<>();
            // The address is four bytes, low byte first, so {0, 0x10, 0, 0} is 0x1000. The entry
            // holds the whole 4096-byte page but a length of 600, so only 600 bytes are written.
            BaseFotaStage.partitionMap.put("0", new PartitionEntry(new byte[] {0, 0x10, 0, 0}, page, 600));
            WriteFlashStep step = new WriteFlashStep(new RelayFotaManager());
            step.enqueueRequest();

            // All blocks of the partition arrive as entries of the first queued command.
            DataEntry[] blocks = ((MultiDataCommand) step.sendQueue.peek()).entries;
            assertEquals(3, blocks.length);
            for (int b = 0; b < 3; b++) {
                byte[] expected = new byte[256];
                Arrays.fill(expected, (byte) 0xFF);
                // Trace: block 0 copies bytes 0–255, block 1 bytes 256–511, and block 2 the 88
                // bytes 512–599, followed by 168 bytes of 0xFF.
                System.arraycopy(page, b * 256, expected, 0, Math.min(256, 600 - b * 256));
                // Each block's address steps by 0x100, which changes only the second, low-first
                // byte: 0x10, 0x11, 0x12.
                assertArrayEquals(new byte[] {0, (byte) (0x10 + b), 0, 0}, blocks[b].address);
                assertArrayEquals(expected, blocks[b].value);
                // type carries the CRC as a signed byte; masking with 0xFF brings it into 0–255 to
                // compare with crc8.
                assertEquals(crc8(expected), blocks[b].type & 0xFF);
            }
        } finally {
            // partitionMap is static and shared, so the saved map is put back even when an
            // assertion fails.
            BaseFotaStage.partitionMap = saved;
        }
    }

    /** CRC-8 by definition: remainder of M(x)·x^8 divided by x^8 + x^2 + x + 1 over GF(2). */
    private static int crc8(byte[] message) {
        BigInteger poly = BigInteger.valueOf(0x107);
        // Signum 1 reads the bytes as an unsigned big-endian number, and the shift appends the 8
        // zero bits of the division.
        BigInteger m = new BigInteger(1, message).shiftLeft(8);
        // Each step XORs the polynomial aligned under the top bit, clearing that bit, until at
        // most 8 bits remain. For {0x01}: m = 0x100, and one step gives 0x100 ^ 0x107 = 0x07, so
        // the CRC is 7.
        while (m.bitLength() > 8) {
            m = m.xor(poly.shiftLeft(m.bitLength() - 9));
        }
        return m.intValue();
    }

    /** A 4096-byte image whose header (from byte 256) ends with an IC name entry. */
    private File image(String fileName, String icName) throws Exception {
        ByteArrayOutputStream h = new ByteArrayOutputStream();
        h.write(new byte[] {0x10, 0, 4, 0, 1, 2, 3, 4});                // PackageInfo, length 4
        h.write(new byte[] {0x11, 0, 2, 0, 0x20, 0x20});                 // VersionInfo, length 2
        h.write(new byte[] {0x12, 0, 0, 0, 2, 0, 0, 0});                 // MoverInfo, 2 × 12 bytes
        h.write(new byte[24]);
        h.write(new byte[] {0x13, 0, 0, 0, 1, 0, 0, 0});                 // MoverSHA, 1 × 32 bytes
        byte[] sha = new byte[32];
        Arrays.fill(sha, (byte) 0x20);
        h.write(sha);
        byte[] name = icName.getBytes(StandardCharsets.US_ASCII);
        // The length counts a terminating zero that is not written here; the image's zero fill
        // after the copied header supplies it.
        h.write(new byte[] {0x20, 0, (byte) (name.length + 1), 0});     // IC_name, text + zero
        h.write(name);
        byte[] image = new byte[4096];
        // The header starts at byte 256, and every other byte of the image stays zero.
        System.arraycopy(h.toByteArray(), 0, image, 256, h.size());
        File file = dir.newFile(fileName);
        Files.write(file.toPath(), image);
        return file;
    }

    private static FotaSettings settings(File bin) {
        FotaSettings settings = new FotaSettings();
        // Both buds get the same file, so a single IC name decides the result.
        settings.setLeftBinFilePath(bin.getPath());
        settings.setRightBinFilePath(bin.getPath());
        return settings;
    }
}
