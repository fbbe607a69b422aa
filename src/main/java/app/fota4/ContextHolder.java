/*
 * Stores the Application, typed as a Context, for code that needs an app-wide context.
 */
package app.fota4;

import android.app.Application;
import android.content.Context;

public final class ContextHolder {
    public final Context context;

    public ContextHolder(Application application) {
        this.context = (Context) application;
    }
}
