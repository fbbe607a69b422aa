/*
 * LorvevelCommonMgr drives a stage through start, then handleResp and pollCmdQueue for each
 * answer, and doRetry on a timeout.
 */
package com.lorvevel.libcommon.stage;

/**
 * A step of LorvevelCommonMgr: it builds its packets on start, is handed the answers, and says
 * whether it completed, failed or should be retried.
 */
public interface ILorvevelCommonStage {
    void start();

    void stop();

    /**
     * True keeps the manager waiting for an answer; false makes it clear every stage and report a
     * timeout.
     */
    boolean doRetry();

    void pollCmdQueue();

    void prePoolCmdQueue();

    void handleResp(int raceId, byte[] packet, int raceType);

    /**
     * The manager passes packet[1] as status and the whole packet as payload.
     */
    boolean isExpectedResp(int raceId, int status, byte[] payload);

    boolean isRespStatusSuccess();

    boolean isCompleted();

    boolean isCmdQueueEmpty();

    boolean isRetryUpToLimit();

    boolean isErrorOccurred();

    boolean isStopWhenFail();

    boolean isStopped();

    boolean isWaitingResp();

    byte getStatus();

    byte getRespType();

    int getCompletedTaskCount();

    int getTotalTaskCount();

    String getErrorReason();

    String getSimpleName();
}
