package app.keyframes

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

/**
 * Thumbnail loader that returns results in original array order while allowing parallel execution.
 */
internal class TimestampThumbnailLoader(
    private val filePath: String,
    private val timestamps: MutableList<Long>,
    private val sourceCache: SourceCache,
    private val frameWidth: Int,
    private val frameHeight: Int,
    private val outputPrefix: String,
    private val outputSuffix: String,
    private val quality: Int,
    private val scope: () -> File
) {
    /**
     * Starts one task per requested timestamp, duplicates included, and returns results in input
     * order.
     */
    public suspend fun CoroutineScope.load(): List<Long> {
        val file = File(filePath)

        // Result list with null slots to maintain order
        val results = MutableList<Long?>(timestamps.size) { null }

        // Track completed tasks
        val completedCount = AtomicInteger(0)

        // Launch parallel thumbnail tasks
        val deferred = timestamps.mapIndexed { index, timeUs ->
            async {
                // Each task gets the shared results list and its own index in it.
                ClosestFrameThumbnailTask(
                    timeUs = timeUs,
                    sourceCache = sourceCache,
                    frameWidth = frameWidth,
                    frameHeight = frameHeight,
                    outputPrefix = outputPrefix,
                    outputSuffix = outputSuffix,
                    quality = quality,
                    results = results,
                    index = index,
                    completedCount = completedCount,
                    totalCount = timestamps,
                    scope = scope,
                    file = file
                ).invoke()
            }
        }

        // Waits for every task; a task failure is rethrown here.
        deferred.awaitAll()

        // Return results without the empty slots
        return results.filterNotNull()
    }
}
