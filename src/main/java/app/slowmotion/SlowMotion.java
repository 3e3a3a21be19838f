/*
 * Wraps a list of segments and checks once, at construction, that each segment starts no earlier
 * than the previous one ends. Equality, hashing and text all delegate to that list.
 */
package app.slowmotion;

import app.metadata.MetadataEntry;

import app.common.Assertions;

import java.util.ArrayList;

/** Represents a list of ordered {@link Segment}s of different speed. */
public final class SlowMotion implements MetadataEntry {

  /**
   * Holds the exact list passed to the constructor, so the overlap check covers only its contents
   * at that moment.
   */
  public final ArrayList<Segment> segments;

  public SlowMotion(ArrayList<Segment> segments) {
    this.segments = segments;
    boolean overlapFound = false;
    if (!segments.isEmpty()) {
      long previousEndTimeMs = segments.get(0).endTimeMs;
      // Segments that touch pass, so [0,1000] followed by [1000,2000] is accepted, while a next
      // start of 900 fails; empty and single-segment lists always pass.
      for (int i = 1; i < segments.size(); i++) {
        if (segments.get(i).startTimeMs < previousEndTimeMs) {
          overlapFound = true;
          break;
        }
        previousEndTimeMs = segments.get(i).endTimeMs;
      }
    }
    Assertions.checkArgument(!overlapFound);
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    } else if (o == null || getClass() != o.getClass()) {
      return false;
    }
    SlowMotion other = (SlowMotion) o;
    return segments.equals(other.segments);
  }

  @Override
  public final int hashCode() {
    return segments.hashCode();
  }

  @Override
  public final String toString() {
    return "SlowMotion: segments=" + segments;
  }
}
