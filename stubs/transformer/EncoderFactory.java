// Stand-in for the media pipeline library's encoder factory and its builder (not served): holds the video settings.
package transformer;

import android.content.Context;

public final class EncoderFactory {

    public final Context context;

    public EncoderSettings videoSettings;

    public EncoderFactory(Context context) {
        this.context = context;
    }

    // Builds the factory from a configured one.
    public EncoderFactory(EncoderFactory builder) {
        this.context = builder.context;
        this.videoSettings = builder.videoSettings;
    }
}
