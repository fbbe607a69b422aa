/*
 * Builds one shared AppConfig when the class loads, with level 7 and application left unset.
 */
package app.appconfig;

public abstract class AppConfigHolder {

    public static final AppConfig config;

    static {
        AppConfig c = new AppConfig();
        c.level = 7;
        config = c;
    }
}
