/*
 * Exposes two operations to the scripting layer under a decoded namespace, mapping each incoming
 * method name to a method name on a shared delegate Library and passing the arguments through
 * unchanged. All instances share one delegate, created by the first constructor call.
 */
package app.bridge;

import com.solvavo.libintf.JSLibrary;
import com.solvavo.libintf.Library;

public class CoreLibraryA extends JSLibrary {
   public static final String namespace = StringDecoder.decode("",
           (char) (KeyProviderD.getKey() ^ 0x1311a3fd),
           (char) (KeyProviderA.getKey() ^ 0x4ef71d94));
   /**
    * Static, so every instance forwards to the same Library; it stays null until a constructor has
    * run, and execute depends on that having happened.
    */
   private static Library delegate;

   public CoreLibraryA() {
      if (null == delegate) {
         delegate = DefaultLibrary.createDefaultLibrary();
      }

   }

   @Override
   public String getNameSpace() {
      return StringDecoder.decode("",
              (char) (KeyProviderA.getKey() ^ 0x4ef71dc5),
              (char) (KeyProviderB.getKey() ^ 0x8ddd97bb));
   }

   @Override
   public final Object[] execute(String method, Object[] args) {
      Object[] out = null;
      // Interning lets the branches below match by reference; a name that matches neither branch
      // leaves out as null, which is what the caller receives.
      String task = method.intern();
      if (task == StringDecoder.decodeTriple("",
              (char) (KeyProviderA.getKey() ^ 0x4ef71d63),
              (char) (KeyProviderA.getKey() ^ 0x4ef71d88),
              (char) (KeyProviderD.getKey() ^ 0x1311a351))) {
         out = delegate.execute(StringDecoder.decodeTriple("",
                 (char) (KeyProviderB.getKey() ^ 0x8ddd97a6),
                 (char) (KeyProviderC.getKey() ^ 0x5d60c6da),
                 (char) (KeyProviderA.getKey() ^ 0x4ef71d90)), args);
      } else if (task == StringDecoder.decodeTriple("",
              (char) (KeyProviderD.getKey() ^ 0x1311a31a),
              (char) (KeyProviderD.getKey() ^ 0x1311a385),
              (char) (KeyProviderB.getKey() ^ 0x8ddd97bd))) {
         out = delegate.execute(StringDecoder.decode("",
                 (char) (KeyProviderA.getKey() ^ 0x4ef71deb),
                 (char) (KeyProviderB.getKey() ^ 0x8ddd97bc)), args);
      }

      return out;
   }
}
