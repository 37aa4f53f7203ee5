/*
 * Drives the keyboard: 'c' and 'C' toggle between sensor mode and manual mode, and a number key
 * opens page N (state N × 10) only in manual mode.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class KeysTest extends SketchDriver {

  @Test
  void cSwitchesToManualModeWhereTheNumberKeysOpenPages() {
    clearSensors();
    sensorMode(true);
    key('c');
    assertFalse(sketch.listenHallEffect);
    key('4');
    until(() -> sketch.state == 40);
    key('1');
    until(() -> sketch.state == 10);
    key('C');
    assertTrue(sketch.listenHallEffect);
  }

  @Test
  void numberKeysAreIgnoredInSensorMode() {
    // openPage leaves the sketch in manual mode, so 'c' here returns it to sensor mode.
    openPage(2);
    key('c');
    key('5');
    frames(3);
    assertEquals(20, sketch.state);
  }
}
