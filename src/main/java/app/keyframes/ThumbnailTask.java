/*
 * Runs as one coroutine body that grabs the sync frame nearest timeUs, scales and compresses it,
 * and writes the bytes into its own index of a list shared with other tasks. A shared
 * AtomicInteger counts finished tasks. Whatever the outcome, each task adds one to that counter
 * and sends the completed fraction of frameTimes to progressCallback. Coroutine dispatch goes
 * through invoke, which copies the task via create and then runs invokeSuspend.
 */
package app.keyframes;

import app.media.CallbackFunction;

import kotlin.ResultKt;

import app.thumbnail.BitmapProcessor;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/** Extracts the sync frame nearest to a time, scales and compresses it, and reports progress. */
public final class ThumbnailTask extends SuspendLambda implements Function2<Object, Object, Object> {

  public final BitmapProcessor bitmapProcessor;

  public final AtomicInteger completedCount;

  /**
   * Written only with set at index, so the caller must size it in advance, for example with one
   * placeholder per frame time.
   */
  public final ArrayList frameBytes;

  public final int height;

  public final int index;

  /**
   * Read only for its size, which serves as the denominator of the progress fraction.
   */
  public final ArrayList frameTimes;

  public final CallbackFunction progressCallback;

  public final String scaleMode;

  public final String compressFormat;

  public final int quality;

  public final long timeUs;

  public final int width;

  public final File videoFile;

  public ThumbnailTask(
    long timeUs,
    BitmapProcessor bitmapProcessor,
    int width, 
    int height,
    String scaleMode,
    String compressFormat,
    int quality,
    ArrayList frameBytes,
    int index,
    AtomicInteger completedCount,
    ArrayList frameTimes,
    CallbackFunction progressCallback,
    File videoFile,
    Continuation completion
  ) {

    // 2 is the arity required by Function2.
    super(2, completion);

    this.timeUs = timeUs;
    this.bitmapProcessor = bitmapProcessor;
    this.width = width;
    this.height = height;
    this.scaleMode = scaleMode;
    this.compressFormat = compressFormat;
    this.quality = quality;
    this.frameBytes = frameBytes;
    this.index = index;
    this.completedCount = completedCount;
    this.frameTimes = frameTimes;
    this.progressCallback = progressCallback;
    this.videoFile = videoFile;
  }

  @Override
  public final Object invoke(Object scope, Object completion) {
    return ((ThumbnailTask) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Continuation create(Object value, Continuation completion) {

    // Copies every captured value into a new task bound to the given continuation; the first
    // argument is not used.
    return new ThumbnailTask(
        this.timeUs, 
        this.bitmapProcessor, 
        this.width, 
        this.height, 
        this.scaleMode, 
        this.compressFormat, 
        this.quality, 
        this.frameBytes, 
        this.index, 
        this.completedCount, 
        this.frameTimes, 
        this.progressCallback, 
        this.videoFile, 
        completion
    );
  }

  @Override
  public final Object invokeSuspend(Object result) {

    BitmapProcessor bitmapProcessor = this.bitmapProcessor;

    CallbackFunction progressCallback = this.progressCallback;

    List frameTimes = this.frameTimes;

    AtomicInteger completedCount = this.completedCount;

    int index = this.index;

    long timeUs = this.timeUs;

    // Propagates a failure carried by the resume value before any work is done.
    ResultKt.throwOnFailure(result);

    long startTime = System.currentTimeMillis();

    int logResult;

    MediaMetadataRetriever retriever = null;

    try {
      retriever = new MediaMetadataRetriever();
      retriever.setDataSource(this.videoFile.getAbsolutePath());

      // OPTION_CLOSEST_SYNC picks the nearest key frame, which avoids decoding intermediate frames
      // but may land before or after timeUs.
      Bitmap frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);

      if (frame != null) {
        Bitmap resized =
            BitmapProcessor.scaleBitmap(bitmapProcessor, frame, this.width, this.height, this.scaleMode);
        try {
          byte[] bytes =
              BitmapProcessor.compressBitmap(bitmapProcessor, resized, this.compressFormat, this.quality);

          // Slots are per task, so concurrent tasks with distinct indices never overwrite each
          // other's output.
          this.frameBytes.set(index, bytes);
          long elapsed = System.currentTimeMillis() - startTime;

          // The logged time is the requested timeUs in milliseconds, not the timestamp of the sync
          // frame actually returned.
          logResult = Log.d(
              "ProVideoEditor-Thumbnail",
              "[" + index + "] ✅ " + (timeUs / 1000) + " ms in " + elapsed + " ms" + " ("
                  + bytes.length + " bytes)"
          );
        } finally {
          // Skips recycling frame when scaling returned the same object, since resized.recycle()
          // already frees it.
          if (resized != frame) frame.recycle();
          resized.recycle();
        }
      } else {

        logResult = Log.w(
            "ProVideoEditor-Thumbnail",
            "[" + index + "] " + "❌ Null frame at " + (timeUs / 1000) + " ms"
        );
      }
    } catch (Exception e) {
      // Exceptions from opening, decoding or encoding end up here; the slot stays unchanged and
      // the task still reports progress.
      logResult = Log.e(
          "ProVideoEditor-Thumbnail",
          "[" + index + "] ❌ Exception at " + (timeUs / 1000) + " ms: " + e.getMessage()
      );
    } finally {
      if (retriever != null) {
        try {
          retriever.release();
        } catch (IOException e) {
          throw new UncheckedIOException(e);
        }
      }
      // incrementAndGet gives each finished task a distinct count; for example, the last of 8
      // tasks reports 8 / 8 = 1.0.
      double progress = (double) completedCount.incrementAndGet() / (double) frameTimes.size();
      progressCallback.invoke(Double.valueOf(progress));
    }
    // The result is the int returned by the Log call that ran.
    return Integer.valueOf(logResult);
  }
}
