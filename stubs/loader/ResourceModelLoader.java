// Stand-in for the image loader's registry (not served): a resource loader of one variant.
package loader;

import android.content.Context;

public final class ResourceModelLoader implements DataLoader {
    public final Context context;
    public final int variant;

    public ResourceModelLoader(Context context, int variant) {
        this.context = context;
        this.variant = variant;
    }
}
