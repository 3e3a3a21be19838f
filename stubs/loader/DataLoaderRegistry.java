// Stand-in for the image loader's registry (not served): loaders kept by model and data class.
package loader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DataLoaderRegistry {
    private final Map<List<Class<?>>, DataLoader> loaders = new HashMap<>();

    public void register(Class<?> model, Class<?> data, DataLoader loader) {
        loaders.put(List.of(model, data), loader);
    }

    /** The loader registered for that pair, or null. */
    public DataLoader build(Class<?> model, Class<?> data) {
        return loaders.get(List.of(model, data));
    }
}
