// Stand-in for the media player library's window update (minified name kept): a window index and its value.
package V;

/** Update for window {@code a} carrying {@code b}. */
public final class A_2 {
    public final int a;
    public final Object b;

    public A_2(int a, Object b) {
        this.a = a;
        this.b = b;
    }
}
