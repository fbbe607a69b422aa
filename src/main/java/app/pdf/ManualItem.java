package app.pdf;

/**
 * One entry of the user manual list: a web page (ManualSiteItem) or the bundled PDF
 * (HelpInstructionItem).
 */
public interface ManualItem {
}
