import java.io.File;

import netP5.NetAddress;

import oscP5.OscMessage;
import oscP5.OscP5;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PVector;
import processing.data.IntList;
import processing.data.Table;
import processing.data.TableRow;
import processing.sound.SoundFile;

/**
 * Processing sketch that follows which page of the book lies open, through hall effect sensors
 * sent over OSC, and plays that page's sounds from its paper sensors or from the mouse.
 */
public class LDQR_Monitoring extends PApplet {

  /*
  OSC
  */
  OscP5 oscP5;
  NetAddress myRemoteLocation;

  //sensors
  int hallPage1;
  /**
   * Hall values arrive as the first argument of each "/pageN" message. These fields mirror them
   * for display, and hallArray holds the copies used for page detection.
   */
  int hallPage2;
  int hallPage3;
  int hallPage4;
  int hallPage5;
  int hallPage6;
  /**
   * Index 0 to 5 stands for pages 1 to 6. draw() sums this array, so it only works as intended
   * while each entry is 0 or 1.
   */
  int[] hallArray = new int[6];

  /**
   * Each pageNOSC array must be no longer than the number of sensor arguments in its message minus
   * one, or oscEvent reads past the end of the message.
   */
  int[] page1OSC = new int[16];          //sketch page 1, received OSC sensors are stored in this array
  int[] page2OSC = new int[4];           //sketch page 2, received OSC sensors are stored in this array
  /**
   * Squares on page 2 read this array, not page2OSC. Each entry is the minimum of a pair of raw
   * sensors, so a zone counts as active only when both sensors of the pair are high.
   */
  int[] page2OSC_computed = new int[2];  //here, we add received OSC sensors
  int[] page3OSC = new int[4];           //sketch page 3, received OSC sensors are stored in this array
  /**
   * Page 3 squares read this array. Each entry is the maximum of a pair, so one sensor of the pair
   * is enough to activate the zone.
   */
  int[] page3OSC_computed = new int[2];  //here, we add received OSC sensors
  int[] page4OSC = new int[3];           //sketch page 4, received OSC sensors are stored in this array
  int[] page5OSC = new int[3];           //sketch page 5, received OSC sensors are stored in this array
  int[] page6OSC = new int[13];          //sketch page 6, received OSC sensors are stored in this array
  /**
   * Page 6 has 6 columns by 7 rows, so 42 cells. Cell (col i, row j) is stored at i + j*6, the
   * same index the Page6 grid squares use.
   */
  int[] page6OSC_computed = new int[42]; //here, we add received OSC sensors
  /**
   * Filled from the first 7 sensor values of "/page6".
   */
  int[] Page6_rows = new int[7];         //array for the values of the rows
  /**
   * Filled from sensor values 8 to 13 of "/page6", that is page6OSC[7..12].
   */
  int[] Page6_cols = new int[6];         //array for the values of the cols

  PFont f;                               //the font

  /*
  Easing constants
  */
  final int LINEAR       = 0;            //Easing type (0 to 8)
  final int QUADRATIC    = 1;
  final int CUBIC        = 2;
  final int QUARTIC      = 3;
  final int QUINTIC      = 4;
  final int SINUSOIDAL   = 5;
  final int EXPONENTIAL  = 6;
  final int CIRCULAR     = 7;
  final int SQRT         = 8;
  /**
   * The EASE_* values reuse 0 to 2. They are only compared against the "when" argument, never
   * against the type.
   */
  final int EASE_IN      = 0;           //Timing (velocity of mapped values)
  final int EASE_OUT     = 1;
  final int EASE_IN_OUT  = 2;

  /**
   * Values used: 0 shows the instructions, and 10, 20 ... 60 stand for pages 1 to 6. Any other
   * value draws no page at all.
   */
  int state = 0;                        //state defined by hallEffect Sensor
  Page1 page1;
  Page2 page2;
  Page3 page3;
  Page4 page4;
  Page5 page5;
  Page6 page6;

  /**
   * Written on every key press, but nothing in this file reads it.
   */
  int lastPageChange;                   //time of the last key press
  /**
   * Recorded times are offsets from this moment, in milliseconds.
   */
  int recordStart;                      //cvs table start time

  boolean hideOSC          = false;     //for testing purpose, osc grid
  /**
   * When true, hall sensors choose the page and the number keys are ignored. When false, only the
   * keys 1 to 6 change the page.
   */
  boolean listenHallEffect = true;      //to activate act the OSC events or not
  boolean record           = false;     //to record event in a log table
  /**
   * Set on every [R] press and never cleared, so the save dialog depends on record alone.
   */
  boolean lastRecordState  = false;

  /*
  For cvs table
  */
  Table table;
  /**
   * Only the default name suggested in the save dialog. Nothing is written here unless the user
   * picks it.
   */
  File fileMy = new File("record.csv"); //new file with name

  /*
  Set up
  */
  public void setup() {
    /*
    Set up OSC
    */
    oscP5         = new OscP5(this,12000);

    /*
    Initialise the hall effect state in case – during testing – 
    no values come from the OSC messages
    */
    hallPage1 = 3;
    hallPage2 = 3;
    hallPage3 = 3;
    hallPage4 = 3;
    hallPage5 = 3;
    hallPage6 = 3;

    /*
    Set up font
    */
    f = createFont("SourceCodePro-Regular.ttf",12);
    // The font file has to be present in the sketch data folder.
    textFont(f);

    /*
    Set up background
    */
    background(255,248,196);

    /*
    Initialise the page classes
    */
    page1 = new Page1(this);
    page2 = new Page2(this);
    page3 = new Page3(this);
    page4 = new Page4(this);
    page5 = new Page5(this);
    page6 = new Page6(this);

    // One row per active sensor check while recording. See Square.checkMouseOver.
    table = new Table();
    table.addColumn("time");
    table.addColumn("page");
    table.addColumn("sensor");
  }

  /*
  The next functions help to visualise the hall effect data
  Pressing [H] will toggle the status of these sensors
  */
  public void drawOSC(){
    
    textAlign(LEFT);
    stroke(255);

    //Each square correspond to a hall effect sensor and change its color when it detects the book
    fill(fillHall(hallPage1));
    rect(20,20,10,10);

    fill(fillHall(hallPage2));
    rect(40,20,10,10);

    fill(fillHall(hallPage3));
    rect(60,20,10,10);

    fill(fillHall(hallPage4));
    rect(80,20,10,10);

    fill(fillHall(hallPage5));
    rect(100,20,10,10);

    fill(fillHall(hallPage6));
    rect(120,20,10,10);

    //display values
    fill(255);
    text("Capteurs effet hall",140,30);

    // Builds the values separated by spaces, for example "0 12 3 ". The trailing space is kept.
    String sensorsPage1 = "";
    for(int i = 0; i < page1OSC.length; i++){
      sensorsPage1 += page1OSC[i];
      sensorsPage1 += " ";
    }
    text("Page 1: " + sensorsPage1,20,60);

    String sensorsPage2 = "";
    for(int i = 0; i < page2OSC.length; i++){
      sensorsPage2 += page2OSC[i];
      sensorsPage2 += " ";
    }
    text("Page 2: " + sensorsPage2,20,90);

    String sensorsPage3 = "";
    for(int i = 0; i < page3OSC.length; i++){
      sensorsPage3 += page3OSC[i];
      sensorsPage3 += " ";
    }
    text("Page 3: " + sensorsPage3,20,120);

    String sensorsPage4 = "";
    for(int i = 0; i < page4OSC.length; i++){
      sensorsPage4 += page4OSC[i];
      sensorsPage4 += " ";
    }
    text("Page 4: " + sensorsPage4,20,150);

    String sensorsPage5 = "";
    for(int i = 0; i < page5OSC.length; i++){
      sensorsPage5 += page5OSC[i];
      sensorsPage5 += " ";
    }
    text("Page 5: " + sensorsPage5,20,180);

    String sensorsPage6 = "";
    for(int i = 0; i < page6OSC.length; i++){
      sensorsPage6 += page6OSC[i];
      sensorsPage6 += " ";
    }
    text("Page 6: " + sensorsPage6,20,210);
    text("---------------------------",20,240);
    text("[H] pour afficher / masquer",20,270);
  }

  /*
  This function displays instructions at start up
  */
  public void drawText(){
    fill(0);
    noStroke();
    rect(10,320,width-20,310);

    textAlign(LEFT);
    
    fill(255);
    text("-------------------------------------------------------",20,330);
    text("Les Doigts qui rêvent - Kapi Capitaine - v0.1 - 03/2021",20,360);
    text("-------------------------------------------------------",20,390);
    text("Pour lier le livre à l'application, connecter l'ordinateur",20,410);
    text("au réseau KAPI_WIFI avec le mot de passe WIFI_PASSWORD.",20,440);
    text("Branchez les enceintes à l'ordinateur et activez le son.",20,470);
    text("Les événements du livre peuvent être déclenchés en parallèle avec la souris en survolant ",20,500);
    text("les zones interactives à l'écran.",20,530);
    text(" ",20,560);
    text("[C] Activer/désactiver la naivigation dans les pages (avec les touches de [1] à [6]",20,590);
    text("[R] Enregistrer les événements dans un tableau en CSV.",20,620);
  }
  
