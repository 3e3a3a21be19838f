// Stand-in for the media pipeline library's export settings (not served): holds the settings map.
package settings;

import java.util.Map;

public final class ExportSettingsFactory {

    public final Map settings;

    public ExportSettingsFactory(Map settings) {
        this.settings = settings;
    }
}
