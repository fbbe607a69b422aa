/*
 * Covers only starting, stopping and completion; answers, retries and skip sets are reached
 * through PingStage.
 */
package stage;

/**
 * A stage as the AB155x RACE FOTA manager queues and runs it (the type of its current stage);
 * PingStage implements it, and the manager casts to it for the stage's state.
 */
public interface RaceFotaStageBase {
    /** Queues the stage's commands and sends them. */
    void start();

    void stop();

    boolean isCompleted();
}
