package app.bridge;

import java.io.File;

/**
 * A script-side handle over a file, made from its path or a File. Its twelve script operations do
 * nothing and give null.
 */
public class ResultHolder {

    final File file;

    public ResultHolder(String path, long handle) {
        this(new File(path), handle);
    }

    public ResultHolder(File file, long handle) {
        this.file = file;
    }

    public Object combine(String a, String b) {
        return null;
    }

    public Object combineAlt(String a, String b) {
        return null;
    }

    public Object setFlag(Boolean flag) {
        return null;
    }

    public Object fetch(String name) {
        return null;
    }

    public Object reset() {
        return null;
    }

    public Object discard() {
        return null;
    }

    public Object clear() {
        return null;
    }

    public Object finish() {
        return null;
    }

    public Object end() {
        return null;
    }

    public Object close() {
        return null;
    }

    public Object flush() {
        return null;
    }

    public Object setPair(Object value, Boolean flag) {
        return null;
    }

    /** Whether the file can be read (LuaBridge.fetchFromScript). */
    public boolean isOk() {
        return file.canRead();
    }

    public ResultHolder getData() {
        return this;
    }

    /** The file's text. */
    public String getText() throws java.io.IOException {
        return new String(java.nio.file.Files.readAllBytes(file.toPath()), java.nio.charset.StandardCharsets.UTF_8);
    }
}
