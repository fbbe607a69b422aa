/*
 * The manager holds the current step as this type. It calls start to run the step and reads
 * isCompleted for the step's state.
 */
package app.fota3;

/**
 * A step as the AB1562 FOTA manager queues and runs it (the type of its current stage);
 * app.command.BaseCommand implements it, and the manager casts to it for the step's state.
 */
public interface FotaStage {
    /** Queues the step's commands and sends them. */
    void start();

    void stop();

    boolean isCompleted();
}
