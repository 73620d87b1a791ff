package app.bridge;

/** Told of a task's status and of its end. */
public interface TaskListener {

    void onStatus(int stringId);

    void finish();
}
