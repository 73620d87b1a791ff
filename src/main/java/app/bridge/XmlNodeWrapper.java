/*
 * Exposes a W3C DOM node to the script runtime as an object whose properties let scripts walk an
 * XML tree. A property read arrives in getTable, which interns the key, compares it by reference
 * with decoded names and calls one private accessor. Accessors that yield nodes pass them through
 * wrapNode, which asks KonyJSVM.createJSObject for an object of NODE_CLASS around the DOM node, so
 * navigation returns new wrapped objects. Lists come back as LuaTable: children and tag-name
 * matches are added in DOM order, and attributes are keyed by name. A key that matches no name
 * yields null.
 */
package app.bridge;

import android.util.Log;

import com.solvavo.android.KonyApplication;
import com.solvavo.js.api.KonyJSObject;
import com.solvavo.vm.LuaTable;
import com.solvavo.vmintf.KonyJSVM;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds one DOM node and the id of its script-side counterpart, which is kept in the inherited
 * jsObject field. The node is only read by the accessors and is never modified.
 */
public class XmlNodeWrapper extends KonyJSObject {
    
    /**
     * Stays null until the constructor assigns it. Most accessors dereference it with no null
     * check, so it must be set before getTable is called.
     */
    private Node node=null;
    
    public static final String decodedString1 = StringDecoder.decode("", (char) (XorKeyProviderD.getKeyD() ^ 0x1311a331), (char) (KeyProviderC.getKeyC() ^ 0x5d60c6e7));
    public static final String decodedString2 = StringDecoder.decode("", (char) (XorKeyProviderB.getKeyB() ^ 0x4ef71d35), (char) (XorKeyProviderB.getKeyB() ^ 0x4ef71d98));
    public static final String decodedString3 = StringDecoder.decode("", (char) (XorKeyProviderC.getKeyXC() ^ 0x8ddd978f), (char) (XorKeyProviderB.getKeyB() ^ 0x4ef71d93));
    public static final String decodedString4 = StringDecoder.decode("", (char) (KeyProviderC.getKeyC() ^ 0x5d60c6b3), (char) (XorKeyProviderB.getKeyB() ^ 0x4ef71d92));
    public static final String decodedString5 = StringDecoder.decode("", (char) (XorKeyProviderB.getKeyB() ^ 0x4ef71db9), (char) (KeyProviderC.getKeyC() ^ 0x5d60c6e0));
    public static final String decodedString6 = StringDecoder.decodeTriple("", (char) (XorKeyProviderB.getKeyB() ^ 0x4ef71df8), (char) (XorKeyProviderD.getKeyD() ^ 0x1311a3a7), (char) (XorKeyProviderC.getKeyXC() ^ 0x8ddd97b8));
    public static final String decodedString7 = StringDecoder.decode("", (char) (XorKeyProviderD.getKeyD() ^ 0x1311a36a), (char) (XorKeyProviderB.getKeyB() ^ 0x4ef71d96));
    public static final String decodedString8 = StringDecoder.decodeTriple("", (char) (XorKeyProviderC.getKeyXC() ^ 0x8ddd97a4), (char) (XorKeyProviderB.getKeyB() ^ 0x4ef71dca), (char) (KeyProviderC.getKeyC() ^ 0x5d60c6e5));
    public static final String decodedString9 = StringDecoder.decode("", (char) (KeyProviderC.getKeyC() ^ 0x5d60c6a8), (char) (KeyProviderC.getKeyC() ^ 0x5d60c6eb));
    
    /**
     * n is cast to Node, so an argument of any other type fails here with ClassCastException. id
     * links this wrapper to its script object.
     */
    public XmlNodeWrapper(Object n, long id) {
        node = (Node) n;
        this.jsObject = id;
    }

    // The script class of node objects; TableLibrary is registered under it.
    public static final String NODE_CLASS = StringDecoder.decode("", (char) (XorKeyProviderD.getKeyD() ^ 0x1311a3ee), (char) (KeyProviderC.getKeyC() ^ 0x5d60c6e2));

