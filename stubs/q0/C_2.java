// Stand-in for the media player library's media period id (minified name kept): a period uid and whether it is an ad.
package q0;

import java.util.Objects;

/** Period id of uid {@code a}; b() tells whether it is an ad. */
public final class C_2 {
    public final Object a;
    public final boolean ad;

    public C_2(Object a, boolean ad) {
        this.a = a;
        this.ad = ad;
    }

    public boolean b() {
        return ad;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof C_2 && Objects.equals(a, ((C_2) o).a) && ad == ((C_2) o).ad;
    }

    @Override
    public int hashCode() {
        return Objects.hash(a, ad);
    }
}
