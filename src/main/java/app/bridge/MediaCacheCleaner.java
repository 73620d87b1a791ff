/*
 * Deletes the media behind a RawBytes buffer that holds a URI, through a script-callable library
 * with one recognized method. execute logs each call, matches the method name against a decoded
 * name, drops a leading LuaWidget argument and hands the payload to deleteRawBytesMedia. That
 * method picks a deletion strategy from the URI's scheme and contents: a direct file path, a pair
 * of files in the app cache directory, or a MediaStore row whose backing file may be removed
 * first. Once a non-nil buffer has been handled, it is cleared.
 */
package app.bridge;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.api.io.RawBytes;
import com.solvavo.api.ui.LuaWidget;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaNil;

import java.io.File;

public class MediaCacheCleaner extends JSLibrary {
    /**
     * Decoded once during class initialization; each character is a key provider value XORed with
     * a fixed constant, so the result depends on those providers.
     */
    public static final String CONSTANT_VALUE = StringDecoder.decodeTriple("",
            (char) (KeyProviderC.getKeyC() ^ 0x5d60c6fa),
            (char) (XorKeyProviderB.getKeyA() ^ 0x4ef71db8),
            (char) (KeyProviderC.getKeyC() ^ 0x5d60c6e4));
    public static final String SHORT_CONSTANT_VALUE = StringDecoder.decode("",
            (char) (XorKeyProviderD.getKeyB() ^ 0x1311a3f0),
            (char) (XorKeyProviderC.getKeyD() ^ 0x8ddd97b9));
    public static final String[] CONSTANT_VALUES = {StringDecoder.decode("",
            (char) (XorKeyProviderC.getKeyD() ^ 0x8ddd9745),
            (char) (KeyProviderC.getKeyC() ^ 0x5d60c6e4))};

    @Override
    public String getNameSpace() {
        // Decoded anew on every call from the same key providers rather than cached.
        return  StringDecoder.decodeTriple("", (char) (XorKeyProviderB.getKeyA() ^ 0x4ef71d95),
        (char) (XorKeyProviderD.getKeyB() ^ 0x1311a319),
        (char) (XorKeyProviderB.getKeyA() ^ 0x4ef71d97));
    }

