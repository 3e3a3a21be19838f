package com.bumptech.glide;

import java.io.File;
import java.util.Collection;

/**
 * File clean-up for the render's temp files.
 */
public final class c_2 {

    /**
     * Deletes the given files; files already gone are skipped.
     */
    public static void m(Collection files) {
        for (Object file : files) {
            ((File) file).delete();
        }
    }
}
