/*
 * Exercises the vendor SDK inside the running app: app start wires the connector to the
 * application, opening the main panel brings up the SPP link and chip detection, and a custom EQ
 * saved in the editor is checked as PEQ coefficients on the buds and then read back into the app's
 * EQ state. Other tests work below the link: packet framing and the stream parser, and AB1562
 * stages fed replies by hand through a manager with no link. gainDb turns biquad coefficients into
 * a gain in dB so the EQ test can compare it with the bar values.
 */
package com.calvovel.ows.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import androidx.fragment.app.Fragment;

import com.calvovel.ows.AppHost;
import com.calvovel.ows.R;
import com.calvovel.ows.features.audioeffect.AudioEffectCustomActivity;
import com.calvovel.ows.features.audiopanel.AudioPanelFragment;
import com.calvovel.ows.features.mainpanel.MainActivity;
import com.calvovel.ows.databinding.CustomEqualizerViewLayoutBinding;
import com.calvovel.ows.mainpanel.Panel;
import com.lorvevel.sdk.api.utils.ChipType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Ref;

import app.ble.device.BleSession;
import app.ble.device.ValueStateUpdateLambda;
import app.command3.FwInfoCommand;
import app.command3.LinkDeviceStatusCommand;
import app.command3.MmiStageRequest;
import app.fota4.StatusCallback;
import connection.model.CustomEqParams;
import connection.model.EqBand;
import app.lorvevel.anc.ListenerManager;
import app.lorvevel.control.DeviceManager;
import app.settings.model.TwoByteHeader;
import packet.CommandPacket;
import protocol.PacketParser;
import relay.ChainedPacket;
import role.DeviceRole2;
import standin.earbud.SppPeer;

/** The vendor SDK as the app uses it: start, SPP link and chip detection, custom EQ; its packet framing. */
@RunWith(RobolectricTestRunner.class)
public class SdkTest {
    /**
     * A new host for each test, released by close after it.
     */
    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void appStartSetsUpTheSdkConnector() {
        host.launch();
        host.run(Duration.ofMillis(500));
        // The transport must hold the application object itself, not some other context.
        assertSame(host.app, DeviceManager.INSTANCE.connector.transport.context);
    }

    @Test
    public void mainPanelConnectsOverSppAndDetectsTheChipOfTheEarbuds() {
        Panel.open(host);
        Panel.until(host, 30, () -> DeviceManager.INSTANCE.connector.connectionState == 1012);
        assertTrue(host.earbud.spp.isConnected());
        // chipInitialized shows detection has finished before the chip type is compared.
        assertTrue(DeviceManager.INSTANCE.chipInitialized);
        // The stand-in's chip name NV key reads "AB1585".
        assertEquals(ChipType.AB158x, DeviceManager.INSTANCE.chipType);
    }

