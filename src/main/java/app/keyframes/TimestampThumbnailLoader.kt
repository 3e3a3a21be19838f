/*
 * Produces thumbnails for caller-supplied timestamps by starting one concurrent task per timestamp
 * in the caller's coroutine scope. Every task shares the same pre-sized results list, a completion
 * counter and a copy of the timestamps, and gets its own index. The list is returned only after
 * every task has completed.
 */
package app.keyframes

import app.media.CallbackFunction
import app.thumbnail.BitmapProcessor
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
    private val bitmapProcessor: BitmapProcessor,
    private val frameWidth: Int,
    private val frameHeight: Int,
    private val scaleMode: String,
    private val compressFormat: String,
    private val quality: Int,
    private val progress: CallbackFunction
) {
    /**
     * Declared as a CoroutineScope extension so that async creates children of the caller's scope.
     * A failing child therefore cancels its siblings, and the exception surfaces from awaitAll.
     */
    public suspend fun CoroutineScope.load(): List<ByteArray> {
        val file = File(filePath)

        // Result list with null slots to maintain order
        val results = ArrayList(List<ByteArray?>(timestamps.size) { null })

        // Track completed tasks
        val completedCount = AtomicInteger(0)
        // A separate mutable copy, so the tasks work on frameTimes rather than the caller's
        // timestamps list.
        val frameTimes = ArrayList(timestamps)

        // Launch parallel thumbnail tasks
        val deferred = timestamps.mapIndexed { index, timeUs ->
            async {
                (ClosestFrameThumbnailTask(
                    timeUs,
                    bitmapProcessor,
                    frameWidth,
                    frameHeight,
                    scaleMode,
                    compressFormat,
                    quality,
                    results,
                    index,
                    completedCount,
                    frameTimes,
                    progress,
                    file,
                    null
                ) as suspend CoroutineScope.() -> Any?).invoke(this)
            }
        }

        // Any slot still null after this point is dropped below, so the result can be shorter than
        // timestamps and indexes no longer line up one-to-one.
        deferred.awaitAll()

        // Return results without the empty slots
        return results.filterNotNull()
    }
}
