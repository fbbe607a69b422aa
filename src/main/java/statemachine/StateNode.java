package statemachine;

import android.os.Message;

/**
 * One connection state of a host, by kind: 0 disconnected, 1 connecting, 2 disconnecting, 3 init,
 * 4 connected, 5 reconnecting.
 */
public final class StateNode extends State {
    private static final String[] NAMES = {"DisconnectedState", "ConnectingState", "DisconnectingState", "InitState",
            "ConnectedState", "ReconnectingState"};

    public final StateMachineThread machine;
    public final int kind;

    public StateNode(StateMachineThread machine, int kind) {
        this.machine = machine;
        this.kind = kind;
    }

    @Override
    public String getName() {
        return NAMES[kind];
    }

    @Override
    public void enter() {
        StateMachine.logger.d("LorvevelStateMachine", "state = enter " + getName());
        switch (kind) {
            case 0:
                if (machine.connected) {
                    machine.connected = false;
                    machine.hostCallback.onLinkDisconnected();
                }
                break;
            case 1:
                machine.retryCount = 0;
                open();
                break;
            case 2:
                machine.physical.close();
                break;
            case 4:
                machine.connected = true;
                machine.retryCount = 0;
                machine.hostCallback.onLinkConnected();
                break;
            case 5:
                machine.retryCount++;
                open();
                break;
            default:
                break;
        }
    }

    private void open() {
        int result = machine.physical.open(machine.connectParams);
        if (result != 0) {
            machine.hostCallback.onLinkError(result);
            machine.transitionTo(machine.disconnectedState);
        }
    }

    @Override
    public boolean processMessage(Message message) {
        switch (kind) {
            case 0:
            case 3:
                if (message.what == StateMachineThread.CONNECT) {
                    machine.transitionTo(machine.connectingState);
                } else if (message.what == StateMachineThread.RECONNECT) {
                    machine.retryCount = 0;
                    machine.transitionTo(machine.reconnectingState);
                } else if (message.what == StateMachineThread.DISCONNECT) {
                    machine.physical.stopCheckConnectable();
                }
                return true;
            case 1:
            case 5:
                switch (message.what) {
                    case StateMachineThread.LINK_CONNECTED:
                        machine.transitionTo(machine.connectedState);
                        break;
                    case StateMachineThread.LINK_WAITING_CONNECTABLE:
                        machine.hostCallback.onLinkWaitingConnectable();
                        break;
                    case StateMachineThread.LINK_ERROR:
                    case StateMachineThread.LINK_DISCONNECTED:
                        // A reconnect tries again until retryLimit attempts failed.
                        if (kind == 5 && machine.retryCount < machine.retryLimit) {
                            machine.transitionTo(machine.reconnectingState);
                        } else {
                            if (message.what == StateMachineThread.LINK_ERROR) {
                                machine.hostCallback.onLinkError(message.arg1);
                            }
                            machine.transitionTo(machine.disconnectedState);
                        }
                        break;
                    case StateMachineThread.DISCONNECT:
                        machine.physical.close();
                        machine.transitionTo(machine.disconnectedState);
                        break;
                    default:
                        break;
                }
                return true;
            case 4:
                switch (message.what) {
                    case StateMachineThread.INIT:
                        int result = machine.physical.init();
                        if (result != 0) {
                            machine.hostCallback.onLinkError(result);
                        }
                        break;
                    case StateMachineThread.SEND:
                        if (machine.physical.writeData((byte[]) message.obj) != 0) {
                            StateMachine.logger.e("LorvevelStateMachine", "error = write failed");
                        }
                        break;
                    case StateMachineThread.LINK_INITIALIZED:
                        machine.hostCallback.onLinkInitialized();
                        break;
                    case StateMachineThread.LINK_ERROR:
                        machine.hostCallback.onLinkError(message.arg1);
                        break;
                    case StateMachineThread.DISCONNECT:
                        machine.transitionTo(machine.disconnectingState);
                        break;
                    case StateMachineThread.LINK_DISCONNECTED:
                        machine.transitionTo(machine.disconnectedState);
                        break;
                    case StateMachineThread.RECONNECT:
                        machine.physical.close();
                        machine.transitionTo(machine.reconnectingState);
                        break;
                    default:
                        break;
                }
                return true;
            case 2:
                if (message.what == StateMachineThread.LINK_DISCONNECTED || message.what == StateMachineThread.LINK_ERROR) {
                    machine.transitionTo(machine.disconnectedState);
                }
                return true;
            default:
                return false;
        }
    }
}
