// Stand-in for the image loader's registry (not served): the factory role that makes a loader.
package loader;

public interface DataLoaderFactory {
    DataLoader build(DataLoaderRegistry registry);
}