  /**
   * Called once per frame. The order is: hall detection, then the page for the current state, then
   * the overlays, so the overlays are drawn on top of the pages.
   */
  public void draw(){
    background(50);

    /*
    Check all OSC sensors and choose a page if only one sensor is hit
    */
    if(listenHallEffect){
      int numHallEffects = 0;
      // Only the six hall entries are summed. An entry other than 0 or 1 breaks the count.
      for(int i = 0; i < hallArray.length; i++){
        numHallEffects += hallArray[i];
      }
      // Prints the sum on every frame.
      println(numHallEffects);

      // A page is chosen only when exactly one sensor reads 1. With none, or several, state stays
      // unchanged, so the last detected page keeps playing.
      if(numHallEffects == 1){
        for(int i = 0; i < hallArray.length; i++){
          if(hallArray[i] == 1){
            // Sensor index i maps to state (i+1)*10. For example, hallArray[2] == 1 gives state
            // 30, which is page 3.
            state = (i+1)*10;
          }
        }
      }

    }
    /*
    Change between states, now with states of hall effect sensors
    */
    switch(state){
      case 0:
        drawText(); //instructions
      break;
      case 10:
        page1.draw(false); //open book on page 1... fade in all sounds
        page2.draw(true); //close the book on pages 2, 3, 4, 5 and 6 => when closing the book, sounds stops
        page3.draw(true);
        page4.draw(true);
        page5.draw(true);
        page6.draw(true);
      break;
      case 20:
        page1.draw(true);
        page2.draw(false);
        page3.draw(true);
        page4.draw(true);
        page5.draw(true);
        page6.draw(true);
      break;
      case 30:
        page1.draw(true);
        page2.draw(true);
        page3.draw(false);
        page4.draw(true);
        page5.draw(true);
        page6.draw(true);
      break;
      case 40:
        page1.draw(true);
        page2.draw(true);
        page3.draw(true);
        page4.draw(false);
        page5.draw(true);
        page6.draw(true);
      break;
      case 50:
        page1.draw(true);
        page2.draw(true);
        page3.draw(true);
        page4.draw(true);
        page5.draw(false);
        page6.draw(true);
      break;
      case 60:
        page1.draw(true);
        page2.draw(true);
        page3.draw(true);
        page4.draw(true);
        page5.draw(true);
        page6.draw(false);
      break;
    }

    /*
    Small grid with OSC values. Press H to display or hide it
    */
    if(!hideOSC){ drawOSC(); }

    /*
    Notify if the sketch listens the sensors or let the [C] and [1] to [6] works
    */
    fill(255);
    textAlign(LEFT);
    if(listenHallEffect){
      text("[ Détection de la page ouverte du livre ] [C]   Navigation manuelle, touches [1] à [6]  ",20,height-20);
    } else {
      text("  Détection de la page ouverte du livre   [C] [ Navigation manuelle, touches [1] à [6] ]",20,height-20);
    }

    /*
    Draw the start / stop record indicator
    */
    if(!record){
      fill(0);
      rect(20,height - 65,20,20);
      fill(255);
      text("[R] - Pour commencer l'enregistrement", 50, height - 50);
    }else{
      fill(255,0,0);
      rect(20,height - 65,20,20);
      fill(255);
      text("[R] - Pour stopper l'enregistrement", 50, height - 50);
    }
    
  }

  /*
  Keyboard interractions. Allows to play without the sensors.
  */
  public void keyPressed(){
    // The time of the last key press, taken on any key.
    lastPageChange = millis();
    if(!listenHallEffect){
      // Subtracting 48 turns the characters '1' to '6' into the numbers 1 to 6. Any other key
      // matches no case.
      switch(PApplet.parseInt(key) - 48){
        case 1:
          println("Page 1");
          state = 10;
        break;
        case 2:
          println("Page 2");
          state = 20;
        break;
        case 3:
          println("Page 3");
          state = 30;
        break;
        case 4:
          println("Page 4");
          state = 40;
        break;
        case 5:
          println("Page 5");
          state = 50;
        break;
        case 6:
          println("Page 6");
          state = 60;
        break;
      }
    }
    /*
    Keyboard switches
    */
    if(key == 'h' || key == 'H') hideOSC = !hideOSC;
    // Switching back to sensor mode does not reset state. The page stays until exactly one hall
    // sensor reads 1.
    if(key == 'c' || key == 'C') listenHallEffect = !listenHallEffect;

    /*
    Record the page and sensor events in a table for debugging
    */
    if(key == 'r' || key == 'R'){
      if(!record) {
        record = true;
        table.clearRows();
        recordStart = millis();
        lastRecordState = true;
      }
      else if(record) {
        record = false;
        lastRecordState = true;
      }

      // lastRecordState is always true here, so this reduces to "recording was just stopped".
      if(lastRecordState && !record){
          // Processing calls the method named "fileSelected" once the dialog closes. The name must
          // match that method exactly.
          selectOutput("Select a file to write to:", "fileSelected", fileMy);
      }
    }
  }

  /*
  Select_output
  */
  public void fileSelected(File selection) {
    if (selection == null) {
      println("Window was closed or the user hit cancel.");
    } else {
      println("User selected " + selection.getAbsolutePath());
      // Writes the rows of the last recording. The table is cleared when a recording starts.
      saveTable(table, selection.getAbsolutePath());
    }
  }

  /*
  Fill the square depending on the action of the hall sensor
  */
  public int fillHall(int hallState){
    int theColor = 0;
    switch(hallState){
      case 0:
      theColor = 255;
      break;
      case 1:
      theColor = 125;
      break;
      default:
      theColor = 0;
      break;
    }
    return theColor;
  }

  /*
  Listen OSC msg
  */
  public void oscEvent(OscMessage theOscMessage) {
    
    // Logs every message received.
    println(theOscMessage); // Check if connecting and value

    if(theOscMessage.checkAddrPattern("/page1")) {
      hallPage1 = theOscMessage.get(0).intValue();
      hallArray[0] = hallPage1;
      for(int i = 0; i < page1OSC.length; i++){
        // get(i+1) skips the hall argument. The message must carry at least 17 arguments.
        page1OSC[i] = theOscMessage.get(i+1).intValue();
      }
      // Return after a match, so each message is handled by one branch only.
      return;
    }

    if(theOscMessage.checkAddrPattern("/page2")) {
      for(int i = 0; i < page2OSC.length; i++){
        page2OSC[i] = theOscMessage.get(i+1).intValue();
      }
      // Zone 1 combines sensors 0 and 1, and zone 2 combines sensors 2 and 3. For example, (40, 5)
      // gives 5, so a zone needs both sensors pressed.
      page2OSC_computed[0] = min(page2OSC[0], page2OSC[1]);  //R1 R2
      page2OSC_computed[1] = min(page2OSC[2], page2OSC[3]);  //R3 R4

      // Page 2 stores its hall value after the sensor values. The other pages store it first, and
      // the result is the same.
      hallPage2 = theOscMessage.get(0).intValue();
      hallArray[1] = hallPage2;
      return;
    }

    if(theOscMessage.checkAddrPattern("/page3")) {
      hallPage3 = theOscMessage.get(0).intValue();
      hallArray[2] = hallPage3;
      for(int i = 0; i < page3OSC.length; i++){
        page3OSC[i] = theOscMessage.get(i+1).intValue();
      }
      // Zone 1 takes the larger of sensors 1 and 2, and zone 2 the larger of sensors 0 and 3. For
      // example, (0, 30) gives 30.
      page3OSC_computed[0] = max(page3OSC[1], page3OSC[2]); //M/D B2 B3 => BAS DROITE
      page3OSC_computed[1] = max(page3OSC[0], page3OSC[3]); //M/G B1 B4 BAS GAUCHE

      return;
    }

    if(theOscMessage.checkAddrPattern("/page4")) {

      hallPage4 = theOscMessage.get(0).intValue();
      hallArray[3] = hallPage4;

      for(int i = 0; i < page4OSC.length; i++){
        page4OSC[i] = theOscMessage.get(i+1).intValue();
      }
      return;
    }

    if(theOscMessage.checkAddrPattern("/page5")) {
      hallPage5 = theOscMessage.get(0).intValue();
      hallArray[4] = hallPage5;
      for(int i = 0; i < page5OSC.length; i++){
        page5OSC[i] = theOscMessage.get(i+1).intValue();
      }
      return;
    }

    if(theOscMessage.checkAddrPattern("/page6")) {
      hallPage6 = theOscMessage.get(0).intValue();
      hallArray[5] = hallPage6;

      // The 13 values arrive with the 7 row values first, then the 6 column values.
      for(int i = 0; i < page6OSC.length; i++){
        page6OSC[i] = theOscMessage.get(i+1).intValue();
        if(i < Page6_rows.length) {
          Page6_rows[i] = page6OSC[i];
        } else {
          // i runs from 7 to 12 here, so the column index runs from 0 to 5.
          Page6_cols[i-Page6_rows.length] = page6OSC[i];
        }
      }

      // Each cell takes the minimum of its row value and its column value, so it is high only
      // where a high row crosses a high column. For example, col 2, row 3 is stored at 2 + 3*6 =
      // 20.
      for(int i = 0 ; i < Page6_cols.length; i++){
        for(int j = 0; j < Page6_rows.length; j++){
          page6OSC_computed[i+j*Page6_cols.length] = min(Page6_cols[i], Page6_rows[j]);
        }
      }
      return;
    }
  }

