/*
 * Checks the easing maps: every curve type and mode sends 0 to 0 and 100 to 1, a few inputs are
 * checked against power curves worked by hand, and SQRT is checked against map3 with exponent 0.5.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class EasingTest extends SketchDriver {

  @Test
  void everyCurveMapsTheVolumeLevelsFromSilenceToFull() {
    // The loops take the curve types as consecutive ints from LINEAR to SQRT, and the modes
    // likewise from EASE_IN to EASE_IN_OUT.
    for (int type = sketch.LINEAR; type <= sketch.SQRT; type++) {
      for (int when = sketch.EASE_IN; when <= sketch.EASE_IN_OUT; when++) {
        String curve = "type " + type + ", when " + when;
        assertEquals(0, sketch.map2(0, 0, 100, 0, 1, type, when), 0.001, curve);
        assertEquals(1, sketch.map2(100, 0, 100, 0, 1, type, when), 0.001, curve);
      }
    }
    // 25 is a quarter of the range; in the first half of ease-in-out the quadratic gives 2 × 0.25²
    // = 0.125.
    assertEquals(0.125f, sketch.map2(25, 0, 100, 0, 1, sketch.QUADRATIC, sketch.EASE_IN_OUT), 1e-6);
    assertEquals(0.5f, sketch.map2(50, 0, 100, 0, 1, sketch.QUADRATIC, sketch.EASE_IN_OUT), 1e-6);
  }

  @Test
  void map3IsThePowerCurveThatSqrtTakesAtOneHalf() {
    assertEquals(0.0625f, sketch.map3(25, 0, 100, 0, 1, 2, sketch.EASE_IN), 1e-6);
    // Ease-out is the mirrored curve: 1 − 0.75² = 0.4375; at 75 ease-in-out gives 1 − 2 × 0.25² =
    // 0.875.
    assertEquals(0.4375f, sketch.map3(25, 0, 100, 0, 1, 2, sketch.EASE_OUT), 1e-6);
    assertEquals(0.875f, sketch.map3(75, 0, 100, 0, 1, 2, sketch.EASE_IN_OUT), 1e-6);
    for (int when = sketch.EASE_IN; when <= sketch.EASE_IN_OUT; when++) {
      for (int value = 0; value <= 100; value += 10) {
        assertEquals(sketch.map2(value, 0, 100, 0, 1, sketch.SQRT, when), sketch.map3(value, 0, 100, 0, 1, 0.5f, when), 1e-6);
      }
    }
  }
}
