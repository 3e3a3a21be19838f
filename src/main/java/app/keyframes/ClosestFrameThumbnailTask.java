/*
 * Runs as one coroutine body that decodes the frame at timeUs, scales it, compresses it and stores
 * the bytes in slot index of the shared frameBytes list. Several instances can share frameBytes,
 * completedCount and frameTimes. Each one writes only its own slot and increments the shared
 * counter once, whether it succeeds, gets a null frame or throws. It then passes completed/total
 * progress to progressCallback. invoke builds a fresh copy through create and runs invokeSuspend
 * on that copy.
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
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/** Extracts the frame closest to a time, scales and compresses it, and reports progress. */
public final class ClosestFrameThumbnailTask extends SuspendLambda implements Function2<Object, Object, Object> {

  public final BitmapProcessor bitmapProcessor;

  public final AtomicInteger completedCount;

  /**
   * Shared output list that is only written with set, so it must already hold at least index + 1
   * elements.
   */
  public final ArrayList frameBytes;

  public final int height;

  public final int index;

  /**
   * Only its size is read, as the total that progress is measured against.
   */
  public final ArrayList frameTimes;

  public final CallbackFunction progressCallback;

  public final String scaleMode;

  public final String compressFormat;

  public final int quality;

  /**
   * Frame position in microseconds; the log lines divide it by 1000 to show milliseconds.
   */
  public final long timeUs;

  public final int width;

  public final File videoFile;

  public ClosestFrameThumbnailTask(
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

    // Arity 2 matches the two arguments of Function2.invoke.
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
    return ((ClosestFrameThumbnailTask) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Continuation create(Object value, Continuation completion) {
    // The value argument is ignored, so only the continuation differs from this instance.
    return new ClosestFrameThumbnailTask(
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

    BitmapProcessor bp = this.bitmapProcessor;

    CallbackFunction cb = this.progressCallback;

    ArrayList frameTimes = this.frameTimes;

    AtomicInteger counter = this.completedCount;

    long t = this.timeUs;
    int i = this.index;

    // Rethrows if the resumed result holds a failure, before any decoding starts.
    ResultKt.throwOnFailure(result);

    long startTime = System.currentTimeMillis();

    int logResult;

    MediaMetadataRetriever retriever = null;

    try {
      retriever = new MediaMetadataRetriever();
      retriever.setDataSource(videoFile.getAbsolutePath());

      // OPTION_CLOSEST returns the frame nearest timeUs even when it is not a sync frame, which
      // can mean decoding forward from an earlier key frame.
      Bitmap frame = retriever.getFrameAtTime(t, MediaMetadataRetriever.OPTION_CLOSEST);

      if (frame != null) {
        Bitmap resized = BitmapProcessor.scaleBitmap(bp, frame, this.width, this.height, this.scaleMode);
        try {
          byte[] bytes = BitmapProcessor.compressBitmap(bp, resized, this.compressFormat, this.quality);

          this.frameBytes.set(i, bytes);
          long elapsed = System.currentTimeMillis() - startTime;

          logResult = Log.d(
              "ProVideoEditor-Thumbnail",
              "✅ [" + i + "]  "
                  + "Generated in " + elapsed + " ms" + " (" + bytes.length + " bytes)"
          );
        } finally {
          // scaleBitmap may hand back the input bitmap itself, so frame is recycled only when it
          // is a different object, which avoids recycling one bitmap twice.
          if (resized != frame) {
            frame.recycle();
          }

          resized.recycle();
        }

      } else {
        logResult = Log.w("ProVideoEditor-Thumbnail", "[" + i + "] " + "❌ Null frame at " + (t / 1000) + " ms");
      }
    } catch (Exception e) {
      // Any exception is logged and swallowed, so the slot keeps whatever it held before and
      // progress is still reported.
      logResult = Log.e(
          "ProVideoEditor-Thumbnail",
          "[" + i + "] ❌ Exception at " + (t / 1000) + " ms: " + e.getMessage()
      );
    } finally {
      if (retriever != null) {
        try {
          retriever.release();
        } catch (IOException e) {
          throw new UncheckedIOException(e);
        }
      }
      // Runs on every path, so each task counts exactly once; with 10 frame times, the fourth task
      // to finish reports 4 / 10 = 0.4.
      double progress = (double) counter.incrementAndGet() / (double) frameTimes.size();
      cb.invoke(Double.valueOf(progress));
    }
    // Returns the int produced by whichever Log call ran.
    return Integer.valueOf(logResult);
  }
}
