package app.bridge;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Files of the app: moving them. */
public class AssetStreamSource {

    /**
     * The settings of an app of type 3, which come from outside its assets. No app of that type runs
     * here, so there is none: callers then read the bundled asset.
     */
    public static InputStream openConfigStream() throws IOException {
        return null;
    }

    /** Moves src to destPath, or into it when destPath is a directory; false when the move fails. */
    public static boolean moveFile(File src, String destPath) {
        File dest = new File(destPath);
        if (dest.isDirectory()) {
            dest = new File(dest, src.getName());
        }
        try {
            Files.move(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            LuaRuntimeUtil.logMessage(String.valueOf(e), 2);
            return false;
        }
    }
}
