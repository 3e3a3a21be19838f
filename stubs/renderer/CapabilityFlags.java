// Stand-in for the media pipeline library's renderer capability flags (not served).
package renderer;

public final class CapabilityFlags {

    private CapabilityFlags() {}

    /** The flags or'ed together. */
    public static int create(int format, int adaptive, int tunneling, int hardware) {
        return format | adaptive | tunneling | hardware;
    }
}
