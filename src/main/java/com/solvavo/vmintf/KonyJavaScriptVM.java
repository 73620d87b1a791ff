package com.solvavo.vmintf;

import com.solvavo.vm.KonyJSException;

import java.io.File;

import app.bridge.VirtualMachine;

/** The script VM object that KonyMain creates. */
public class KonyJavaScriptVM extends VirtualMachine {

    /** Told when a script file handed to the compile call has been compiled, or has failed. */
    public static abstract class CompileCallback {
        public abstract void onFileCompiled(String inputFile, int success, KonyJSException ex);
    }

    /**
     * Compile call. Stand-in for the script engine, which is not part of this program: it compiles
     * nothing; a readable file is reported as compiled (1), any other as failed (0) with an exception.
     */
    public void compileFile(String mode, String file, CompileCallback callback) {
        if (new File(file).canRead()) {
            callback.onFileCompiled(file, 1, null);
        } else {
            callback.onFileCompiled(file, 0, new KonyJSException("cannot read " + file));
        }
    }
}
