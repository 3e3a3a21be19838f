/*
 * Turns a media metadata record into a list of encoded thumbnail byte arrays and hands that list
 * to a callback. run chooses one of two loaders, runs it on the IO dispatcher and then passes the
 * list to callback on the caller's context. Any exception goes to errorHandler instead, including
 * one thrown by callback itself.
 */
package app.keyframes

import app.media.CallbackFunction
import app.metadata.MediaMetadata
import app.thumbnail.BitmapProcessor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Main thumbnail loading task with timestamp and maxCount modes.
 */
public class ThumbnailLoadTask(
    private val metadata: MediaMetadata,
    private val bitmapProcessor: BitmapProcessor,
    private val progress: CallbackFunction,
    private val callback: (List<ByteArray>) -> Unit,
    private val errorHandler: (Throwable) -> Unit
) {
    public suspend fun run() {
        try {
            // Get timestamps (either from metadata or calculate from maxCount)
            val results = if (metadata.timestamps.isNotEmpty()) {
                // An explicit timestamp list takes precedence, so maxCount is consulted only when
                // timestamps is empty.
                withContext(Dispatchers.IO) {
                    // load is a member extension on CoroutineScope, so with supplies the loader as
                    // its receiver and the withContext block supplies the scope. The loader's
                    // async children therefore run on Dispatchers.IO, and withContext returns only
                    // after all of them finish.
                    with(
                        TimestampThumbnailLoader(
                            filePath = metadata.filePath,
                            timestamps = metadata.timestamps,
                            bitmapProcessor = bitmapProcessor,
                            frameWidth = metadata.frameWidth,
                            frameHeight = metadata.frameHeight,
                            scaleMode = metadata.scaleMode,
                            compressFormat = metadata.compressFormat,
                            quality = metadata.quality,
                            progress = progress
                        )
                    ) { load() }
                }
            } else if (metadata.maxCount != null) {
                // Keyframe mode: the loader scans the file for sync samples and thumbnails at most
                // maxCount of them.
                withContext(Dispatchers.IO) {
                    with(
                        VideoThumbnailLoader(
                            filePath = metadata.filePath,
                            bitmapProcessor = bitmapProcessor,
                            maxCount = metadata.maxCount,
                            frameWidth = metadata.frameWidth,
                            frameHeight = metadata.frameHeight,
                            scaleMode = metadata.scaleMode,
                            compressFormat = metadata.compressFormat,
                            quality = metadata.quality,
                            progress = progress
                        )
                    ) { load() }
                }
            } else {
                // With no timestamps and no maxCount, callback is still invoked, with an empty
                // list.
                emptyList()
            }
            
            // Return results in original order
            callback(results)
            
        } catch (e: Exception) {
            // Receives failures from either loader, including a single thumbnail task's failure
            // rethrown by awaitAll.
            errorHandler(e)
        }
    }
}
