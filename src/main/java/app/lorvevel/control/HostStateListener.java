/*
 * Reacts to host lifecycle events for one DeviceConnector. On connect, it holds the device
 * manager's flow lock while it clears the manager's controls, chip state, flow queue and running
 * flow. It then starts initialization of the host that the transport has registered for the target
 * address. On initialize, it queues the chip name request that begins chip detection. Disconnect,
 * error and waiting-connectable events are reported as numeric connection statuses, except one
 * earbud error over LEA, which triggers a role check instead.
 */
package app.lorvevel.control;

import android.bluetooth.BluetoothAdapter;

import lorvevel.host.AbstractHost;
import app.bluetooth.LorvevelLinker;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import com.lorvevel.sdk.api.utils.ChipType;
import com.lorvevel.sdk.api.utils.ConnectionProtocol;
import com.lorvevel.sdk.api.utils.DeviceType;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public final class HostStateListener implements lorvevel.host.HostStateListener
{
    public final DeviceConnector connector;

    public HostStateListener(DeviceConnector connector)
    {
        this.connector = connector;
    }

    /**
     * Resets the managers and the flow queue, then initializes the linked host of the target device.
     */
    @Override
    public void onHostConnected()
    {
        DeviceManager host = connector.host;
        ReentrantLock lock = host.flowLock;
        LorvevelLogger logger = host.logger;
        logger.d("LorvevelSDK", "function = initMgr-begin");
        try
        {
            // tryLock takes the lock at once if it is free, and otherwise waits up to 3000 ms. If
            // both attempts fail, the reset is skipped with no log. An interrupt during the wait
            // is caught and logged.
            if (lock.tryLock() || lock.tryLock(3000L, TimeUnit.MILLISECONDS))
            {
                host.destroyManager();
                host.commonControl = null;
                host.ab155xControl = null;
                host.ab1562Control = null;
                host.peqControl = null;
                host.ab1568Control = null;
                host.ab158xControl = null;
                host.chipType = ChipType.UNKNOWN;
                host.chipInitialized = false;
            }
        }
        catch (Exception e)
        {
            logger.e(e);
        }
        finally
        {
            // Unlocks only if this thread got the lock, since the timed attempt may have failed;
            // unlocking a lock it does not hold would throw IllegalMonitorStateException.
            if (lock.isHeldByCurrentThread())
            {
                lock.unlock();
            }
        }
        logger.d("LorvevelSDK", "function = initMgr-end");

        logger.d("LorvevelSDK", "function = initFlowQueue-begin");
        try
        {
            // The lock is released between the two resets, so another thread can take it between
            // them.
            if (lock.tryLock() || lock.tryLock(3000L, TimeUnit.MILLISECONDS))
            {
                host.flowQueue.clear();
                // The running flow is cleared along with the queue, so no reply arriving after
                // reconnect is matched to an old request.
                host.runningFlow = null;
            }
        }
        catch (Exception e)
        {
            logger.e(e);
        }
        finally
        {
            if (lock.isHeldByCurrentThread())
            {
                lock.unlock();
            }
        }
        logger.d("LorvevelSDK", "function = initFlowQueue-end");

        LorvevelLinker transport = connector.transport;
        String targetAddr = connector.device.getTargetAddr();
        // Initialization stops with only an error log when the address is malformed or when the
        // transport has no host registered for it.
        if (!BluetoothAdapter.checkBluetoothAddress(targetAddr))
        {
            transport.logger.e("LorvevelLinker", "error = not a valid Bluetooth address: " + targetAddr);
            return;
        }
        HashMap hostMap = transport.hosts;
        if (!hostMap.containsKey(targetAddr))
        {
            transport.logger.e("LorvevelLinker", "error = not a connected device: " + targetAddr);
            return;
        }
        ((AbstractHost) hostMap.get(targetAddr)).init2();
    }

    @Override
    public void onHostDisconnected()
    {
        // Status 1022 is reported before the managers are destroyed.
        connector.notifyConnectionStatus(1022);

        connector.host.destroyManager();
    }

    /**
     * @param errorCode The error code of specific scenario
     */
    @Override
    public void onHostError(int errorCode)
    {
        connector.logger.e("LorvevelConnector","function = onHostError: "+errorCode);
        // Only error 3031 on earbuds over LEA gets special handling; every other combination
        // reports status 1031.
        if (connector.device.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_LEA && connector.host.deviceType == DeviceType.EARBUDS
                && errorCode == 3031)
        {
            // 1001 is the same status that onHostWaitingConnectable reports; while the connector
            // is in that state, the error is ignored.
            if (connector.connectionState == 1001)
            {
                connector.logger.d("LorvevelConnector","variable = mCurrentStatus is WAITING_CONNECTABLE");
                return;
            }

            connector.logger.d("LorvevelConnector","state = check device role");
            // getCommonControl is called before the flow is added, as it is everywhere here that a
            // request is queued.
            connector.host.getCommonControl();
            FlowRequest flow = new FlowRequest(DeviceCommand.GET_DEVICE_ROLE, LorvevelMessageID.DEVICE_ROLE, connector.deviceRoleCallback);
            DeviceManager.INSTANCE.addFlow(flow);
        }
        else
        {
            connector.notifyConnectionStatus(1031);
        }
    }

    /**
     * Queues the chip name request once the host is initialized.
     */
    @Override
    public void onHostInitialized()
    {
        connector.host.getCommonControl();
        // The chip name reply goes to zeroCallback, and every later detection step follows from
        // that reply.
        FlowRequest flow = new FlowRequest(DeviceCommand.GET_CHIP_NAME, LorvevelMessageID.GET_CHIP_SETTING, connector.zeroCallback);
        DeviceManager.INSTANCE.addFlow(flow);
    }

    @Override
    public void onHostWaitingConnectable()
    {
        connector.notifyConnectionStatus(1001);
    }
}