  /*
  Map function with easing values
  */
  public float map2( float value, float start1, float stop1, float start2, float stop2, int type, int when) {
    float b = start2;
    float c = stop2 - start2;
    float t = value - start1;
    float d = stop1-start1;

    switch(type) {
        // The "when" argument is ignored for a linear mapping.
        case LINEAR:
        return c*t/d + b;

        case QUADRATIC:
        if(when == EASE_IN) {
            t /= d;
            return c*t*t + b;
        } else if(when == EASE_OUT) {
            t /= d;
            return -c * t*(t-2) + b;
        } else if(when == EASE_IN_OUT) {
            // For in-out, t is scaled to 0..2 and the curve splits at 1, the midpoint. For
            // example, QUADRATIC with value 25 in 0..100 and output 0..1 gives t = 0.5 and a
            // result of 0.5*0.25 = 0.125. Value 50 gives t = 1 and a result of 0.5.
            t /= d/2;
            if (t < 1) {
              return c/2*t*t + b;
            } else {
              t--;
              return -c/2 * (t*(t-2) - 1) + b;
            }
        }
        break;

        case CUBIC:
        if(when == EASE_IN) {
            t /= d;
            return c*t*t*t + b;
        } else if(when == EASE_OUT) {
            t /= d;
            t--;
            return c*(t*t*t + 1) + b;
        } else if(when == EASE_IN_OUT) {
            t /= d/2;
            if (t < 1) {
              return c/2*t*t*t + b;
            } else {
              t -= 2;
              return c/2*(t*t*t + 2) + b;
            }
        }
        break;

        case QUARTIC:
        if(when == EASE_IN) {
            t /= d;
            return c*t*t*t*t + b;
        } else if(when == EASE_OUT) {
            t /= d;
            t--;
            return -c * (t*t*t*t - 1) + b;
        } else if(when == EASE_IN_OUT) {
            t /= d/2;
            if (t < 1) {
              return c/2*t*t*t*t + b;
            } else {
              t -= 2;
              return -c/2 * (t*t*t*t - 2) + b;
            }
        }
        break;

        case QUINTIC:
        if(when == EASE_IN) {
            t /= d;
            return c*t*t*t*t*t + b;
        } else if(when == EASE_OUT) {
            t /= d;
            t -= 1;
            return c*(t*t*t*t*t + 1) + b;
        } else if(when == EASE_IN_OUT) {
            t /= d/2;
            if (t < 1) {
              return c/2*t*t*t*t*t + b;
            } else {
              t -= 2;
              return c/2*(t*t*t*t*t + 2) + b;
            }
        }
        break;

        case SINUSOIDAL:
        if(when == EASE_IN) {
             return -c * cos(t/d * (PI/2)) + c + b;
        } else if(when == EASE_OUT) {
             return c * sin(t/d * (PI/2)) + b;
        } else if(when == EASE_IN_OUT) {
            return -c/2 * (cos(PI*t/d) - 1) + b;
        }
        break;

        case EXPONENTIAL:
        if(when == EASE_IN) {
          // At value == start1 this still gives c*2^-10 above b, not exactly b.
          return c * pow(2, 10 * (t/d - 1)) + b;
        } else if(when == EASE_OUT) {
            return c * ( -pow(2, -10 * t/d) + 1 ) + b;
        } else if(when == EASE_IN_OUT) {
          t /= d/2;
          if (t < 1) {
            return c/2 * pow(2, 10 * (t - 1)) + b;
          } else {
            t--;
            return c/2 * ( -pow(2, -10 * t) + 2 ) + b;
          }

        }
        break;

        case CIRCULAR:
        if (when == EASE_IN) {
            t /= d;
            return -c * (sqrt(1 - t*t) - 1) + b;
        } else if (when == EASE_OUT) {
            t /= d;
            t--;
            return c * sqrt(1 - t*t) + b;
        } else if (when == EASE_IN_OUT) {
            t /= d/2;
            if (t < 1) {
              return -c/2 * (sqrt(1 - t*t) - 1) + b;
            } else {
              t -= 2;
              return c/2 * (sqrt(1 - t*t) + 1) + b;
            }
        }
        break;

        case SQRT:
        // The square root curve. map3 is the same formula with p as an argument.
        float p = 0.5f;
        if (when == EASE_IN) {
            t /= d;

            // Math.pow works in double, so the cast brings the result back to float.
            return c*(float)Math.pow(t,p) + b;
        } else if (when == EASE_OUT) {
            t /= d;
            return c * ( 1 - (float)Math.pow((1-t), p) ) + b;
        } else if (when == EASE_IN_OUT) {
            t /= d/2;
            if (t < 1) {
              return c/2*(float)Math.pow(t,p) + b;
            } else {
              return c/2*(2 - (float)Math.pow((2-t),p) ) + b;
            }
        }
        break;
    }
  return 0;
  } // map2()

  /*
  Custom power remap function
  */
  public float map3( float value, float start1, float stop1, float start2, float stop2, float p, int when) {
    float b = start2;
    float c = stop2 - start2;
    float t = value - start1;
    float d = stop1-start1;
    float out = 0;
    if (when == EASE_IN) {
        t /= d;
        out = c*(float)Math.pow(t,p) + b;
    } else if (when == EASE_OUT) {
        t /= d;
        out = c * ( 1 - (float)Math.pow((1-t), p) ) + b;
    } else if (when == EASE_IN_OUT) {
        t /= d/2;
        if (t < 1) {
          return c/2*(float)Math.pow(t,p) + b;
        } else {
          out = c/2*(2 - (float)Math.pow((2-t),p) ) + b;
        }
    }
  return out;
  } // map3()

/*----------------------------------------------------------------------btn_Page1*/
  class Page1 {
    Square[] squares;
    SoundFile loop1, loop2;
    SoundFile[] sun, birds;
    int numsounds_sun = 3, numsounds_birds = 10;
    /**
     * A shuffled deck of bird indices, walked by indexBirds and reshuffled each time it is used
     * up.
     */
    IntList birds_Order;    //the order of sounds played for the birds
    int indexSun = 0, indexBirds = 0;

    //these variables will have their equivalent in the Page2... Page6 classes
    float volLoop1 = 0, volLoop2 = 0, objLoop1 = 0, objLoop2 = 0, mappedVol1 = 0, nextTimer = 0, lastUpdate = 0;
    /**
     * delta is how long in ms without a change in the touched squares before the loops fade out.
     */
    int scoreTouched, lastScoreTouched, lastMove = 0, delta = 1000, fadein_timer = 1000, fadeout_timer = 1000;
    boolean fadeIn = false, moving = false, sunPressed = false;
    int numSoundsPlaying = 0;
    
    boolean quit = false;

    // General setup goes here
    Page1(PApplet p) {
      //Create the squares
      squares = new Square[16];
      // width/3 uses integer division, so at 800 px the radius is 266.
      float r = width/3; //radius of the circle of squares
      int numDots = 15;
      // 15 dots give 24 degrees between squares, starting at angle 0 on the right.
      float theta = TWO_PI/numDots; //the angle to draw a dot for each numDots
      int widthDots = 120;
      float myTheta;
      for(int i = 0; i < numDots; i++){
        myTheta = i * theta;
        float x = r * cos(myTheta) + width/2;
        float y = r * sin(myTheta) + height/2;
        // Positions are shifted by half the square size so each square is centred on the circle.
        // The id is i+1, giving ids 1 to 15, and the square reads sensor i.
        squares[i] = new Square(x-widthDots/2, y-widthDots/2, widthDots, i+1, page1OSC, i, 1, 1);
      }
      // The centre square has id 16 and reads sensor 15. draw() checks it separately from the
      // ring.
      squares[15] = new Square(width/2-40, height/2-40, 80, 16, page1OSC, 15, 1, 1); //square of the center

      loop1 = new SoundFile(p, "P1/Planche01_Boucle Riviere.wav");
      loop2 = new SoundFile(p, "P1/PLANCHE01_Boucle Gigales.wav");

      //sun sounds
      sun = new SoundFile[numsounds_sun];
      sun[0] = new SoundFile(p, "P1/SOLEIL/SOLEIL1(4824).wav");
      sun[1] = new SoundFile(p, "P1/SOLEIL/SOLEIL2(4824).wav");
      sun[2] = new SoundFile(p, "P1/SOLEIL/SOLEIL3(4824).wav");

      //bird sounds
      birds = new SoundFile[numsounds_birds];
      birds[0] = new SoundFile(p, "P1/SOLEIL/PLANCHE01_Merle01.wav");
      birds[1] = new SoundFile(p, "P1/SOLEIL/PLANCHE01_Merle02.wav");
      birds[2] = new SoundFile(p, "P1/SOLEIL/PLANCHE01_Merle03.wav");
      birds[3] = new SoundFile(p, "P1/SOLEIL/PLANCHE01_Merle04.wav");
      birds[4] = new SoundFile(p, "P1/SOLEIL/PLANCHE01_Mouette01.wav");
      birds[5] = new SoundFile(p, "P1/SOLEIL/PLANCHE01_Mouette02.wav");
      birds[6] = new SoundFile(p, "P1/SOLEIL/PLANCHE01_Mouette03.wav");
      birds[7] = new SoundFile(p, "P1/SOLEIL/PLANCHE01_Rossignol02.wav");
      birds[8] = new SoundFile(p, "P1/SOLEIL/PLANCHE01_Rossignol03.wav");
      birds[9] = new SoundFile(p, "P1/SOLEIL/PLANCHE01_Rossignol04.wav"); 

      // Create the IntList
      birds_Order = new IntList();
      for(int i = 0; i < numsounds_birds; i++){
        birds_Order.append(i);
      }
      birds_Order.shuffle();

      // Start the sounds
      startSoundFiles();

    }

    /*
    update the squares and bounce with a timeout
    */
    public void draw(boolean _quit){
      quit = _quit;

      /*
      Update the chordeogram loop volume and play the sun sound
      */
      if(!quit){
        //draw the squares
        scoreTouched = 0;
        for(int i = 0; i < squares.length - 1; i++){
          squares[i].draw();
          // checkMouseOver logs a row each time it is called while recording, so an active square
          // here adds two rows per frame.
          if(squares[i].checkMouseOver() != 0){
            scoreTouched += squares[i].checkMouseOver();
          }
        }
        squares[15].draw();

        // Counts the sun and bird one-shots still sounding. playSunSound uses the count to limit
        // overlap.
        numSoundsPlaying = 0;
        for(int i = 0; i < numsounds_sun; i++){
          if(sun[i].isPlaying()){
            numSoundsPlaying++;
          }
        }
        for(int j = 0; j < numsounds_birds; j++){
          if(birds[j].isPlaying()){
            numSoundsPlaying++;
          }
        }

        /*
        This part of the code plays *one shot* sounds
        when the center square is entered
        */
        if(squares[15].checkMouseOver() == 16 && !sunPressed){
          sunPressed = true;
          playSunSound();
          println("Sun pressed");
        } else if (squares[15].checkMouseOver() == 0 && sunPressed){
          sunPressed = false;
        }

        /*
        Update the loop depending on the squares timeout
        */
        if(lastScoreTouched != scoreTouched && scoreTouched > 0){
          fadeIn = true;
          lastMove = millis();
          moving = true;
          if(millis() > nextTimer){
            lastUpdate = millis();
            nextTimer = millis() + fadein_timer;
          }
        }

        // After delta ms with no change, the target drops to 0 and a fade-out window is opened.
        if(millis() - lastMove > delta && moving){
          fadeIn = false;
          moving = false;
          if(millis() > nextTimer){
            nextTimer = millis() + fadeout_timer;
            lastUpdate = millis();
          }
        }

        lastScoreTouched = scoreTouched;

        if(fadeIn){
          objLoop1 = 100;
        }else{
          objLoop1 = 0;
        }

        // Volume moves only inside a fade window. This guard also keeps the remaining time in
        // updateVolLoop positive.
        if(nextTimer > millis()) updateVolLoop();
        // The 0 to 100 level is eased into an amplitude from 0 to 1.
        mappedVol1 = map2(volLoop1, 0, 100, 0, 1, QUADRATIC, EASE_IN_OUT);
        loop1.amp(mappedVol1);
        loop2.amp(mappedVol1);
        return;
      }
      
      // With the sketch is closed
      else {
        // While hidden, a new 1 s fade-out window opens each time the previous one has ended.
        if(millis() > nextTimer){
          nextTimer = millis() + fadeout_timer;
          lastUpdate = millis();
        }

        objLoop1 = 0;

        if(nextTimer > millis()) updateVolLoop();
        mappedVol1 = map2(volLoop1, 0, 100, 0, 1, QUADRATIC, EASE_IN_OUT);
        loop1.amp(mappedVol1);
        loop2.amp(mappedVol1);
      }
    }

