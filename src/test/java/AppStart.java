/*
 * Boots the app through KonyMain under Robolectric and prints every library and class the VM
 * registered, each with its implementing type. It then makes one call the way a script would: it
 * creates an object from the "ContainerLibrary" class, executes a method on it with an XML text,
 * and asks the returned node for its item elements.
 */
import com.solvavo.android.KonyMain;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vmintf.KonyJSVM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.bridge.KeyProviderC;
import app.bridge.StringDecoder;
import app.bridge.XmlNodeWrapper;
import app.bridge.XorKeyProviderB;

/**
 * Starts the program as Android would (KonyMain under Robolectric), prints what it registered and
 * runs one job: a script parses an XML text and reads its elements by tag name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        // setup() runs the activity lifecycle, and that is what fills the VM's library and class
        // tables read below.
        Robolectric.buildActivity(KonyMain.class).setup();
        for (String nameSpace : KonyJSVM.getLibraries().keySet()) {
            System.out.println("library " + nameSpace
                    + ": " + KonyJSVM.getLibrary(nameSpace).getClass().getSimpleName());
        }
        for (Object className : KonyJSVM.getClasses().keySet()) {
            System.out.println("class " + className
                    + ": " + KonyJSVM.getClasses().get(className).getClass().getSimpleName());
        }
        JSLibrary xml = KonyJSVM.getClasses().get("ContainerLibrary");
        Object parser = KonyJSVM.createJSObject("ContainerLibrary", new Object[0]);
        // StringDecoder builds the method name from two characters, each one a key provider's
        // value XORed with a constant, so the call resolves only if the result matches a name the
        // library dispatches on.
        String parse = StringDecoder.decode("", (char) (KeyProviderC.getKeyFour() ^ 0x5d60c682),
                (char) (XorKeyProviderB.getKeyOne() ^ 0x4ef71d91));
        // The arguments follow script call order: the receiver object first, then the XML text,
        // then a null third argument, and result[0] must hold the parsed document.
        Object[] result = xml.execute(parse, new Object[] {parser, "<list><item/><item/></list>", null});
        XmlNodeWrapper document = (XmlNodeWrapper) result[0];
        System.out.println("parsed: " + document.getElementsByTagName("item").size() + " item elements");
    }
}