    // Wraps a DOM node in a JS object; a null node is logged and yields null.
    public static XmlNodeWrapper wrapNode(Object node) {
        // A null node is common in navigation: getFirstChild on a leaf, getNextSibling on a last
        // child, or getParentNode on a Document. The new Exception is never thrown; it only
        // supplies a stack trace so the level 2 log shows which caller asked.
        if(node == null) {
            Exception e = new Exception();
            KonyApplication.getKonyLoggerInstance().log(2, StringDecoder.decodeTriple("", (char) (XorKeyProviderC.getKeyXC() ^ 0x8ddd973f), (char) (XorKeyProviderD.getKeyD() ^ 0x1311a35e), (char) (XorKeyProviderD.getKeyD() ^ 0x1311a356)),
                    Log.getStackTraceString(e));
            return null;
        }
        // The node travels in a one-element argument array. The cast requires the VM to return an
        // XmlNodeWrapper for NODE_CLASS.
        return (XmlNodeWrapper) KonyJSVM.createJSObject(NODE_CLASS, new Object[]{node});
    }
    
    private XmlNodeWrapper getRootElement() {
        XmlNodeWrapper rootNode = null;
        try {
            // Only a Document has a root element; for any other node type rootNode stays null and
            // nothing is logged here.
            if (node instanceof Document) {
                rootNode = wrapNode(((Document) node).getDocumentElement());
            }
        } catch(Exception ex) {
            // Any failure while reading the root is logged at level 2, and the property then reads
            // as null instead of propagating.
            KonyApplication.getKonyLoggerInstance().log(2, StringDecoder.decode("", (char) (XorKeyProviderC.getKeyXC() ^ 0x8ddd9721), (char) (XorKeyProviderD.getKeyD() ^ 0x1311a35f)), Log.getStackTraceString(ex));
        }
        return rootNode;
    }

    private String getTextContent() {
        // By the DOM rules, an element returns the concatenated text of all its descendants, while
        // a Document returns null.
        return node.getTextContent();
    }

    private XmlNodeWrapper getFirstChild() {
        // Text nodes count as children, so whitespace between tags can be returned as the first
        // child instead of the first element.
        Node nodeChild = node.getFirstChild();
        while(true) {
            switch((3+3*3)%2+1) {
                case 0:
                    continue;
                    
                case 1:
                    break;
                    
                default:
                    continue;
            }
            break;
        }
        return wrapNode(nodeChild);
    }

    private XmlNodeWrapper getNextSibling() {
        while(true) {
            switch((4*(4+1))%2) {
                case 0:
                    break;
                    
                case 1:
                    continue;
            }
            break;
        }
        // If the node has no next sibling, the DOM returns null and wrapNode logs it before
        // returning null.
        return wrapNode(node.getNextSibling());
    }

    private String getNodeName() {
        String nodeName = node.getNodeName();
        while(true) {
            switch((3+3*3)%2+1) {
                case 0:
                    continue;
                    
                case 1:
                    break;
                    
                default:
                    continue;
            }
            break;
        }
        return nodeName;
    }

    private XmlNodeWrapper getParentNode() {
        while(true) {
            switch((3+3*3)%2+1) {
                case 0:
                    continue;
                    
                case 1:
                    break;
                    
                default:
                    continue;
            }
            break;
        }
        return wrapNode(node.getParentNode());
    }

    /**
     * Every child type is included, whether text, comment or element. Each child is added in DOM
     * order, and a childless node gives an empty table rather than null.
     */
    private LuaTable getChildNodes() {
        LuaTable jsArray = new LuaTable();
        NodeList nodes = node.getChildNodes();
        
        if (nodes != null) {
            for (int i = 0; i < nodes.getLength(); i++) {
                Node childNode = nodes.item(i);
                while(true) {
                    switch((4*(4+1))%2) {
                        case 0:
                            break;
                            
                        case 1:
                    }
                    break;
                }
                jsArray.add(wrapNode(childNode));
            }
        }
        return jsArray;
    }
    
    /**
     * The search covers all descendants in document order, not just direct children, and the DOM
     * wildcard "*" matches every element. A node that is neither a Document nor an Element, such
     * as a text node, leaves nodes null and gives an empty table.
     */
    public LuaTable getElementsByTagName(String tagName) {
        NodeList nodes = null;
        if(node instanceof Document) {
            nodes = ((Document) node).getElementsByTagName(tagName);
        } else if(node instanceof Element) {
            nodes = ((Element) node).getElementsByTagName(tagName);
        }
        LuaTable jsArray = new LuaTable();
        
        if (nodes != null) {
            for (int i = 0; i < nodes.getLength(); i++) {
                Node childNode = nodes.item(i);
                while(true) {
                    switch((4*(4+1))%2) {
                        case 0:
                            break;
                            
                        case 1:
                            continue;
                    }
                    break;
                }
                jsArray.add(wrapNode(childNode));
            }
        }
        return jsArray;
    }
    