    @Test
    public void customEqSavedInTheEditorReachesTheEarbudsAsPeqCoefficientsAndIsReadBack() {
        MainActivity panel = Panel.open(host);
        Panel.until(host, 30, () -> DeviceManager.INSTANCE.connector.connectionState == 1012);
        // The audio page's custom-edit button opens the EQ editor as a new activity, picked up as
        // the latest one.
        audioPanel(panel).getBinding().customEdit.performClick();
        Panel.until(host, 5, () -> Panel.last(host) instanceof AudioEffectCustomActivity);
        AudioEffectCustomActivity editor = (AudioEffectCustomActivity) Panel.last(host);
        CustomEqualizerViewLayoutBinding bars = editor.getBinding().customEqualizerView.binding;
        // Only the 64 Hz, 1 kHz and 8 kHz bars move; 100 Hz and 4 kHz stay at 0.
        bars.node64hzBar.setValue(3);
        bars.node1khzBar.setValue(-2);
        bars.node8khzBar.setValue(5);
        editor.getBinding().effectNameSave.performClick();
        host.run(Duration.ofMillis(300));
        // Saving opens a dialog whose agree button confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_agree).performClick();
        // Waits for both buds: the agent has applied PEQ data and the partner holds NV key 0xE31C.
        Panel.until(host, 15, () -> host.earbud.spp.agent.peqApplied != null && host.earbud.spp.partner.nv.containsKey(0xE31C));

        // Each sample rate gets the nine filters; filter i peaks at band i's frequency by its gain.
        List<SppPeer.PeqBlock> blocks = SppPeer.decodePeq(host.earbud.spp.agent.peqApplied);
        assertEquals(2, blocks.size());
        double[] frequencies = {64, 100, 1000, 4000, 8000};
        double[] gains = {3, 0, -2, 0, 5};
        for (SppPeer.PeqBlock block : blocks) {
            assertEquals(9, block.biquads.size());
            for (int i = 0; i < 5; i++) {
                // Within 0.1 dB; for example, biquad 2 measured at 1000 Hz must give -2.
                assertEquals(gains[i], gainDb(block.biquads.get(i), frequencies[i], block.rate), 0.1);
            }
        }

        // On the next SPP connection (status 1012) the app reads the EQs back from the earbuds'
        // PEQ store into its EQ state; here the state shows a flat curve beforehand.
        List<EqBand> flat = new ArrayList<>();
        for (double frequency : frequencies) {
            flat.add(new EqBand((int) frequency, 0));
        }
        // Forces a flat curve into the EQ state, so the read-back below must replace it.
        BleSession.mainChannel.postAction(new ValueStateUpdateLambda(4, new CustomEqParams(1, "", flat)));
        Ref.BooleanRef first = new Ref.BooleanRef();
        first.element = true;
        // The status callback is called directly with 1012 and its first flag true, which the test
        // expects to start the read-back.
        new StatusCallback(first, 1, panel.connectionViewModel.getValue()).onStatus(1012);
        List<Integer> expected = List.of(3, 0, -2, 0, 5);
        // Passes only once the five gains in the state read 3, 0, -2, 0, 5 in band order.
        Panel.until(host, 10, () -> {
            List<Integer> read = new ArrayList<>();
            for (Object band : BleSession.mainChannel.requireValue().customEqParams.bands) {
                read.add(((EqBand) band).gain);
            }
            return read.equals(expected);
        });
    }

    @Test
    public void packetsAreFramedAndCutFromTheStream() {
        // 05 | type | length LE (id + payload) | id LE | payload
        CommandPacket read = new CommandPacket((byte) 0x5A, 0x0A00, new byte[]{0x02, 0x10});
        // Length 4 counts the 2-byte ID and the 2 payload bytes; 0x0A00 goes out low byte first as
        // 00 0A.
        assertArrayEquals(new byte[]{5, 0x5A, 4, 0, 0x00, 0x0A, 0x02, 0x10}, read.toBytes());
        // A relayed packet carries the destination, then the whole inner packet.
        TwoByteHeader partner = new TwoByteHeader();
        partner.firstByte = 5;
        partner.secondByte = 1;
        byte[] relay = new ChainedPacket(partner, read).toBytes();
        // Length 12 is the relay ID 0x0D01 (01 0D), the 2-byte destination 05 01 and the 8-byte
        // inner packet.
        assertArrayEquals(new byte[]{5, 0x5A, 12, 0, 0x01, 0x0D, 5, 1, 5, 0x5A, 4, 0, 0x00, 0x0A, 0x02, 0x10}, relay);

        // Noise before a start byte is dropped; a packet split over chunks waits for its rest;
        // two packets in one chunk come out one by one.
        PacketParser parser = new PacketParser();
        // 7F 00 is dropped; the 5 5A that starts a packet is held, but no packet is complete yet.
        assertFalse(parser.parse(new byte[]{0x7F, 0x00, 5, 0x5A}));
        // Seven of the eight bytes are now held; the final 0x10 is still missing.
        assertFalse(parser.parse(new byte[]{4, 0, 0x00, 0x0A, 0x02}));
        // The tail is 0x10 to finish the first packet, the whole relay packet, then 5 5B 3 as the
        // start of a third.
        byte[] tail = new byte[1 + relay.length + 3];
        tail[0] = 0x10;
        System.arraycopy(relay, 0, tail, 1, relay.length);
        tail[relay.length + 1] = 5;
        tail[relay.length + 2] = 0x5B;
        tail[relay.length + 3] = 3;
        assertTrue(parser.parse(tail));
        // Both complete packets are buffered; the partial third is not.
        assertEquals(2, parser.buffer.size());
        assertArrayEquals(read.toBytes(), parser.buffer.get(0));
        // processBuffer takes the head, so the relay packet moves to the front.
        parser.processBuffer();
        assertArrayEquals(relay, parser.buffer.get(0));
        parser.processBuffer();
        // A null chunk yields no packet.
        assertFalse(parser.parse(null));
        // The four bytes finish the held 5 5B 3: length 3 is the ID 0x0A00 plus one payload byte
        // 00.
        assertTrue(parser.parse(new byte[]{0, 0x00, 0x0A, 0x00}));
        assertArrayEquals(new byte[]{5, 0x5B, 3, 0, 0x00, 0x0A, 0x00}, parser.buffer.get(0));
    }

