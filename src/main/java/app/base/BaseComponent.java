package app.base;

import app.mmi.api.LorvevelMmiMgrApi;

/**
 * Abstract, so concrete subclasses supply every LorvevelMmiMgrApi method.
 */
public abstract class BaseComponent implements LorvevelMmiMgrApi {
}
