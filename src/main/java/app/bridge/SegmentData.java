package app.bridge;

import java.util.Vector;

/** The data of a segmented widget: its sections, each with its rows. */
public class SegmentData {

    /** A section and its rows. */
    public static class WidgetNode {

        private final Vector<Object> children = new Vector<>();

        public Vector<Object> getChildren() {
            return children;
        }
    }
}
