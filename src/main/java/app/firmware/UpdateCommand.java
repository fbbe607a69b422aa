package app.firmware;

/** A step of an update as UpdateEventHandler applies it to the update state. */
public abstract class UpdateCommand {
}
