import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import book.SensorBoard;
import processing.core.PApplet;
import processing.event.KeyEvent;
import processing.event.MouseEvent;
import processing.sound.SoundFile;

/**
 * The one sketch of the whole test run, started as its main starts it (it binds UDP 12000), with
 * the user's keys and mouse and the book's OSC messages.
 */
class SketchDriver {

  /**
   * Started once, when a test class first loads; a second sketch could not bind the port again.
   */
  static final LDQR_Monitoring sketch = start();

  private static LDQR_Monitoring start() {
    PApplet.useNativeSelect = false;  // Swing's save dialog, which a test can answer
    LDQR_Monitoring started = new LDQR_Monitoring();
    PApplet.runSketch(new String[] { "--present", "--window-color=#000000", "--stop-color=#cccccc", "LDQR_Monitoring" }, started);
    // Past frame 2, setup has run and draw is going.
    until(() -> started.frameCount > 2);
    return started;
  }

  /** Waits, up to 10 s, until the condition holds. */
  static void until(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 10000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 10 s");
      try {
        Thread.sleep(5);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }

  static void frames(int count) {
    int target = sketch.frameCount + count;
    until(() -> sketch.frameCount >= target);
  }

  static void key(char key) {
    sketch.postEvent(new KeyEvent(null, System.currentTimeMillis(), KeyEvent.PRESS, 0, key, key));
    // Posted events are handled by the sketch's thread at its next frame, so two frames pass
    // before checking.
    frames(2);
  }

  static void mouse(int x, int y) {
    sketch.postEvent(new MouseEvent(null, System.currentTimeMillis(), MouseEvent.MOVE, 0, x, y, PApplet.LEFT, 0));
    frames(2);
  }

  static void sensorMode(boolean on) {
    // c toggles the mode, so it is pressed only on a change.
    if (sketch.listenHallEffect != on) key('c');
  }

  /** Opens a page with its number key, in manual mode, no zone active. */
  static void openPage(int page) {
    clearSensors();
    sensorMode(false);
    key((char) ('0' + page));
    until(() -> sketch.state == page * 10);
  }

  static void osc(String address, int... values) {
    try {
      SensorBoard.send(address, values);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /** The mouse on no zone, and every page of the book sending its hall value and sensors at 0. */
  static void clearSensors() {
    mouse(0, 0);
    int[][] sensors = { sketch.page1OSC, sketch.page2OSC, sketch.page3OSC, sketch.page4OSC, sketch.page5OSC, sketch.page6OSC };
    for (int page = 1; page <= 6; page++) {
      // The hall value and every sensor at 0, e.g. 4 zeros for page 4's three sensors.
      osc("/page" + page, new int[1 + sensors[page - 1].length]);
    }
    // Messages arrive over UDP on the listener thread, so wait until the sketch holds them.
    until(() -> {
      for (int i = 0; i < 6; i++) {
        if (sketch.hallArray[i] != 0 || Arrays.stream(sensors[i]).sum() != 0) return false;
      }
      return true;
    });
  }

  /** Waits until (x, y) shows the color, since a frame may be half drawn when it is read. */
  static void drawn(int x, int y, int color) {
    until(() -> sketch.get(x, y) == color);
  }

  static boolean anyPlaying(SoundFile... sounds) {
    return Arrays.stream(sounds).anyMatch(SoundFile::isPlaying);
  }
}
