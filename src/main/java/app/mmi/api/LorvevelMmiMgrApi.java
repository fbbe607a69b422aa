package app.mmi.api;

/**
 * The MMI manager a device control hands out through getLorvevelMmiMgr().
 */
public interface LorvevelMmiMgrApi {
}