    @Override
     public final Object[] execute(String methodName, Object[] arguments) {
         // Logs every invocation at level 1, appending the requested method name to a decoded
         // prefix, before any dispatch happens.
         KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decode("", (char) (XorKeyProviderD.getKeyB() ^ 0x1311a366),
         (char) (KeyProviderC.getKeyC() ^ 0x5d60c6eb)), StringDecoder.decode("", (char) (KeyProviderC.getKeyC() ^ 0x5d60c696),
         (char) (XorKeyProviderD.getKeyB() ^ 0x1311a35e)) + methodName);
          // Never reassigned, so execute returns null for every method name, recognized or not.
          Object[] result = null;
          // The interned name is compared by reference with the decoded method name; any other
          // name falls through with no action.
          if(methodName.intern() == StringDecoder.decode("", (char) (XorKeyProviderD.getKeyB() ^ 0x1311a3d1),
         (char) (XorKeyProviderD.getKeyB() ^ 0x1311a35f)))
          {
             Object[] params = null;
             // When a Lua value object comes first, the payload is the second argument
             if (arguments != null && arguments.length > 1 && arguments[0] instanceof LuaWidget) {
                 // For example, arguments [widget, buffer, extra] become [buffer], and entries
                 // after the second are dropped. A lone LuaWidget argument is passed on unchanged.
                 params = new Object[1];
                 params[0] = arguments[1];
             }  else {
                 params = arguments;
             }
             deleteRawBytesMedia(params);
          }
         return result;
     }

     /**
      * Does nothing when the argument array is null or empty or its first entry is LuaNil.nil;
      * otherwise the first entry must be a RawBytes, because it is cast without a check.
      */
     private void deleteRawBytesMedia(Object[] arguments) {
        if (arguments != null && arguments.length != 0 && arguments[0] != LuaNil.nil) {
            RawBytes buffer = (RawBytes) arguments[0];
            // Only URI-typed buffers lead to deletion; other types are just logged in the else
            // branch but are still cleared below.
            if (buffer.getContentType() == RawBytes.TYPE_URI) {
                Uri uri = (Uri) buffer.getData();
                ContentResolver cr = null;
                File file = null;
                // The scheme selects the strategy; a URI whose scheme matches neither decoded
                // string deletes nothing, yet the buffer is still cleared.
                if(StringDecoder.decodeTriple("", (char) (XorKeyProviderC.getKeyD() ^ 0x8ddd975f),
         (char) (XorKeyProviderB.getKeyA() ^ 0x4ef71d43),
         (char) (XorKeyProviderB.getKeyA() ^ 0x4ef71d91)).equals(uri.getScheme())) {
                   // URIs containing the decoded marker are treated as direct file paths, and the
                   // file at the URI's own path is removed.
                   if(uri.toString().contains(StringDecoder.decodeTriple("", (char) (KeyProviderC.getKeyC() ^ 0x5d60c619),
         (char) (XorKeyProviderC.getKeyD() ^ 0x8ddd97fa),
         (char) (KeyProviderC.getKeyC() ^ 0x5d60c6e3)))){
                       file = new File(uri.getPath());
                       if (file.exists()) {
                           file.delete();
                       }
                       KonyApplication.getKonyLoggerInstance().log(3, StringDecoder.decode("", (char) (XorKeyProviderB.getKeyA() ^ 0x4ef71dd0),
         (char) (XorKeyProviderB.getKeyA() ^ 0x4ef71d90)),
         StringDecoder.decodeTriple("",(char) (XorKeyProviderB.getKeyA() ^ 0x4ef71d38),
         (char) (XorKeyProviderC.getKeyD() ^ 0x8ddd97da), (char) (XorKeyProviderB.getKeyA() ^ 0x4ef71d96)));

                   } else {
                       // Other URIs with this scheme name a file by their last path segment inside
                       // the app cache directory.
                       File cacheDir = KonyMain.getAppContext().getCacheDir();
                       file = new File(cacheDir, uri.getLastPathSegment());
                       // A companion file is looked up only when the cached file existed and its
                       // deletion succeeded.
                       if (file.exists() && file.delete()) {
                           String cachedLastPathSegment = uri.getLastPathSegment();
                           int pos = cachedLastPathSegment.indexOf(StringDecoder.decode("", (char) (XorKeyProviderC.getKeyD() ^ 0x8ddd9792),
         (char) (XorKeyProviderB.getKeyA() ^ 0x4ef71d98)));
                           // The companion name inserts a decoded string just before the first
                           // occurrence of the separator: if the separator first appears at index
                           // 5, the name is the segment's first five characters, then the insert,
                           // then the segment from index 5 on.
                           String sourceFile = cachedLastPathSegment.substring(0, pos) + StringDecoder.decode("", (char) (XorKeyProviderC.getKeyD() ^ 0x8ddd9719),
         (char) (XorKeyProviderC.getKeyD() ^ 0x8ddd97bb)) +
                           cachedLastPathSegment.substring(pos, cachedLastPathSegment.length());
                           file = new File(cacheDir, sourceFile);
                           if(file.exists()) {
                               file.delete();
                           }
                       }
                       KonyApplication.getKonyLoggerInstance().log(3, StringDecoder.decodeTriple("",(char) (XorKeyProviderD.getKeyB() ^ 0x1311a388),
         (char) (KeyProviderC.getKeyC() ^ 0x5d60c694), (char) (XorKeyProviderD.getKeyB() ^ 0x1311a351)), StringDecoder.decode(
         "",(char) (KeyProviderC.getKeyC() ^ 0x5d60c625), (char) (XorKeyProviderD.getKeyB() ^ 0x1311a352)));
                   }
                } else if (StringDecoder.decode("", (char) (XorKeyProviderC.getKeyD() ^ 0x8ddd975f),
         (char) (XorKeyProviderC.getKeyD() ^ 0x8ddd97b8)).equals(uri.getScheme())) {
                    // The trailing path segment, parsed as a number, becomes the row id used for
                    // the MediaStore delete below.
                    long id = ContentUris.parseId(uri);
                    cr = KonyMain.getAppContext().getContentResolver();
                    Uri media = null;
                    // For URIs containing this decoded marker, the backing file is removed first
                    // through the path read from the queried column, and the row is then deleted
                    // from the video collection; all other URIs target the image collection.
                    if (uri.toString().contains(StringDecoder.decode("", (char) (XorKeyProviderC.getKeyD() ^ 0x8ddd97d0),
         (char) (XorKeyProviderD.getKeyB() ^ 0x1311a350)))) {
                        // try-with-resources closes the cursor, and a null cursor from the query
                        // is allowed and skipped.
                        try (Cursor cursor = cr.query(uri, new String[] {StringDecoder.decode("",(char) (XorKeyProviderB.getKeyA() ^ 0x4ef71dc8),
         (char) (XorKeyProviderB.getKeyA() ^ 0x4ef71d95))}, null, null, null)) {
                            if (cursor !=null && cursor.moveToFirst()) {
                                String data = cursor.getString(cursor.getColumnIndex(
                                StringDecoder.decodeTriple("",(char) (KeyProviderC.getKeyC() ^ 0x5d60c687),
                                (char) (XorKeyProviderC.getKeyD() ^ 0x8ddd97cc), (char) (KeyProviderC.getKeyC() ^ 0x5d60c6e6))));
                                // A null path skips the file delete, but the MediaStore row is
                                // still deleted afterwards.
                                if(data != null){
                                    file = new File(data);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                }
                            }
                        }
                        media = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "" + id);
                    } else {
                        media = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
                    }
                    // The row is deleted by id from the external collection chosen above, whatever
                    // the authority of the original URI was.
                    cr.delete(media, null, null);
                    KonyApplication.getKonyLoggerInstance().log(3, StringDecoder.decodeTriple("",(char) (XorKeyProviderD.getKeyB() ^ 0x1311a378),
         (char) (XorKeyProviderD.getKeyB() ^ 0x1311a335), (char) (XorKeyProviderB.getKeyA() ^ 0x4ef71d94)), StringDecoder.decodeTriple("",(char) (KeyProviderC.getKeyC() ^ 0x5d60c6d4),
         (char) (XorKeyProviderD.getKeyB() ^ 0x1311a325), (char) (XorKeyProviderB.getKeyA() ^ 0x4ef71d97)));
                }
            } else {
                KonyApplication.getKonyLoggerInstance().log(3, StringDecoder.decodeTriple("",(char) (XorKeyProviderD.getKeyB() ^ 0x1311a385),
         (char) (XorKeyProviderD.getKeyB() ^ 0x1311a363), (char) (XorKeyProviderC.getKeyD() ^ 0x8ddd97b9)), StringDecoder.decodeTriple(
         "",(char) (KeyProviderC.getKeyC() ^ 0x5d60c666), (char) (KeyProviderC.getKeyC() ^ 0x5d60c6d4), (char) (XorKeyProviderC.getKeyD() ^ 0x8ddd97be)));
            }
            // Cleared after every non-nil call, whichever branch ran, so the caller's buffer is
            // emptied even when nothing was deleted.
            buffer.clear();
            return;
        }
    }
}
