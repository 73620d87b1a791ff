package com.solvavo.libintf;

/**
 * A library that the script VM reaches by its namespace or, for a class-style library (namespace
 * null), through createInstance for each script object of its class.
 */
public abstract class JSLibrary implements Library {

    public abstract String getNameSpace();

    public String[] getMethods() {
        return null;
    }

    public Object createInstance(Object[] args, long handle) {
        return null;
    }
}
