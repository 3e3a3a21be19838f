// Stand-in for the media player library's value update function (minified name kept): maps the old value to the new one.
package m3;

import java.util.function.UnaryOperator;

/** Update function. */
public interface d_2 extends UnaryOperator<Object> {
}
