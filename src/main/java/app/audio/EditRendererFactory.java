/*
 * Builds audio and video export jobs, and also acts as a factory for data loaders and codec
 * adapters, where the integer type chosen at construction decides which loader build() returns.
 * Audio export picks an output file, runs an AudioExportTask on a new thread, and returns an
 * EditTask that shares the task's cancel flag and main-looper Handler. Video export either calls
 * exportVideo directly or first hands the request to a pre-transcoding VideoExportTask. Both video
 * paths share a cancel flag, a Handler, and atomic holders for the transformer and the output file
 * with the ExportHandle returned to the caller. exportVideo assembles the effects, audio
 * processors, encoder settings and optional volume mixer, builds the transformer, and starts the
 * work on its own thread.
 */
package app.audio;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.hardware.fingerprint.FingerprintManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.EncoderCapabilities;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Range;

import app.common.Assertions;
import app.media.MediaStepCallback;

import asynccodec.AsyncCodecFactory;

import audioedit.AudioEditRequest;

import codec.CodecConfig;

import codecadapter.AdapterFactory;
import codecadapter.AsyncCodecCallback;
import codecadapter.CodecAdapter;

import com.bumptech.glide.MediaChecks;

import common.ExportResult;
import common.VolumeAudioMixerFactory;

import effect.ColorLutEffect;
import effect.GaussianBlurEffect;
import effect.PlaybackSpeedEffect;
import effect.ScaleRotateEffect;
import effect.TimedColorFilter;

import extractor.ExtractorMediaSourceFactory;

import loader.ContentUriLoader;
import loader.DataLoader;
import loader.DataLoaderFactory;
import loader.DataLoaderRegistry;
import loader.ResourceModelLoader;

import lut.LutConverter;

import mediaformat.MimeTypeUtils;
import mediaformat.TrackFormat;

import mediautil.Constants;

import processing.PlaybackSpeedProcessor;

import renderer.CapabilityFlags;

import settings.ExportSettingsFactory;

import transformer.EncoderFactory;
import transformer.EncoderSettings;
import transformer.TransformerBuilder;

import videoedit.ColorFilterEntry;
import videoedit.EditRequest;
import videoedit.TrackVolume;
import videoedit.VideoClip;

