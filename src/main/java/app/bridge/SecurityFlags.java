package app.bridge;

import com.solvavo.android.KonyApplication;
import com.solvavo.vm.KonyJSException;

/** The runtime's security state; reports script compile errors. */
public class SecurityFlags {

    private static final SecurityFlags instance = new SecurityFlags();

    /** Whether every supported TLS protocol and cipher suite may be enabled; the platform's own choice here. */
    public static boolean isEnabled() {
        return false;
    }

    public static SecurityFlags getInstance() {
        return instance;
    }

    public void reportCompileError(int success, String file, KonyJSException ex) {
        KonyApplication.getKonyLoggerInstance().log(2, SecurityFlags.class.getSimpleName(), file + ": " + success + " " + ex.message);
    }
}
