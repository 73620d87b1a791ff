package app.bridge;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.solvavo.api.io.RawBytes;
import com.solvavo.api.ui.LuaWidget;
import com.solvavo.js.api.KonyJSObject;
import com.solvavo.libintf.JSLibrary;

import java.io.ByteArrayOutputStream;

/** The script object of a widget: gives the widget's picture as bytes. */
public class JsObjectHandle extends KonyJSObject {

    private final LuaWidget widget;

    public JsObjectHandle(Object[] args, long handle) {
        this.widget = (LuaWidget) args[0];
        setJSObject(handle);
    }

    /** The widget's view drawn and compressed in a format given as a Bitmap.CompressFormat ordinal (1 = PNG). */
    public RawBytes getRawBytes(int format) {
        View view = widget.getWidget();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.values()[format], 100, out);
        return new RawBytes(out.toByteArray(), getJSObject());
    }

    /** The class-style library that makes these objects. */
    public static class Factory extends JSLibrary {

        @Override
        public String getNameSpace() {
            return null;
        }

        @Override
        public Object createInstance(Object[] args, long handle) {
            return new JsObjectHandle(args, handle);
        }

        @Override
        public Object[] execute(String name, Object[] args) {
            return null;
        }
    }
}
