package app.bridge;

import android.graphics.Rect;
import android.view.View;

import com.solvavo.api.ui.KonyForm;
import com.solvavo.api.ui.LuaWidget;

/** A form of the app; the one on screen is the current instance. */
public class FormWidget extends TableWidget {

    private static FormWidget instance;
    private final String formName;

    public FormWidget(String id, String type, String formName, KonyForm form) {
        super(null, id, type, form);
        this.formName = formName;
    }

    public static FormWidget getInstance() {
        return instance;
    }

    public static void setInstance(FormWidget current) {
        instance = current;
    }

    public KonyForm getCurrentForm() {
        return (KonyForm) getWidget();
    }

    public String getFormName() {
        return formName;
    }

    /** Scrolls the form until the item's view is shown. */
    public void scrollToItem(Object item) {
        View view = ((LuaWidget) item).getWidget();
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), false);
    }

    /** Lays the current form out again. */
    public static void autoRefresh() {
        if (instance != null) {
            instance.getCurrentForm().requestLayout();
        }
    }
}
