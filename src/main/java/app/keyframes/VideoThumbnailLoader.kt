/*
 * Builds thumbnails at video keyframes. It first scans the file's first video track with
 * MediaExtractor and collects the sample time of every sync sample. It then thins that list to at
 * most maxCount evenly spaced entries and runs one concurrent thumbnail task per remaining time.
 * Those tasks share a pre-sized results list in the same way as the timestamp-driven loader.
 */
package app.keyframes

import android.media.MediaExtractor
import android.media.MediaFormat
import android.util.Log
import app.media.CallbackFunction
import app.thumbnail.BitmapProcessor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

/**
 * Thumbnail loader that extracts keyframe timestamps from video.
 */
public class VideoThumbnailLoader(
    private val filePath: String,
    private val bitmapProcessor: BitmapProcessor,
    private val maxCount: Int,
    private val frameWidth: Int,
    private val frameHeight: Int,
    private val scaleMode: String,
    private val compressFormat: String,
    private val quality: Int,
    private val progress: CallbackFunction
) {
    public suspend fun CoroutineScope.load(): List<ByteArray> {
        val videoFile = File(filePath)
        
        // Extract keyframe timestamps using MediaExtractor
        val keyframes = mutableListOf<Long>()
        // Created outside the try so the finally block can release it on every path.
        val extractor = MediaExtractor()
        
        try {
            // If this or the track search fails, the error is only logged. Keyframes found so far
            // are kept, so a file with no video track yields an empty result rather than an
            // exception.
            extractor.setDataSource(videoFile.absolutePath)
            
            // Throws (and is logged below) when the file has no video track
            val trackIndex = (0 until extractor.trackCount).first { idx ->
                extractor.getTrackFormat(idx).getString(MediaFormat.KEY_MIME)
                    ?.startsWith("video/") == true
            }
            
            // Selecting the track restricts sampleFlags, sampleTime and advance to that track's
            // samples.
            extractor.selectTrack(trackIndex)
            
            // Get keyframes
            do {
                val flags = extractor.sampleFlags
                // Flags are a bitmask, so only the sync bit is tested. Non-keyframes are skipped
                // while advance still moves past them.
                if (flags and MediaExtractor.SAMPLE_FLAG_SYNC != 0) {
                    keyframes.add(extractor.sampleTime)
                }
            } while (extractor.advance())
            
        } catch (e: Exception) {
            Log.e("ProVideoEditor-Thumbnail", "Error extracting keyframes: ${e.message}")
        } finally {
            extractor.release()
        }
        
        // Apply maxCount limit
        val timestamps = if (keyframes.size <= maxCount) {
            // No thinning is needed. For example, 3 keyframes with maxCount 5 keeps all 3.
            keyframes
        } else {
            // With 10 keyframes and maxCount 4, step is 2.5, and i*step truncates to indices 0, 2,
            // 5 and 7. Each index stays below keyframes.size because i is at most maxCount-1.
            val step = keyframes.size.toFloat() / maxCount
            List(maxCount) { i ->
                val index = (i * step).toInt()
                keyframes[index]
            }
        }
        
        // Generate thumbnails
        val results = ArrayList(List<ByteArray?>(timestamps.size) { null })
        val completedCount = AtomicInteger(0)
        // A copy of the chosen times, passed to every task together with the shared results list
        // and counter.
        val frameTimes = ArrayList(timestamps)
        
        // Each task gets its slot index, so thumbnails come back in keyframe order whatever order
        // the tasks complete in.
        val deferred = timestamps.mapIndexed { index, timeUs ->
            async {
                (ThumbnailTask(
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
                    videoFile,
                    null
                ) as suspend CoroutineScope.() -> Any?).invoke(this)
            }
        }
        
        deferred.awaitAll()
        // Slots that no task filled are dropped, so fewer thumbnails than timestamps can be
        // returned.
        return results.filterNotNull()
    }
}
