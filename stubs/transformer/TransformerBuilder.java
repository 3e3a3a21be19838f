// Stand-in for the media pipeline library's transformer builder (not served): collects the settings for Transformer.
package transformer;

import android.content.Context;

import settings.ExportSettingsFactory;

import java.util.ArrayList;
import java.util.List;

public final class TransformerBuilder {

    public final Context context;

    public EncoderFactory encoderFactory;

    public String videoMimeType;

    public ExportSettingsFactory exportSettingsFactory;

    public Object audioMixerFactory;

    public final List<Transformer.Listener> listeners = new ArrayList<>();

    public TransformerBuilder(Context context) {
        this.context = context;
    }

    public Transformer build() {
        return new Transformer(this);
    }
}