    /*
    Move the loop volume towards its target
    */
    public void updateVolLoop(){
      float diff = abs(volLoop1 - objLoop1); //difference between current and target
      float timeToReachObj = nextTimer - millis(); //when we should reach
      float incrementByMs = diff / timeToReachObj; //how much we should increment by the next ms
      float deltaUpdate = millis() - lastUpdate; //if we don't have an update for a sec, .. multiply by this time
      float update = incrementByMs * deltaUpdate; // update value
    
      if(diff > 0.1){
        if(objLoop1 > volLoop1){
          volLoop1 += update;
          if(volLoop1 > 100 ) volLoop1 = 100;
        } else if (objLoop1 < volLoop1){
          volLoop1 -= update;
          if(volLoop1 < 0) volLoop1 = 0;
        }
      }

      // Updated even when no step is taken, so the next step measures only one frame.
      lastUpdate = millis();
    }

    /*
    Start longtime sounds
    */
    public void startSoundFiles(){
      loop1.amp(0);
      loop2.amp(0);
      loop1.loop();
      loop2.loop();
    }

    /*
    Order the sounds
    */
    public void playSunSound(){
      if(numSoundsPlaying < 2) {
        switch(indexSun){
          case 1: sun[0].play(1.0f,1.0f); indexSun++; break;
          case 3: sun[1].play(1.0f,1.0f); indexSun++; break;
          case 6: sun[2].play(1.0f,1.0f); indexSun++; break;
          // The default case plays the next bird from the shuffled deck, then reshuffles and
          // restarts once all 10 have played.
          default: birds[birds_Order.get(indexBirds)].play(1.0f,1.0f); indexBirds++;
                   if(indexBirds == numsounds_birds){
                     birds_Order.shuffle();
                     indexBirds = 0;
                   }
                   indexSun++;
          break;
        }
      }
    }
  }
/*------------------------------------------------------------------btn_Page2*/
  class Page2 {
    // Create squares card
    Square[] squares;

    // Create sound files containers
    SoundFile Ocean1, Ocean2, Kids, Birds;

    //Create update volume and timer vectors
    PVector volLoopOcean1 = new PVector(0,0);
    PVector volLoopOcean2 = new PVector(0,0);
    PVector volLoopKids = new PVector(0,0);
    PVector volLoopBirds = new PVector(0,0);

    /**
     * Each timer vector holds the time of the last update in x and the end of the fade in y, in
     * ms.
     */
    PVector timerOcean1 = new PVector(0,0);
    PVector timerOcean2 = new PVector(0,0);
    PVector timerKids = new PVector(0,0);
    PVector timerBirds = new PVector(0,0);

    //Booleans to know if a sound should fade in
    //Updating will be false if a sound is fading in or out
    boolean updatingOcean = false, updatingOcean2 = false, updatingKids = false, updatingBirds = false, windowOpened = false, lastWindowState = false;
    boolean fadeIn, fadeOut, firstdog = true;
    
    //Create oneshots variables
    SoundFile[] Chien, Train;
    IntList dog_Order, train_Order;
    int indexChien = 0, indexTrain = 0;
    int nextChienTimer, nextTrainTimer;
    
    boolean quit;

    // General setup goes here
    Page2(PApplet p) {
      //Create the squares for page 2
      squares = new Square[2];
      // Both squares use lim 0, so any computed value above 0 activates them.
      squares[0] = new Square(width/2 - 80, height/2 - 100, 70, 1, page2OSC_computed, 0, 0, 2);
      squares[1] = new Square(width/2 + 10, height/2 - 100, 70, 2, page2OSC_computed, 1, 0, 2);

      //Ocean 1st vol
      Ocean1 = new SoundFile(p, "P2/PLANCHE02_BoucleOcean.wav");
      //Ocean 2nd vol
      Ocean2 = new SoundFile(p, "P2/PLANCHE02_BoucleOcean2.wav");
      //Birds
      Birds  = new SoundFile(p, "P2/PLANCHE02_boucleoiseauxdemer.wav");
      //Kids sound
      Kids   = new SoundFile(p, "P2/PLANCHE02_ambianceenfants.wav");

      //Dogs
      Chien = new SoundFile[3];
      Chien[0] = new SoundFile(p, "P2/PLANCHE02_chien1.wav");
      Chien[1] = new SoundFile(p, "P2/PLANCHE02_chien2.wav");
      Chien[2] = new SoundFile(p, "P2/PLANCHE02_chien3.wav");

      //Train
      Train = new SoundFile[2];
      Train[0] = new SoundFile(p, "P2/PLANCHE02_Train.wav");
      Train[1] = new SoundFile(p, "P2/PLANCHE02_Train2.wav");

      //Order of the one shots
      dog_Order = new IntList();
      for(int i = 0; i < Chien.length; i++){
        dog_Order.append(i);
      }
      dog_Order.shuffle();

      train_Order = new IntList();
      for(int i = 0; i < Train.length; i++){
        train_Order.append(i);
      }
      train_Order.shuffle();
      
      nextChienTimer = millis() + 3000;
      // Initial schedules. They are replaced every time the page is opened.
      nextTrainTimer = millis() + PApplet.parseInt(random(20000, 35000));

      startSoundFiles();
    }

    /*
    Update the squares and sounds timers state
    */
    public void draw(boolean _quit){
      quit = _quit;
      if(!quit){
        // update squares card
        int score = 0;
        for(int i = 0; i < squares.length; i++){
          squares[i].draw();

          if(squares[i].checkMouseOver() > 0){
            score++;
          }
        }

        /*
        Fade in or fade out the loops
        */
        if(score > 0){
          windowOpened = true;
        } else {
          windowOpened = false;
        }

        if(windowOpened){
          // This branch runs on the first frame of an opening only. It sets a 2 s fade-in to fixed
          // levels.
          if(!lastWindowState){
            println("Fade in");
            fadeIn = true;

            //Volume of the loops
            volLoopOcean1.y = 50;
            timerOcean1.x = millis(); //delta timer between real timer and timer for updates
            timerOcean1.y = millis() + 2000; //end fade in

            volLoopOcean2.y = 70;
            timerOcean2.x = millis();
            timerOcean2.y = millis() + 2000; //end fade in

            volLoopKids.y = 80;
            timerKids.x = millis();
            timerKids.y = millis() + 2000; //end fade in

            volLoopBirds.y = 50;
            timerBirds.x = millis();
            timerBirds.y = millis() + 2000; //end fade in
            
            // first opening: dog after 3 s, later openings: after 15 to 20 s
            if(firstdog){
             nextChienTimer = millis() + 3000;
             firstdog = false;
            } else {
             nextChienTimer = millis() + PApplet.parseInt(random(15000,20000));
            }           
            nextTrainTimer = millis() + PApplet.parseInt(random(20000, 35000));
            // Only updated on an open or close edge, which makes these branches one-shot.
            lastWindowState = windowOpened;
          } else {
            //Do something while the user opened the page

            //Fluctuation between min and max values
            //5 sec to 7 sec for the updates
            //Oceand and Close fluctuation
            if(!updatingOcean && !fadeIn && !fadeOut){
              volLoopOcean1.y = random(20,65);
              timerOcean1.x = millis(); //delta timer between real timer and timer for updates
              timerOcean1.y = millis() + random(5000,7000); //end fade in
              updatingOcean = true;
            }

            if(!updatingOcean2 && !fadeIn && !fadeOut){
              volLoopOcean2.y = random(40,80);
              timerOcean2.x = millis();
              timerOcean2.y = millis() + random(5000,7000); //end fade in
              updatingOcean2 = true;
            }

            if(!updatingKids && !fadeIn && !fadeOut){
              volLoopKids.y = random(75, 100);
              timerKids.x = millis();
              timerKids.y = millis() + random(5000,7000); //end fade in
              updatingKids = true;
            }

            if(!updatingBirds && !fadeIn && !fadeOut){
              volLoopBirds.y = random(20, 50);
              timerBirds.x = millis();
              timerBirds.y = millis() + random(5000,7000); //end fade in
              updatingBirds = true;
            }
          }
        }

        /*
        Fade out when the does not interact with pages & last window state was opened
        */
        else if(!windowOpened && lastWindowState){
          println("Fade out");
          fadeOut = true;
          volLoopOcean1.y = 0;
          timerOcean1.x = millis(); //delta timer between real timer and timer for updates
          timerOcean1.y = millis() + 2000; //end fade in

          volLoopOcean2.y = 0;
          timerOcean2.x = millis();
          timerOcean2.y = millis() + 2000; //end fade in

          volLoopKids.y = 0;
          timerKids.x = millis();
          timerKids.y = millis() + 2000; //end fade in

          volLoopBirds.y = 0;
          timerBirds.x = millis();
          timerBirds.y = millis() + 2000; //end fade in

          lastWindowState = windowOpened;
        }

        // The fade flags follow the Ocean1 timer only. All four loops share that 2 s window.
        if(fadeIn && millis() > timerOcean1.y) fadeIn = false;
        if(fadeOut && millis() > timerOcean1.y) fadeOut = false;

        if(millis() > timerOcean1.y) updatingOcean = false;
        if(millis() > timerOcean2.y) updatingOcean2 = false;
        if(millis() > timerKids.y) updatingKids = false;
        if(millis() > timerBirds.y) updatingBirds = false;

        //this is the function which bounces the chordeogram volumes
        updateVolLoop(volLoopOcean1, timerOcean1);
        updateVolLoop(volLoopOcean2, timerOcean2);
        updateVolLoop(volLoopKids, timerKids);
        updateVolLoop(volLoopBirds, timerBirds);

        float mappedVol1 = map2(volLoopOcean1.x, 0, 100, 0, 1, QUADRATIC, EASE_IN_OUT);
        Ocean1.amp(mappedVol1);

        float mappedVol2 = map2(volLoopOcean2.x, 0, 100, 0, 1, QUADRATIC, EASE_IN_OUT);
        Ocean2.amp(mappedVol2);

        float mappedVol3 = map2(volLoopKids.x, 0, 100, 0, 1, QUADRATIC, EASE_IN_OUT);
        Kids.amp(mappedVol3);

        float mappedVol4 = map2(volLoopBirds.x, 0, 100, 0, 1, QUADRATIC, EASE_IN_OUT);
        Birds.amp(mappedVol4);

        if(windowOpened){
          // Play dogs
          if(millis() > nextChienTimer){
            nextChienTimer = millis() + PApplet.parseInt(random(2000,25000));
            Chien[dog_Order.get(indexChien)].play();
            println("Play Chien ", dog_Order.get(indexChien));
            indexChien++;
            if(indexChien == Chien.length){
              dog_Order.shuffle();
            }
            indexChien %= Chien.length;
          }

        // Train
        if(millis() > nextTrainTimer){
          nextTrainTimer = millis() + PApplet.parseInt(random(40000,60000));
          Train[train_Order.get(indexTrain)].play();
          println("Play Train ", train_Order.get(indexTrain));
          indexTrain++;
          if(indexTrain == Train.length){
            train_Order.shuffle();
          }
          indexTrain %= Train.length;
        }
      }
      return;
    }
      
      else if (millis() < timerOcean1.y && !fadeOut){
          volLoopOcean1.y = 0;
          timerOcean1.x = millis(); //delta timer between real timer and timer for updates
          timerOcean1.y = millis() + 2000; //end fade in

          volLoopOcean2.y = 0;
          timerOcean2.x = millis();
          timerOcean2.y = millis() + 2000; //end fade in

          volLoopKids.y = 0;
          timerKids.x = millis();
          timerKids.y = millis() + 2000; //end fade in

          volLoopBirds.y = 0;
          timerBirds.x = millis();
          timerBirds.y = millis() + 2000; //end fade in
          
          fadeOut = true;
      }

      updateVolLoop(volLoopOcean1, timerOcean1);
      updateVolLoop(volLoopOcean2, timerOcean2);
      updateVolLoop(volLoopKids, timerKids);
      updateVolLoop(volLoopBirds, timerBirds);

      float mappedVol1 = map2(volLoopOcean1.x, 0, 100, 0, 1, QUADRATIC, EASE_IN_OUT);
      Ocean1.amp(mappedVol1);

      float mappedVol2 = map2(volLoopOcean2.x, 0, 100, 0, 1, QUADRATIC, EASE_IN_OUT);
      Ocean2.amp(mappedVol2);

      float mappedVol3 = map2(volLoopKids.x, 0, 100, 0, 1, QUADRATIC, EASE_IN_OUT);
      Kids.amp(mappedVol3);

      float mappedVol4 = map2(volLoopBirds.x, 0, 100, 0, 1, QUADRATIC, EASE_IN_OUT);
      Birds.amp(mappedVol4);
    }

