// Stand-in for the media player library's event payload used as a lock (minified name kept); only its monitor is used.
package a0;

/** Payload whose monitor is waited on. */
public final class c_2 {
}
