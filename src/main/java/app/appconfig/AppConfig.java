/*
 * Mutable holder pairing an Application reference with an integer level setting.
 */
package app.appconfig;

import android.app.Application;

public final class AppConfig {

    public Application application;

    public int level;
}
