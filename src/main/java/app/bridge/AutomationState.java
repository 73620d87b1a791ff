package app.bridge;

/** Whether automation is driving the app (ACTIVE) or waiting (IDLE). */
public class AutomationState {

    public enum Mode { ACTIVE, IDLE }

    private static volatile Mode mode = Mode.IDLE;

    public static Mode getMode() {
        return mode;
    }

    static void setMode(Mode value) {
        mode = value;
    }
}
