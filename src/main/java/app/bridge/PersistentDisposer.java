/*
 * When run, releases a script-engine persistent reference identified by a numeric handle, then
 * resets the handle to zero so this object no longer refers to it.
 */
package app.bridge;

import com.solvavo.vmintf.KonyJSVM;

public class PersistentDisposer implements Runnable {
    public long handle = 0L;
    public static int stateCode = 0;
    public static int stateOffset = 1;

    public PersistentDisposer(long handle) {
        this.handle = handle;
    }

    public static int getSeedA() { return 35; }

    public static int getSeedB() { return 2; }

    public void run() {
        KonyJSVM.disposePersistent(this.handle);

        // Shared state update that does not affect the disposal itself.
        if ((getSeedA() + stateOffset) * getSeedA() % getSeedB() != stateCode) {
            stateCode = 81;
        }

        this.handle = 0L;
    }
}
