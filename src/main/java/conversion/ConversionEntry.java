/*
 * Pairs a source class with a target class as one fixed record of the conversion registry.
 */
package conversion;

/**
 * A registry entry: a conversion from a source type to a target type.
 */
public final class ConversionEntry {
    public final Class source;
    public final Class target;

    public ConversionEntry(Class source, Class target) {
        this.source = source;
        this.target = target;
    }
}
