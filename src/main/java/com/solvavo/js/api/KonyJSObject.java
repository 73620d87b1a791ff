package com.solvavo.js.api;

/** The Java peer of a script object; the field holds the script object's handle. */
public class KonyJSObject {

    protected long jsObject = 0;

    public long getJSObject() {
        return jsObject;
    }

    public void setJSObject(long jsObject) {
        this.jsObject = jsObject;
    }

    public Object getTable(Object key) {
        return null;
    }

    public void setTable(Object key, Object value) {
    }
}