    /*
    Bounce the loops when clicking
    */
    public void updateVolLoop(PVector volLoopFile, PVector timer){
      float volLoop = volLoopFile.x;
      float objLoop = volLoopFile.y;
      float lastUpdate = timer.x;
      float nextTimer = timer.y;

      if(millis() < nextTimer){
        float diff = abs(volLoop - objLoop); //difference between current and target
        float timeToReachObj = nextTimer - millis(); //when we should reach
        float incrementByMs = diff / timeToReachObj; //how much we should increment by the next ms
        float deltaUpdate = millis() - lastUpdate; //if we don't have an update for a sec, .. multiply by this time
        float update = incrementByMs * deltaUpdate; // update value

        if(diff > 0.1){

          if(objLoop > volLoop){
            volLoop += update;
            if(volLoop > 100 ) volLoop = 100;
          } else if (objLoop < volLoop){
            volLoop -= update;
            if(volLoop < 0) volLoop = 0;
          }

        }
      }

      timer.x = millis();
      volLoopFile.x = volLoop;
    }

    /*
    Start longtime sounds
    */
    public void startSoundFiles(){
      Ocean1.amp(0);
      Ocean2.amp(0);
      Kids.amp(0);
      Birds.amp(0);

      Ocean1.loop();
      Ocean2.loop();
      Kids.loop();
      Birds.loop();
    }

  }
/*-----------------------------------------------------------------btn_Page3*/
  class Page3 {
    Square[] squares;
    SoundFile[] sonsCourt, sonsLongs;   //oneshots
    int numsounds_courts = 12, numsounds_longs = 12;
    SoundFile song;
    boolean songStarted = false;
    /**
     * panning is -1 for zone 1 and 1 for zone 2.
     */
    int nberJumps = 0, panning = 0;
    boolean pressed = false;  //stops the oneshot from looping
    boolean lastPressed = false;
    
    PVector volLoopSong = new PVector(0, 0);
    PVector timerSong = new PVector(0, 0);
    int delta = 2000; //delta before update the volume and time settings
    boolean halfway = false;  //for the song sound, to know if it is half way
    boolean quit = false;

    Page3(PApplet p) {
      squares = new Square[2];
      squares[0] = new Square(width/2 - 150, height/2 - 80, 140, 1, page3OSC_computed, 0, 1, 3);   //MD B2 B3
      squares[1] = new Square(width/2 + 10, height/2 - 80, 140, 2, page3OSC_computed, 1, 1, 3);  //MG B1 B4

      sonsCourt = new SoundFile[numsounds_courts];
      sonsCourt[0] = new SoundFile(p, "P3/COURT/CLAVEMONO-01.wav");
      sonsCourt[1] = new SoundFile(p, "P3/COURT/CLOCHE1MONO-01.wav");
      sonsCourt[2] = new SoundFile(p, "P3/COURT/CLOCHE2MONO.wav");
      sonsCourt[3] = new SoundFile(p, "P3/COURT/CONGASMONO-01.wav");
      sonsCourt[4] = new SoundFile(p, "P3/COURT/CRESSELLEMONO-01.wav");
      sonsCourt[5] = new SoundFile(p, "P3/COURT/GUITARE.wav");
      sonsCourt[6] = new SoundFile(p, "P3/COURT/SIFFLET.wav");
      sonsCourt[7] = new SoundFile(p, "P3/COURT/SNAP.wav");
      sonsCourt[8] = new SoundFile(p, "P3/COURT/STOMP.wav");
      sonsCourt[9] = new SoundFile(p, "P3/COURT/TAMBOURINMONO-01.wav");
      sonsCourt[10] = new SoundFile(p, "P3/COURT/TRIANGLEMONO-01.wav");
      sonsCourt[11] = new SoundFile(p, "P3/COURT/TRIANGLEMONO2.wav");

      sonsLongs = new SoundFile[numsounds_longs];
      sonsLongs[0]  = new SoundFile(p, "P3/LONG/BASSE1MONO-01.wav");
      sonsLongs[1]  = new SoundFile(p, "P3/LONG/BASSE2MONO.wav");
      sonsLongs[2]  = new SoundFile(p, "P3/LONG/CLAVE2MONO-01.wav");
      sonsLongs[3]  = new SoundFile(p, "P3/LONG/CLAVIER.wav");
      sonsLongs[4]  = new SoundFile(p, "P3/LONG/CLAVIERPERCU.wav");
      sonsLongs[5]  = new SoundFile(p, "P3/LONG/GUITARE2.wav");
      sonsLongs[6]  = new SoundFile(p, "P3/LONG/PATTERN1.wav");
      sonsLongs[7]  = new SoundFile(p, "P3/LONG/PATTERN1B.wav");
      sonsLongs[8]  = new SoundFile(p, "P3/LONG/PATTERNC.wav");
      sonsLongs[9]  = new SoundFile(p, "P3/LONG/PATTERND.wav");
      sonsLongs[10] = new SoundFile(p, "P3/LONG/SIFFLETPERCU.wav");
      sonsLongs[11] = new SoundFile(p, "P3/LONG/PATTERNE.wav");

      song = new SoundFile(p, "P3/KAPI.wav");
    }

