// Stand-in for the image loader's registry (not served): a loader for one model/data pair.
package loader;

public interface DataLoader {
}
