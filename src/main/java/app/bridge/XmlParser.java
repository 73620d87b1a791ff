/*
 * Parses an XML string into a DOM Document and returns it wrapped by XmlNodeWrapper, for a
 * JavaScript-side object whose native handle is held by the KonyJSObject base. Before the builder
 * is created, parseXml sets four factory features in turn, plus namespace awareness and whitespace
 * handling. Empty input returns null, and every parse failure is logged and rethrown as a
 * LuaError. No parser state is kept between calls, because each call builds its own factory and
 * builder.
 */
package app.bridge;

import android.text.TextUtils;
import android.util.Log;

import com.solvavo.android.KonyApplication;
import com.solvavo.js.api.KonyJSObject;
import com.solvavo.vm.LuaError;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class XmlParser extends KonyJSObject {

    /**
     * Logger tag shared by every log call in this class. It is computed once, at class
     * initialisation, from StringDecoder and the key providers.
     */
    private static String TAG = StringDecoder.decodeTriple("",    (char) (XorKeyProviderC.getKey() ^ 0x8ddd9736)
    																,    (char) (XorKeyProviderB.getKey() ^ 0x4ef71dbc)
    																,    (char) (KeyProviderC.getKey() ^ 0x5d60c6e3)
    														);

    /**
     * Stores the native handle in the inherited jsObject field so the base class can link this
     * instance to its script-side object.
     */
    public XmlParser(long handle){
        this.jsObject = handle;
    }

    /**
     * Returns null when xmlData is null or has length zero, since TextUtils.isEmpty is true for
     * both. Any other input either yields a wrapped Document or throws LuaError, never null.
     */
    public XmlNodeWrapper parseXml(String xmlData, String rootName) {
        if (TextUtils.isEmpty(xmlData)) {
            return null;
        }

        DocumentBuilderFactory domFactory = null;
        try {
            domFactory = DocumentBuilderFactory.newInstance();
            // parser features; a failure to set one is only logged
            try {
                // Each feature has its own try block, so a factory that rejects one feature still
                // gets the later ones set and the parse goes ahead. Rejections are logged at level
                // 0, while the final failures below use level 2.
                domFactory.setFeature(StringDecoder.decodeTriple("",    (char) (XorKeyProviderC.getKey() ^ 0x8ddd97d8)
                																,    (char) (XorKeyProviderD.getKey() ^ 0x1311a3e1)
                																,    (char) (XorKeyProviderB.getKey() ^ 0x4ef71d97)
                														), true);
            } catch (ParserConfigurationException exception) {
                KonyApplication.getKonyLoggerInstance().log(0, TAG, StringDecoder.decode("",    (char) (XorKeyProviderB.getKey() ^ 0x4ef71d0d)
                																,    (char) (XorKeyProviderB.getKey() ^ 0x4ef71d90)
                														) + exception.toString());
            }
            try {
                // The second feature is switched off rather than on. As with the others, if the
                // factory refuses it, only a log entry records that.
                domFactory.setFeature(StringDecoder.decode("",    (char) (XorKeyProviderC.getKey() ^ 0x8ddd976c)
                																,    (char) (XorKeyProviderC.getKey() ^ 0x8ddd97b9)
                														), false);
            } catch (ParserConfigurationException exception) {
                KonyApplication.getKonyLoggerInstance().log(0, TAG, StringDecoder.decode("",    (char) (XorKeyProviderC.getKey() ^ 0x8ddd97f0)
                																,    (char) (KeyProviderC.getKey() ^ 0x5d60c6e7)
                														) + exception.toString());
            }

            try {
                domFactory.setFeature(StringDecoder.decodeTriple("",    (char) (XorKeyProviderB.getKey() ^ 0x4ef71dac)
                																,    (char) (XorKeyProviderD.getKey() ^ 0x1311a342)
                																,    (char) (XorKeyProviderB.getKey() ^ 0x4ef71d90)
                														), false);
            } catch (ParserConfigurationException exception) {
                KonyApplication.getKonyLoggerInstance().log(0, TAG, StringDecoder.decode("",    (char) (XorKeyProviderC.getKey() ^ 0x8ddd973b)
                																,    (char) (KeyProviderC.getKey() ^ 0x5d60c6e7)
                														) + exception.toString());
            }

            try {
                domFactory.setFeature(StringDecoder.decodeTriple("",    (char) (XorKeyProviderD.getKey() ^ 0x1311a319)
                																,    (char) (XorKeyProviderC.getKey() ^ 0x8ddd97e4)
                																,    (char) (XorKeyProviderC.getKey() ^ 0x8ddd97ba)
                														), true);
            } catch (ParserConfigurationException exception) {
                KonyApplication.getKonyLoggerInstance().log(0, TAG, StringDecoder.decodeTriple("",    (char) (XorKeyProviderC.getKey() ^ 0x8ddd97c9)
                																,    (char) (XorKeyProviderC.getKey() ^ 0x8ddd972c)
                																,    (char) (XorKeyProviderB.getKey() ^ 0x4ef71d96)
                														) + exception.toString());
            }
            // These two settings are applied after the four features and before
            // newDocumentBuilder, because a builder takes its configuration from the factory at
            // the moment it is created.
            domFactory.setNamespaceAware(true);
            domFactory.setIgnoringElementContentWhitespace(true);

            DocumentBuilder builder = domFactory.newDocumentBuilder();

            // The string is turned into bytes with the platform default charset. The parser reads
            // those bytes, so an encoding declared inside the XML that differs from that charset
            // can change how the text is decoded.
            Document doc = builder.parse(new ByteArrayInputStream(xmlData.getBytes()));

            // Normalising the root element merges adjacent text nodes and drops empty ones
            // throughout its subtree. This gives the wrapper one text node where there could
            // otherwise be several.
            doc.getDocumentElement().normalize();
            // The whole Document is wrapped, not just its root element.
            return XmlNodeWrapper.wrapNode(doc);

        } catch (ParserConfigurationException exception) {
            // Configuration, syntax and read failures are each handled the same way: the full
            // stack trace is logged at level 2, then a LuaError with code 100 is thrown. Its
            // message is a fixed prefix followed by the exception's message.
            KonyApplication.getKonyLoggerInstance().log(2, TAG, Log.getStackTraceString(exception));
            throw new LuaError(100, StringDecoder.decodeTriple("",    (char) (XorKeyProviderD.getKey() ^ 0x1311a382)
            																,    (char) (KeyProviderC.getKey() ^ 0x5d60c6e8)
            																,    (char) (KeyProviderC.getKey() ^ 0x5d60c6e6)
            														), StringDecoder.decode("",    (char) (XorKeyProviderC.getKey() ^ 0x8ddd97c7)
            																,    (char) (XorKeyProviderD.getKey() ^ 0x1311a357)
            														) + exception.getMessage());
        } catch (SAXException exception) {
            // Malformed XML ends up here, as a SAXException raised by builder.parse.
            KonyApplication.getKonyLoggerInstance().log(2, TAG, Log.getStackTraceString(exception));
            throw new LuaError(100, StringDecoder.decode("",    (char) (XorKeyProviderD.getKey() ^ 0x1311a34f)
            																,    (char) (XorKeyProviderD.getKey() ^ 0x1311a352)
            														), StringDecoder.decodeTriple("",    (char) (XorKeyProviderC.getKey() ^ 0x8ddd9757)
            																,    (char) (XorKeyProviderC.getKey() ^ 0x8ddd9755)
            																,    (char) (XorKeyProviderD.getKey() ^ 0x1311a353)
            														) + exception.getMessage());
        } catch (IOException exception) {
            // IOException comes from reading the byte stream during parse.
            KonyApplication.getKonyLoggerInstance().log(2, TAG, Log.getStackTraceString(exception));
            throw new LuaError(100, StringDecoder.decode("",    (char) (XorKeyProviderB.getKey() ^ 0x4ef71d66)
            																,    (char) (XorKeyProviderC.getKey() ^ 0x8ddd97bf)
            														), StringDecoder.decodeTriple("",    (char) (XorKeyProviderC.getKey() ^ 0x8ddd97f8)
            																,    (char) (XorKeyProviderC.getKey() ^ 0x8ddd9722)
            																,    (char) (XorKeyProviderC.getKey() ^ 0x8ddd97bc)
            														) + exception.getMessage());
        }
    }
}