    public void draw(boolean _quit){
      quit = _quit;
      if(!quit){
        int score = 0;
        for(int i = 0; i < squares.length; i++){
          squares[i].draw();
          if(squares[i].checkMouseOver() != 0){
            // If both zones are touched, the later one, zone 2, wins.
            score = squares[i].checkMouseOver();
          }
        }
        if(score > 0){
          pressed = true;
          if(score == 1){
            panning = -1;
          } else if (score == 2){
            panning = 1;
          }
        } else {
          pressed = false;
          if(lastPressed){
            lastPressed = false;
          }
        }

        // Only a new press counts. lastPressed stays true until both zones are released.
        if(pressed && !lastPressed){
          print("Jump!" + nberJumps + " ");
          print("panning " + panning + " ");

          nberJumps++;

          halfway = false;


          // nberJumps is already incremented, so this is jumps 1 to 10. The branch below covers 11
          // to 19, and the song branch covers 20 onward.
          if(nberJumps < 11){
            int randomSound = PApplet.parseInt(random(0, sonsCourt.length));
            sonsCourt[randomSound].pan(panning);
            sonsCourt[randomSound].play();
            print("played short " + randomSound + " ");
          } else if (nberJumps > 10 && nberJumps < 20){
            int randomSound = PApplet.parseInt(random(0, sonsLongs.length));
            sonsLongs[randomSound].pan(panning);
            sonsLongs[randomSound].play();
            print("played long " + randomSound + " ");
          }
          
          else {
            // The song starts once, muted. Each later press from 20 on sets a 3 s fade to full
            // volume.
            if(!songStarted) {
              startSong();
              songStarted = true;
            }
           volLoopSong.y = 100;
           timerSong.x = millis(); //delta timer between real timer and timer for updates
           timerSong.y = millis() + 3000; //end fade in
          }
          // Every new press moves the song to the side just pressed, even before it has started.
          song.pan(panning);
          lastPressed = true;
          println();
        }
        
        if(songStarted){
          
          updateVolLoop(volLoopSong, timerSong);
          
          float mappedVol1 = map2(volLoopSong.x, 0, 100, 0, 1, QUADRATIC, EASE_IN_OUT);
          song.amp(mappedVol1);

           // The song reaches 100 at timerSong.y. 2 s after that it fades to 50, and 4 s after
           // that second fade ends it fades to 0 over 2 s. That last fade is re-armed on every
           // frame once the time has passed.
           if(millis() - (timerSong.y) > delta * 2 && halfway || quit){
             volLoopSong.y = 0;
             timerSong.x = millis(); //delta timer between real timer and timer for updates
             timerSong.y = millis() + 2000; //end fade in
           } else if ( millis() - (timerSong.y) > delta && !halfway){
             volLoopSong.y = 50;
             timerSong.x = millis(); //delta timer between real timer and timer for updates
             timerSong.y = millis() + 2000; //end fade in
             halfway = true;
          }
        }
      }
      
      else {
        // Hiding the page fades the song out over 1.5 s. songStarted is cleared, so startSong runs
        // again at the next 20th-or-later press.
        if(songStarted){
          volLoopSong.y = 0;
          timerSong.x = millis(); //delta timer between real timer and timer for updates
          timerSong.y = millis() + 1500; //end fade in
          songStarted = false;
        }
          updateVolLoop(volLoopSong, timerSong);
          float mappedVol1 = map2(volLoopSong.x, 0, 100, 0, 1, QUADRATIC, EASE_IN_OUT);
          song.amp(mappedVol1);
        }
    }
    
    /**
     * Same stepping rule as Page2.updateVolLoop.
     */
    public void updateVolLoop(PVector volLoopFile, PVector timer){
      // timer vector information
      float volLoop = volLoopFile.x;
      float objLoop = volLoopFile.y;
      float lastUpdate = timer.x;
      float nextTimer = timer.y;

      if(millis() < nextTimer){
        // Data for bounce
        float diff = abs(volLoop - objLoop); //difference between current and target
        float timeToReachObj = nextTimer - millis(); //when we should reach
        float incrementByMs = diff / timeToReachObj; //how much we should increment by the next ms
        float deltaUpdate = millis() - lastUpdate; //if we don't have an update for a sec, .. multiply by this time
        float update = incrementByMs * deltaUpdate; // update value

        if(diff > 0.1){

          if(objLoop > volLoop){
            volLoop += update;
            if(volLoop > 100 ) volLoop = 100;
          } else if (objLoop < volLoop){
            volLoop -= update;
            if(volLoop < 0) volLoop = 0;
          }

        }

      } //end fade in

      timer.x = millis();
      volLoopFile.x = volLoop;

    }

    public void startSong(){
      song.amp(0);
      song.pan(0);
      song.play();
    }

  }
/*-----------------------------------------------------------------btn_Page4*/
  class Page4 {
    Square[] squares;
    SoundFile[] splotchs, frog;
    int numsounds_splotchs = 9, numsounds_frog = 3;
    IntList splotchs_Order;     //oneshots in an order
    IntList frog_Order;
    int indexSplotchs = 0, indexFrog = 0;
    boolean isPressed = false, lastPressed = false;
    /**
     * random(15) > 10 holds about one time in three.
     */
    int chanceFrog = 15, divFrog = 10;
    boolean quit;

    Page4(PApplet p) {
      // Create the squares
      squares = new Square[3];
      // The squares are listed from largest to smallest, but they read sensors 2, 1 and 0, in
      // reverse.
      squares[0] = new Square(width/2 - 150, height/2 + 50, 150, 1, page4OSC, 2, 1, 4); // the biggest
      squares[1] = new Square(width/2 - 50, height/2 - 100, 75, 2, page4OSC, 1, 1, 4); // the middle one
      squares[2] = new Square(width/2 + 20, height/2 - 200, 35, 3, page4OSC, 0, 1, 4); // the smallest one

      splotchs = new SoundFile[numsounds_splotchs];
      splotchs[0] = new SoundFile(p, "P4/PLANCEH04_Boue3.wav");
      splotchs[1] = new SoundFile(p, "P4/PLANCHE04_boue1.wav");
      splotchs[2] = new SoundFile(p, "P4/PLANCHE04_boue5.wav");
      splotchs[3] = new SoundFile(p, "P4/PLANCHE04_boue7.wav");
      splotchs[4] = new SoundFile(p, "P4/PLANCHE04_boue8.wav");
      splotchs[5] = new SoundFile(p, "P4/PLANCHE04_boue9.wav");
      splotchs[6] = new SoundFile(p, "P4/PLANCHE04_Boue2.wav");
      splotchs[7] = new SoundFile(p, "P4/PLANCHE04_Boue4.wav");
      splotchs[8] = new SoundFile(p, "P4/PLANCHE04_boue10.wav");

      frog = new SoundFile[numsounds_frog];
      frog[0] = new SoundFile(p, "P4/PLANCHE04_grenouille1.wav");
      frog[1] = new SoundFile(p, "P4/PLANCHE04_grenouille2.wav");
      frog[2] = new SoundFile(p, "P4/PLANCHE04_grenouille plonge.wav");

      // Splotch orders
      splotchs_Order = new IntList();
      for(int i = 0; i < splotchs.length; i++){
        splotchs_Order.append(i);
      }
      splotchs_Order.shuffle();

      frog_Order = new IntList();
      for(int i = 0; i < frog.length; i++){
        frog_Order.append(i);
      }
      frog_Order.shuffle();
    }
    
    /**
     * Page 4 plays nothing while hidden and has no loops to fade.
     */
    public void draw(boolean _quit){
      quit = _quit;
      
      if(!quit){
        int score = 0;
        for(int i = 0; i < squares.length; i++){
          squares[i].draw();

          if(squares[i].checkMouseOver() != 0){
            score++;
          }
        }

        if(score > 0){
          isPressed = true;
        } else {
          isPressed = false;
          if(lastPressed){
            lastPressed = false;
          }
        }

        // The index is advanced before playing, so the first splotch played is position 1 of the
        // order.
        if(isPressed && !lastPressed){
          indexSplotchs++;
          // At 9 the index wraps to 0 and the order reshuffles. Then the frog draw is made, and
          // the frog index advances even when no frog plays.
          if(indexSplotchs == numsounds_splotchs){
            indexSplotchs = 0;
            splotchs_Order.shuffle();
            if(random(chanceFrog) > divFrog){
              frog[frog_Order.get(indexFrog)].play();
            }
            println("Frog n° " + frog_Order.get(indexFrog) );
            indexFrog++;
            if(indexFrog == numsounds_frog){
              indexFrog = 0;
              frog_Order.shuffle();
            }
          }

          splotchs[splotchs_Order.get(indexSplotchs)].play();
          lastPressed = true;
          println("Splotch n° " + splotchs_Order.get(indexSplotchs) );
        }
      }
    }
  }
/*-----------------------------------------------------------------btn_Page5*/
  class Page5 {
    Square[] squares;
    SoundFile[] PasZone1_A, PasZone1_B, PasZone2_A, PasZone2_B, PasZone3, Mouettes;
    SoundFile BoucleChien, BoucleMouettes, Ocean1;
    
    PVector volLoopChien = new PVector(0, 0);
    PVector volLoopMouettes = new PVector(0, 0);
    PVector volLoopOcean1 = new PVector(0, 0);

    PVector timerChien = new PVector(0, 0);
    PVector timerMouettes = new PVector(0, 0);
    PVector timerOcean1 = new PVector(0, 0);
    
    boolean updatingChien = false, updatingMouettes = false, updatingOcean = false;
    
    /**
     * indexButton1 and indexButton2 start at 0 as int fields, even without an explicit value.
     */
    int indexButton1, indexButton2, indexButton3 = 0;
    /**
     * One shuffled order of 6 is shared by all three zones, so a press on one zone can reshuffle
     * it for the others.
     */
    IntList   steps_Order; 
    IntList   seagull_Order;
    
    boolean Button1Pressed = false;
    boolean Button2Pressed = false;
    boolean Button3Pressed = false;
    
    boolean lastButton1Pressed = false;
    boolean lastButton2Pressed = false;
    boolean lastButton3Pressed = false;
    
    boolean quit;
    /**
     * Set back to false once the ocean fade-in is started, and true again when the page closes, so
     * the fade-in happens each time the page opens.
     */
    boolean fadeIn = true;

