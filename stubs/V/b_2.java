// Stand-in for the media player library's posted callback (minified name kept): announces a new value to its holder.
package V;

/** Callback of the given kind that hands {@code value} to {@code holder.announced} when run. */
public final class b_2 implements Runnable {
    public final c_2 holder;
    public final Object value;
    public final int kind;

    public b_2(c_2 holder, Object value, int kind) {
        this.holder = holder;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        holder.announced = value;
    }
}
