/*
 * Holds the online, market and installed version values of the app as an immutable value with
 * null-tolerant equals, hashCode and toString; AppVersionState wraps it and AppUpdateViewModel
 * starts it all-null.
 */
package app.feedback.viewmodel;

import com.calvovel.ows.data.datasource.bean.AppVersion;

import java.util.Objects;

public final class UpdateState {
    public final String appVersionName;
    public final Integer appMarketVersion;
    public final Long appVersionCode;
    public final AppVersion appOnlineVersion;

    /**
     * The parameter order differs from the field order: callers pass appOnlineVersion first and
     * appVersionName last.
     */
    public UpdateState(AppVersion appOnlineVersion, Integer appMarketVersion, Long appVersionCode, String appVersionName) {
        this.appOnlineVersion = appOnlineVersion;
        this.appMarketVersion = appMarketVersion;
        this.appVersionCode = appVersionCode;
        this.appVersionName = appVersionName;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof UpdateState)) {
            return false;
        }

        UpdateState updateState = (UpdateState) other;
        // Fields are compared in constructor order, and through Objects.equals a null matches only
        // another null.
        if (!Objects.equals(this.appOnlineVersion, updateState.appOnlineVersion)) {
            return false;
        }

        if (!Objects.equals(this.appMarketVersion, updateState.appMarketVersion)) {
            return false;
        }

        if (!Objects.equals(this.appVersionCode, updateState.appVersionCode)) {
            return false;
        }

        return Objects.equals(this.appVersionName, updateState.appVersionName);
    }

    @Override
    public final int hashCode() {
        // Each null field adds 0 and each step multiplies by 31; with only appMarketVersion = 2
        // set, the result runs 0, 0, 2, 62, 62, 1922, 1922.
        int result = this.appOnlineVersion == null ? 0
                : this.appOnlineVersion.hashCode();
        result *= 31;
        result += this.appMarketVersion == null ? 0
                : this.appMarketVersion.hashCode();
        result *= 31;
        result += this.appVersionCode == null ? 0
                : this.appVersionCode.hashCode();
        result *= 31;
        return result + (this.appVersionName == null ? 0
                : this.appVersionName.hashCode());
    }

    @Override
    public final String toString() {
        // Each field prints through its own toString, with a null written as "null".
        return "UpdateState(appOnlineVersion=" + this.appOnlineVersion + ", appMarketVersion=" + this.appMarketVersion + ", appVersionCode=" + this.appVersionCode + ", appVersionName=" + this.appVersionName + ")";
    }
}
