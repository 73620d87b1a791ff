package app.bridge;

/** A task whose owner can listen to it and release it. */
public interface ManagedTask {

    void setListener(EventListener listener);

    void release();
}
