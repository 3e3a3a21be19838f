package app.keyframes

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Main thumbnail loading task with timestamp and maxCount modes.
 */
public class ThumbnailLoadTask(
    private val metadata: MediaMetadata,
    private val sourceCache: SourceCache,
    private val scope: () -> File,
    private val callback: (List<Long>) -> Unit,
    private val errorHandler: (Throwable) -> Unit
) {
    /**
     * Every Exception, including one thrown by callback or a cancellation, goes to errorHandler
     * instead of escaping.
     */
    public suspend fun run() {
        try {
            // STEP 1: Get timestamps (either from metadata or calculate from maxCount)
            val results = if (metadata.timestamps.isNotEmpty()) {
                // Blocking extraction and decoding run on the IO dispatcher. load() is a
                // CoroutineScope extension, so its async children belong to this block, and
                // withContext waits for them.
                withContext(Dispatchers.IO) {
                    with(
                        TimestampThumbnailLoader(
                            filePath = metadata.filePath,
                            timestamps = metadata.timestamps,
                            sourceCache = sourceCache,
                            frameWidth = metadata.frameWidth,
                            frameHeight = metadata.frameHeight,
                            outputPrefix = metadata.outputPrefix,
                            outputSuffix = metadata.outputSuffix,
                            quality = metadata.quality,
                            scope = scope
                        )
                    ) { load() }
                }
            } else if (metadata.maxCount != null) {
                withContext(Dispatchers.IO) {
                    with(
                        VideoThumbnailLoader(
                            filePath = metadata.filePath,
                            sourceCache = sourceCache,
                            maxCount = metadata.maxCount,
                            frameWidth = metadata.frameWidth,
                            frameHeight = metadata.frameHeight,
                            outputPrefix = metadata.outputPrefix,
                            outputSuffix = metadata.outputSuffix,
                            quality = metadata.quality,
                            scope = scope
                        )
                    ) { load() }
                }
            } else {
                // With neither timestamps nor maxCount, callback still runs with an empty list.
                emptyList()
            }
            
            // STEP 3: Return results in original order
            callback(results)
            
        } catch (e: Exception) {
            errorHandler(e)
        }
    }
}
