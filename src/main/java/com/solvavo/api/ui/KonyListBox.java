package com.solvavo.api.ui;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/** The view of a list box: its items come from an ArrayAdapter. */
public class KonyListBox extends ListView {

    public KonyListBox(Context context) {
        super(context);
    }

    public ArrayAdapter getDataAdapter() {
        return (ArrayAdapter) getAdapter();
    }

    /** An item of a list box, with the key that a selection by key matches. */
    public static class ListItem {

        public final String key;

        public ListItem(String key) {
            this.key = key;
        }
    }
}