    @Test
    public void ab1562FirmwareInfoReplyEndsItsStage() {
        // The firmware info (0x1C09): status 0, sub id, then a 3-byte model.
        FwInfoCommand info = new FwInfoCommand(ab1562Manager(), DeviceRole2.AGENT, 0);
        info.send();
        // Length 9 is the 2-byte ID 0x1C09 and seven payload bytes.
        info.handleResp(0x1C09, new byte[]{5, 0x5D, 9, 0, 0x09, 0x1C, 0, 0, 0, 3, 0x4F, 0x57, 0x53}, 0x5D);
        assertTrue(info.isCompleted());
    }

    @Test
    public void ab1562NvReclaimEndsOnStatusZeroOnly() {
        MmiStageRequest done = new MmiStageRequest(ab1562Manager(), (short) 12, 10);
        done.send();
        // The status is the last byte: 0 completes the stage.
        done.handleResp(0x0A03, new byte[]{5, 0x5B, 3, 0, 0x03, 0x0A, 0}, 0x5B);
        assertTrue(done.isCompleted());
        MmiStageRequest failed = new MmiStageRequest(ab1562Manager(), (short) 12, 10);
        failed.send();
        // Status 1 leaves the stage open.
        failed.handleResp(0x0A03, new byte[]{5, 0x5B, 3, 0, 0x03, 0x0A, 1}, 0x5B);
        assertFalse(failed.isCompleted());
    }

    @Test
    public void ab1562LinkStatusAnswerCutShortIsNotTheOneAwaited() {
        LinkDeviceStatusCommand link = new LinkDeviceStatusCommand(ab1562Manager());
        // The reply below has length 5, the ID plus status 0 and two more bytes, fewer than the
        // awaited answer carries, so it is not taken as that answer.
        link.raceId = 0x2C86;
        // Status 0, then 01 02 and nothing more.
        assertFalse(link.isExpectedResp(0x2C86, 0x5B, new byte[]{5, 0x5B, 5, 0, (byte) 0x86, 0x2C, 0, 1, 2}));
    }

    /** The AB1562 control's MMI manager, with no link: its stages are fed replies by hand. */
    private static mmi.MmiManager ab1562Manager() {
        // Only a listener manager is attached; replies reach the stages through the tests' own
        // handleResp calls.
        mmi.MmiManager manager = new mmi.MmiManager();
        manager.listenerManager = new ListenerManager(8);
        return manager;
    }

    /** The gain in dB of a biquad {b0, b1, b2, a1, a2} at the frequency. */
    private static double gainDb(double[] c, double frequency, int rate) {
        // w is the angular frequency in radians per sample.
        double w = 2 * Math.PI * frequency / rate;
        // The numerator b0 + b1·e^-jw + b2·e^-2jw is split into real and imaginary parts, and the
        // denominator likewise with a0 = 1.
        double nr = c[0] + c[1] * Math.cos(w) + c[2] * Math.cos(2 * w);
        double ni = -c[1] * Math.sin(w) - c[2] * Math.sin(2 * w);
        double dr = 1 + c[3] * Math.cos(w) + c[4] * Math.cos(2 * w);
        double di = -c[3] * Math.sin(w) - c[4] * Math.sin(2 * w);
        // 10·log10 of the squared magnitude ratio equals 20·log10 of the magnitude; for {1, 0, 0,
        // 0, 0} both parts are 1 and the gain is 0 dB.
        return 10 * Math.log10((nr * nr + ni * ni) / (dr * dr + di * di));
    }

    private AudioPanelFragment audioPanel(MainActivity panel) {
        // Returns the first audio page among the activity's fragments and throws AssertionError,
        // failing the test, if there is none.
        for (Fragment fragment : panel.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AudioPanelFragment) {
                return (AudioPanelFragment) fragment;
            }
        }
        throw new AssertionError("no audio page");
    }
}
