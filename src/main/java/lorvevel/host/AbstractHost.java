/*
 * Base for a host connection to one remote device. It holds the physical link, the transmit
 * scheduler, the receive and transmit buffers, the packet parser and two listener registries keyed
 * by tag. Opening, closing, sending and scheduling are left to subclasses. Listeners are added and
 * removed by string tag, and the parser is picked from a connection state.
 */
package lorvevel.host;

import android.content.Context;

import app.lorvevel.anc.ListenerManager;

import buffer.ByteBuffer2;

import com.lorvevel.liblogger.LorvevelLogger;

import link.ConnectParams;

import physical.OperationBase;

import protocol.ConnectionState;
import protocol.PacketParser;

public abstract class AbstractHost {
    public Context context;
    public LorvevelLogger logger;
    public OperationBase physical;
    public TxScheduler scheduler;
    public ConnectParams connectParams;
    public ByteBuffer2 rxBuffer;
    public ByteBuffer2 txBuffer;
    public PacketParser parser;
    public int packetSize;
    public ListenerManager dataListeners;
    public ListenerManager stateListeners;

    public boolean enabled;

    public  abstract  void  reopen2();
    public  abstract  void  scheduleTx(TxData _txData);
    public  abstract  boolean  openBus2();
    public  abstract  void destroy2();
    public  abstract  boolean  sendData(byte[] data);
    public  abstract  boolean  isConnected();
    public  abstract  void  closeBus2();
    public  abstract  void  cancelTx(String _lockerKey);

    /** cancelTx under the name the LE Audio FOTA manager's packet handler calls it by. */
    public final void finishTask(String lockerKey) {
        cancelTx(lockerKey);
    }

    public  abstract  void  init2();

    /**
     * Registers a data listener under tag s while holding the manager's monitor. It returns false
     * and changes nothing when the listener is null or the tag is already taken, so a second add
     * with the same tag keeps the first listener. Unlike addStateListener, a null tag is not
     * rejected here.
     */
    public final boolean addDataListener( String s , HostDataListener hostDataListener) {
        ListenerManager manager = this.dataListeners;
        boolean added;
        synchronized (manager) {
            added = false;
            if (hostDataListener != null && !manager.listeners.containsKey(s)) {
                manager.listeners.put(s, hostDataListener);
                manager.logger.d("HostDataListenerMgr", "state = Listener added: ".concat(s));
                added = true;
            }
        }
        return added;
    }

    /**
     * Works like addDataListener but also refuses a null tag; the first listener stored under a
     * tag is the one kept.
     */
    public final boolean addStateListener( String s, HostStateListener hostStateListener) {
        ListenerManager manager = this.stateListeners;
        boolean added;
        synchronized (manager) {
            added = false;
            if (s != null && hostStateListener != null && !manager.listeners.containsKey(s)) {
                manager.listeners.put(s, hostStateListener);
                manager.logger.d("HostStateListenerMgr", "state = Listener added: ".concat(s));
                added = true;
            }
        }
        return added;
    }

    /**
     * Bypass gives PacketParser(0), Nmea gives PacketParser(2) and H4 gives the no-argument
     * parser. H5 and Ascii only log an error and then store null in parser. Any other state
     * returns early and leaves the current parser in place.
     */
    public final void createParser(ConnectionState connectionState) {
        PacketParser packetParser = null;
        switch(connectionState) {
            case Bypass:
                packetParser = new PacketParser(0);
                break;
            case Nmea:
                packetParser = new PacketParser(2);
                break;
            case H4:
                packetParser = new PacketParser();
                break;
            case H5:
            case Ascii:
                this.logger.e("AbstractHost", "error = not implement yet!!!!!!!!!");
                break;
            default:
                return;
        }
        this.parser = packetParser;
    }

    public final void removeDataListener(String _tag) {
        this.dataListeners.removeHostListener(_tag);
    }

    public final void removeStateListener(String _tag) {
        this.stateListeners.removeHostListener(_tag);
    }
}
