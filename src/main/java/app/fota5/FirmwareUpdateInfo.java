/*
 * Value holder for one firmware release: its version, download URL, MD5 text and two lists of
 * versions. equals, hashCode and toString each use all five fields.
 */
package app.fota5;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class FirmwareUpdateInfo {
    public final String firmwareVersion;
    public final String firmwareUrl;
    public final String firmwareMd5;
    public final List notAllowUpdateVersions;
    public final List forceUpgradeVersions;

    /**
     * Each argument is checked for null first, so a null argument throws, naming the parameter,
     * before any field is set.
     */
    public FirmwareUpdateInfo(String firmwareVersion, String firmwareUrl, String firmwareMd5, List notAllowUpdateVersions, List forceUpgradeVersions) {
        Intrinsics.checkNotNullParameter(firmwareVersion, "firmwareVersion");
        Intrinsics.checkNotNullParameter(firmwareUrl, "firmwareUrl");
        Intrinsics.checkNotNullParameter(firmwareMd5, "firmwareMd5");
        Intrinsics.checkNotNullParameter(notAllowUpdateVersions, "notAllowUpdateVersions");
        Intrinsics.checkNotNullParameter(forceUpgradeVersions, "forceUpgradeVersions");
        this.firmwareVersion = firmwareVersion;
        this.firmwareUrl = firmwareUrl;
        this.firmwareMd5 = firmwareMd5;
        // The lists are kept as the references passed in, so later changes to those lists alter
        // what equals, hashCode and toString report.
        this.notAllowUpdateVersions = notAllowUpdateVersions;
        this.forceUpgradeVersions = forceUpgradeVersions;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FirmwareUpdateInfo)) {
            return false;
        }
        FirmwareUpdateInfo firmwareUpdateInfo = (FirmwareUpdateInfo) obj;
        // Strings are compared by content and the lists by their own equals, so two lists holding
        // the same elements in the same order match.
        if (Intrinsics.areEqual(this.firmwareVersion, firmwareUpdateInfo.firmwareVersion)) {
            return Intrinsics.areEqual(this.firmwareUrl, firmwareUpdateInfo.firmwareUrl) && 
            Intrinsics.areEqual(this.firmwareMd5, firmwareUpdateInfo.firmwareMd5) && 
            Intrinsics.areEqual(this.notAllowUpdateVersions, firmwareUpdateInfo.notAllowUpdateVersions) && 
            Intrinsics.areEqual(this.forceUpgradeVersions, firmwareUpdateInfo.forceUpgradeVersions);
        }
        return false;
    }

    public final int hashCode() {
        int hash = androidx.activity.h_2.b(this.firmwareMd5, androidx.activity.h_2.b(this.firmwareUrl, this.firmwareVersion.hashCode() * 31, 31), 31);
        // The not-allowed list's hash is added to the string part, the sum is multiplied by 31,
        // and then the force-upgrade list's hash is added.
        return this.forceUpgradeVersions.hashCode() + ((this.notAllowUpdateVersions.hashCode() + hash) * 31);
    }

    public final String toString() {
        String version = this.firmwareVersion;
        String url = this.firmwareUrl;
        String md5 = this.firmwareMd5;
        List notAllowed = this.notAllowUpdateVersions;
        List forceUpgrade = this.forceUpgradeVersions;
        // Produces, for example, FirmwareUpdateInfo(firmwareVersion=2.1, firmwareUrl=u,
        // firmwareMd5=m, notAllowUpdateVersions=[1.0], forceUpgradeVersions=[]). Each list prints
        // through its own toString.
        StringBuilder builder = new StringBuilder("FirmwareUpdateInfo(firmwareVersion=");
        builder.append(version);
        builder.append(", firmwareUrl=");
        builder.append(url);
        builder.append(", firmwareMd5=");
        builder.append(md5);
        builder.append(", notAllowUpdateVersions=");
        builder.append(notAllowed);
        builder.append(", forceUpgradeVersions=");
        builder.append(forceUpgrade);
        builder.append(")");
        return builder.toString();
    }
}
