package app.bridge;

import com.solvavo.vm.Function;

import java.util.HashMap;
import java.util.Map;

/** The functions that the app's scripts define, found by name. */
public class VirtualMachine {

    private final Map<Object, Function> functions = new HashMap<>();

    public synchronized void defineFunction(Object name, Function function) {
        functions.put(name, function);
    }

    public synchronized Function findFunction(Object name) {
        return functions.get(name);
    }
}
