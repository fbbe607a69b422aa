/*
 * Gives every state of the user-trigger machine its owner, its log name and its exit marker.
 * beforeEnter has to run at the start of each entry, so that an exitMsgId left by the previous
 * exit is cleared before messages are handled again.
 */
package anc.trigger;

import statemachine.State;

/**
 * Base of the user-trigger flow's states: the state's name for the logs and the id of the step
 * the state left by (exitMsgId, 0 while the state is still handling messages; once set, later
 * messages are deferred to the next state).
 */
public abstract class FlowState extends State {
    public final AncUserTriggerStateMachine owner;
    public String name;
    public int exitMsgId;

    public FlowState(AncUserTriggerStateMachine machine) {
        this.owner = machine;
    }

    /** Called first on each entry: the state handles messages again. */
    public final void beforeEnter() {
        exitMsgId = 0;
        owner.logger.d("AncUserTriggerStateMachine", "enter " + name);
    }

    @Override
    public String getName() {
        return name;
    }
}
