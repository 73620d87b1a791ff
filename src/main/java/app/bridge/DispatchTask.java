/*
 * Stores one task's type, name, argument and parameter map through initialize, then, when run,
 * passes them to one of three abstract handlers chosen by the type code. Subclasses supply the
 * handlers and createCopy, and clone returns what createCopy gives.
 */
package app.bridge;

import java.util.HashMap;

public abstract class DispatchTask implements Runnable {

    private int taskType;
    private String taskName;
    private int taskArg;
    private HashMap<String, Object> taskParams;

    public static final int TYPE_STARTING = 100;
    public static final int TYPE_STARTED = 200;
    public static final int TYPE_CANCELLED = 300;
    public static final int TYPE_RESULT = 400;
    public static final int TYPE_FAILED = 500;

    public static final int FLAG_ENABLED = 1;

    /**
     * Shared by every instance; run and clone may rewrite state and resetValue before their main
     * work.
     */
    public static int state = 11;
    public static int resetValue = 0;
    public static int step = 1;
    public static int modulus = 2;

    @Override
    public void run() {
        // At the start (11+1)*11 = 132 and 132 % 2 = 0, which matches resetValue 0, so the block
        // is skipped.
        if ((state+step)*state%modulus !=resetValue){
            state = defaultState();
            resetValue = 60;
        }

        // Types 100, 200 and 300 pass only the type; a code not listed here matches no case and
        // nothing runs.
        switch (taskType) {
            case TYPE_STARTING:
            case TYPE_STARTED:
            case TYPE_CANCELLED:
                runByType(taskType);
                break;
            case TYPE_RESULT:
                runWithParams(taskName, taskParams);
                break;
            case TYPE_FAILED:
                runTyped(taskArg, taskName, taskParams);
                break;
        }
    }

    public static int defaultState(){ return 66; }

    public abstract void runByType(int taskType);

    public abstract void runWithParams(String name, HashMap<String, Object> params);

    public abstract void runTyped(int type, String name, HashMap<String, Object> params);

    public void initialize(int type, String name, int arg, HashMap<String, Object> params) {
        taskType = type;
        taskName = name;
        taskArg = arg;
        taskParams = params;
    }

    public abstract DispatchTask createCopy();

    @Override
    public Object clone() throws CloneNotSupportedException {
        // createCopy takes the place of Object.clone, so no CloneNotSupportedException can arise
        // here.
        Object task = createCopy();
        if (state*(state+step)%modulus != 0){
            state = 80;
            resetValue = defaultState();
        }
        return task;
    }
}
