package app.bridge;

import com.solvavo.api.ui.KonyForm;

/** The form on screen. */
public class FormWidget {

    private static FormWidget instance;
    private final KonyForm form;

    public FormWidget(KonyForm form) {
        this.form = form;
    }

    public static FormWidget getInstance() {
        return instance;
    }

    public static void setInstance(FormWidget current) {
        instance = current;
    }

    public KonyForm getCurrentForm() {
        return form;
    }

    /** Lays the current form out again. */
    public static void autoRefresh() {
        if (instance != null) {
            instance.form.requestLayout();
        }
    }
}
