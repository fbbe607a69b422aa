package app.startup;

import android.content.Context;
import android.os.Bundle;

import androidx.startup.Initializer;
import androidx.startup.StartupException;
import androidx.tracing.Trace;

import com.calvovel.ows.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Process-wide registry that finds Initializer classes listed in a meta-data bundle and
 * creates each one once, dependencies before dependents, keeping each result in initialized.
 */
public final class AppInitializer {

    public static final Object lock = new Object();
    public static volatile AppInitializer instance;
    public final Context context;
    public final HashSet discovered;
    public final HashMap initialized;

    public AppInitializer(Context context) {
        // Only the application context is kept, so the singleton never holds on to a shorter-lived
        // context passed by the first caller.
        this.context = context.getApplicationContext();
        this.discovered = new HashSet();
        this.initialized = new HashMap();
    }

    public static AppInitializer getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                // Second check under the lock stops two racing threads from both constructing;
                // volatile makes the finished instance visible to threads that skip the lock.
                // Contexts passed after the first call are ignored.
                if (instance == null) {
                    instance = new AppInitializer(context);
                }
            }
        }
        return instance;
    }

    public final void discoverInitializers(Bundle bundle) {
        String communicationType = this.context.getString(R.string.androidx_startup);
        if (bundle != null) {
            try {
                HashSet initialisers = new HashSet();
                Set<String> keys = bundle.keySet();
                // Meta-data entries whose value is the startup marker name initializer classes
                for (String str : keys) {
                    // Only keys whose string value equals the marker are loaded. An unknown class
                    // name aborts discovery wrapped in StartupException; classes not implementing
                    // Initializer are skipped.
                    if (communicationType.equals(bundle.getString(str, null))) {
                        Class<?> clazz = Class.forName(str);
                        if (Initializer.class.isAssignableFrom(clazz)) {
                            this.discovered.add(clazz);
                        }
                    }
                }
                Iterator it = this.discovered.iterator();
                while (it.hasNext()) {
                    // One in-progress set is shared across the whole walk, so a cycle through any
                    // discovered class is caught.
                    initialize((Class) it.next(), initialisers);
                }
            } catch (ClassNotFoundException e) {
                throw new StartupException(e);
            }
        }
    }

    public final Object initialize(Class cls, HashSet hashSet) {
        boolean tracing = Trace.isEnabled();
        try {
            if (tracing) {
                Trace.beginSection(cls.getSimpleName());
            }
            // A class is in the set only while it is being created further up this call chain, so
            // meeting it again is a cycle. Thrown from a nested call, this reaches the caller
            // wrapped in StartupException.
            if (hashSet.contains(cls)) {
                throw new IllegalStateException(String.format("Cannot initialize %s. Cycle detected.", cls.getName()));
            }
            HashMap hashMap = this.initialized;
            Object obj = null;
            if (!hashMap.containsKey(cls)) {
                hashSet.add(cls);
                try {
                    Object newInstance = cls.getDeclaredConstructor().newInstance();
                    List list = ((Initializer) newInstance).dependencies();
                    if (!list.isEmpty()) {
                        Iterator iterator = list.iterator();
                        while (iterator.hasNext()) {
                            Class clazz = (Class) iterator.next();
                            if (!hashMap.containsKey(clazz)) {
                                initialize(clazz, hashSet);
                            }
                        }
                    }
                    Initializer initializer = (Initializer) newInstance;
                    obj = initializer.create(this.context);
                    // The class leaves the in-progress set and is cached only after create
                    // succeeds; on failure neither happens.
                    hashSet.remove(cls);
                    hashMap.put(cls, obj);
                } catch (Throwable throwable) {
                    // Any failure while creating a component or its dependencies is wrapped
                    throw new StartupException(throwable);
                }
            } else {
                // Already created: the cached object is returned and create is not run again.
                obj = hashMap.get(cls);
            }
            return obj;
        } finally {
            Trace.endSection();
        }
    }
}
