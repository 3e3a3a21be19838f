package common;

import videoexport.ExportHandle;

/**
 * What export hands back while the render runs: the handle that cancels it.
 */
public final class ExportResult {

    public final ExportHandle handle;

    public ExportResult(ExportHandle handle) {
        this.handle = handle;
    }
}
