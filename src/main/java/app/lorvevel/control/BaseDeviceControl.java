package app.lorvevel.control;

/**
 * Base of the chip-family controls and the PEQ control: each runs the flows the device manager
 * hands it (executeFlow) and reports results to the flow's listener and the global listeners.
 */
public abstract class BaseDeviceControl extends FlowControlBase {
}
