/*
 * Holds the capture frame rate and temporal layer count of an smta tag as an immutable value that
 * compares and hashes by both fields.
 */
package app.slowmotion;

import app.metadata.MetadataEntry;

/** Values of the "smta" tag. */
public final class SmtaInfo implements MetadataEntry {
  public final float captureFrameRate;
  public final int svcTemporalLayerCount;

  public SmtaInfo(float captureFrameRate, int svcTemporalLayerCount) {
    this.captureFrameRate = captureFrameRate;
    this.svcTemporalLayerCount = svcTemporalLayerCount;
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    } else if (o == null || getClass() != o.getClass()) {
      return false;
    }
    SmtaInfo other = (SmtaInfo) o;
    return this.captureFrameRate == other.captureFrameRate
        && this.svcTemporalLayerCount == other.svcTemporalLayerCount;
  }

  @Override
  public final int hashCode() {
    // 527 is 17 * 31, so the result is (17 * 31 + hash of the rate) * 31 + layer count, the usual
    // two-field 17/31 scheme.
    return (527 + Float.valueOf(captureFrameRate).hashCode()) * 31 + svcTemporalLayerCount;
  }

  @Override
  public final String toString() {
    return "smta: captureFrameRate="
        + captureFrameRate
        + ", svcTemporalLayerCount="
        + svcTemporalLayerCount;
  }
}
