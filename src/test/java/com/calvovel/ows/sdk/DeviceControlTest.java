/*
 * Drives the SDK's device control end to end against the host's earbud: before each test the main
 * panel is opened, the test waits for the connector to reach state 1012 and for the control to
 * learn that the partner bud exists, then each test issues calls and checks both the listener's
 * answer and what the agent and partner buds hold. The call helper hands a fresh Answer to a
 * request and polls the host until a status code arrives, so each call is awaited before the next
 * assertion. Two tests work below the queue, feeding a hand-built reply to a stage or inspecting a
 * queued stage without waiting on the link.
 */
package com.calvovel.ows.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;



import com.calvovel.ows.AppHost;
import com.calvovel.ows.mainpanel.Panel;
import com.lorvevel.sdk.api.control.LorvevelDeviceControl;
import com.lorvevel.sdk.api.control.LorvevelDeviceListener;
import com.lorvevel.sdk.api.utils.DeviceRole;
import com.lorvevel.sdk.api.message.LorvevelAncSettings;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.message.LorvevelBatteryInfo;
import com.lorvevel.sdk.api.message.LorvevelGestureSettings;
import com.lorvevel.sdk.api.message.LorvevelMyBudsInfo;
import com.lorvevel.sdk.api.message.LorvevelShareModeInfo;
import com.lorvevel.sdk.api.message.LorvevelSidetoneInfo;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import anc.command.AncParamCommand;
import ancmodel.AdaptiveAncStatus;
import app.lorvevel.anc.AncManager;
import app.lorvevel.anc.ProtocolListener;
import app.lorvevel.control.Ab155DeviceControl;
import app.lorvevel.control.DeviceCommand;
import app.lorvevel.control.DeviceControlImpl;
import app.lorvevel.control.DeviceManager;
import app.lorvevel.control.FlowRequest;
import app.mmi2.MmiStageWriteFullKey;
import standin.earbud.ControlPeer;
import standin.earbud.SppPeer;

