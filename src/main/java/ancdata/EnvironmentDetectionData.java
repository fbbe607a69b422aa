/*
 * Immutable value record: the constructor stores the five values as given and does no conversion
 * or range check, so any scaling is done by whoever builds it.
 */
package ancdata;

/**
 * One environment-detection report: the detected type, two levels (already divided by 100) and
 * the raw values of the agent and the partner.
 */
public final class EnvironmentDetectionData {
    public final int firstValue;
    public final double secondValue;
    public final double thirdValue;
    public final short agentValue;
    public final short partnerValue;

    public EnvironmentDetectionData(int firstValue, double secondValue, double thirdValue, short agentValue, short partnerValue) {
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        this.agentValue = agentValue;
        this.partnerValue = partnerValue;
    }
}
