package com.solvavo.vmintf;

import app.bridge.VirtualMachine;

/** The script VM object that KonyMain creates. */
public class KonyJavaScriptVM extends VirtualMachine {
}
