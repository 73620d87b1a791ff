/*
 * Downloads resources by URL into the app's cache directory on a background thread and reports the
 * outcome to script callbacks. fileFor names each file by the hex of the URL's String hashCode, so
 * isCached only checks whether that file exists. Two URLs with the same hash therefore share one
 * file.
 */
package app.bridge;

import com.solvavo.android.KonyMain;
import com.solvavo.vm.Function;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** The app's cache of downloaded resources, kept in its cache directory and keyed by their URL. */
public class LookupHelper {

    private static File fileFor(String key) {
        return new File(KonyMain.getAppContext().getCacheDir(), Integer.toHexString(key.hashCode()));
    }

    public static boolean isCached(String key) {
        return fileFor(key).exists();
    }

    /** Downloads the resource in the background, then calls onSuccess or onFailure with the key. */
    public static void cache(final String key, final Function onSuccess, final Function onFailure) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = fileFor(key);
                // The download goes to a .part file and is moved to the cached name only after the
                // copy finishes, so a failed copy leaves no partial file under that name.
                File part = new File(file.getPath() + ".part");
                Function callback = onSuccess;
                try (InputStream in = new URL(key).openStream()) {
                    Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e) {
                    part.delete();
                    callback = onFailure;
                }
                try {
                    if (callback != null) {
                        // The chosen callback gets the URL as its one argument; anything it throws
                        // is only logged.
                        callback.executeAsync(new Object[]{key});
                    }
                } catch (Exception e) {
                    LuaRuntimeUtil.logMessage(String.valueOf(e), 2);
                }
            }
        }).start();
    }
}
