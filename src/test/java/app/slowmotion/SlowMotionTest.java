/*
 * Checks the argument checks in SlowMotion and Segment. Segments may share a boundary but may not
 * overlap, and a segment's start must come strictly before its end.
 */
package app.slowmotion;

import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SlowMotionTest {
    @Test
    public void segmentsMayTouchButNotOverlap() {
        Segment first = new Segment(2, 0, 100);
        // 0–100 and 100–200 only meet at 100, so the list is accepted.
        new SlowMotion(new ArrayList<>(List.of(first, new Segment(4, 100, 200))));
        // A start of 50 falls inside the first segment's 0–100 span, so the list is rejected.
        assertThrows(IllegalArgumentException.class,
                () -> new SlowMotion(new ArrayList<>(List.of(first, new Segment(4, 50, 200)))));
    }

    @Test
    public void segmentNeedsStartBeforeEnd() {
        assertThrows(IllegalArgumentException.class, () -> new Segment(2, 100, 100));
    }
}
