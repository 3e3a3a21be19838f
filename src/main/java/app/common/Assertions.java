package app.common;

/** Argument checks that throw {@link IllegalArgumentException}. */
public final class Assertions {

    private Assertions() {}

    /** Throws when {@code expression} is false. */
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    /** Throws when {@code expression} is false, with the message {@code String.format(template, args)}. */
    public static void checkArgument(boolean expression, String template, Object... args) {
        if (!expression) {
            throw new IllegalArgumentException(String.format(template, args));
        }
    }
}
