package com.solvavo.libintf;

/** A script-facing library: the VM calls its functions by name. */
public interface Library {

    Object[] execute(String methodName, Object[] args);
}
