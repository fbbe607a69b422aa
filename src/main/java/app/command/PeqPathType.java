/*
 * Tags a path stage with the path it acts on; only one constant exists.
 */
package app.command;

/** Which PEQ path (sub content) a path stage writes or reloads. */
public enum PeqPathType {
    SavePeqPath
}
