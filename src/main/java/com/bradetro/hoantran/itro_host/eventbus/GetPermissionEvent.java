/*
 * Carries a single note string, set once at construction and read back through getmNote.
 */
package com.bradetro.hoantran.itro_host.eventbus;

public class GetPermissionEvent {
    private String mNote;
    public GetPermissionEvent(String note) {
        this.mNote = note;
    }

    public String getmNote() {
        return mNote;
    }
}
