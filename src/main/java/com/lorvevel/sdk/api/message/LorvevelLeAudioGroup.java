/*
 * Public fields only; subGroups is an array that stays null until assigned.
 */
package com.lorvevel.sdk.api.message;

import java.util.List;

/** An LE audio broadcast group and its sync status. */
public class LorvevelLeAudioGroup {
    public LorvevelLeAudioSubGroup[] subGroups;
    public int syncStatus;
}
