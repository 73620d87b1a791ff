package com.solvavo.api.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * A widget of the app's forms: its id, type, parent, its table (children by id and properties by
 * name) and its Android view.
 */
public class LuaWidget implements Serializable {

    /** Set once the widget has finished loading its content. */
    public boolean loaded = false;

    private final LuaWidget parent;
    private final String id;
    private final String type;
    private final transient View view;
    private final Hashtable<Object, Object> table = new Hashtable<>();

    /** Creates the widget and adds it to its parent's children. */
    public LuaWidget(LuaWidget parent, String id, String type, View view) {
        this.parent = parent;
        this.id = id;
        this.type = type;
        this.view = view;
        if (parent != null) {
            parent.table.put(id, this);
        }
    }

    /** The child with this id or the property with this name, or null. */
    public Object getTable(Object key) {
        return table.get(key);
    }

    /** Sets a property. */
    public void setProperty(String name, String value) {
        table.put(name, value);
    }

    public View getWidget() {
        return view;
    }

    public LuaWidget getParent() {
        return parent;
    }

    public String getID() {
        return id;
    }

    /** The widget's name: its id. */
    public String getName() {
        return id;
    }

    public String getType() {
        return type;
    }

    public void hide() {
        view.setVisibility(View.GONE);
    }

    public void show() {
        view.setVisibility(View.VISIBLE);
    }

    public void enable() {
        view.setEnabled(true);
    }

    public void disable() {
        view.setEnabled(false);
    }

    /** Takes the widget off its form: out of its parent's view and table. */
    public void remove() {
        ((ViewGroup) view.getParent()).removeView(view);
        if (parent != null) {
            parent.table.remove(id);
        }
    }

    /** The text of a text view, else null. */
    public Object getValue() {
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }
}
