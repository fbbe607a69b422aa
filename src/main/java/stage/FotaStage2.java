/*
 * Holds only the run-and-check calls; command queues, answers and skip sets are reached through
 * BaseFotaStage.
 */
package stage;

/**
 * A stage as the 1568 managers queue and run it (the type of their stage queue and current
 * stage); BaseFotaStage implements it, and the managers cast to it for the stage's state.
 */
public interface FotaStage2 {
    /** Queues the stage's commands and sends them. */
    void start();

    void stop();

    boolean isCompleted();

    boolean isErrorOccurred();
}
