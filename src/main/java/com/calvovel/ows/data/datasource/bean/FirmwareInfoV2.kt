/*
 * Gson model of a firmware listing: a type string, per-platform app version lists and a list of
 * firmware entries. Every constructor parameter has a default, so Kotlin emits a no-arg
 * constructor and Gson leaves missing keys at those defaults. @Keep stops shrinking from renaming
 * or removing the mapped classes.
 */
package com.calvovel.ows.data.datasource.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class FirmwareInfoV2(
    @SerializedName("type")
    val type: String = "",

    @SerializedName("windows_app_version_not_allow_upgrade_from")
    val windowsAppVersionNotAllowUpgradeFrom: List<String> = listOf(),
    @SerializedName("macos_app_version_not_allow_upgrade_from")
    val macosAppVersionNotAllowUpgradeFrom: List<String> = listOf(),

    @SerializedName("android_app_version_not_allow_upgrade_from")
    val androidAppVersionNotAllowUpgradeFrom: List<String> = listOf(),
    @SerializedName("ios_app_version_not_allow_upgrade_from")
    val iosAppVersionNotAllowUpgradeFrom: List<String> = listOf(),

    @SerializedName("firmwares")
    val firmwares: List<Firmware> = listOf(),
) {
    /**
     * One firmware entry with name, version, download URL, MD5 and two lists of version strings;
     * absent fields stay empty.
     */
    @Keep
    data class Firmware(
        @SerializedName("firmware_name")
        val firmwareName: String = "",
        @SerializedName("firmware_version")
        val firmwareVersion: String = "",
        @SerializedName("firmware_url")
        val firmwareUrl: String = "",
        @SerializedName("firmware_md5")
        val firmwareMd5: String = "",

        @SerializedName("is_not_allow_upgrade_from")
        val isNotAllowUpgradeFrom: List<String> = listOf(),

        @SerializedName("force_upgrade_from")
        val forceUpgradeFrom: List<String> = listOf(),
    )
    
    
}
