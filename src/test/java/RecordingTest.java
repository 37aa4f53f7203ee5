/*
 * Checks recording: 'r' starts and stops it, and stopping opens Swing's save dialog, which these
 * tests answer from their own thread, saving into a temporary folder or cancelling. A saved file
 * holds a header and then rows of time, page and sensor.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RecordingTest extends SketchDriver {

  /**
   * JUnit gives each test a fresh folder, so saved files from different tests never meet.
   */
  @TempDir
  Path dir;

  /** [R], the mouse over (x, y), [R]: the save dialog opens. */
  static void record(int x, int y) {
    key('r');
    mouse(x, y);
    mouse(0, 0);
    key('r');
  }

  /** The user saves to the file, or cancels with null, in the dialog that the sketch opened. */
  static void answerSaveDialog(File file) throws Exception {
    // The dialog appears some time after the key, so it is polled for.
    until(() -> shownChooser() != null);
    JFileChooser chooser = shownChooser();
    // Swing components are driven on the event dispatch thread; invokeAndWait returns once the
    // choice is made.
    SwingUtilities.invokeAndWait(() -> {
      if (file == null) {
        chooser.cancelSelection();
      } else {
        chooser.setSelectedFile(file);
        chooser.approveSelection();
      }
    });
    SwingUtilities.invokeAndWait(() -> { });  // after the dialog's own task, which calls fileSelected
  }

  static JFileChooser shownChooser() {
    for (Window window : Window.getWindows()) {
      if (window instanceof JDialog && window.isShowing()) {
        // A file chooser dialog holds its JFileChooser as the first component of its content pane.
        Component content = ((JDialog) window).getContentPane().getComponent(0);
        if (content instanceof JFileChooser) return (JFileChooser) content;
      }
    }
    return null;
  }

  /** The rows that the sketch writes in the file chosen in its save dialog. */
  List<String> save(String name) throws Exception {
    Path file = dir.resolve(name);
    answerSaveDialog(file.toFile());
    return Files.readAllLines(file);
  }

  @Test
  void rRecordsTheActiveZonesAndTheChosenFileReceivesThemAsCsv() throws Exception {
    openPage(4);
    key('r');
    assertTrue(sketch.record);
    // The record square turns red while recording.
    drawn(30, 745, 0xFFFF0000);
    mouse(387, 337);
    mouse(0, 0);
    key('r');
    assertFalse(sketch.record);
    List<String> rows = save("record.csv");
    assertEquals("time,page,sensor", rows.get(0));
    assertTrue(rows.size() > 1);
    // Every row is time 0: 0: 0, page 4 and sensor 2, the zone under (387, 337).
    assertTrue(rows.stream().skip(1).allMatch("0: 0: 0,4,2"::equals), rows.toString());
  }

  @Test
  void aRecordingHoldsOnlyWhatHappenedSinceItsStart() throws Exception {
    openPage(4);
    record(387, 337);
    // Cancelling drops the first recording, so the second file holds only sensor 3.
    answerSaveDialog(null);
    record(437, 217);
    List<String> rows = save("second.csv");
    assertTrue(rows.size() > 1);
    assertTrue(rows.stream().skip(1).allMatch("0: 0: 0,4,3"::equals), rows.toString());
  }

  @Test
  void cancellingTheSaveDialogWritesNothing() throws Exception {
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    PrintStream console = System.out;
    // The buffer catches the sketch's cancel message; finally restores the console even if a step
    // fails.
    System.setOut(new PrintStream(printed, true));
    try {
      openPage(4);
      record(387, 337);
      answerSaveDialog(null);
    } finally {
      System.setOut(console);
    }
    assertTrue(printed.toString().contains("Window was closed or the user hit cancel."));
    assertFalse(new File(sketch.fileMy.getAbsolutePath()).exists());
  }

  @Test
  void timesAreHoursMinutesAndSecondsWithinADay() {
    LDQR_Monitoring.Square square = sketch.page1.squares[0];
    // 3723000 ms is 3723 s, i.e. 1 h 2 min 3 s; 59999 ms truncates to 59 s; 25 h wraps to 1 h.
    assertEquals("1: 2: 3", square.MsConversion(3723000));
    assertEquals("0: 0: 59", square.MsConversion(59999));
    assertEquals("1: 0: 0", square.MsConversion(25 * 3600000));
  }
}
