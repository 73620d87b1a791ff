package com.solvavo.api.ui;

/** An item of a list box, with the key that a selection by key matches. */
public class KonyListBox$u3c1u3cdu3c1u3c1u3cdu3cdu3cd {

    public final String ѴѴ0474Ѵ04740474Ѵ;

    public KonyListBox$u3c1u3cdu3c1u3c1u3cdu3cdu3cd(String key) {
        this.ѴѴ0474Ѵ04740474Ѵ = key;
    }
}