    private LuaTable getAttributes() {
        LuaTable jsArray = new LuaTable();
        NamedNodeMap attrs = null;
        // For a Document, the attributes come from its root element, so reading attributes on a
        // document and on its root element gives the same entries.
        if(node instanceof Document) {
            attrs = ((Document) node).getDocumentElement().getAttributes();
        } else if(node instanceof Element) {
            attrs = node.getAttributes();
        }
        
        if (attrs != null) {
            for (int i = 0; i < attrs.getLength(); i++) {
                // The cast holds because a NamedNodeMap from getAttributes contains only Attr
                // nodes.
                Attr a = (Attr) attrs.item(i);
                String name = a.getName();
                while(true) {
                    switch((4*(4+1))%2) {
                        case 0:
                            break;
                            
                        case 1:
                            continue;
                    }
                    break;
                }
                String value = a.getValue();
                
                switch((getTwelve()*(getTwelve()+getOne()))%getTwo()) {
                    case 0:
                        break;
                    
                    case 1:
                        break;
                    
                    case 2:
                }
                // Entries are stored as name to value, so the table is a map and not a list. For
                // example, an element carrying id="a" yields one entry under the key id. The DOM
                // allows only one attribute per name on an element, so no entry overwrites
                // another.
                jsArray.setTable(name, value);
            }
        }
        return jsArray;
    }

     public static int getTwelve()
     {
       return 12;
     }

     public static int getZero() {
       return 0;
     }

     public static int getOne() {
       return 1;
     }

     public static int getTwo() {
       return 2;
     }
    
    // Resolves a property by comparing the interned key against the decoded property names.
    @Override
    public Object getTable(Object arg0) {
        Object obj = null;
        // A key that is not a String fails here with ClassCastException.
        String key  = (String) arg0;
        // The branches below compare with ==, which depends on the key being the canonical
        // interned instance of its value, not a separate String with the same characters.
        key = key.intern();
        // Each branch decodes its name again on every lookup, and the first reference match picks
        // the accessor.
        if(key == StringDecoder.decodeTriple("", (char) (KeyProviderC.getKeyC() ^ 0x5d60c6bb), (char) (KeyProviderC.getKeyC() ^ 0x5d60c626), (char) (XorKeyProviderD.getKeyD() ^ 0x1311a355))) {
            obj = getNodeName();
        } else if(key == StringDecoder.decode("", (char) (XorKeyProviderD.getKeyD() ^ 0x1311a32e), (char) (XorKeyProviderC.getKeyXC() ^ 0x8ddd97b7))) {
            obj = getRootElement();
        } else if(key == StringDecoder.decode("", (char) (XorKeyProviderB.getKeyB() ^ 0x4ef71dac), (char) (KeyProviderC.getKeyC() ^ 0x5d60c6eb))) {
            obj = getTextContent();
        } else if(key == StringDecoder.decode("", (char) (KeyProviderC.getKeyC() ^ 0x5d60c62e), (char) (XorKeyProviderD.getKeyD() ^ 0x1311a35e))) {
            obj = getFirstChild();
        } else if(key == StringDecoder.decodeTriple("", (char) (XorKeyProviderD.getKeyD() ^ 0x1311a3da), (char) (KeyProviderC.getKeyC() ^ 0x5d60c67d), (char) (XorKeyProviderD.getKeyD() ^ 0x1311a353))) {
            obj = getNextSibling();
        } else if(key == StringDecoder.decode("", (char) (XorKeyProviderB.getKeyB() ^ 0x4ef71d8c), (char) (XorKeyProviderB.getKeyB() ^ 0x4ef71d99))) {
            obj = getParentNode();
        } else if(key == StringDecoder.decode("", (char) (XorKeyProviderB.getKeyB() ^ 0x4ef71d25), (char) (XorKeyProviderC.getKeyXC() ^ 0x8ddd97b7))) {
            obj = getChildNodes();
        } else if(key == StringDecoder.decode("", (char) (XorKeyProviderC.getKeyXC() ^ 0x8ddd9736), (char) (XorKeyProviderC.getKeyXC() ^ 0x8ddd97bc))) {
            obj = getAttributes();
        }
        // A key that matches no branch leaves obj null, so unknown properties read as null.
        return obj;
    }
}