    Page5(PApplet p) {
      // Create the squares
      squares = new Square[3];
      squares[0] = new Square(width/2 - 100, height/2 + 100, 200, 1, page5OSC, 0, 1, 5);
      squares[1] = new Square(width/2 - 70, height/2 - 90, 140, 2, page5OSC, 1, 1, 5);
      squares[2] = new Square(width/2 - 30, height/2 - 200, 60, 3, page5OSC, 2, 1, 5);

      // Steps sounds
      PasZone1_A = new SoundFile[6];
      PasZone1_A[0] = new SoundFile(p, "P5/1A.wav");
      PasZone1_A[1] = new SoundFile(p, "P5/1B.wav");
      PasZone1_A[2] = new SoundFile(p, "P5/1C.wav");
      PasZone1_A[3] = new SoundFile(p, "P5/1D.wav");
      PasZone1_A[4] = new SoundFile(p, "P5/1E.wav");
      PasZone1_A[5] = new SoundFile(p, "P5/1F.wav");

      PasZone1_B = new SoundFile[6];
      PasZone1_B[0] = new SoundFile(p, "P5/2A.wav");
      PasZone1_B[1] = new SoundFile(p, "P5/2B.wav");
      PasZone1_B[2] = new SoundFile(p, "P5/2C.wav");
      PasZone1_B[3] = new SoundFile(p, "P5/2D.wav");
      PasZone1_B[4] = new SoundFile(p, "P5/2E.wav");
      PasZone1_B[5] = new SoundFile(p, "P5/2F.wav");

      PasZone2_A = new SoundFile[6];
      PasZone2_A[0] = new SoundFile(p, "P5/3A.wav");
      PasZone2_A[1] = new SoundFile(p, "P5/3B.wav");
      PasZone2_A[2] = new SoundFile(p, "P5/3C.wav");
      PasZone2_A[3] = new SoundFile(p, "P5/3D.wav");
      PasZone2_A[4] = new SoundFile(p, "P5/3E.wav");
      PasZone2_A[5] = new SoundFile(p, "P5/3F.wav");

      PasZone2_B = new SoundFile[6];
      PasZone2_B[0] = new SoundFile(p, "P5/4A.wav");
      PasZone2_B[1] = new SoundFile(p, "P5/4B.wav");
      PasZone2_B[2] = new SoundFile(p, "P5/4C.wav");
      PasZone2_B[3] = new SoundFile(p, "P5/4D.wav");
      PasZone2_B[4] = new SoundFile(p, "P5/4E.wav");
      PasZone2_B[5] = new SoundFile(p, "P5/4F.wav");

      PasZone3 = new SoundFile[6];
      PasZone3[0] = new SoundFile(p, "P5/5A.wav");
      PasZone3[1] = new SoundFile(p, "P5/5B.wav");
      PasZone3[2] = new SoundFile(p, "P5/5C.wav");
      PasZone3[3] = new SoundFile(p, "P5/5D.wav");
      PasZone3[4] = new SoundFile(p, "P5/5E.wav");
      PasZone3[5] = new SoundFile(p, "P5/5F.wav");

      Mouettes = new SoundFile[4];
      Mouettes[0] = new SoundFile(p, "P5/Mouette1.wav");
      Mouettes[1] = new SoundFile(p, "P5/Mouette2.wav");
      Mouettes[2] = new SoundFile(p, "P5/Mouette3.wav");
      Mouettes[3] = new SoundFile(p, "P5/Mouette4.wav");

      // Loops
      BoucleChien = new SoundFile(p, "P5/Chien.wav");
      BoucleMouettes = new SoundFile(p, "P5/BoucleMouettes.wav");
      Ocean1 = new SoundFile(p, "P5/BoucleOcean.wav");

      // Order for shuffle steps
      steps_Order = new IntList();
      for(int i = 0; i < 6; i++){
        steps_Order.append(i);
      }
      steps_Order.shuffle();

      //shuffle seagull sound
      seagull_Order = new IntList();
      for(int i = 0; i < Mouettes.length; i++){
        seagull_Order.append(i);
      }
      seagull_Order.shuffle();

      startSoundFiles();
    }

    public void draw(boolean _quit){
      quit = _quit;
      
      if(!quit){
        // Open the book, fade in the loop
        if(fadeIn){
          volLoopOcean1.y = 25;
          timerOcean1.x = millis(); //delta timer between real timer and timer for updates
          timerOcean1.y = millis() + 5000; //end fade in
          fadeIn = false;
        }

        Button1Pressed = false;
        Button2Pressed = false;
        Button3Pressed = false;

        for(int i = 0; i < squares.length; i++){
          squares[i].draw();
        }

        if(squares[0].checkMouseOver() == 1){

          if(!lastButton1Pressed){
            Button1Pressed = true;
            // The first 6 presses use set A and every later press uses set B. The order reshuffles
            // at each multiple of 6, starting from press 7.
            if(indexButton1 < 6){
              PasZone1_A[steps_Order.get(indexButton1)].play();
            } else {
              PasZone1_B[steps_Order.get(indexButton1%6)].play();
              if(indexButton1%6 == 0){
                steps_Order.shuffle();
              }
            }

            // The two loops are lowered only when their target is above 0, which saves restarting
            // a fade already going down.
            if(volLoopChien.y > 0){
              volLoopChien.y = 0;
              timerChien.x = millis(); //delta timer between real timer and timer for updates
              timerChien.y = millis() + 1000;
              updatingChien = true;

              volLoopMouettes.y = 0;
              timerMouettes.x = millis(); //delta timer between real timer and timer for updates
              timerMouettes.y = millis() + 1000;
              updatingMouettes = true;
            }

            indexButton1++;
            lastButton1Pressed = true;
          }

        } else {
          Button1Pressed = false;
          lastButton1Pressed = false;
        }

        if(squares[1].checkMouseOver() == 2){

          if(!lastButton2Pressed){
            Button2Pressed = true;
            if(indexButton2 < 6){
              PasZone2_A[steps_Order.get(indexButton2)].play();
            } else {
              PasZone2_B[steps_Order.get(indexButton2%6)].play();
              if(indexButton2%6 == 0){
                steps_Order.shuffle();
              }
            }

            if(volLoopChien.y > 0){
              volLoopChien.y = 0;
              timerChien.x = millis(); //delta timer between real timer and timer for updates
              timerChien.y = millis() + 1000; //end fade in
              updatingChien = true;

              volLoopMouettes.y = 0;
              timerMouettes.x = millis(); //delta timer between real timer and timer for updates
              timerMouettes.y = millis() + 1000; //end fade in
              updatingMouettes = true;
            }

            indexButton2++;
            lastButton2Pressed = true;
          }

        } else {
          Button2Pressed = false;
          lastButton2Pressed = false;
        }

        if(squares[2].checkMouseOver() == 3){

          if(!lastButton3Pressed){
            Button3Pressed = true;
            // Zone 3 always uses PasZone3 and reshuffles at presses 1, 7, 13 and so on.
            PasZone3[steps_Order.get(indexButton3%6)].play();
            if(indexButton3%6 == 0){
              steps_Order.shuffle();
            }

            // The loops are raised to full only when their target is 0 or lower, so repeated
            // presses don't restart the fade.
            if(volLoopChien.y <= 0){
              volLoopChien.y = 100;
              timerChien.x = millis(); //delta timer between real timer and timer for updates
              timerChien.y = millis() + 1000;
              updatingChien = true;

              volLoopMouettes.y = 100;
              timerMouettes.x = millis(); //delta timer between real timer and timer for updates
              timerMouettes.y = millis() + 1000;
              updatingMouettes = true;
            }

            // Play Mouettes sounds
            if(indexButton3%6 == 3){
              if(random(10) > 5){
                // play sound
                Mouettes[seagull_Order.get(PApplet.parseInt(random(4)))].play();
              }

              if(indexButton3%4 == 0){
                seagull_Order.shuffle();
              }

            }

            indexButton3++;
            lastButton3Pressed = true;
          }

        } else {
          Button3Pressed = false;
          lastButton3Pressed = false;
        }

        updateVolLoop(volLoopChien, timerChien);
        updateVolLoop(volLoopMouettes, timerMouettes);
        updateVolLoop(volLoopOcean1, timerOcean1);

        float mappedVol6 = map2(volLoopChien.x, 0, 100, 0, 1, QUADRATIC, EASE_IN_OUT);
        BoucleChien.amp(mappedVol6);

        float mappedVol7 = map2(volLoopMouettes.x, 0, 100, 0, 1, QUADRATIC, EASE_IN_OUT);
        BoucleMouettes.amp(mappedVol7);

        float mappedVol8 = map2(volLoopOcean1.x, 0, 100, 0, 1, QUADRATIC, EASE_IN_OUT);
        Ocean1.amp(mappedVol8);

        if(updatingChien && millis() > timerChien.y) updatingChien = false;
        if(updatingMouettes && millis() > timerMouettes.y) updatingMouettes = false;
        if(updatingOcean && millis() > timerOcean1.y) updatingOcean = false;
      }
      
      // Close the book and stop sounds
      else {
        fadeIn = true;
        if(!updatingChien){
          volLoopChien.y = 0;
          timerChien.x = millis(); //delta timer between real timer and timer for updates
          timerChien.y = millis() + 1000;
          updatingChien = true;

          volLoopMouettes.y = 0;
          timerMouettes.x = millis(); //delta timer between real timer and timer for updates
          timerMouettes.y = millis() + 1000;
          updatingMouettes = true;
          
          volLoopOcean1.y = 0;
          timerOcean1.x = millis();
          timerOcean1.y = millis() + 1000; //end fade in
          updatingOcean = true;
        }
        
        updateVolLoop(volLoopChien, timerChien);
        updateVolLoop(volLoopMouettes, timerMouettes);
        updateVolLoop(volLoopOcean1, timerOcean1);

        float mappedVol6 = map2(volLoopChien.x, 0, 100, 0, 1, QUADRATIC, EASE_IN_OUT);
        BoucleChien.amp(mappedVol6);

        float mappedVol7 = map2(volLoopMouettes.x, 0, 100, 0, 1, QUADRATIC, EASE_IN_OUT);
        BoucleMouettes.amp(mappedVol7);

        float mappedVol8 = map2(volLoopOcean1.x, 0, 100, 0, 1, QUADRATIC, EASE_IN_OUT);
        Ocean1.amp(mappedVol8);

        if(updatingChien && millis() > timerChien.y) updatingChien = false;
        if(updatingMouettes && millis() > timerMouettes.y) updatingMouettes = false;
        if(updatingOcean && millis() > timerOcean1.y) updatingOcean = false;
      }
    }
    
    /*
    Bounce function
    */
    public void updateVolLoop(PVector volLoopFile, PVector timer){

      float volLoop = volLoopFile.x;
      float objLoop = volLoopFile.y;
      float lastUpdate = timer.x;
      float nextTimer = timer.y;

      if(millis() < nextTimer){
        float diff = abs(volLoop - objLoop); //difference between current and target
        float timeToReachObj = nextTimer - millis(); //when we should reach
        float incrementByMs = diff / timeToReachObj; //how much we should increment by the next ms
        float deltaUpdate = millis() - lastUpdate; //if we don't have an update for a sec, .. multiply by this time
        float update = incrementByMs * deltaUpdate; // update value

        if(diff > 0.1){

          if(objLoop > volLoop){
            volLoop += update;
            if(volLoop > 100 ) volLoop = 100;
          } else if (objLoop < volLoop){
            volLoop -= update;
            if(volLoop < 0) volLoop = 0;
          }

        }
      }

      timer.x = millis();
      volLoopFile.x = volLoop;

    }

