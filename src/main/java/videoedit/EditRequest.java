/*
 * Holds one render request as plain final fields, set once in the constructor. VideoExportTask
 * reads every field and builds a second request from it, swapping only the clip list, so any field
 * added here has to be passed through that copy as well.
 */
package videoedit;

import java.util.List;
import java.util.Map;

/**
 * A render request as Dart sends it: the clips in order, the output format and path (null for a
 * cache file), and the edits applied to all of them.
 */
public final class EditRequest {

    /**
     * Played in list order; VideoExportTask can swap in clips whose path points at a transcoded
     * temp file.
     */
    public final List<VideoClip> clips;
    public final String format;
    public final String outputPath;
    // Quarter turns.
    public final Integer rotation;
    public final boolean flipHorizontal;
    public final boolean flipVertical;
    public final List<ColorFilterEntry> colorFilters;
    /**
     * Boxed fields such as this one can hold null; the copy in VideoExportTask passes null through
     * unchanged.
     */
    public final Double blurIntensity;
    public final Float playbackSpeed;
    public final Integer bitrate;
    public final List<TrackVolume> trackVolumes;
    public final boolean includeVideoAudio;
    /**
     * Raw List and Map types: their contents are not checked here.
     */
    public final List overlays;
    public final Map exportSettings;

    public EditRequest(List<VideoClip> clips, String format, String outputPath, Integer rotation, boolean flipHorizontal,
            boolean flipVertical, List<ColorFilterEntry> colorFilters, Double blurIntensity, Float playbackSpeed, Integer bitrate,
            List<TrackVolume> trackVolumes, boolean includeVideoAudio, List overlays, Map exportSettings) {
        this.clips = clips;
        this.format = format;
        this.outputPath = outputPath;
        this.rotation = rotation;
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
        this.colorFilters = colorFilters;
        this.blurIntensity = blurIntensity;
        this.playbackSpeed = playbackSpeed;
        this.bitrate = bitrate;
        this.trackVolumes = trackVolumes;
        this.includeVideoAudio = includeVideoAudio;
        this.overlays = overlays;
        this.exportSettings = exportSettings;
    }
}
