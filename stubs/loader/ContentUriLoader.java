// Stand-in for the image loader's registry (not served): a loader that hands work to a delegate.
package loader;

import android.content.Context;

public final class ContentUriLoader implements DataLoader {
    public final Context context;
    public final Object delegate;

    public ContentUriLoader(Context context, Object delegate) {
        this.context = context;
        this.delegate = delegate;
    }
}
