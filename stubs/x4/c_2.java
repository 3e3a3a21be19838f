// Stand-in for the coroutine library's producer scope (minified name kept); the callers only check its type.
package x4;

/** Producer scope. */
public final class c_2 {
}
