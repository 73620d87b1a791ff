package app.bridge;

/** A listener of a ListenerWidget. */
public class ListenerEntry {

    public final ListenerRegistration registration;

    public ListenerEntry(ListenerRegistration registration) {
        this.registration = registration;
    }
}