/**
 * The SDK's device control for the chip the earbuds report (AB158x): each public call, once the
 * main panel has connected over SPP, runs as a queued flow to the earbuds and back to the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceControlTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own host, which close
     * releases afterwards.
     */
    private final AppHost host = new AppHost();
    private LorvevelDeviceControl control;

    /** One call's answer to its listener. */
    private static final class Answer implements LorvevelDeviceListener {
        /**
         * Both fields are volatile because the listener is called back off the test thread while
         * call polls code; content is written before code, so once code is non-null the matching
         * content is visible.
         */
        volatile LorvevelStatusCode code;
        volatile Object content;

        /**
         * Reads and change notices are handled alike, so a test need not know which callback a
         * flow uses.
         */
        @Override
        public void onRead(LorvevelStatusCode code, LorvevelBaseMsg msg) {
            onChanged(code, msg);
        }

        @Override
        public void onChanged(LorvevelStatusCode code, LorvevelBaseMsg msg) {
            // A null message leaves content null instead of failing.
            content = msg == null ? null : msg.getMsgContent();
            this.code = code;
        }
    }

    @Before
    public void connect() {
        Panel.open(host);
        // Waits, up to a bound of 30, for the connector to report 1012; the control is fetched
        // only after that, and it must be a DeviceControlImpl because its partnerExisting flag is
        // polled next.
        Panel.until(host, 30, () -> DeviceManager.INSTANCE.connector.connectionState == 1012);
        control = DeviceManager.INSTANCE.getDeviceControl();
        assertTrue(control instanceof DeviceControlImpl);
        // The partner query at connect tells the control the partner is there.
        Panel.until(host, 10, () -> ((DeviceControlImpl) control).partnerExisting);
    }

    @After
    public void close() {
        // Runs after every test, failing ones included, so each test starts on a new connection.
        host.close();
    }

    @Test
    public void batteryOfBothBuds() {
        // getBatteryInfo takes only a listener, so a method reference fits the Consumer that call
        // expects.
        Answer answer = call(control::getBatteryInfo);
        assertEquals(LorvevelStatusCode.STATUS_SUCCESS, answer.code);
        // The agent is the right bud (side 1).
        LorvevelBatteryInfo battery = (LorvevelBatteryInfo) answer.content;
        // Master level pairs with the agent and slave with the partner, so the right bud's level
        // must come first.
        assertEquals(host.earbud.rightLevel, battery.getMasterLevel());
        assertEquals(host.earbud.leftLevel, battery.getSlaveLevel());
    }

    @Test
    public void noiseControlIsSetSavedOnBothBudsAndReadBack() {
        LorvevelAncSettings anc = new LorvevelAncSettings();
        anc.setFilter(LorvevelAncSettings.UI_ANC_FILTER.ANC2.ordinal());
        anc.setGain(-3.0);
        // With the flag true the test expects the record below to be saved on both buds; the
        // success status alone does not show that.
        assertEquals(LorvevelStatusCode.STATUS_SUCCESS, call(l -> control.setAncSetting(anc, true, l)).code);
        SppPeer spp = host.earbud.spp;
        // The agent's module 5 holds the device filter 2 as its first byte as soon as the call
        // succeeds.
        assertEquals(2, spp.agent.modules.get(5)[0]);
        // Saved by the NV stages that follow the answer: filter on, device filter 2, ANC gain -300
        // (hundredths, LE).
        byte[] saved = {1, 2, 0, 0, (byte) 0xD4, (byte) 0xFE};
        for (SppPeer.Bud bud : new SppPeer.Bud[]{spp.agent, spp.partner}) {
            // Only the first six bytes are compared, copyOf padding with zeros if the stored
            // record is shorter; each bud is polled on its own because the saves land after the
            // answer.
            Panel.until(host, 5, () -> Arrays.equals(saved, Arrays.copyOf(bud.nv.get(ControlPeer.ANC_SETTINGS), 6)));
        }

        Answer read = call(control::getAncSetting);
        assertEquals(LorvevelStatusCode.STATUS_SUCCESS, read.code);
        // The read answers with a list; its first entry carries the filter and the gain just set,
        // the gain back in dB.
        LorvevelAncSettings held = (LorvevelAncSettings) ((List<?>) read.content).get(0);
        assertEquals(2, held.getAncPassthruFilter());
        assertEquals(-3.0, held.getAncGain(), 0.001);
    }

    @Test
    public void deviceNameIsSetOnBothBuds() {
        Answer named = call(l -> control.setDeviceName("Probe Buds", l));
        assertEquals(LorvevelStatusCode.STATUS_SUCCESS, named.code);
        assertEquals("Probe Buds", named.content);
        Panel.until(host, 5, () -> "Probe Buds".equals(host.earbud.name));
    }

    @Test
    public void deviceInfoOfBothBudsComesDirectAndThroughTheRelay() {
        // The partner's ids are read through the relay to the partner the agent reported.
        host.earbud.spp.partner.nv.put(ControlPeer.IDS, java.util.Arrays.copyOf("Calvovel".getBytes(), 40));
        // The partner's 40-byte ID record starts with a name and gets "OWS-L" at offset 20, where
        // the PID is read from; the agent's record keeps the PID "OWS".
        System.arraycopy("OWS-L".getBytes(), 0, host.earbud.spp.partner.nv.get(ControlPeer.IDS), 20, 5);
        Answer info = call(control::getDeviceInfo);
        assertEquals(LorvevelStatusCode.STATUS_SUCCESS, info.code);
        List<?> buds = (List<?>) info.content;
        // One entry per bud: the agent's first, then the partner reached through the relay, whose
        // role is TWS_SLAVE.
        assertEquals(2, buds.size());
        assertEquals("OWS", ReflectionHelpers.getField(buds.get(0), "devicePid"));
        assertEquals("OWS-L", ReflectionHelpers.getField(buds.get(1), "devicePid"));
        assertEquals(DeviceRole.TWS_SLAVE, ReflectionHelpers.getField(buds.get(1), "role"));
    }

    @Test
    public void keyMapIsSetOnBothBudsAndReadBack() {
        // Gesture 1 maps to action 5 and gesture 2 to action 6.
        List<LorvevelGestureSettings> keys = Arrays.asList(new LorvevelGestureSettings(1, 5), new LorvevelGestureSettings(2, 6));
        assertEquals(LorvevelStatusCode.STATUS_SUCCESS, call(l -> control.setGestureStatus(keys, l)).code);
        // A record under key 0xF2D6 on the partner shows the key map was written to the partner as
        // well as the agent.
        assertTrue(host.earbud.spp.partner.nv.get(0xF2D6) != null);
        Answer read = call(l -> control.getGestureStatus(255, l));
        assertEquals(LorvevelStatusCode.STATUS_SUCCESS, read.code);
        // The answer is put into a map so the check does not depend on the order in which the
        // gestures are listed.
        Map<Integer, Integer> actions = new HashMap<>();
        for (Object key : (List<?>) read.content) {
            actions.put(((LorvevelGestureSettings) key).getGestureId(), ((LorvevelGestureSettings) key).getActionId());
        }
        assertEquals(5, (int) actions.get(1));
        assertEquals(6, (int) actions.get(2));
    }

    @Test
    public void gameAndShareModesAreSetAndReadBack() {
        // Smart switch 2 turns game mode (module 6) on; it reads back shifted by one.
        assertEquals(LorvevelStatusCode.STATUS_SUCCESS, call(l -> control.setSmartSwitchStatus(2, l)).code);
        assertArrayEquals(new byte[]{1}, host.earbud.spp.agent.modules.get(6));
        assertEquals(2, call(control::getSmartSwitchStatus).content);
        assertEquals(LorvevelStatusCode.STATUS_SUCCESS, call(l -> control.setShareMode((byte) 1, l)).code);
        // Share mode writes its byte straight into module 12, with no shift, and reads back as
        // state 1.
        assertArrayEquals(new byte[]{1}, host.earbud.spp.agent.modules.get(12));
        assertEquals(1, ((LorvevelShareModeInfo) call(control::getShareModeState).content).getState());
    }

    @Test
    public void findMeRingsTheChosenBudAndIsReported() {
        // Channel 0 (both) rings clockwise (behaviour 1): block 0, clockwise 1, channel 2.
        assertEquals(LorvevelStatusCode.STATUS_SUCCESS, call(l -> control.setFindMyBuds(0, 1, l)).code);
        // The find-me record is kept in the control's table under the agent bud.
        assertArrayEquals(new byte[]{0, 1, 2}, host.earbud.spp.control.findMe.get(host.earbud.spp.agent));
        // The read reports the channel and behaviour as they were requested, not the channel byte
        // 2 stored on the bud.
        LorvevelMyBudsInfo state = (LorvevelMyBudsInfo) call(control::getFindMyBuds).content;
        assertEquals(0, state.getTargetDeviceChannel());
        assertEquals(1, state.getBehavior());
    }

    @Test
    public void audioSettingsAreHeldByTheBudsAndReadBack() {
        // Set and get queued at once: the second flow waits for the first.
        Answer set = new Answer();
        Answer get = new Answer();
        control.setAutoPowerOffStatus(5, set);
        control.getAutoPowerOffStatus(get);
        // Only the get is awaited: it runs after the set, so once it answers, the set has answered
        // too.
        Panel.until(host, 10, () -> get.code != null);
        assertEquals(LorvevelStatusCode.STATUS_SUCCESS, set.code);
        // Sub-command 1: on, 300 seconds.
        assertArrayEquals(new byte[]{1, 0, 0x2C, 1}, host.earbud.spp.control.of(host.earbud.spp.agent).get(1));
        assertEquals(LorvevelStatusCode.STATUS_SUCCESS, get.code);
        // The get turns the stored seconds back into 5.
        assertEquals(5, get.content);

        // Sidetone on at level 7 must come back unchanged from the buds.
        assertEquals(LorvevelStatusCode.STATUS_SUCCESS, call(l -> control.setSidetoneState(new LorvevelSidetoneInfo(true, 7), l)).code);
        LorvevelSidetoneInfo sidetone = (LorvevelSidetoneInfo) call(control::getSidetoneState).content;
        assertTrue(sidetone.isOn());
        assertEquals(7, sidetone.getLevel());
    }

    @Test
    public void unansweredRequestTimesOutAndTheNextFlowRuns() {
        // With asleep set, the buds' control answers nothing, so the stage can only end by its
        // response timer.
        host.earbud.spp.control.asleep = true;
        Answer timedOut = call(control::getTouchStatus);
        // The manager's response timer stops the stage; the flow fails with its name.
        assertEquals(LorvevelStatusCode.STATUS_FAIL, timedOut.code);
        assertEquals("FAIL: MmiStageGetTouchEnableStatus", timedOut.content);
        host.earbud.spp.control.asleep = false;
        // Clearing the flag shows the queue was not left blocked: the same request now succeeds.
        assertEquals(LorvevelStatusCode.STATUS_SUCCESS, call(control::getTouchStatus).code);
    }

    @Test
    public void fullAdaptiveAncSetInMode11ReportsTheSingleLevelSent() {
        // The handler's listener map is filled directly, so the test sees what the stage reports
        // without any link traffic.
        AncManager manager = ((DeviceControlImpl) control).adaptiveEqHandler;
        AdaptiveAncStatus[] reported = new AdaptiveAncStatus[1];
        // A dynamic proxy implements ProtocolListener; it keeps the second argument of
        // notifyFullAdaptiveAncStatus and returns null for every call.
        manager.listenerMgr.listeners.put("probe", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ProtocolListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("notifyFullAdaptiveAncStatus")) {
                        reported[0] = (AdaptiveAncStatus) args[1];
                    }
                    return null;
                }));
        AncParamCommand stage = new AncParamCommand(manager);
        // The stage's fields are set by hand, then buildPacket runs, so the stage holds a request
        // before a reply is fed to it.
        stage.respEvent = 0x0E06;
        stage.mode = 11;
        stage.primaryLevel = 1;
        stage.singleLevel = 3;
        // In the reply below, length 11 covers the 2-byte ID 0x0E06, sent as 06 0E, and nine
        // payload bytes.
        stage.buildPacket();
        // Status 0, then the request echoed from its second byte: mode 11 lands at byte 12.
        stage.onResp(0x0E06, new byte[]{5, 0x5B, 11, 0, 0x06, 0x0E, 0, 10, 0, 5, 0, 0, 11}, (byte) 0, 0x5B);
        // In mode 11 the primary level is reported as 0 although 1 was set, and the single level 3
        // comes back as the adaptive level.
        assertEquals(0, reported[0].primaryLevel);
        assertEquals(3, reported[0].adaptiveLevel);
    }

    @Test
    public void ab155xSavesNoiseControlBeforeAnyAncDataCame() {
        // An AB155x control on the same link, which has read no ANC data from the buds yet.
        Ab155DeviceControl ab155x = new Ab155DeviceControl(DeviceManager.INSTANCE, DeviceManager.INSTANCE.connector);
        HashMap<String, Object> params = new HashMap<>();
        params.put("ANC_PASSTHRU_FILTER", LorvevelAncSettings.UI_ANC_FILTER.ANC2.ordinal());
        params.put("ANC_PASSTHRU_GAIN", -3.0);
        params.put("ANC_SAVE_OR_NOT", true);
        params.put("ANC_FILTER_MODE", 0);
        // The keys are the names the flow reads from the map; ANC2 is passed as the enum's
        // ordinal.
        params.put("ANC_SYNC_MODE", 0xFF);
        // Setting and saving queue their stages at once, behind the read of the ANC data.
        assertTrue(ab155x.executeFlow(new FlowRequest(DeviceCommand.SET_ANC_SETTINGS, LorvevelMessageID.ANC_STATUS, params, new Answer())));
        // The record to save: filter on, device filter 2, ANC gain -300 (hundredths, LE), pass-through gain 0.
        Object save = ab155x.mmiHandler.commandQueue.stream().filter(MmiStageWriteFullKey.class::isInstance).findFirst().get();
        // Unlike the record on the AB158x buds, the gain here follows the filter bytes directly,
        // and pass-through gain 0 fills the last two bytes.
        assertArrayEquals(new byte[]{1, 2, (byte) 0xD4, (byte) 0xFE, 0, 0}, ((MmiStageWriteFullKey) save).keyData);
    }

    /**
     * Waits up to a bound of 15 for the listener's code; request must hand the given Answer to the
     * control, or nothing ever sets the code and the wait cannot end early.
     */
    private Answer call(Consumer<LorvevelDeviceListener> request) {
        Answer answer = new Answer();
        request.accept(answer);
        Panel.until(host, 15, () -> answer.code != null);
        return answer;
    }
}
