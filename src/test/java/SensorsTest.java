/*
 * Feeds the sketch OSC messages as the book would, the hall value first and then that page's
 * sensor values, and checks the open page and the active zones. Each test starts in sensor mode
 * with every hall value and sensor at 0.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SensorsTest extends SketchDriver {

  @BeforeEach
  void bookInSensorMode() {
    sensorMode(true);
    clearSensors();
  }

  @Test
  void theOnlyHallValueAtOneOpensItsPage() {
    // Page 3's hall value at 1, with every other at 0, opens it and leaves every other page quit.
    osc("/page3", 1, 0, 0, 0, 0);
    until(() -> sketch.state == 30);
    frames(2);
    assertFalse(sketch.page3.quit);
    assertTrue(sketch.page1.quit && sketch.page2.quit && sketch.page4.quit && sketch.page5.quit && sketch.page6.quit);
  }

  @Test
  void twoHallValuesAtOneLeaveThePageOpen() {
    osc("/page5", 1, 0, 0, 0);
    until(() -> sketch.state == 50);
    // A second hall value at 1 arrives, yet page 5 stays open.
    osc("/page2", 1, 0, 0, 0, 0);
    until(() -> sketch.hallArray[1] == 1);
    frames(3);
    assertEquals(50, sketch.state);
  }

  @Test
  void aPaperSensorActivatesItsZoneAsTheMouseDoes() {
    // Page 4's first sensor activates squares[2], while the mouse at (325, 525) activates
    // squares[0].
    osc("/page4", 1, 5, 0, 0);
    until(() -> sketch.page4.squares[2].mouseOver);
    assertFalse(sketch.page4.squares[0].mouseOver || sketch.page4.squares[1].mouseOver);
    mouse(325, 525);
    until(() -> sketch.page4.squares[0].mouseOver);
  }

  @Test
  void pagesTwoAndThreeCombinePairsAndPageSixRowsWithColumns() {
    osc("/page2", 0, 40, 5, 0, 7);
    osc("/page3", 0, 0, 30, 0, 2);
    // rows 0 to 6, then columns 0 to 5: row 3 at 9, row 6 at 3, column 2 at 4, column 5 at 6
    osc("/page6", 0, 0, 0, 0, 9, 0, 0, 3, 0, 0, 4, 0, 0, 6);
    until(() -> sketch.page6OSC_computed[2 + 3 * 6] != 0);
    assertArrayEquals(new int[] { 5, 0 }, sketch.page2OSC_computed);
    assertArrayEquals(new int[] { 30, 2 }, sketch.page3OSC_computed);
    // The grid is 7 rows of 6 columns, cell column + row × 6; each expected cell is the smaller of
    // its row and column values, e.g. row 3 (9) with column 5 (6) gives 6.
    int[] grid = new int[42];
    grid[2 + 3 * 6] = 4;
    grid[5 + 3 * 6] = 6;
    grid[2 + 6 * 6] = 3;
    grid[5 + 6 * 6] = 3;
    assertArrayEquals(grid, sketch.page6OSC_computed);
  }

  @Test
  void aZoneIsActiveOnlyAboveItsLimit() {
    // A sensor value of 1 leaves the zone off, and 2 turns it on.
    osc("/page5", 1, 1, 0, 0);
    until(() -> sketch.state == 50 && sketch.page5OSC[0] == 1);
    frames(3);
    assertFalse(sketch.page5.squares[0].mouseOver);
    osc("/page5", 1, 2, 0, 0);
    until(() -> sketch.page5.squares[0].mouseOver);
  }

  @Test
  void theOverlayShowsTheHallValuesAndHHidesIt() {
    osc("/page4", 1, 0, 0, 0);
    drawn(85, 25, 0xFF7D7D7D);  // page 4's hall square, at 1
    drawn(25, 25, 0xFFFFFFFF);  // page 1's, at 0
    // 'h' hides the overlay, leaving 0xFF323232 where the square was; a second 'h' shows it again.
    key('h');
    drawn(85, 25, 0xFF323232);
    key('h');
    drawn(85, 25, 0xFF7D7D7D);
  }
}
