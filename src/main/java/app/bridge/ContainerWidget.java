package app.bridge;

import android.graphics.Rect;
import android.view.View;

import com.solvavo.api.ui.LuaWidget;

/** A container widget: its view holds, and can scroll to, the views of its children. */
public class ContainerWidget extends TableWidget {

    public ContainerWidget(LuaWidget parent, String id, String type, View view) {
        super(parent, id, type, view);
    }

    public boolean isVisibleChild() {
        return getWidget().getVisibility() == View.VISIBLE;
    }

    public boolean isHiddenChild() {
        return getWidget().getVisibility() != View.VISIBLE;
    }

    /** Scrolls until the child's view is shown. */
    public void scrollToChild(Object child, boolean animate) {
        View view = ((LuaWidget) child).getWidget();
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), !animate);
    }
}
