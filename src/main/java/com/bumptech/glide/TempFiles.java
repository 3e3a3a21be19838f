package com.bumptech.glide;

import java.io.File;
import java.util.Collection;

/**
 * File clean-up for the render's temp files.
 */
public final class TempFiles {

    /**
     * Deletes the given files; files already gone are skipped.
     */
    public static void deleteAll(Collection files) {
        for (Object file : files) {
            ((File) file).delete();
        }
    }
}
