/*
 * Holds one immutable time range in milliseconds together with the speed divisor applied inside
 * it. Equality, hashing and text use all three fields.
 */
package app.slowmotion;

import app.common.Assertions;

import java.util.Objects;

/** Represents a time period with a specific speed. */
public final class Segment {
  public final long startTimeMs;
  public final long endTimeMs;
  public final int speedDivisor;

  public Segment(int speedDivisor, long startTimeMs, long endTimeMs) {
    // Rejects empty or reversed ranges, so start 1000 with end 1000 fails; speedDivisor is
    // accepted without any check.
    Assertions.checkArgument(startTimeMs < endTimeMs);
    this.startTimeMs = startTimeMs;
    this.endTimeMs = endTimeMs;
    this.speedDivisor = speedDivisor;
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    } else if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Segment other = (Segment) o;
    return startTimeMs == other.startTimeMs
        && endTimeMs == other.endTimeMs
        && speedDivisor == other.speedDivisor;
  }

  @Override
  public final int hashCode() {
    return Objects.hash(startTimeMs, endTimeMs, speedDivisor);
  }

  @Override
  public final String toString() {
    return "Segment: startTimeMs="
        + startTimeMs
        + ", endTimeMs="
        + endTimeMs
        + ", speedDivisor="
        + speedDivisor;
  }
}
