package statemachine;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import anc.trigger.DefaultState;
import anc.trigger.PacketQueue;
import anc.trigger.StateNode;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Runs a StateMachine: keeps the stack of active states (stateArray up to currentIndex), hands
 * each message to the top state and its parents, and performs the transition a state asked for.
 * The message posted with constructionToken enters the initial states.
 */
public final class StateMachineHandler extends Handler {
    public static final Object constructionToken = new Object();

    public boolean hasQuit;
    public boolean debug;
    public PacketQueue logRecords;
    public StateMachine machine;
    public DefaultState haltingState;
    public DefaultState quittingState;
    public HashMap<State, StateNode> stateInfoMap;
    public ArrayList<Message> deferredMessages;
    public State initialState;
    public StateNode[] stateArray;
    public StateNode[] tempStateArray;
    public int currentIndex;
    public int tempCount;
    private State destState;

    public StateMachineHandler(Looper looper) {
        super(looper);
    }

    public StateNode addState(State state) {
        return addState(state, null);
    }

    public StateNode addState(State state, State parent) {
        StateNode parentInfo = null;
        if (parent != null) {
            parentInfo = stateInfoMap.get(parent);
            if (parentInfo == null) {
                parentInfo = addState(parent, null);
            }
        }
        StateNode info = stateInfoMap.get(state);
        if (info == null) {
            info = new StateNode();
            stateInfoMap.put(state, info);
        }
        info.currentState = state;
        info.parent = parentInfo;
        info.active = false;
        return info;
    }

    public void transitionTo(State destination) {
        destState = destination;
    }

    @Override
    public void handleMessage(Message message) {
        if (hasQuit) {
            return;
        }
        if (message.what == -2 && message.obj == constructionToken) {
            invokeEnterMethods(0);
        } else {
            StateNode current = stateArray[currentIndex];
            while (!current.currentState.processMessage(message)) {
                current = current.parent;
                if (current == null) {
                    machine.unhandledMessage(message);
                    break;
                }
            }
        }
        performTransitions();
    }

    private void performTransitions() {
        State destination = destState;
        while (destination != null) {
            destState = null;
            StateNode common = setupTempStateStackWithStatesToEnter(destination);
            invokeExitMethods(common);
            invokeEnterMethods(moveTempStackToStateStack());
            moveDeferredMessagesToFront();
            if (destination == quittingState) {
                hasQuit = true;
                getLooper().quitSafely();
                return;
            }
            destination = destState;
        }
    }

    private StateNode setupTempStateStackWithStatesToEnter(State destination) {
        tempCount = 0;
        StateNode info = stateInfoMap.get(destination);
        do {
            tempStateArray[tempCount++] = info;
            info = info.parent;
        } while (info != null && !info.active);
        return info;
    }

    private void invokeExitMethods(StateNode common) {
        while (currentIndex >= 0 && stateArray[currentIndex] != common) {
            StateNode info = stateArray[currentIndex];
            info.currentState.exit();
            info.active = false;
            currentIndex--;
        }
    }

    private void invokeEnterMethods(int startIndex) {
        for (int i = startIndex; i <= currentIndex; i++) {
            stateArray[i].currentState.enter();
            stateArray[i].active = true;
        }
    }

    /** Puts the temp stack (child first) on top of the state stack; returns the first new index. */
    public int moveTempStackToStateStack() {
        int startIndex = currentIndex + 1;
        int j = startIndex;
        for (int i = tempCount - 1; i >= 0; i--) {
            stateArray[j++] = tempStateArray[i];
        }
        currentIndex = j - 1;
        return startIndex;
    }

    private void moveDeferredMessagesToFront() {
        for (int i = deferredMessages.size() - 1; i >= 0; i--) {
            sendMessageAtFrontOfQueue(deferredMessages.get(i));
        }
        deferredMessages.clear();
    }
}
