// Stand-in for androidx.customview.widget.Openable of customview 1.1.0, which the registry does not serve (only
// customview 1.0.0 is, and it lacks this type). drawerlayout 1.1.1's DrawerLayout implements it, so the compiler
// and the class loader need it: a view that can be opened and closed.
package androidx.customview.widget;

public interface Openable {
    boolean isOpen();

    void open();

    void close();
}
