package app.util;

/** Shared constant values. */
public final class Constants {

    /** The info log level name. */
    public static final String INFO = "INFO";

    private Constants() {}
}
