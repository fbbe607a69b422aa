/*
 * Two steps tracked by StepViewModel.
 */
package app.steps;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;


import org.jetbrains.annotations.NotNull;

public enum Step {
    Step1, Step2;

    /**
     * Built once, because values() returns a new array on each call.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
