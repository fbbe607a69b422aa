package app.upgrade

import app.fota5.FirmwareUpdateInfo
import connection.model.FirmwareVersion

/**
 * How the main screen treats the server's firmware offer against the earbuds' versions. The
 * earbuds count as running the older of their two versions.
 */
object FirmwareUpdateRules {

    /**
     * Compares dotted version strings part by part as numbers ("1.10.0" > "1.9.3"); a missing or
     * non-numeric part counts as 0. Negative when a is older than b, 0 when equal.
     */
    @JvmStatic
    fun compareVersions(a: String, b: String): Int {
        val left = a.trim().split('.')
        val right = b.trim().split('.')
        for (i in 0 until maxOf(left.size, right.size)) {
            val l = left.getOrNull(i)?.toIntOrNull() ?: 0
            val r = right.getOrNull(i)?.toIntOrNull() ?: 0
            if (l != r) return l.compareTo(r)
        }
        return 0
    }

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
