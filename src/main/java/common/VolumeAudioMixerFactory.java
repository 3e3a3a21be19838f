package common;

import java.util.List;

/**
 * The audio mix of a render: one volume per audio track, and whether the clips' own audio takes
 * part.
 */
public final class VolumeAudioMixerFactory {

    public List<Float> trackVolumes;

    public boolean videoAudioPresent;
}
