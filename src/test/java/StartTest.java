import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

/**
 * Checks the state right after start, so it must run before any other test class changes the page.
 */
@Order(1)
class StartTest extends SketchDriver {

  @Test
  void startsOnTheInstructionScreenWithTheOverlayAndTheBottomLines() {
    assertEquals(0, sketch.state);
    assertNotNull(sketch.f);
    assertTrue(sketch.page1.loop1.isPlaying() && sketch.page6.loopBoat.isPlaying());
    drawn(15, 325, 0xFF000000);  // the instructions' box
    drawn(25, 25, 0xFF000000);   // page 1's hall square, no value received yet
    drawn(30, 745, 0xFF000000);  // the record square, not recording
  }
}
