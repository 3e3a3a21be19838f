package com.bumptech.glide;

import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.IOException;

/**
 * Checks on a media file before it is rendered.
 */
public final class MediaChecks {

    /**
     * Whether the file has an HEVC video track in a Main10 profile. A file that can't be read
     * answers false.
     */
    public static boolean isHevc10Bit(String path) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                if ("video/hevc".equals(format.getString(MediaFormat.KEY_MIME)) && format.containsKey(MediaFormat.KEY_PROFILE)) {
                    int profile = format.getInteger(MediaFormat.KEY_PROFILE);
                    if (profile == MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10
                            || profile == MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10HDR10
                            || profile == MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10HDR10Plus) {
                        return true;
                    }
                }
            }
            return false;
        } catch (IOException e) {
            return false;
        } finally {
            extractor.release();
        }
    }
}