    public void startSoundFiles(){

      BoucleChien.amp(0);
      BoucleMouettes.amp(0);
      Ocean1.amp(0);

      BoucleChien.loop();
      BoucleMouettes.loop();
      Ocean1.loop();

    }

  }
/*-----------------------------------------------------------------btn_Page6*/
  class Page6 {
    int rows = 7;
    int cols = 6;
    
    int square_Width, offset;
    Square[][] squares;

    //one shot
    SoundFile[] events;
    IntList     events_Order;

    //loop
    SoundFile loopBoat;
    float volLoopBoat = 0;
    float objLoopBoat = 0;
    int fadein_timer = 1000;
    int fadeout_timer = 1000;
    float nextTimer = 0;
    float lastUpdate = 0;
    boolean fadeIn = false;

    int scoreTouched;
    int lastScoreTouched;
    int lastMove = 0;
    int delta = 2000;
    int deltaEvent = 3000;
    int lastEvent = 0;

    int indexEvent = 0;

    boolean moving = false;
    boolean lastStateMoving;

    boolean quit;

    Page6(PApplet p){
      // With an 800 px window, both values are 100, so the grid spans 100 to 700 px horizontally.
      square_Width = width/8;
      offset = width/8;

      // Create the grid
      squares = new Square[cols][rows];

      // Initialise values
      volLoopBoat = 0;
      objLoopBoat = 0;
      fadein_timer = 1000;
      fadeout_timer = 1000;
      nextTimer = 0;
      lastUpdate = 0;
      fadeIn = false;

      lastMove = 0;
      delta = 2000;
      deltaEvent = 3000;
      lastEvent = 0;

      indexEvent = 0;

      for(int i = 0; i < cols; i++){
        for(int j = 0; j < rows; j++){
          // Square id is 1 + index, ids 1 to 42. The index matches the col + row*6 layout of
          // page6OSC_computed.
          squares[i][j] = new Square(offset+i*square_Width, offset/2+j*square_Width, square_Width, 1+(i+j*cols), page6OSC_computed, i+j*cols, 1, 6);
        }
      }
      
      loopBoat = new SoundFile(p, "P6/PLANCHE06_boucleclapotisbateau.wav");

      events = new SoundFile[10]; //ten events
      events[0] = new SoundFile(p, "P6/PLANCHE06avion.wav");
      events[1] = new SoundFile(p, "P6/PLANCHE06Baleines.wav");
      events[2] = new SoundFile(p, "P6/PLANCHE06Cormorants.wav");
      events[3] = new SoundFile(p, "P6/PLANCHE06Dauphins.wav");
      events[4] = new SoundFile(p, "P6/PLANCHE06Fousdebassan.wav");
      events[5] = new SoundFile(p, "P6/PLANCHE06Grossevague.wav");
      events[6] = new SoundFile(p, "P6/PLANCHE06Paquebot.wav");
      events[7] = new SoundFile(p, "P6/PLANCHE06Ploufaboiement.wav");
      events[8] = new SoundFile(p, "P6/PLANCHE06ploufgrognement.wav");
      events[9] = new SoundFile(p, "P6/MARINS.wav");

      //event order
      events_Order = new IntList();
      for(int i = 0; i < events.length; i++){
        events_Order.append(i);
      }
      events_Order.shuffle();

      loopBoat.amp(0);
      loopBoat.loop();

    }

    public void draw(boolean _quit){
      quit = _quit;
      
      if(!quit){
        // Play the Boat loop
        scoreTouched = 0;
        for(int i = 0; i < cols; i++){
          for(int j = 0; j < rows; j++){
            squares[i][j].draw();

            if(squares[i][j].checkMouseOver() != 0){
              scoreTouched += squares[i][j].checkMouseOver();
            }
          }
        }

        // As on page 1, movement means a change in the sum of touched ids.
        if(lastScoreTouched != scoreTouched && scoreTouched > 0){
          lastMove = millis();
          moving = true;
        }

        // Movement ends after 2 s without a change.
        if(millis() - lastMove > delta && moving){
          moving = false;
        }

        playBoat();

        // The first event can come 3 s after start-up. After each event the gap is redrawn between
        // 10 and 15 s.
        if(moving && millis() - lastEvent > deltaEvent && !events[events_Order.get(indexEvent)].isPlaying() ){
          events[events_Order.get(indexEvent)].play();
          // The order reshuffles after the tenth event, and the index wraps back to 0.
          if(indexEvent == 9){
            events_Order.shuffle();
          }
          deltaEvent = PApplet.parseInt(random(10000,15000));
          indexEvent++;
          indexEvent %= events.length;
          lastEvent = millis();
        }

        lastScoreTouched = scoreTouched;
      }
      
      // Stop the page and the sounds
      else {
        moving = false;
        // Hiding the page stops every event at once. The boat loop fades out through playBoat.
        for(int i = 0; i < events.length; i++){
          events[i].stop();
        }
        playBoat();
      }
    }
    

    /*
    Boat sound loop managment
    */
    public void updateVolLoop(){
      float diff = abs(volLoopBoat - objLoopBoat); //difference between current and target
      float timeToReachObj = nextTimer - millis(); //when we should reach
      float incrementByMs = diff / timeToReachObj; //how much we should increment by the next ms
      float deltaUpdate = millis() - lastUpdate; //if we don't have an update for a sec, .. multiply by this time
      float update = incrementByMs * deltaUpdate; // update value

      if(diff > 0.1){
        if(objLoopBoat > volLoopBoat){
          volLoopBoat += update;
          if(volLoopBoat > 100 ) volLoopBoat = 100;
        } else if (objLoopBoat < volLoopBoat){
          volLoopBoat -= update;
          if(volLoopBoat < 0) volLoopBoat = 0;
        }

      }

      lastUpdate = millis();
    }

    /**
     * Handles the edges of moving: start sets a 1 s fade-in, and stop sets a 1 s fade-out. While a
     * fade window is still open, the new target is set but the window is not restarted.
     */
    public void playBoat(){
      if(!lastStateMoving && moving){
        println("START");
        fadeIn = true;
        lastMove = millis();
        moving = true;
        if(millis() > nextTimer){
          lastUpdate = millis();
          nextTimer = millis() + fadein_timer;
        }

        lastStateMoving = true;

      } else if (lastStateMoving && moving ){
        println("LOOP");
        lastStateMoving = true;

      } else if(!moving && lastStateMoving){
        println("STOP");
        fadeIn = false;
        moving = false;
        if(millis() > nextTimer){
          nextTimer = millis() + fadeout_timer;
          lastUpdate = millis();
        }

        lastStateMoving = false;
      }

      if(fadeIn){
        objLoopBoat = 100;
      }else{
        objLoopBoat = 0;
      }

      if(nextTimer > millis()) updateVolLoop();
      float mappedVolBoat = map2(volLoopBoat, 0, 100, 0, 1, QUADRATIC, EASE_IN_OUT);
      loopBoat.amp(mappedVolBoat);
    }
  }

  /**
   * An interactive zone, active while the mouse is over it or while its OSC value is above lim. It
   * draws itself, reports its id, and logs to the table while recording.
   */
  class Square {
    float square_x, square_y, square_width;
    boolean mouseOver;
    int id;
    // For OSC
    int[] OSCArray;
    int indexArray;
    /**
     * The zone is active only for values strictly greater than this.
     */
    int lim;

    int thePage;

    /**
     * _OSCArray is kept as a reference, so the square always sees the latest values written by
     * oscEvent. _indexArray must be a valid index into it.
     */
    Square(float _x, float _y, float _width, int _id, int[] _OSCArray, int _indexArray, int _lim, int _thePage){
      square_x      = _x;
      square_y      = _y;
      square_width  = _width;
      id       = _id;
      OSCArray = _OSCArray;
      indexArray = _indexArray;
      lim = _lim;

      thePage = _thePage;

      // Centre alignment for the labels. drawOSC and draw() switch alignment back to LEFT for their
      // own text, so Square.draw() sets it again before each label.
      textAlign(CENTER);

    }

    public void draw() {
      if(mouseOver || OSCArray[indexArray] > lim){
        fill(125);
      } else {
        fill(220);
      }
      stroke(255);
      strokeWeight(1);
      rect(square_x, square_y, square_width, square_width);
      fill(0);
      textAlign(CENTER);
      text(id, square_x + square_width/2, square_y + square_width/2);
    }

    /**
     * Returns id when active, otherwise 0. The mouse test excludes the edges. While recording,
     * each call made while active adds a row, so a zone held for several frames logs many rows.
     */
    public int checkMouseOver(){
      if(   (mouseX > square_x && mouseX < square_x + square_width && mouseY > square_y && mouseY < square_y + square_width )
            ||
            (OSCArray[indexArray] > lim)
        ){
          mouseOver = true;

          if(record){
            TableRow row = table.addRow();
            row.setString("time", MsConversion(millis() - recordStart));
            row.setInt("page", thePage);
            row.setInt("sensor", id);
          }

        return id;
      } else {
        mouseOver = false;
        return 0;
      }
    }

    /**
     * Formats a duration as "h: m: s", with hours taken modulo 24. For example, 3723000 ms gives
     * "1: 2: 3".
     */
    public String MsConversion( int MS ) {
      int seconds = (MS/1000) % 60;
      int minutes = (MS/(60*1000)) % 60;
      int hours   = (MS/(60*60*1000)) % 24;
      String HumanTime = hours + ": " + minutes + ": " + seconds;
      return HumanTime;
    }
    
  }

/**
 * The window size. Page layouts derive their positions from it, for example Page1's radius and
 * Page6's grid size.
 */
public void settings() {  size(800,800); }

static public void main(String[] passedArgs) {
  // --present runs the sketch full screen, centred on the given window color. Extra command-line
  // arguments are appended after the sketch name.
  String[] appletArgs = new String[] { "--present", "--window-color=#000000", "--stop-color=#cccccc", "LDQR_Monitoring" };
  if (passedArgs != null) {
    PApplet.main(concat(appletArgs, passedArgs));
  } else {
    PApplet.main(appletArgs);
  }
}
}
