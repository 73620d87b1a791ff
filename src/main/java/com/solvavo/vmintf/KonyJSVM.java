package com.solvavo.vmintf;

import com.solvavo.libintf.JSLibrary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The Java side of the script VM: the registry of libraries (by namespace) and of script classes
 * (class-style libraries, by class name), and the handles of script objects.
 */
public final class KonyJSVM {

    private static final Map<String, JSLibrary> libraries = new HashMap<>();
    private static final Map<Object, JSLibrary> classes = new HashMap<>();
    private static final Map<String, JSLibrary> globals = new LinkedHashMap<>();
    private static final Set<Long> persistent = new HashSet<>();
    private static final AtomicLong lastHandle = new AtomicLong();
    private static String crashDir;

    /** Registers a library by its namespace, or a class-style one by its own class name. */
    public static synchronized void registerLibrary(JSLibrary library) {
        String nameSpace = library.getNameSpace();
        if (nameSpace != null) {
            libraries.put(nameSpace, library);
            if (nameSpace.isEmpty()) {
                globals.put(library.getClass().getSimpleName(), library);
            }
        } else {
            classes.put(library.getClass().getSimpleName(), library);
        }
    }

    public static synchronized void registerClass(Object className, JSLibrary library) {
        classes.put(className, library);
    }

    public static synchronized JSLibrary getLibrary(String nameSpace) {
        return libraries.get(nameSpace);
    }

    public static synchronized Map<String, JSLibrary> getLibraries() {
        return new HashMap<>(libraries);
    }

    /** The libraries of global functions (namespace ""): several share that namespace. */
    public static synchronized List<JSLibrary> getGlobalLibraries() {
        return new ArrayList<>(globals.values());
    }

    public static synchronized Map<Object, JSLibrary> getClasses() {
        return new HashMap<>(classes);
    }

    /** Creates a script object of the given class; null when no library serves that class. */
    public static Object createJSObject(Object className, Object[] args) {
        JSLibrary library;
        synchronized (KonyJSVM.class) {
            library = classes.get(className);
        }
        if (library == null) {
            return null;
        }
        return library.createInstance(args, lastHandle.incrementAndGet());
    }

    public static synchronized long createPersistent(long handle) {
        persistent.add(handle);
        return handle;
    }

    public static synchronized void disposePersistent(long handle) {
        persistent.remove(handle);
    }

    /** Sets where the engine's native signal handler writes after a native crash (the handler itself is the engine's). */
    public static synchronized void registerSignalHandler(String dir) {
        crashDir = dir;
    }
}