import videoexport.ExportCallback;
import videoexport.ExportHandle;
import videoexport.VideoExportTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class EditRendererFactory implements DataLoaderFactory, AdapterFactory, Supplier {

    // Selects which loader build() creates.
    public final int type;
    /**
     * Holds the application context when built from an Activity, and otherwise the context as
     * passed in. It is read for the cache directory, system services and the package-manager
     * feature checks.
     */
    public final Context context;

    /**
     * Sets type to 15, which build() sends to its default branch (ResourceModelLoader mode 2).
     * Only the application context is kept, so the factory does not hold a reference to the
     * Activity.
     */
    public EditRendererFactory(Activity activity) {
        this.type = 15;
        this.context = activity.getApplicationContext();
    }

    @Override
    public Object get() {
        // Returns the connectivity system service as a plain Object, so the Supplier's caller must
        // cast it.
        return this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public EditRendererFactory(Context context, int type) {
        this.type = type;
        // Only the null check differs between branches: type 1 and the default use the Kotlin
        // parameter check, while type 12 uses getClass(), which throws NullPointerException on
        // null. Every branch stores the context unchanged.
        switch (type) {
            case 1:
                Intrinsics.checkNotNullParameter(context, "context");
                this.context = context;
                break;
            case 12:
                context.getClass();
                this.context = context;
                break;
            default:
                Intrinsics.checkNotNullParameter(context, "context");
                this.context = context;
                break;
        }
    }

    /**
     * Stores the context with no null check, so a null context can reach createAdapter, which
     * tests for null before using it.
     */
    public EditRendererFactory(Context context, int type, boolean flag) {
        this.type = type;
        this.context = context;
    }

    // Maps an audio extension to a muxer output format; WAV is written separately.
    public static int outputFormatFor(String format) {
        // Locale.ROOT keeps case folding independent of the device locale, so "M4A" always becomes
        // "m4a".
        String lowerCase = format.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        // The switch is on the lower-cased string's hash code, and equals confirms the match. Only
        // "ogg" returns 4 and "webm" returns 1, while "wav" throws. Every other value, including
        // unknown extensions, returns 0; for example "OGG" lowers to "ogg" and yields 4, and
        // "flac" yields 0.
        switch (lowerCase.hashCode()) {
            case 96323:
                lowerCase.equals("aac");
                return 0;
            case 106458:
                lowerCase.equals("m4a");
                return 0;
            case 108272:
                lowerCase.equals("mp3");
                return 0;
            case 109967:
                return lowerCase.equals("ogg") ? 4 : 0;
            case 117484:
                if (lowerCase.equals("wav")) {
                    throw new IllegalArgumentException("WAV format should be handled by extractToWav()");
                }
                return 0;
            case 3645337:
                return lowerCase.equals("webm") ? 1 : 0;
            default:
                return 0;
        }
    }

    /**
     * Scans tracks in index order and returns the first whose MIME starts with "audio/", or -1
     * when there is none. Tracks without a MIME key are skipped.
     */
    public static int findAudioTrack(MediaExtractor mediaExtractor) {
        int trackCount = mediaExtractor.getTrackCount();
        for (int i = 0; i < trackCount; i++) {
            MediaFormat trackFormat = mediaExtractor.getTrackFormat(i);
            Intrinsics.checkNotNullExpressionValue(trackFormat, "getTrackFormat(...)");
            String mime = trackFormat.getString(MediaFormat.KEY_MIME);
            // The prefix test is case-sensitive because ignoreCase is false, so "Audio/aac" would
            // not match.
            if (mime != null && StringsKt.startsWith(mime, "audio/", false)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns null when the device lacks the fingerprint feature, so every caller has to handle
     * null.
     */
    public static FingerprintManager getFingerprintManager(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
            return context.getSystemService(FingerprintManager.class);
        }
        return null;
    }

    /**
     * Non-image or MIME-less formats get flags with first argument 0, and image types not
     * supported on this API level get 1. The supported image types get 4: HEIF/HEIC from API 26,
     * AVIF from API 34, and WebP, PNG, BMP and JPEG always.
     */
    public static int imageFormatSupport(TrackFormat format) {
        String mimeType = format.mimeType;
        if (mimeType != null && MimeTypeUtils.isImage(mimeType)) {
            String imageMimeType = format.mimeType;
            imageMimeType.getClass();
            // 65535 marks an image MIME outside the listed types; it matches no case below and
            // falls through to the first-argument-1 result. For example "image/gif" gets 1, and
            // "image/heic" on API 25 also gets 1.
            char imageType = 65535;
            switch (imageMimeType) {
                case "image/heif":
                    imageType = 0;
                    break;
                case "image/heic":
                    imageType = 1;
                    break;
                case "image/avif":
                    imageType = 2;
                    break;
                case "image/webp":
                    imageType = 3;
                    break;
                case "image/png":
                    imageType = 4;
                    break;
                case "image/bmp":
                    imageType = 5;
                    break;
                case "image/jpeg":
                    imageType = 6;
                    break;
            }
            switch (imageType) {
                case 0:
                case 1:
                    if (Build.VERSION.SDK_INT >= 26) {
                        return CapabilityFlags.create(4, 0, 0, 0);
                    }
                    break;
                case 2:
                    if (Build.VERSION.SDK_INT >= 34) {
                        return CapabilityFlags.create(4, 0, 0, 0);
                    }
                    break;
                case 3:
                case 4:
                case 5:
                case 6:
                    return CapabilityFlags.create(4, 0, 0, 0);
            }
            return CapabilityFlags.create(1, 0, 0, 0);
        }
        return CapabilityFlags.create(0, 0, 0, 0);
    }

    /**
     * Both branches create a fresh cancel flag and a main-looper Handler, start the task on a new
     * thread, and return at once. The EditTask gets the same flag and Handler as the task, so the
     * caller can stop work that is already running. WAV uses task mode 0 and every other format
     * uses mode 1.
     */
    public EditTask exportAudio(AudioEditRequest request, MediaStepCallback progress, MediaStepCallback onBytes, MediaStepCallback onError) {
        File file;
        File wavFile;
        String outputPath = request.outputPath;
        Locale locale = Locale.ROOT;
        String format = request.format;
        String lowerCase = format.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        // WAV must be caught here because outputFormatFor throws for "wav".
        if (lowerCase.equals("wav")) {
            AtomicBoolean canceled = new AtomicBoolean(false);
            Handler handler = new Handler(Looper.getMainLooper());
            if (outputPath != null) {
                wavFile = new File(outputPath);
            } else {
                // The file name carries the current time in milliseconds, so exports started in
                // different milliseconds do not overwrite each other in the cache.
                wavFile = new File(this.context.getCacheDir(), "audio_output_" + System.currentTimeMillis() + ".wav");
            }
            AudioExportTask audioExportTask = new AudioExportTask(request, this, wavFile, handler, canceled, progress, onBytes, onError, 0);
            new Thread(audioExportTask).start();
            return new EditTask(canceled, handler, 0);
        }
        AtomicBoolean canceled = new AtomicBoolean(false);
        Handler handler = new Handler(Looper.getMainLooper());
        if (outputPath != null) {
            file = new File(outputPath);
        } else {
            File cacheDir = this.context.getCacheDir();
            long currentTimeMillis = System.currentTimeMillis();
            String lowerCase2 = format.toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(lowerCase2, "toLowerCase(...)");
            // The extension defaults to "mp3", and only aac, m4a, ogg and wav replace it. For
            // example, format "opus" with no output path writes audio_output_<millis>.mp3.
            String extension = "mp3";
            switch (lowerCase2.hashCode()) {
                case 96323:
                    if (!lowerCase2.equals("aac")) {
                        extension = "mp3";
                        break;
                    } else {
                        extension = "aac";
                        break;
                    }
                case 106458:
                    if (!lowerCase2.equals("m4a")) {
                        extension = "mp3";
                        break;
                    } else {
                        extension = "m4a";
                        break;
                    }
                case 108272:
                    lowerCase2.equals("mp3");
                    break;
                case 109967:
                    if (!lowerCase2.equals("ogg")) {
                        extension = "mp3";
                        break;
                    } else {
                        extension = "ogg";
                        break;
                    }
                case 117484:
                    if (!lowerCase2.equals("wav")) {
                        extension = "mp3";
                        break;
                    } else {
                        extension = "wav";
                        break;
                    }
            }
            file = new File(cacheDir, "audio_output_" + currentTimeMillis + "." + extension);
        }
        AudioExportTask audioExportTask2 = new AudioExportTask(request, this, file, handler, canceled, progress, onBytes, onError, 1);
        new Thread(audioExportTask2).start();
        return new EditTask(canceled, handler, 1);
    }

    @Override
    public DataLoader build(DataLoaderRegistry registry) {
        // Types 4 to 6 return a ContentUriLoader built on this factory. Types 8 and 9 wrap the
        // registry's loader from Integer to AssetFileDescriptor or InputStream. Types 7 and 10
        // give ResourceModelLoader modes 0 and 1, and any other value, including 15 from the
        // Activity constructor, gives mode 2.
        switch (this.type) {
            case 4:
                return new ContentUriLoader(this.context, this);
            case 5:
                return new ContentUriLoader(this.context, this);
            case 6:
                return new ContentUriLoader(this.context, this);
            case 7:
                return new ResourceModelLoader(this.context, 0);
            case 8:
                return new ContentUriLoader(this.context, registry.build(Integer.class, AssetFileDescriptor.class));
            case 9:
                return new ContentUriLoader(this.context, registry.build(Integer.class, InputStream.class));
            case 10:
                return new ResourceModelLoader(this.context, 1);
            default:
                return new ResourceModelLoader(this.context, 2);
        }
    }

    @Override
    public CodecAdapter createAdapter(CodecConfig codecConfig) throws IOException {
        // The asynchronous adapter is used on API 31 and above, or from API 28 when the device
        // reports the named TV-screen system feature. The context null test matters only in that
        // second case, because the three-argument constructor may store null. All other devices go
        // to ExtractorMediaSourceFactory(5).
        if (Build.VERSION.SDK_INT >= 31 || (this.context != null && Build.VERSION.SDK_INT >= 28 && this.context.getPackageManager().hasSystemFeature("com.amazon.hardware.tv_screen"))) {
            int trackType = MimeTypeUtils.trackTypeOf(((TrackFormat) codecConfig.format).mimeType);
            Log.i("DMCodecAdapterFactory", "Creating an asynchronous MediaCodec adapter for track type " + Constants.trackTypeName(trackType));
            // Two callbacks for the same track type, tagged 0 and 1, are given to the async
            // factory. asyncMode is set before createAdapter so this adapter is built in that
            // mode.
            AsyncCodecFactory asyncCodecFactory = new AsyncCodecFactory(new AsyncCodecCallback(trackType, 0), new AsyncCodecCallback(trackType, 1));
            asyncCodecFactory.asyncMode = true;
            return asyncCodecFactory.createAdapter(codecConfig);
        }
        return new ExtractorMediaSourceFactory(5).createAdapter(codecConfig);
    }

    public ExportResult export(EditRequest request, MediaStepCallback progress, MediaStepCallback onBytes, MediaStepCallback onError) {
        AtomicBoolean canceled = new AtomicBoolean(false);
        Handler handler = new Handler(Looper.getMainLooper());
        Ref.ObjectRef taskRef = new Ref.ObjectRef();
        // taskRef starts as an empty list. The same holder goes to both the background task and
        // the ExportHandle, so they share one reference.
        taskRef.element = EmptyList.INSTANCE;
        AtomicReference transformerRef = new AtomicReference(null);
        AtomicReference outputFileRef = new AtomicReference(null);
        boolean noOverlays = request.overlays.isEmpty();
        Double blurIntensity = request.blurIntensity;
        boolean hasBlur = blurIntensity != null && blurIntensity.doubleValue() > 0.0d;
        boolean noColorFilters = request.colorFilters.isEmpty();
        // The direct path needs no overlays, no positive blur and no color filters. A null or zero
        // blur intensity counts as no blur.
        if (noOverlays && !hasBlur && noColorFilters) {
            List clips = request.clips;
            boolean hasHevc10Bit = false;
            // HEVC 10-bit is checked only when there are two or more clips. A single 10-bit clip
            // therefore stays on the direct path, and the scan stops at the first 10-bit clip it
            // finds.
            if (clips.size() > 1 && !clips.isEmpty()) {
                Iterator it = clips.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    } else if (MediaChecks.isHevc10Bit(((VideoClip) it.next()).path)) {
                        hasHevc10Bit = true;
                        break;
                    }
                }
            }
            if (!hasHevc10Bit) {
                // On the direct path, exportVideo builds the transformer on the calling thread
                // before the handle is returned.
                exportVideo(request, progress, onBytes, onError, canceled, handler, transformerRef, outputFileRef);
                return new ExportResult(new ExportHandle(canceled, handler, transformerRef, taskRef, request, outputFileRef));
            }
            Log.d("ProVideoEditor-Renderer", "Multiple video clips with HEVC 10-bit detected, pre-transcoding to ensure codec compatibility");
        }
        // This point is reached either when an overlay, blur or color filter is present, or after
        // the multi-clip HEVC 10-bit case logged above.
        Log.d("ProVideoEditor-Renderer", "Pre-transcoding needed, checking for HEVC 10-bit videos...");
        new Thread(new VideoExportTask(request, this, taskRef, handler, canceled, progress, transformerRef, outputFileRef, onBytes, onError)).start();
        return new ExportResult(new ExportHandle(canceled, handler, transformerRef, taskRef, request, outputFileRef));
    }

    public void exportVideo(EditRequest request, MediaStepCallback progress, Function1 onBytes, Function1 onError, AtomicBoolean canceled, Handler handler, AtomicReference transformerRef, AtomicReference outputFileRef) {
        List list;
        String format = request.format;
        String outputPath = request.outputPath;
        Context context = this.context;
        // Without an output path, the file goes to the cache with the request's format as its
        // extension. It is published in outputFileRef before any effect or encoder work, so the
        // export handle can locate it.
        File file = outputPath != null ? new File(outputPath) : new File(context.getCacheDir(), "video_output_" + System.currentTimeMillis() + "." + format);
        outputFileRef.set(file);
        ArrayList videoEffects = new ArrayList();
        ArrayList audioProcessors = new ArrayList();
        Integer rotation = request.rotation;
        // Traced: rotation 1 gives 270, rotation 0 or null gives 360, which becomes 0 and adds no
        // effect, and rotation 5 gives -90, which is normalized to 270 below. The log shows the
        // value before the modulo.
        float rotationDegrees = (4 - (rotation != null ? rotation.intValue() : 0)) * 90.0f;
        float normalizedDegrees = rotationDegrees % 360.0f;
        if (normalizedDegrees != 0.0f) {
            Log.d("ProVideoEditor-Renderer", "Applying rotation: " + rotationDegrees + "°");
            if (normalizedDegrees < 0.0f) {
                normalizedDegrees += 360.0f;
            }
            videoEffects.add(new ScaleRotateEffect(1.0f, 1.0f, normalizedDegrees));
        }
        boolean flipHorizontal = request.flipHorizontal;
        boolean flipVertical = request.flipVertical;
        if (flipHorizontal || flipVertical) {
            Log.d("ProVideoEditor-Renderer", "Applying flip: horizontal=" + flipHorizontal + ", vertical=" + flipVertical);
            // Flips are expressed as negative scale factors with a 0-degree angle, in their own
            // effect added after the rotation.
            videoEffects.add(new ScaleRotateEffect(flipHorizontal ? -1.0f : 1.0f, flipVertical ? -1.0f : 1.0f, 0.0f));
        }
        // Filters with neither start nor end are folded into one LUT. A filter with either bound
        // gets its own timed effect, and the untimed LUT is added to the effect list ahead of
        // every timed one.
        List colorFilters = request.colorFilters;
        if (!colorFilters.isEmpty()) {
            ArrayList untimedFilters = new ArrayList();
            Iterator it = colorFilters.iterator();
            while (it.hasNext()) {
                Object next = it.next();
                ColorFilterEntry colorFilterEntry = (ColorFilterEntry) next;
                if (colorFilterEntry.start == null && colorFilterEntry.end == null) {
                    untimedFilters.add(next);
                }
            }
            ArrayList timedFilters = new ArrayList();
            Iterator it1 = colorFilters.iterator();
            while (it1.hasNext()) {
                Object next = it1.next();
                ColorFilterEntry colorFilterEntry = (ColorFilterEntry) next;
                if (colorFilterEntry.start != null || colorFilterEntry.end != null) {
                    timedFilters.add(next);
                }
            }
            if (!untimedFilters.isEmpty()) {
                ArrayList arrayList3 = new ArrayList(CollectionsKt.collectionSizeOrDefault(untimedFilters, 10));
                Iterator it2 = untimedFilters.iterator();
                while (it2.hasNext()) {
                    arrayList3.add(((ColorFilterEntry) it2.next()).matrix);
                }
                if (arrayList3.isEmpty()) {
                    list = EmptyList.INSTANCE;
                } else {
                    // A single untimed filter is used as is. Any later filter's matrix must have
                    // at least 20 entries, or get() throws IndexOutOfBoundsException.
                    list = (List) arrayList3.get(0);
                    int size = arrayList3.size();
                    // Compose the 4x5 color matrices into a single one.
                    for (int i = 1; i < size; i++) {
                        List list3 = (List) arrayList3.get(i);
                        ArrayList arrayList4 = new ArrayList(20);
                        for (int i2 = 0; i2 < 20; i2++) {
                            arrayList4.add(Double.valueOf(0.0d));
                        }
                        for (int i3 = 0; i3 < 4; i3++) {
                            for (int i4 = 0; i4 < 5; i4++) {
                                int i5 = i3 * 5;
                                // Each later matrix is applied after the accumulated one. Entry
                                // (row, col) is the sum over k of next[row][k] times acc[k][col],
                                // and the offset column also adds next's own offset. For example,
                                // an accumulated red offset of 10 followed by a red scale of 2
                                // gives a red offset of 2×10+0 = 20.
                                arrayList4.set(i5 + i4, Double.valueOf((((Number) list3.get(i5)).doubleValue() * ((Number) list.get(i4)).doubleValue()) + (((Number) list3.get(i5 + 1)).doubleValue() * ((Number) list.get(i4 + 5)).doubleValue()) + (((Number) list3.get(i5 + 2)).doubleValue() * ((Number) list.get(i4 + 10)).doubleValue()) + (((Number) list3.get(i5 + 3)).doubleValue() * ((Number) list.get(i4 + 15)).doubleValue()) + (i4 == 4 ? ((Number) list3.get(i5 + 4)).doubleValue() : 0.0d)));
                            }
                        }
                        list = arrayList4;
                    }
                }
                // A result that is not 20 long is skipped without a log, so a single malformed
                // untimed matrix just produces no LUT.
                if (list.size() == 20) {
                    Log.d("ProVideoEditor-Renderer", "Applying " + arrayList3.size() + " untimed color filter(s) as combined LUT, size=33x33");
                    videoEffects.add(ColorLutEffect.create(LutConverter.toCube(list)));
                }
            }
            Iterator it3 = timedFilters.iterator();
            while (it3.hasNext()) {
                ColorFilterEntry colorFilterEntry2 = (ColorFilterEntry) it3.next();
                // Unlike the untimed path, a malformed timed matrix is reported with a warning and
                // skipped without stopping the export.
                if (colorFilterEntry2.matrix.size() != 20) {
                    Log.w("ProVideoEditor-Renderer", "Skipping timed color filter with invalid matrix size: " + colorFilterEntry2.matrix.size());
                } else {
                    ColorLutEffect colorLut = ColorLutEffect.create(LutConverter.toCube(colorFilterEntry2.matrix));
                    Long start = colorFilterEntry2.start;
                    // A missing start means 0, and a missing end means Long.MAX_VALUE, which the
                    // log shows as "end". A filter with only an end therefore runs from the
                    // beginning up to that end.
                    long startMs = start != null ? start.longValue() : 0L;
                    Long end = colorFilterEntry2.end;
                    long endMs = end != null ? end.longValue() : Long.MAX_VALUE;
                    Log.d("ProVideoEditor-Renderer", "Applying timed color filter: " + (startMs / 1000) + "ms - " + (endMs == Long.MAX_VALUE ? "end" : (endMs / 1000) + "ms"));
                    videoEffects.add(new TimedColorFilter(colorLut, startMs, endMs));
                }
            }
        }
        Double blurIntensity = request.blurIntensity;
        if (blurIntensity != null && !(blurIntensity.doubleValue() <= 0.0d)) {
            // Sigma is intensity × 2.5, so intensity 4.0 gives sigma 10.0. The same product is
            // computed again for the effect itself.
            float sigma = ((float) blurIntensity.doubleValue()) * 2.5f;
            Log.d("ProVideoEditor-Renderer", "Applying Gaussian blur: intensity=" + blurIntensity + ", sigma=" + sigma);
            videoEffects.add(new GaussianBlurEffect(((float) blurIntensity.doubleValue()) * 2.5f));
        }
        Float speed = request.playbackSpeed;
        // A positive speed is applied both as a video effect and as an audio processor, so the two
        // tracks change speed together. Null, zero or negative speeds leave both untouched.
        if (speed != null && !(speed.floatValue() <= 0.0f)) {
            Log.d("ProVideoEditor-Renderer", "Applying playback speed: " + speed + "×");
            videoEffects.add(new PlaybackSpeedEffect(speed.floatValue()));
            PlaybackSpeedProcessor playbackSpeedProcessor = new PlaybackSpeedProcessor(false);
            playbackSpeedProcessor.setSpeed(speed);
            audioProcessors.add(playbackSpeedProcessor);
        }
        String lowerCase = format.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        String mime = "video/avc";
        // "av1" selects video/av01, and "h265" or "hevc" selects video/hevc. "mp4", "h264" and any
        // unknown format keep the video/avc default.
        switch (lowerCase.hashCode()) {
            case 96924:
                if (lowerCase.equals("av1")) {
                    mime = "video/av01";
                    break;
                }
                break;
            case 108273:
                lowerCase.equals("mp4");
                break;
            case 3148040:
                lowerCase.equals("h264");
                break;
            case 3148041:
                if (lowerCase.equals("h265")) {
                    mime = "video/hevc";
                    break;
                }
                break;
            case 3199082:
                if (lowerCase.equals("hevc")) {
                    mime = "video/hevc";
                    break;
                }
                break;
        }
        EncoderFactory encoderFactory = new EncoderFactory(context);
        Integer bitrate = request.bitrate;
        boolean videoAudioPresent = true;
        // Without a requested bitrate, encoderFactory keeps its own settings. If no encoder is
        // found, or the bitrate is outside the encoder's range, only an error is logged and the
        // export continues without the bitrate.
        if (bitrate != null) {
            Log.d("ProVideoEditor-Renderer", "Configuring bitrate: " + (bitrate.intValue() / 1000) + " kbps");
            // The first encoder that declares the target MIME type is used for
            // the capability checks.
            MediaCodecInfo[] codecInfos = new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos();
            Intrinsics.checkNotNullExpressionValue(codecInfos, "getCodecInfos(...)");
            int length = codecInfos.length;
            MediaCodecInfo encoderInfo = null;
            int i = 0;
            while (true) {
                if (i >= length) {
                    break;
                }
                MediaCodecInfo codecInfo = codecInfos[i];
                if (codecInfo.isEncoder()) {
                    String[] supportedTypes = codecInfo.getSupportedTypes();
                    Intrinsics.checkNotNullExpressionValue(supportedTypes, "getSupportedTypes(...)");
                    if (ArraysKt.contains(supportedTypes, mime)) {
                        encoderInfo = codecInfo;
                        break;
                    }
                }
                i++;
            }
            if (encoderInfo == null) {
                Log.e("ProVideoEditor-Renderer", "No encoder found for ".concat(mime));
            } else {
                MediaCodecInfo.CodecCapabilities capabilitiesForType = encoderInfo.getCapabilitiesForType(mime);
                Range<Integer> bitrateRange = capabilitiesForType.getVideoCapabilities().getBitrateRange();
                boolean cbrSupported = capabilitiesForType.getEncoderCapabilities().isBitrateModeSupported(EncoderCapabilities.BITRATE_MODE_CBR);
                // For example, with a range of 64,000 to 40,000,000 bit/s, a request of 8,000,000
                // is accepted, while 100,000,000 is logged as 100000 kbps outside 64-40000 kbps.
                if (bitrateRange.contains(bitrate)) {
                    // CBR is preferred when supported.
                    int bitrateMode = cbrSupported ? EncoderCapabilities.BITRATE_MODE_CBR : EncoderCapabilities.BITRATE_MODE_VBR;
                    if (cbrSupported) {
                        Log.d("ProVideoEditor-Renderer", "Using CBR (Constant Bitrate) mode");
                    } else {
                        Log.d("ProVideoEditor-Renderer", "CBR not supported, using VBR (Variable Bitrate) mode");
                    }
                    Assertions.checkArgument(bitrateMode == EncoderCapabilities.BITRATE_MODE_VBR || bitrateMode == EncoderCapabilities.BITRATE_MODE_CBR);
                    // Only the bitrate and the mode come from the request; the other arguments are
                    // the fixed values shown.
                    encoderFactory.videoSettings = new EncoderSettings(bitrate.intValue(), bitrateMode, -1, -1, 1.0f, -1, -1, -1L, -1, -1, -1);
                } else {
                    int requested = bitrate.intValue();
                    int lower = bitrateRange.getLower();
                    int upper = bitrateRange.getUpper();
                    Log.e("ProVideoEditor-Renderer", "Bitrate " + (requested / 1000) + " kbps outside supported range: " + (lower / 1000) + "-" + (upper / 1000) + " kbps");
                }
            }
        }
        Ref.ObjectRef taskRef = new Ref.ObjectRef();
        boolean noTrackVolumes = request.trackVolumes.isEmpty();
        boolean includeVideoAudio = request.includeVideoAudio;
        // Video audio counts as present only if includeVideoAudio is set and some clip's volume is
        // above 0, with a null volume counted as 1.0. For example, clips with volumes 0 and null
        // count as present, while volumes 0 and 0 do not.
        if (!includeVideoAudio || request.clips.isEmpty()) {
            videoAudioPresent = false;
        } else {
            Iterator it4 = request.clips.iterator();
            while (true) {
                if (it4.hasNext()) {
                    Float volume = ((VideoClip) it4.next()).volume;
                    if ((volume != null ? volume.floatValue() : 1.0f) > 0.0f) {
                        break;
                    }
                } else {
                    videoAudioPresent = false;
                    break;
                }
            }
        }
        TransformerBuilder transformerBuilder = new TransformerBuilder(context);
        // The transformer gets a new EncoderFactory built from the configured one, so any video
        // settings chosen above go with it.
        transformerBuilder.encoderFactory = new EncoderFactory(encoderFactory);
        String videoMimeType = MimeTypeUtils.normalize(mime);
        // The MIME type is normalized first. The check then rejects any result that is not a video
        // type before the builder is configured with it.
        Assertions.checkArgument(MimeTypeUtils.isVideo(videoMimeType), "Not a video MIME type: %s", videoMimeType);
        transformerBuilder.videoMimeType = videoMimeType;
        transformerBuilder.exportSettingsFactory = new ExportSettingsFactory(request.exportSettings);
        // A volume mixer is installed only when per-track volumes are given. It receives the
        // volumes in list order together with the video-audio flag; otherwise the builder keeps
        // its own mixer.
        if (!noTrackVolumes) {
            List<TrackVolume> trackVolumes = request.trackVolumes;
            ArrayList arrayList5 = new ArrayList(CollectionsKt.collectionSizeOrDefault(trackVolumes, 10));
            Iterator it5 = trackVolumes.iterator();
            while (it5.hasNext()) {
                arrayList5.add(Float.valueOf(((TrackVolume) it5.next()).volume));
            }
            VolumeAudioMixerFactory volumeAudioMixerFactory = new VolumeAudioMixerFactory();
            volumeAudioMixerFactory.trackVolumes = arrayList5;
            volumeAudioMixerFactory.videoAudioPresent = videoAudioPresent;
            Log.d("ProVideoEditor-Renderer", "VolumeControlAudioMixerFactory created: trackVolumes=" + arrayList5 + ", videoAudioPresent=" + videoAudioPresent);
            transformerBuilder.audioMixerFactory = volumeAudioMixerFactory;
        }
        // The listener holds the cancel flag, Handler, output file and callbacks, so completion
        // and errors are reported to the same objects the caller holds.
        ExportCallback exportCallback = new ExportCallback(canceled, progress, request, onBytes, file, onError, handler);
        transformerBuilder.listeners.add(exportCallback);
        // The built transformer goes into taskRef, which the new thread reads, and into
        // transformerRef, which the export handle reads. Both are set before the thread starts, so
        // the task never finds an empty holder from this path.
        transformerRef.set(taskRef.element = transformerBuilder.build());
        // The export runs on its own thread, so exportVideo returns as soon as setup is done.
        new Thread(new VideoExportTask(this, request, videoEffects, audioProcessors, handler, taskRef, file, onError, canceled, progress)).start();
    }
}
