/*
 * Plain stand-in for Processing's Sound library (processing.sound.SoundFile), which no registry
 * reachable here serves and which drives a sound device these machines lack. It reads the file's
 * length, keeps amplitude and pan, tells whether the file would still be sounding, and prints a
 * line when a playback starts. No sound is made.
 */
package processing.sound;

import java.io.BufferedInputStream;
import java.io.InputStream;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import processing.core.PApplet;

public class SoundFile {

  private final PApplet parent;
  private final String path;
  private final float lengthMs;
  private float amp = 1;
  private float pan = 0;
  private boolean looping = false;
  private int playEnd = -1;

  public SoundFile(PApplet parent, String path) {
    this.parent = parent;
    this.path = path;
    InputStream input = parent.createInput(path);
    if (input == null) {
      throw new RuntimeException("SoundFile: cannot open " + path);
    }
    try (AudioInputStream audio = AudioSystem.getAudioInputStream(new BufferedInputStream(input))) {
      lengthMs = 1000f * audio.getFrameLength() / audio.getFormat().getFrameRate();
    } catch (Exception e) {
      throw new RuntimeException("SoundFile: cannot read " + path, e);
    }
  }

  public void play() {
    play(1, amp);
  }

  public void play(float rate, float amp) {
    this.amp = amp;
    looping = false;
    playEnd = parent.millis() + (int) (lengthMs / rate);
    System.out.println("SoundFile: play " + path + " (amp " + amp + ", pan " + pan + ")");
  }

  public void loop() {
    looping = true;
    System.out.println("SoundFile: loop " + path);
  }

  public void stop() {
    looping = false;
    playEnd = -1;
  }

  public boolean isPlaying() {
    // A timer here: true while looping or until playEnd; Processing asks its audio player.
    return looping || parent.millis() < playEnd;
  }

  public void amp(float amp) {
    this.amp = amp;
  }

  public void pan(float pan) {
    this.pan = pan;
  }
}
