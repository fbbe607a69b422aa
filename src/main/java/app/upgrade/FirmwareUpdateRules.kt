/*
 * Three checks compare a server firmware offer with the earbuds, and each first reduces the left
 * and right versions to one through deviceVersion. isOptionalUpgrade is the plain newer-than test.
 * isForceUpgrade adds that the device version must appear in the forced list. isNotAllowed looks
 * only at the barred list and ignores the offered version.
 */
package app.upgrade

import app.fota5.FirmwareUpdateInfo
import connection.model.FirmwareVersion
import utils.CommonUtils.compareVersions

/**
 * How the main screen treats the server's firmware offer against the earbuds' versions. The
 * earbuds count as running the older of their two versions.
 */
object FirmwareUpdateRules {

    /**
     * A compare result of zero picks left, so equal versions yield left's string.
     */
    private fun deviceVersion(version: FirmwareVersion): String =
        if (compareVersions(version.left, version.right) <= 0) version.left else version.right

    /** The offer lists the earbuds' version as one that must not be updated from. */
    @JvmStatic
    fun isNotAllowed(version: FirmwareVersion, info: FirmwareUpdateInfo): Boolean =
        info.notAllowUpdateVersions.any { compareVersions(it.toString(), deviceVersion(version)) == 0 }

    /** The earbuds run an older version that the offer lists as one to be updated from by force. */
    @JvmStatic
    fun isForceUpgrade(version: FirmwareVersion, info: FirmwareUpdateInfo): Boolean =
        compareVersions(deviceVersion(version), info.firmwareVersion) < 0 &&
            info.forceUpgradeVersions.any { compareVersions(it.toString(), deviceVersion(version)) == 0 }

    /** The offer is newer than the earbuds' version. */
    @JvmStatic
    fun isOptionalUpgrade(version: FirmwareVersion, info: FirmwareUpdateInfo): Boolean =
        compareVersions(deviceVersion(version), info.firmwareVersion) < 0
}
