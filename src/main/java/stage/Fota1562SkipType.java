/*
 * The constants only label sets; which steps each one drops depends on what was registered under
 * it.
 */
package stage;

/**
 * The stage sets an AB1562 FOTA step can report when it completes: which of the steps registered
 * with it (BaseCommand.addTransition) the manager then drops from its queue. None drops nothing.
 */
public enum Fota1562SkipType {
    None,
    All_stages,
    Compare_stages,
    Erase_stages,
    CompareErase_stages
}
