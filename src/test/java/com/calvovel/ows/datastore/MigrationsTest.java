/*
 * Checks that a task built from a list of data migrations and a clean-up list runs the migrations
 * in list order, only those whose shouldMigrate answers true, feeds each the previous result, and
 * leaves one clean-up entry for each migration that ran.
 */
package com.calvovel.ows.datastore;

import static org.junit.Assert.assertEquals;

import androidx.datastore.core.DataMigration;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.datastore.CollectUpdatesTask;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/** The app's step that runs a data store's migrations on its first data. */
public class MigrationsTest {

    @Test
    public void eachMigrationThatAsksRunsInTurnAndLeavesItsCleanUp() throws InterruptedException {
        List<Object> cleanUps = new ArrayList<>();
        CollectUpdatesTask task = new CollectUpdatesTask(Arrays.asList(new Append("b", true), new Append("c", false),
                new Append("d", true)), cleanUps);
        // runBlocking takes the lambda as a suspending block, so the raw continuation is cast to
        // the type invoke expects; the call returns the final migrated value.
        Object migrated = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> task.invoke("a", (Continuation<Object>) continuation));
        // "a" gains "b", skips "c" because that migration declines, then gains "d": "abd".
        assertEquals("abd", migrated);
        // Two entries, one for each migration that ran; the declining one adds none.
        assertEquals(2, cleanUps.size());
    }

    /** Appends its text to the data, when told to migrate. */
    private static final class Append implements DataMigration<Object> {
        private final String text;
        private final boolean wanted;

        Append(String text, boolean wanted) {
            this.text = text;
            this.wanted = wanted;
        }

        @Override
        public Object shouldMigrate(Object data, Continuation<? super Boolean> continuation) {
            // Returning the Boolean itself rather than a suspension marker tells the coroutine
            // machinery the call finished at once.
            return wanted;
        }

        @Override
        public Object migrate(Object data, Continuation<? super Object> continuation) {
            return data + text;
        }

        @Override
        public Object cleanUp(Continuation<? super Unit> continuation) {
            return Unit.INSTANCE;
        }
    }
}
