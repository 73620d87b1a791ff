package app.bridge;

/** A listener to the events of a managed task. */
public interface EventListener {
}
