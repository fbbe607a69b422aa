package app.fota.model;

/** What an update flow emits: its progress and its statuses (UpdateState.reduce takes both). */
public abstract class UpdateEvent {
}
