/*
 * Forwards to the library from DefaultLibrary.createFallbackLibrary: each of two incoming method
 * names maps to a delegate method name, and the arguments pass through untouched. The delegate is
 * held statically, so all instances share whichever one the first constructor created.
 */
package app.bridge;

import com.solvavo.libintf.JSLibrary;
import com.solvavo.libintf.Library;

public class CoreLibraryB extends JSLibrary {
   public static final String namespace = StringDecoder.decodeTriple("",
           (char) (KeyProviderD.getKey() ^ 0x1311a368),
           (char) (KeyProviderA.getKey() ^ 0x4ef71dff),
           (char) (KeyProviderD.getKey() ^ 0x1311a355));
   /**
    * Null until the first constructor call; later instances find it already set and keep it, so
    * execute on any instance uses the same fallback Library.
    */
   private static Library delegate;

   public CoreLibraryB() {
      if (null == delegate) {
         delegate = DefaultLibrary.createFallbackLibrary();
      }

   }

   @Override
   public String getNameSpace() {
      return StringDecoder.decode("",
              (char) (KeyProviderA.getKey() ^ 0x4ef71d70),
              (char) (KeyProviderA.getKey() ^ 0x4ef71d93));
   }

   @Override
   public final Object[] execute(String method, Object[] args) {
      // Stays null when the interned method name matches neither branch, and that null is returned
      // as is.
      Object[] out = null;
      String task = method.intern();
      if (task == StringDecoder.decodeTriple("",
              (char) (KeyProviderA.getKey() ^ 0x4ef71d5d),
              (char) (KeyProviderA.getKey() ^ 0x4ef71d57),
              (char) (KeyProviderB.getKey() ^ 0x8ddd97bd))) {
         out = delegate.execute(StringDecoder.decodeTriple("",
                 (char) (KeyProviderD.getKey() ^ 0x1311a301),
                 (char) (KeyProviderB.getKey() ^ 0x8ddd973a),
                 (char) (KeyProviderB.getKey() ^ 0x8ddd97bc)), args);
      } else if (task == StringDecoder.decodeTriple("",
              (char) (KeyProviderC.getKey() ^ 0x5d60c68e),
              (char) (KeyProviderD.getKey() ^ 0x1311a392),
              (char) (KeyProviderC.getKey() ^ 0x5d60c6e2))) {
         out = delegate.execute(StringDecoder.decodeTriple("",
                 (char) (KeyProviderA.getKey() ^ 0x4ef71d52),
                 (char) (KeyProviderA.getKey() ^ 0x4ef71d2f),
                 (char) (KeyProviderC.getKey() ^ 0x5d60c6e3)), args);
      }

      return out;
   }
}
