/*
 * An immutable menu entry whose natural order is its order number, so a list of entries sorts into
 * menu position with Collections.sort.
 */
package com.mivanix.FeaturesZone.PageBuilder.Menu.Objects;

/** One menu row: its MenuActionManager action code, value, title, picture and place in the menu. */
public class ObjSlideMenuItem implements Comparable<ObjSlideMenuItem> {
    private final int action, order;
    private final String value, title, pic;

    public ObjSlideMenuItem(int action, String value, String title, String pic, int order) {
        this.action = action;
        this.value = value;
        this.title = title;
        this.pic = pic;
        this.order = order;
    }

    public int GetAction() {
        return action;
    }

    public String GetValue() {
        return value;
    }

    public String GetTitle() {
        return title;
    }

    public String GetPic() {
        return pic;
    }

    @Override
    public int compareTo(ObjSlideMenuItem o) {
        // Integer.compare cannot overflow the way a subtraction of the two orders could; equal
        // orders compare as 0, so a stable sort keeps their input order.
        return Integer.compare(order, o.order);
    }
}
