/*
 * Plays the six pages through the mouse and the number keys and checks their sounds by polling the
 * page objects' fields. Loop levels come as pairs whose y the tests read as a target and x as the
 * level that follows it, so they wait on y for a new target and on x for the fade.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import processing.data.IntList;

class PagesTest extends SketchDriver {

  /** The mouse over (x, y) for a few frames, then on no zone. */
  static void press(int x, int y) {
    mouse(x, y);
    // Leaving to (0, 0), on no zone, lets the next press count as a new touch.
    mouse(0, 0);
  }

  @Test
  void page1RingFadesTheLoopsInThenOutAndTheCentrePlaysAOneShot() {
    LDQR_Monitoring.Page1 page = sketch.page1;
    openPage(1);
    mouse(666, 400);
    // With the mouse still on the ring, the loop rises above 90 and then fades below 5 once fadeIn
    // clears.
    until(() -> page.volLoop1 > 90);
    until(() -> !page.fadeIn && page.volLoop1 < 5);
    mouse(400, 400);
    until(() -> page.sunPressed && page.numSoundsPlaying == 1);
  }

  @Test
  void page2TouchFadesTheAmbienceInThenItFluctuatesAndReleaseFadesItOut() {
    LDQR_Monitoring.Page2 page = sketch.page2;
    openPage(2);
    mouse(355, 335);
    until(() -> page.fadeIn);
    assertEquals(80, page.volLoopKids.y);
    // Making both timers due now lets the Chien and Train sounds start without waiting for their
    // intervals.
    page.nextChienTimer = page.nextTrainTimer = sketch.millis();
    until(() -> anyPlaying(page.Chien) && anyPlaying(page.Train));
    until(() -> !page.fadeIn && page.updatingKids);
    assertTrue(page.volLoopKids.x > 75 && page.volLoopKids.y >= 75);
    mouse(0, 0);
    until(() -> page.fadeOut && page.volLoopKids.y == 0);
    until(() -> page.volLoopKids.x < 5);
  }

  @Test
  void page3JumpsPlayShortSoundsThenLongOnesThenTheSongPanned() {
    LDQR_Monitoring.Page3 page = sketch.page3;
    openPage(3);
    assertEquals(0, page.nberJumps);
    press(320, 390);
    assertTrue(anyPlaying(page.sonsCourt) && !anyPlaying(page.sonsLongs));
    // Jumps 2 to 11 bring the count to 11, after which the long sounds play.
    for (int jump = 2; jump <= 11; jump++) press(320, 390);
    assertTrue(anyPlaying(page.sonsLongs));
    for (int jump = 12; jump <= 19; jump++) press(320, 390);
    assertFalse(page.songStarted);
    // The twentieth jump, on the other spot, starts the song, panned to 1.
    press(480, 390);
    assertEquals(20, page.nberJumps);
    assertTrue(page.songStarted && page.song.isPlaying());
    assertEquals(1, page.panning);
    until(() -> page.volLoopSong.x > 50);
  }

  @Test
  void page4EachPressPlaysTheNextSplotchAndEveryNinthDrawsAFrog() {
    LDQR_Monitoring.Page4 page = sketch.page4;
    openPage(4);
    int frog = page.indexFrog;
    // The splotch index wraps after 8, e.g. from 8 back to 0.
    int splotch = (page.indexSplotchs + 1) % 9;
    press(437, 217);
    assertEquals(splotch, page.indexSplotchs);
    assertTrue(page.splotchs[page.splotchs_Order.get(splotch)].isPlaying());
    while (page.indexSplotchs != 0) press(387, 337);
    assertEquals((frog + 1) % 3, page.indexFrog);
  }

  @Test
  void page5StepsPlayAndZonesLowerOrRaiseTheLoopsOverTheOcean() {
    LDQR_Monitoring.Page5 page = sketch.page5;
    openPage(5);
    until(() -> page.volLoopOcean1.y == 25);
    // y 230 is zone 3, which raises the Chien and Mouettes loops to 100; y 600 is zone 1, which
    // lowers them to 0.
    press(400, 230);
    assertTrue(anyPlaying(page.PasZone3));
    assertTrue(page.volLoopChien.y == 100 && page.volLoopMouettes.y == 100);
    press(400, 600);
    assertTrue(anyPlaying(page.PasZone1_A));
    assertTrue(page.volLoopChien.y == 0 && page.volLoopMouettes.y == 0);
  }

  @Test
  void page5OceanFadesInEachTimeThePageOpens() {
    openPage(5);
    until(() -> sketch.page5.volLoopOcean1.y == 25);
    // Leaving page 5 sets the ocean target to 0, and reopening it sets 25 again.
    openPage(6);
    until(() -> sketch.page5.volLoopOcean1.y == 0);
    openPage(5);
    until(() -> sketch.page5.volLoopOcean1.y == 25);
  }

  @Test
  void page6MovementFadesTheBoatInWithASeaEventAndStillnessFadesItOut() {
    LDQR_Monitoring.Page6 page = sketch.page6;
    openPage(6);
    // Moving lastEvent back by deltaEvent makes the gap since the last sea event already long
    // enough, so moving plays one at once.
    page.lastEvent = -page.deltaEvent;
    mouse(150, 100);
    until(() -> page.moving && anyPlaying(page.events));
    until(() -> page.volLoopBoat > 90);
    until(() -> !page.moving && page.volLoopBoat < 5);
  }

  @Test
  void page6PlaysTheNextEventWhileAnotherOneSounds() {
    LDQR_Monitoring.Page6 page = sketch.page6;
    openPage(6);
    until(() -> !page.moving);
    page.events_Order = new IntList(new int[] { 9, 8, 7, 6, 5, 4, 3, 2, 1, 0 });  // no sound at its own index
    page.events[page.indexEvent].play();
    // With the reversed order, position indexEvent holds 9 − indexEvent, e.g. position 3 holds
    // event 6.
    int next = 9 - page.indexEvent;
    page.lastEvent = -page.deltaEvent;
    mouse(150, 100);
    assertTrue(page.events[next].isPlaying());
  }

  @Test
  void closingAPageStopsItsOneShotsAndFadesItsLoopsOut() {
    LDQR_Monitoring.Page6 page = sketch.page6;
    openPage(6);
    mouse(150, 100);
    until(() -> page.volLoopBoat > 90 && sketch.millis() > page.nextTimer);  // the boat faded in
    page.lastEvent = -page.deltaEvent;
    until(() -> anyPlaying(page.events));
    key('1');
    until(() -> !anyPlaying(page.events) && page.volLoopBoat < 5);
  }

  @Test
  void page2ClosedWhileTouchedFadesItsLoopsOut() {
    LDQR_Monitoring.Page2 page = sketch.page2;
    openPage(2);
    mouse(445, 335);
    until(() -> page.volLoopOcean2.x > 60);
    // '4' closes page 2 while the mouse still touches its zone.
    key('4');
    until(() -> page.volLoopOcean2.y == 0 && page.volLoopOcean2.x < 5);
  }
}
