/*
 * Provides a script-callable library with one recognised method, which moves a file. execute logs,
 * checks the method name and hands the arguments to moveFile. moveFile validates two path strings
 * and the existence of both files before calling AssetStreamSource.moveFile. Each failure reaches
 * the script as a LuaError, and execute returns null whether or not the name matched.
 */
package app.bridge;

import com.solvavo.android.KonyApplication;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaError;

import java.io.File;

public class FileMoveLibrary extends JSLibrary {

    private static final String nameSpaceKey = StringDecoder.decodeThree("", (char) (FirstKeySource.key() ^ 0x1311a345), (char) (FirstKeySource.key() ^ 0x1311a36e), (char) (SecondKeySource.key() ^ 0x5d60c6e0));
    private static final String moveKey = StringDecoder.decodeTwo("", (char) (FirstKeySource.key() ^ 0x1311a34c), (char) (ThirdKeySource.key() ^ 0x8ddd97ba));

    @Override
    public String getNameSpace() {
        return StringDecoder.decodeTwo("", (char) (ThirdKeySource.key() ^ 0x8ddd97ad), (char) (SecondKeySource.key() ^ 0x5d60c6e5));
    }

    @Override
    public Object[] execute(String methodName, Object[] args) {

        KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decodeThree("", (char) (FourthKeySource.key() ^ 0x4ef71db7), (char) (FirstKeySource.key() ^ 0x1311a3eb), (char) (FourthKeySource.key() ^ 0x4ef71d96)), StringDecoder.decodeThree("", (char) (ThirdKeySource.key() ^ 0x8ddd9727), (char) (FirstKeySource.key() ^ 0x1311a312), (char) (SecondKeySource.key() ^ 0x5d60c6e2)));
        // Compared by reference after interning, so the decoded name must be the interned
        // instance. Any other name skips the move but still logs and returns null.
        if (methodName.intern() == StringDecoder.decodeTwo("", (char) (SecondKeySource.key() ^ 0x5d60c69b), (char) (SecondKeySource.key() ^ 0x5d60c6e4))) {
            moveFile(args);
        }
        KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decodeTwo("", (char) (SecondKeySource.key() ^ 0x5d60c656), (char) (SecondKeySource.key() ^ 0x5d60c6e3)), StringDecoder.decodeTwo("", (char) (SecondKeySource.key() ^ 0x5d60c693), (char) (FourthKeySource.key() ^ 0x4ef71d90)));
        return null;


    }

    /**
     * Needs at least two arguments, and the first two must be Strings; anything past the second is
     * ignored. Too few arguments or a missing file gives code 100, and a non-String in either slot
     * gives code 101. For example, ["/a", 5] leaves destinationPath null and raises 101.
     */
    private void moveFile(Object[] args) {


        String sourcePath = null;
        String destinationPath = null;
        // Checked before the array is read, so index 1 is in range for the reads below.
        if (args.length < 2) {
            throw new LuaError(100, StringDecoder.decodeTwo("", (char) (SecondKeySource.key() ^ 0x5d60c63b), (char) (FourthKeySource.key() ^ 0x4ef71d93)), StringDecoder.decodeThree("", (char) (FourthKeySource.key() ^ 0x4ef71dc2), (char) (FourthKeySource.key() ^ 0x4ef71d7a), (char) (ThirdKeySource.key() ^ 0x8ddd97bb)));
        }
        if (args.length > 0) {
            if (args[0] instanceof String) {
                sourcePath = (String) args[0];
            }
        }
        if (args.length > 1) {
            if (args[1] instanceof String) {
                destinationPath = (String) args[1];
            }
        }
        //if both source and dest are not null, do move
        if (sourcePath != null && destinationPath != null) {
            File src = new File(sourcePath);

            // The source must already exist. It is checked before the destination, so a missing
            // source is reported first.
            if (!src.exists())
            {
                throw new LuaError(100, StringDecoder.decodeTwo("", (char) (ThirdKeySource.key() ^ 0x8ddd9713), (char) (SecondKeySource.key() ^ 0x5d60c6e4)), StringDecoder.decodeThree("", (char) (FirstKeySource.key() ^ 0x1311a30a), (char) (SecondKeySource.key() ^ 0x5d60c6ec), (char) (SecondKeySource.key() ^ 0x5d60c6e6)));

            }
            File dest = new File(destinationPath);
            // The destination path must also exist already. A path not yet created is rejected
            // with code 100 and is not created here.
            if (!dest.exists()) {
                throw new LuaError(100, StringDecoder.decodeThree("", (char) (SecondKeySource.key() ^ 0x5d60c6e8), (char) (FirstKeySource.key() ^ 0x1311a348), (char) (FirstKeySource.key() ^ 0x1311a352)), StringDecoder.decodeTwo("", (char) (ThirdKeySource.key() ^ 0x8ddd97f4), (char) (ThirdKeySource.key() ^ 0x8ddd97be)));
            }
            // The source goes in as a File but the destination as its original path string.
            AssetStreamSource.moveFile(src, destinationPath);
        } else {

            throw new LuaError(101, StringDecoder.decodeThree("", (char) (SecondKeySource.key() ^ 0x5d60c685), (char) (SecondKeySource.key() ^ 0x5d60c63d), (char) (ThirdKeySource.key() ^ 0x8ddd97ba)), StringDecoder.decodeTwo("", (char) (SecondKeySource.key() ^ 0x5d60c696), (char) (ThirdKeySource.key() ^ 0x8ddd97be)));
        }
    }
}
