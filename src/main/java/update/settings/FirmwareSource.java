/*
 * Declares two firmware source constants, Fota and FileSystem.
 */
package update.settings;

public enum FirmwareSource {
    Fota,
    FileSystem
}
