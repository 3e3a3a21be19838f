// Stand-in for the media pipeline library's codec adapter factory role (not served).
package codecadapter;

import codec.CodecConfig;

import java.io.IOException;

public interface AdapterFactory {
    CodecAdapter createAdapter(CodecConfig config) throws IOException;
}
