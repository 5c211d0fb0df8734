import g4p_controls.G4P;
import g4p_controls.GAlign;
import g4p_controls.GButton;
import g4p_controls.GCheckbox;
import g4p_controls.GDropList;
import g4p_controls.GEvent;
import g4p_controls.GImageButton;
import g4p_controls.GKnob;
import g4p_controls.GLabel;
import g4p_controls.GOption;
import g4p_controls.GTextArea;
import g4p_controls.GTextField;
import g4p_controls.GToggleGroup;
import g4p_controls.GWinData;
import g4p_controls.GWindow;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JOptionPane;

import processing.core.PApplet;
import processing.core.PImage;
import processing.event.MouseEvent;
import processing.serial.Serial;

public class BNLibrarian_5_03_Release extends PApplet {

  Font plainFont   = new Font ("Serif", Font.PLAIN, 16);
  Font simpleFont  = new Font ("SanSerif", Font.PLAIN, 16);
  Font titleFont   = new Font ("SanSerif", Font.BOLD, 18);
  Font normalFont   = new Font ("Dialog", Font.PLAIN, 16);

  String versionString = "Blue Nebula Patch Editor/Librarian Version 5.03 for V5 Emulations";

  Patch myPatch;
  Patch [] patchList;
  Patch tempPatch=new Patch("FEEL FREE TO USE",0,0,0,0,0,true);
  Patch copyPatch=new Patch("FEEL FREE TO USE",0,0,0,0,0,true);
  int baudRate    = 57600;
  int delayForArduino = 100;  // base delay between serial writes to the pedal
  boolean PortOpen = false ;
  int maxPatches  = 128;
  int thisPatch   = 0;  // controls which patch object we look at

  String filename = null;  // used for files sent to and for Load/Save

  String [] patch;  // used for the list of all the patches
  boolean firstContact = false;  // false until the pedal says hello, then we reply R
  boolean UseLetters = true; // used to control letters or numbers for alt_heads
  int selectedEEPROM = 1;  // used to control which EEPROM hex file gets applied to

  int selectedCOMport=0; // index of the COM port last selected by the user

  boolean SourceHasFocus = false;
  boolean DestinationHasFocus = false;

  int [] cpos = new int[1]; // Current position for TextArea
  String [] patchNames;
  String [] SetListNames;

  int lastSourceLine = 0;  // last selected line in Playlist/Patchlist
  int lastDestLine = 0;  // last line selected for removal from Playlist

  int maxPatch; // maximum number of entries in the Set List
  int firstPatch = 65;  // location of the first Set List entry in the patch list
  int currentInsertion = 0; // what is the length of the playlist? init to zero

  /**
   * SetList is sized from the initial maxPatches of 128, which is more than the maxPatch entries
   * it can receive.
   */
  int [] SetList = new int[maxPatches]; // used for the Playlist
  String [] knobLabels;
  String [] userLabels;
  String [] emulations;
  String [] userFlags;

  // keep track of when the last EEPROM transfers took place, for use by power users.
  String [] Dates = {
    "Last patch transfer FROM the Blue Nebula: N/A",
    "Last patch transfer TO the Blue Nebula: N/A",
    "Last DSP Upload to MEM 1: N/A", "Last DSP Upload to MEM 2: N/A", };
// record to disk if not found, else load from disk
  String [] newDates;

  String avrdudePath;
  String avrProg = "-carduino";
  String avrDevice = "-patmega328p";
  String avrOperation = "-Uflash:w:";  // We are writing to the FLASH memory
  String avrBaud = "-b57600";
  String avrConfig;

  String PedalID = "BN";  // the device ID returned by a Blue Nebula when queried by Librarian
  boolean pedalConnected =false; // has the Blue Nebula responded yet?
  boolean transferInProgress = false;

  String UsersFile = "My patches.txt";

//=====================================  SETUP  ===========================================================
  public void setup() {

    // Processing's loadStrings returns null when the file is missing; in that case the default
    // "N/A" lines are written out so the file exists next time.
    newDates = loadStrings(dataPath("lastTransferDates.txt")); // try to load from disk first
    if (newDates==null)
      saveStrings(dataPath("lastTransferDates.txt"), Dates); // save
    else
      Dates = newDates; // load from disk

    createGUI();
    customGUI();

    println(Dates);

    if (platform==WINDOWS) { // proceed if platform is Windows
      println("Operating System is Windows");
      // On Windows, avrdude and its config come from the sketch's own data folder.
      avrdudePath = dataPath("avr/bin/avrdude");
      avrConfig = dataPath("avr/etc/avrdude.conf");
      println("dataPath is: " + dataPath(""));
      println("avrdudePath is: " + avrdudePath);
      println ("avrConfig path is: " + avrConfig);
    } // windows avrdude setup

    if (platform==MACOSX) { // Proceed if platform is Mac OSX
      println("Operating System is Mac OSX");
      // Mac OS uses a full path to the Arduino installation
      avrdudePath ="/Applications/Arduino.app/Contents/Java/hardware/tools/avr/bin/avrdude";
      avrConfig="/Applications/Arduino.app/Contents/Java/hardware/tools/avr/etc/avrdude.conf";
      println("avrdudePath is: " + avrdudePath);
      println ("avrConfig path is: " + avrConfig);
    } // Mac OS avrdude setup

    if (platform==LINUX) { // Proceed if platform is Linux
      println("Operating System is Linux");
      // Linux uses the distribution's avrdude, found on the PATH, and its config
      avrdudePath = "avrdude";
      avrConfig = "/etc/avrdude.conf";
      println("avrdudePath is: " + avrdudePath);
      println ("avrConfig path is: " + avrConfig);
    } // Linux avrdude setup

    Version.setText(versionString);
    Version.setTextBold(); 
    MessageBox.setText("");

    tempPatch.show();

    // patchList is sized with the initial value of 128 before maxPatches is reset from the file,
    // so the loop below needs PatchNames.txt to hold no more than 128 lines.
    patchList = new Patch[maxPatches]; // can handle up to this size of list

    // NewModels.txt, written after a MEM 2 upload, takes priority over the stock Emulations.txt.
    // The same rule applies to labels and flags below.
    emulations  = loadStrings("NewModels.txt");
    if (emulations == null)
      emulations = loadStrings("Emulations.txt"); // V5 list of effects

    EmulationList.setItems(emulations, 0);

    patch              = loadStrings("PatchNames.txt");
    PatchList.setItems(patch, 0);

    int lastPatch = patch.length;

    // use the file to infer maxPatches.
    maxPatches=lastPatch;

    /// this loads up the Playlist limits/locations
    maxPatch = maxPatches-firstPatch;

    println("Maximum entries in Set List", maxPatch);
    println("First entry in Set List", firstPatch);


    int lastEmulation = emulations.length;
    knobLabels        = loadStrings("NewLabels.txt");
    if (knobLabels==null)
      knobLabels = loadStrings("KnobLabels.txt");
    userFlags         = loadStrings("NewFlags.txt");
    if (userFlags==null)
      userFlags=loadStrings("userFlags.txt");
    int lastUserFlag  = userFlags.length;
    int lastKnob      = knobLabels.length;

    println ("There are " + lastEmulation + " emulations");
    println ("There are " + lastPatch + " patches");
    println ("There are " + lastKnob + " Knob Labels");
    println ("There are " + lastUserFlag + " User Flags");

    for (int i=0; i<maxPatches; i++) {
      // Each slot starts with the name from PatchNames.txt, emulation 0, all three knobs at 5.0,
      // coded true, and its own index as location.
      patchList[i] = new Patch(patch[i], i, 0, 5.0f, 5.0f, 5.0f, true);
    } // for 0 - maxPatches

    // This must run after the patch list is built, because it reads the emulation of patch 0.
    setKnobLabels(0);
    loadPresets();
    getSerialPorts();

    // populate patchNames from the one supplied
    patchNames   = loadStrings("PatchNames.txt");
    updateSetListText();
  }  // setup()

//=====================================  DRAW  ===========================================================
  public void draw() {
    background(230);
    strokeWeight(4); 
    stroke(126);

    // Draw runs every frame and repaints these group boxes behind the G4P controls.
    rect(20, 280, 460, 80, 7); // GroupBox 
    fill(200);
    rect(20, 80, 460, 130, 7); // GroupBox 
    fill(200);
    rect(20, 438, 480, 100, 7); // GroupBox 
    fill(15, 50);
    rect(285, 290, 170, 60, 7); // GroupBox 
  } // draw

  public void updateSetListText() {
    for (int i=0; i<maxPatches; i++) 
      patchNames[i] = patchList[i].GetName();
    // One name per line, in patch order, so a line index in SourceTextArea is also a patch index.
    // SetList relies on this.
    String s = join(patchNames, '\n');
    SourceTextArea.setText(s);

    DestinationTextArea.setPromptText("Select items to add here from the Patch List on the left");
  }

  public void ListWindowDraw(PApplet app, GWinData data) {
  }

  public void windowMouse(PApplet app, GWinData data, MouseEvent event) {

    // A double-click in the patch list appends that patch to the Set List. A single click only
    // highlights it.
    if (event.getAction() == MouseEvent.CLICK && event.getCount() == 2 && SourceTextArea.hasFocus()) { // We dbl-clicked something
      if (currentInsertion < maxPatch) {
        println("Source List Double-Clicked");
        
        SourceTextArea.clearStyles(lastSourceLine);
        DestinationTextArea.clearStyles(lastDestLine);

        cpos = SourceTextArea.getCaretPos();

        lastSourceLine = cpos[0];  // Remember position and append the line to the other list
        SourceTextArea.clearStyles(lastSourceLine);
        DestinationTextArea.clearStyles(lastDestLine);

        if (currentInsertion == 0)
          DestinationTextArea.setText(SourceTextArea.getText(lastSourceLine));
        else
          DestinationTextArea.appendText(SourceTextArea.getText(lastSourceLine));

        // SetList records the source line, which is the patch index, in the same position as the
        // name appended to the Set List.
        SetList[currentInsertion]= lastSourceLine;
        currentInsertion++;
      } else {
        G4P.showMessage(ListWindow, "Set List can hold a maximum of " + maxPatch + " Entries", "Set List Full", 1);
      }


      println(SetList);
    } else { // highlight current SourceList selection
      if (event.getAction() == MouseEvent.CLICK && SourceTextArea.hasFocus()) {
        SourceTextArea.clearStyles(lastSourceLine);
        cpos = SourceTextArea.getCaretPos();
        // The highlight is white text on black over the whole clicked line. The previous highlight
        // is cleared first, so only one line stays marked.
        SourceTextArea.addStyle(G4P.BACKGROUND, Color.BLACK, cpos[0], 0, SourceTextArea.getTextLength(cpos[0], true)); // Make the text line white on black
        SourceTextArea.addStyle(G4P.FOREGROUND, Color.WHITE, cpos[0], 0, SourceTextArea.getTextLength(cpos[0], true));
        println("Clicked on Source List line number: " + cpos[0] + " => " + patchNames[cpos[0]]);
        lastSourceLine = cpos[0];
      }

      if (event.getAction() == MouseEvent.CLICK && DestinationTextArea.hasFocus()) {
        SourceTextArea.clearStyles(lastSourceLine);
        cpos = DestinationTextArea.getCaretPos();
        DestinationTextArea.clearStyles(lastDestLine);
        DestinationTextArea.addStyle(G4P.BACKGROUND, Color.BLACK, cpos[0], 0, DestinationTextArea.getTextLength(cpos[0], true));
        DestinationTextArea.addStyle(G4P.FOREGROUND, Color.WHITE, cpos[0], 0, DestinationTextArea.getTextLength(cpos[0], true));
        lastDestLine = cpos[0];
        println("Clicked on Destination List line number: " + cpos[0]);
      }
    }
  }

  public void setKnobs(int patch) {
    MixKnob.setPrecision(1);
    ProgramKnob.setPrecision(1);
    FeedbackKnob.setPrecision(1);
    MixKnob.setValue(patchList[patch].GetMix());
    ProgramKnob.setValue(patchList[patch].GetProgram());
    FeedbackKnob.setValue(patchList[patch].GetFeedback());
  }

  public void fileSelectedforOutput(File selection) {
    if (selection == null) {
      println("Window was closed or the user hit cancel.");
    } else {
      try {
        filename=selection.getAbsolutePath();
        PrintWriter output = createWriter(filename);
        // This writes the same format fileSelectedforInput reads: a count line, then one CSV line
        // per patch.
        output.println(maxPatches);
        for (int i=0; i<maxPatches; i++) {
          output.println(patchList[i].output());
        }
        output.flush();   // writes the remaining data to the file
        output.close();   // finishes the file
      }

      catch (Exception e) {
        println("Computer says No");
        G4P.showMessage(this, "Could not save " + filename, "File error", 2);
        return;
      }
    }

    // The last path element is the file name shown in MessageBox2.
    String [] qpath  = splitTokens(filename, System.getProperty("file.separator"));
    int       last   = qpath.length;
    MessageBox2.setText(qpath [last-1]);
    MessageBox2.setTextAlign(GAlign.LEFT, GAlign.CENTER);
  }

  public void fileSelectedforInput(File selection) {
    String message;
    int lines;
    if (selection == null) {
      println("Window was closed or the user hit cancel.");
    } else {

      try {
        filename=selection.getAbsolutePath();
        println(filename);

        BufferedReader reader = createReader(filename);
        if (reader == null) {
          message = "File not found";
          G4P.showMessage(this, message, "File error", 2);
        } else {

          String line = reader.readLine();
          lines = PApplet.parseInt(line);
          // The first line must give a count from 1 to maxPatches. Each following line has the
          // form name,location,coded,emulation,mix,program,feedback, matching Patch.output().
          if ((lines>0) && (lines<=maxPatches)) {
            for (int i = 0; i < lines; i++) {
              line = reader.readLine();
              if (line == null) {

                message         = "Not a valid Blue Nebula Patch file?";
                G4P.showMessage(this, message, "Bad Patch Data", 2);
                break;
              } else {
                String [] pieces = split(line, ',');
                // The location field decides the slot, so lines may come in any order. A location
                // outside 0 to maxPatches-1 throws an exception and lands in the "Bad Filename"
                // handler.
                int loc         = PApplet.parseInt(pieces[1]);  // Convert string to an integer
                patch[loc]      = pieces[0];       // add patch name to a string array

                patchList[loc].SetAll(pieces[0], PApplet.parseInt(pieces[1]), PApplet.parseInt(pieces[3]), PApplet.parseFloat(pieces[4]), PApplet.parseFloat(pieces[5]), PApplet.parseFloat(pieces[6]), PApplet.parseBoolean(pieces[2]));
                patchList[loc].show();
              }
            }
          } else {
            message         = "Not a valid Blue Nebula Patch file?";
            G4P.showMessage(this, message, "Bad Patch Number", 2);
          }
          reader.close();
        } // end of else valid reader
      }

      catch (Exception e) {
        println("File error: " + filename);
        message = "";
        for (int c=0; c < filename.length(); c++) { // iterate over the string
          message  += filename.charAt(c);  // copy the current character
          if (filename.charAt(c) == '\\')// is it a Backslash?
            message += '\\';             // double it in the output
        }
        G4P.showMessage(this, message, "Bad Filename", 2);
      }
    }
    thisPatch=0;
    PatchList.setItems(patch, thisPatch);
    setKnobs(thisPatch);
    EmulationList.setSelected(patchList[thisPatch].GetEmulation());
    patchName.setText(patchList[thisPatch].GetName());
    patchNumber.setText(str(thisPatch));

    updateSetListText();

    String     [] qpath        = splitTokens(filename, System.getProperty("file.separator"));
    int             last       = qpath.length;
    MessageBox2.setText(qpath [last-1]);
    MessageBox2.setTextAlign(GAlign.LEFT, GAlign.CENTER);
  } // fileSelectedforInput - load saved Patch file from disk

  public void FirmwarefileSelectedforInput(File selection) {
    if (selection == null) {
      println("Window was closed or the user hit cancel.");
    } else {
      filename=selection.getAbsolutePath();
      if (PortOpen) { // avrdude cannot use the serial port while it is held open here
        myPort.stop();
        PortOpen            = false;
      }

      // flash the selected firmware file using avrdude
      String [] params = new String [] {   
        avrdudePath, 
        "-C"+avrConfig, avrProg, 
        avrDevice, avrBaud, 
        "-D", 
        "-P"+COMList.getSelectedText(), 
        avrOperation+filename+":i"
      };
      MessageBox.setText("Updating firmware - please wait until your Blue Nebula restarts");
      println(params);
      exec(params);

      delay(15000); // give avrdude time to finish before clearing the message
      MessageBox.setText("");
    }
  }    // FirmwarefileSelectedforInput


  // HEX handling variable declarations
  int[] dataBytes  = new int[4096];
  final int DATARECTYPE     = 0x00;
  final int EOFRECTYPE      = 0x01;
  final int ELARECTYPE      = 0x04;

  String DSPname = "N/A";

  public void hexfileSelectedforInput (File selection) {
    int address  = 0;
    int recLen   = 0;
    int RecTyp   = 0;
    String message   = "";
    boolean clearToSend = false;
   
    if (selection == null) {
      println("Window was closed or the user hit cancel.");
    } else {
      try {
        filename=selection.getAbsolutePath();
        DSPname = filename;
        println(filename);

        BufferedReader reader = createReader(filename);
        if (reader == null) {
          G4P.showMessage(this, "File not found", "File error", 2);
        } else {

          String line = reader.readLine();

          // Intel HEX lines look like ":LLAAAATT<data>CC", so characters 7-8 hold the record type.
          // Only types 00, 01 and 04 are acted on, and parseInt reads these two digits the same as
          // hex would.
          RecTyp = PApplet.parseInt(line.substring(7, 9)); // read first line in hex file

          while ((line != null) && (RecTyp!=EOFRECTYPE)) {

            switch (RecTyp) {
            case DATARECTYPE : 
              // Characters 1-2 give the data byte count in hex, and the data starts at character 9
              // with two hex digits per byte. For example, ":10..." carries 0x10 = 16 bytes, found
              // at characters 9-10, 11-12 and so on up to 39-40.
              recLen = unhex(line.substring(1, 3));
              for (int i=0; i<recLen; i++) {
                int value = unhex(line.substring(9+2*i, 11+2*i));  // get the values sequentially
                // The address field of each record is ignored. Bytes are packed one after another
                // from index 0, so address ends as the total byte count, and that total must stay
                // within the 4096 slots of dataBytes.
                dataBytes[address] = value;   // put them in an array
                address++;                    // point to next location
              }

              break;

            case EOFRECTYPE :   
              println("<EOF Record> Found");
              break;

            case ELARECTYPE : 
              println("<Extended Linear Address Record> Found");
              break;
            default : 
              break;
            }
            // Read the next line
            line =reader.readLine();
            RecTyp = PApplet.parseInt(line.substring(7, 9)); // read subsequent lines in hex file
          } // end of While !EOF
          reader.close();
          if (RecTyp==EOFRECTYPE)
            println("<EOF Record> Found");

          println("EEPROM #" + selectedEEPROM + " selected");
          // A selectedEEPROM value of 0 means MEM 1 and 1 means MEM 2; the digit is sent as part
          // of the "HX" command. The default of 1 matches eeprom2 being preselected in createGUI.
          switch (selectedEEPROM) { 
          case 0 : // EEPROM MEMORY 1
            int time = millis();
            clearToSend=true;
            myPort.write("HX" + selectedEEPROM);
            // This wait is 40 * 100 ms = 4 s after the "HX0"/"HX1" command before the first data
            // packet goes out.
            while (millis() - time <= 40*delayForArduino) {}
            doHexDump(address); // Here we send the DSP hex firmware
            break;

          case 1 : // EEPROM MEMORY 2
            // The labels file is the hex path with ".hex" replaced by ".lbl". Only a lower-case
            // ".hex" is replaced, and the later loadStrings is case-sensitive on disk.
            String labelFilename = filename.replace(".hex", ".lbl");
            println("Filename for labels will be: "+labelFilename);

            userLabels = loadStrings(labelFilename);

            if (userLabels == null) {

              message = "'Labels' file not found: ";
              for (int c=0; c < labelFilename.length(); c++) { // iterate over the string
                message  += labelFilename.charAt(c);  // copy the current character
                if (labelFilename.charAt(c) == '\\')// is it a Backslash?
                  message += '\\';             // double it in the output
              }
              G4P.showMessage(this, message, "File error", 2);
            } else {
              time = millis();
              clearToSend=true;
              myPort.write("HX" + selectedEEPROM);
              while (millis() - time <= 40*delayForArduino) {}
              doHexDump(address); // Here we send the DSP hex firmware

              // The labels file holds 8 effect names, 8 knob label lines and 8 flags after the first 8 entries of each list

              time = millis();
              while (millis() - time <= 1*delayForArduino) {}
              // Only the first 16 label lines (effect names and knob labels) go out as "!L"
              // messages. The flags follow separately through sendFlags.
              sendLabels(16);

              // The labels file is read in three blocks of 8 lines: lines 0-7 are effect names,
              // lines 8-15 are knob label lines and lines 16-23 are flags. Each block overwrites
              // entries 8-15 of its own list, leaving entries 0-7 untouched.
              arrayCopy(userLabels, 0, emulations, 8, 8);  // Updates the Effects Options

              arrayCopy(userLabels, 8, knobLabels, 8, 8);  // Updates the knob labels
              setKnobLabels(thisPatch);
              // These files are preferred over the stock lists at the next startup, so the MEM 2
              // effect names, knob labels and flags persist.
              saveStrings("data/NewLabels.txt", knobLabels);  // Save knob labels to disk
              saveStrings("data/NewModels.txt", emulations);  // Save effects descriptions to disk


              // The flags must be copied before sendFlags runs, so that entries 8-15 sent to the
              // pedal are the new ones from the labels file.
              arrayCopy(userLabels, 16, userFlags, 8, 8); 
              sendFlags(16); // and the flags

              saveStrings("data/NewFlags.txt", userFlags);  // Save flags to disk
            }
            break;

          default:
            break;
          } // end switch



          if (clearToSend) {

            println("Hex filename: " + filename + " is being sent to MEM" + (selectedEEPROM+1));
            String [] qpath  = splitTokens(filename, System.getProperty("file.separator"));
            int     last  = qpath.length;

            setDSPRecord(qpath [last-1], selectedEEPROM); // log the hex filename
          }
        }
      } //try

      catch (IOException e) {
        message = "File missing or inaccessible : ";
        for (int c=0; c < filename.length(); c++) { // iterate over the string
          message  += filename.charAt(c);  // copy the current character
          if (filename.charAt(c) == '\\')// is it a Backslash?
            message += '\\';             // double it in the output
        }
        G4P.showMessage(this, message, "File Error", 2);
      }
      // If the port hasn't been set, it needs to be set ...
      catch (NullPointerException e) {
        if (!PortOpen) {
          println("Looks like the COM port isn't open");
          message = "Select correct Serial Port for Blue Nebula";
          G4P.showMessage(this, message, "Connection Error", 2);
        } else
          G4P.showMessage(this, "This may not be an Intel Hex file? " + filename, "File Error", 2);
      }

      catch (Exception e) {

        println(e);
        // If the hex file was read to its EOF record and no labels file was loaded, the exception
        // came from loadStrings on the .lbl path, which is case-sensitive.
        if ((userLabels==null) && (RecTyp==EOFRECTYPE)) {
          println("Labels file has inconsistent upper/lower case");
          message = "Labels filename is case-sensitive. Please check and rename to match .hex filename: <p>"; 
          for (int c=0; c < filename.length(); c++) { // iterate over the string
            message  += filename.charAt(c);  // copy the current character
            if (filename.charAt(c) == '\\')  // is it a Backslash?
              message += '\\';                // double it in the output
          }
        } else {

          println("File error - Is this an Intel Hex file?: "+filename);

          message = "This may not be an Intel Hex file? ";
          for (int c=0; c < filename.length(); c++) { // iterate over the string
            message  += filename.charAt(c);  // copy the current character
            if (filename.charAt(c) == '\\')  // is it a Backslash?
              message += '\\';                // double it in the output
          }
        }
        G4P.showMessage(this, message, "File Error", 2);
      }
    } // end of File Selected
  } //  hexfileSelectedforInput


  final int lineLength = 16; // how many bytes per code line

  /**
   * Sends "bytes" values as packets of the form "!!,<offset>,16,v0,...,v15\n", for example
   * "!!,32,16,..." for the third packet. Each packet is followed by a 200 ms wait, so a full
   * 4096-byte image takes 256 packets, or about 51 s. "HEXEND" marks the end.
   */
  public void doHexDump(int bytes) {
    int time       = millis();
    int i          = 0;

    String Line;
    println("Librarian is sending DSP code to Blue Nebula");
    println("There will be "+bytes +" bytes sent");
    MessageBox.setText("Librarian is sending DSP code to Blue Nebula");

    // The last packet always carries 16 values, taken from dataBytes whether or not they were
    // loaded this time.
    for (int p=0; p<bytes; p += lineLength) {
      // build up a single line of data bytes
      Line = "!!,"+ p +',' + lineLength +',';
      for (i=0; i<lineLength; i++) {
        Line = Line + dataBytes[i + p];
        if (i < (lineLength -  1))
          Line = Line + ',';
      }
      Line = Line + '\n';
      myPort.write(Line); // send each packet of hex dump
      time = millis();

      while (millis() - time <= 2*delayForArduino) {}
    }
    // send the control code
    myPort.write("HEXEND\n");


    MessageBox.setText("");
  }
  
  //  send labels to the pedal, each padded to 16 characters
  //  !Ln: where n=label index
public void sendLabels(int numLabels) {
    // wait a little between strings so the pedal can keep up

    int time = millis();
    for (int label=0; label<numLabels; label++) {
      // Labels are padded in place to 16 characters, so userLabels keeps the padded text that is
      // later copied into emulations and knobLabels.
      while (userLabels[label].length()<16) {
        userLabels[label] += " ";
      }
      myPort.write("!L"+label+':'+userLabels[label]+'\n');   
      time = millis();
      while (millis() - time <= 2*delayForArduino) {}
    }
  } // sendLabels

  // send the flags to the pedal, same scheme as sendLabels
  public void sendFlags(int numFlags) {

    int time = millis();

    for (int flag=0; flag<numFlags; flag++) {
      myPort.write("!F"+flag+':'+userFlags[flag]+'\n');   
      time = millis();
      while (millis() - time <= 2*delayForArduino) {}
      println("!F"+flag+':'+userFlags[flag]);
    }
  } // sendFlags

  public boolean fileExistsCaseSensitive(String fileName) {
    File dataFolder = new File(dataPath(""));
    for (File file : dataFolder.listFiles()) {
      if (file.getName().equals(fileName))
        return true;
    }
    return false;
  }

  public void loadPresets() {
    BufferedReader reader;
    int lines;
    // The user's own presets file is used only when its name matches exactly in case, even on file
    // systems that ignore case.
    if (fileExistsCaseSensitive(UsersFile)) {
      filename = dataPath(UsersFile);
      println(filename);
      reader    = createReader(UsersFile);
    } else {
      filename = dataPath("V5 Blue Nebula Patches.txt");
      println(filename);
      reader    = createReader("V5 Blue Nebula Patches.txt");
    }

    lines     = 1;

    // Line 0 holds the patch count. The loop runs to i == lines inclusive, so lines 1 to count are
    // read as patches.
    for (int i = 0; i <= lines; i++) {
      String line;
      try {
        line  = reader.readLine();
        if (i==0)
          lines  = PApplet.parseInt(line);
      } 
      catch (IOException e) {
        e.printStackTrace();
        line = null;
      }
      if (line == null) {
        break;        // Stop reading at the end of a short file
      } else {

        String [] pieces = split(line, ',');
        if (i>0) {
          // Unlike a file chosen with Load, presets are placed by line order here, not by the
          // location field on each line.
          patch[i-1]= pieces[0];  // add the patch names to a string array
          // Convert the pieces[] into the patch fields
          patchList[i-1].SetAll(pieces[0], PApplet.parseInt(pieces[1]), PApplet.parseInt(pieces[3]), PApplet.parseFloat(pieces[4]), PApplet.parseFloat(pieces[5]), 
          PApplet.parseFloat(pieces[6]), PApplet.parseBoolean(pieces[2]));
        }
      }
    }
    thisPatch=0;
    PatchList.setItems(patch, thisPatch);
    patchNumber.setText(str(thisPatch));
    patchName.setText(patchList[thisPatch].GetName());

    setKnobs(thisPatch);
    setProgramValueLabel(patchList[thisPatch].GetProgram(), patchList[thisPatch].GetCoded());
    EmulationList.setSelected(patchList[thisPatch].GetEmulation());
  } // Presets


  class Patch {
    // general purpose data type to store patches  
    String name;
    int emulation ; // emulation #

    float mix;
    float program;
    float feedback;

    int location;  // position in list
    boolean coded;

    Patch(String _name, int _location, int _emulation, float _mix, float _program, float _feedback, boolean _coded) {
      name = _name;
      emulation = _emulation ;
      mix = _mix;
      program = _program;
      feedback = _feedback; 
      location = _location;
      coded = _coded;
    }

    public void show() {
      println("Patch name is "+name+" stored in "+location+" coded: "+coded+", using Echo Model "+emulation + 
        " Parameters: "+ mix+", "+program+", "+feedback);
    }

    public String output() {
      return name+","+location+","+coded+","+emulation+","+mix+","+program +","+
        feedback;
    }

    public void SetName(String _name) {
      name = _name;
    }
    public String GetName() {
      return name;
    }

    public void SetLocation(int _loc) {
      location = _loc;
    }
    public int GetLocation() {
      return location;
    }

    public void SetEmulation(int _emu) {
      emulation = _emu;
    }
    public int GetEmulation() {
      return emulation;
    }

    public void SetMix(float _mix) {
      mix = _mix;
    }
    public float GetMix() {
      return mix;
    }

    public void SetProgram(float _prog) {
      program = _prog;
    }

    public float GetProgram() {
      return program;
    }

    public void SetFeedback(float _fb) {
      feedback = _fb;
    }

    public float GetFeedback() {
      return(feedback);
    }

    public void SetCoded(boolean _coded) {
      coded = _coded;
    }

    // the coded state always follows the user flag of the current emulation
    public boolean GetCoded() {
      // The coded state is always recomputed here from the user flag of the current emulation, so
      // any value given to SetCoded lasts only until the next GetCoded call. Processing's
      // parseBoolean(int) treats any non-zero flag as true.
      coded =  PApplet.parseBoolean(PApplet.parseInt(userFlags[GetEmulation()]));
      return(coded);
    }

    public void SetAll(String _name, int _location, int _emulation, float _mix, float _program, float _feedback, boolean _coded) {
      SetName(_name);
      SetLocation(_location);
      SetEmulation(_emulation);
      SetMix(_mix);
      SetProgram(_program);
      SetFeedback(_feedback);
      SetCoded(_coded);
    }
  } // Patch Class

  /**
   * A coded model with letters enabled shows its head as a letter by two-unit band: [0,2) gives A,
   * [2,4) gives B, [4,6) gives C, [6,8) gives E and [8,10] gives F. Any other value keeps the
   * initial 'A'. Otherwise the number is shown with one decimal place.
   */
  public void setProgramValueLabel(float head, boolean coded) {
    char headletter = 'A';

    // Sets headletter if it is a coded model and letters are enabled
    if ((coded) && (UseLetters==true)) {
      if (head >= 0.0f && head < 2.0f)
        headletter='A';
      if (head >= 2.0f && head < 4.0f)
        headletter='B';
      if (head >= 4.0f && head < 6.0f)
        headletter='C';
      if (head >= 6.0f && head < 8.0f)
        headletter='E';
      if (head >= 8.0f && head <= 10.0f)
        headletter='F';
        
      ProgramValue.setText(headletter +"", GAlign.CENTER, GAlign.CENTER);
    } else
      ProgramValue.setText(nf(head, 0, 1), GAlign.CENTER, GAlign.CENTER);
  }


  public void setKnobLabels(int patch) {
    int model        = patchList[patch].GetEmulation();
    // Processing's splitTokens treats each character of the delimiter string as a separator, so
    // any run of spaces splits the line. Each knob label line needs at least three tokens, and a
    // label cannot contain a space.
    String [] InputLine = splitTokens(knobLabels [model], "  ");

    label1.setText(InputLine[0], GAlign.CENTER, GAlign.CENTER);
    label2.setText(InputLine[1], GAlign.CENTER, GAlign.CENTER);
    label3.setText(InputLine[2], GAlign.CENTER, GAlign.CENTER);

    label1.setTextBold();
    label2.setTextBold();
    label3.setTextBold();
  }

  public void customGUI() {
    // This code is run once, after the GUI has already been auto-generated

    // Just to make buttons look more obvious ...
    AddButton.setTextBold();
    RemoveButton.setTextBold();
    InsertButton.setTextBold();
    SaveSetListButton.setTextBold();

    labelSrc.setFont(titleFont);
    labelDest.setFont(titleFont);
    SourceTextArea.setFont(normalFont);
    DestinationTextArea.setFont(normalFont);
  }



  // =============================================================
  // ====                 Code for patch transfers   =============
  // =============================================================

  int TransferIN = 0, TransferOUT=1, Mem1Index = 2, Mem2Index = 3;

  public void SaveDates(int dir) {     // write the date to the data directory

    int d = day();    // Values from 1 - 31
    int m = month();  // Values from 1 - 12
    int y = year();   // 2003, 2004, 2005, etc.
    int h = hour();    // Values from 0 - 23 - this is computer time
    int mn = minute();   // Values from 0 - 59
    int s = second();    // Values from 0 - 59

    // Only directions 0 (from the pedal) and 1 (to the pedal) are stamped here. Minutes and
    // seconds are padded to two digits; the hour is not.
    if (dir == TransferIN)      // copy current date to the relevant field
      Dates [dir]   = "Last patch transfer FROM the Blue Nebula: " + d + "/" + m + "/" + y + " @ " + h + ":" + nf(mn, 2) + ":" + nf(s, 2);
    if (dir == TransferOUT)      // copy current date to the relevant field
      Dates [dir]   = "Last patch transfer TO the Blue Nebula: " + d + "/" + m + "/" + y + " @ " + h + ":" + nf(mn, 2) + ":" + nf(s, 2);
    // Next code saves an array to separate lines in a text file
    saveStrings(dataPath("lastTransferDates.txt"), Dates);

    println(Dates);  // Check contents written to the file

    MessageBoxDate1.setText (Dates[TransferIN]);
    MessageBoxDate2.setText (Dates[TransferOUT]);
  }

  // record the hex file uploaded to MEM 1 or 2
  public void setDSPRecord(String hexFileName, int mem1or2) {

    // MEM 1 and MEM 2 are stored in Dates[2] and Dates[3], the same slots shown in MessageBoxDSP1
    // and MessageBoxDSP2.
    Dates [mem1or2+Mem1Index]   = "Last DSP Upload to MEM "+ (mem1or2+1)+" : " +  hexFileName;
    
    // Next code saves an array to separate lines in a text file
    saveStrings(dataPath("lastTransferDates.txt"), Dates);

    MessageBoxDSP1.setText (Dates[Mem1Index]);
    MessageBoxDSP2.setText (Dates[Mem2Index]);
    
    println(Dates);  // Check contents written to the file
  }

  public void getSerialPorts() {
    String [] portsList = { 
      "No Serial Ports"
    }; 

    println("There is/are ", Serial.list().length, "COM Port(s)");
    switch (Serial.list().length) {  // how many devices are attached
    case 0:  
      println("No COM ports seen");
      COMList.setItems(portsList, 0);  // No devices seen
      break;
    case 1:  // Only one device was seen, so open it straight away
      println("Only one COM port seen");
      COMList.setItems(Serial.list(), 0);
      // The single real port moves to index 1 behind this entry, and COMList_click1 only shows a
      // notice when "Dummy" is chosen.
      COMList.insertItem(0, "Dummy"); // Add a dummy port at position 0
      myPort = new Serial(this, Serial.list()[0], baudRate);
      PortOpen = true;
      // With bufferUntil('\n'), serialEvent receives one complete line at a time.
      myPort.bufferUntil('\n'); // serialEvent is called once a full line has arrived
      break;
    default:
      println ("Multiple COM ports seen");
      COMList.setItems(Serial.list(), 0);     // Display the list in the Connect drop down list
      break;
    }
    println(Serial.list());
  }

  // handles each line received from the pedal
  public void serialEvent (Serial myPort) {
    int apatch   = 0;  // patch #
    float mix      = 0;
    float program  = 0;
    float feedback = 0; 
    String rawInput = myPort.readStringUntil('\n');
    if (rawInput!=null) {
      //trim whitespace and formatting characters
      String trimmedInput = trim(rawInput);
      println("Blue Nebula says '"+trimmedInput+"'");

      // "BN" is the reply that marks the pedal as connected; the Send, Get and Upload DSP actions
      // require it.
      if (trimmedInput.equals(PedalID)) {
        pedalConnected = true;
        lblConnected.setText("Connected");
        lblConnected.setTextBold(); 
        lblConnected.setLocalColorScheme(1);
      }

      // The first line after connecting must be "hello", which is answered with "R". Until then
      // every other line except the ID is ignored. After that, every line is parsed as a patch
      // record.
      if (firstContact == false) { // just make contact first time
        if (trimmedInput.equals("hello")) { // Make contact with Blue Nebula in the first instance
          myPort.clear();          // flush buffer
          firstContact = true; 
          myPort.write("R");

          println("contact");
          MessageBox.setText("Contact with Blue Nebula Established");
        }
      } else { // receiving patches

        // Each line is comma delimited:
        // name, patch #, coded (0/1), echo model #, mix, program, feedback

        String [] pieces = split(rawInput, ',');
        MessageBox.setText("Receiving patches from Blue Nebula ...");

        boolean coded;

        if (PApplet.parseInt(pieces[2]) == 0)
          coded=false;
        else
          coded=true;  

        // convert the raw 0-255 data to the 0-10 values we use
        mix            = PApplet.parseFloat(pieces[4])*10/255;
        feedback       = PApplet.parseFloat(pieces[6])*10/255;
        if (coded==true)  {
          int headSetting = PApplet.parseInt(pieces[5]);
          // For coded models the pedal sends a head index from 0 to 4. Each index is placed at 1,
          // 3, 5, 7 or 9, the centre of its two-unit band in setProgramValueLabel.
          switch(headSetting) {
          case 0 :
            program = 1.0f;
            break;
          case 1 :
            program = 3.0f;
            break;
          case 2 :
            program = 5.0f;
            break;
          case 3 :
            program = 7.0f;
            break;
          case 4 :
            program = 9.0f;
            break;
          }
        } else
          program  = PApplet.parseFloat(pieces[5])*10/255;

        println("Name is: '"+pieces[0]+"' "+ "Patch # is: " +PApplet.parseInt(pieces[1])+" Echo model is: "+PApplet.parseInt(pieces[3]) + " coded = "+coded+" Mix = "+mix+
          " Program = "+program+" Feedback = "+feedback); 

        apatch      = PApplet.parseInt(pieces[1]);  // Convert string to an integer
        // if pieces[0] starts with a space, this is a user patch and we name it by its number
        if (pieces[0].charAt(0)==' ') {
          pieces[0] = "User Patch:   " + apatch;
        }
        // The patch number from the pedal indexes both arrays directly, so it must lie in 0 to
        // maxPatches-1.
        patch   [apatch]   = pieces[0];       // add each patch name to a string array as they arrive
        PatchList.setItems(patch, thisPatch);
        // build all the patches here
        patchList[apatch].SetAll(pieces[0], PApplet.parseInt(pieces[1]), PApplet.parseInt(pieces[3]), mix, 
          program, feedback, coded);
      }
    }

    // Handle final patch transfer
    if (apatch == maxPatches-1) {  // It was the last one we need to update a few things

      MessageBox.setText("");
      patchName.setText(patchList[thisPatch].GetName());
      patchNumber.setText(str(thisPatch));

      setKnobs(thisPatch);
      setKnobLabels(thisPatch);
      setProgramValueLabel (patchList[thisPatch].GetProgram(), patchList[thisPatch].GetCoded());
      firstContact = false;
      updateSetListText();
      transferInProgress=false;
      SaveDates(TransferIN);
    }
  } 

  // sends patches to the pedal as CSV lines
  // sends all patches, or only the current one when howManyToSend is 1

  public void sendPatches(int howManyToSend) {

    int firstPatch, lastPatch;  // range
    String message          = "";
    try {

      // Setup first and last patches depending if we're sending all patches or just this one
      if (howManyToSend>1) {
        firstPatch = 0;
        lastPatch = (howManyToSend-1);  // last one in the range
      } else { // by definition it's only 1
        firstPatch = thisPatch;  // where we are right now
        lastPatch = thisPatch;  // where we are right now
      }

      println("Blue Nebula Librarian says 'Sending "+ howManyToSend+" patches'");
      int time   = millis();

      // Format is -
      //          Name1,number,coded,emulation,mix,program,feedback
      for (int p=firstPatch; p<=lastPatch; p++) {

        String outputLine="Patch # "+p+'\n';
        int coded = 0;
        if (patchList[p].GetCoded() ==true)
          coded = 1; 

        String pname = patchList[p].GetName();
        pname = pname.toUpperCase();
        
        // The name is upper-cased and then cut or padded to exactly 16 characters, so every CSV
        // line carries a fixed-width name for the pedal's LCD.
        if (pname.length()>16)
          pname = pname.substring(0, 16);
          
        while (pname.length()<16) { // padding needed for LCD screen
           pname = pname +" ";
        }
        // Mix and feedback go out as int(255*value/10). For example, 5.0 becomes 127, which reads
        // back as 127*10/255 ≈ 4.98, so each round trip can shift values slightly.
        outputLine  =  pname +","+patchList[p].GetLocation() +","+ coded+","+
          patchList[p].GetEmulation()+","+PApplet.parseInt(255*patchList[p].GetMix()/10)+","; 

        // This bit maps the floats to different ranges; coded or 0-255 one byte
       int program = 0;
        if (patchList[p].GetCoded() ==true)
          program = PApplet.parseInt(((patchList[p].GetProgram())-1)/2);
        else
          program = PApplet.parseInt(255*patchList[p].GetProgram()/10);

        outputLine += program+","+PApplet.parseInt(255*patchList[p].GetFeedback()/10)+'\n';

        println(outputLine);
        myPort.write(outputLine);

        time   = millis();

        // Each patch line is followed by a 100 ms wait, so sending all 128 patches takes about
        // 12.8 s.
        while (millis() - time <= 1*delayForArduino) {}
        
        // After a single patch, "#1" is written following a clear of the receive buffer.
        if (howManyToSend==1) { // immediately push out the last patch
          myPort.clear();
          myPort.write("#1");
        }
        MessageBox.setText("");
      }
    } // try

    catch (NullPointerException e) {
      println("Looks like the COM port isn't open");
      message = "Select correct Serial Port for Blue Nebula";
      G4P.showMessage(this, message, "Connection Error", 2);
    }
  }


  public void getPatches() {
    // After "RX-", serialEvent handles the incoming lines until patch maxPatches-1 arrives.
    myPort.write ("RX-");    // the pedal then streams back its patches as CSV lines
    println("Blue Nebula Librarian says 'Waiting for patches'");
  }


  Serial myPort;        // The serial port:

  GButton SendButton;
  GButton GetButton;
  GButton SaveButton;
  GButton LoadButton;
  GButton btnOpenPlayList;
  GKnob MixKnob;
  GLabel label1;
  GKnob ProgramKnob;
  GKnob FeedbackKnob;
  GLabel label2;
  GLabel label3;
  GDropList EmulationList;
  GLabel label5;
  GLabel label6;
  GLabel MixValue;
  GLabel ProgramValue;
  GLabel FeedbackValue;
  GDropList PatchList;
  GLabel label7;
  GTextField patchName;
  GDropList COMList;
  GLabel label4;
  GLabel Version;
  GLabel MessageBox;
  GCheckbox checkboxHeads;
  GLabel label8;
  GTextField patchNumber;
  GLabel MessageBox2;
  GLabel MessageBoxDate1;
  GLabel MessageBoxDate2;
  GLabel MessageBoxDSP1;
  GLabel MessageBoxDSP2;
  GLabel label9;
  GButton Scanbutton;
  GButton SendCurrent;
  GButton btnLoadDSP;
  GLabel lblConnected;
  GToggleGroup togGroup1;
  GOption eeprom1;
  GOption eeprom2;
  GButton btnCopy;
  GButton btnPaste;
  GButton btn_Firmware;
  GTextArea SourceTextArea;
  GTextArea DestinationTextArea;
  GWindow ListWindow;
  GLabel labelSrc;
  GLabel labelDest;
  GButton AddButton;
  GButton RemoveButton;
  GButton InsertButton;
  GButton SaveSetListButton;
  GImageButton imgButton1;

  // Transmit entire patch set as if there had been no changes
  public void SendButton_click1(GButton source, GEvent event) {
  println("SendButton - GButton event occured " + System.currentTimeMillis()%10000000 );
  if (pedalConnected==false) {
    G4P.showMessage(this, "Not Connected to Blue Nebula. Choose correct Serial Port from list", "Connection Error", 2);
  } else {
    MessageBox.setText("Sending patches to the Blue Nebula");
    sendPatches(maxPatches); /// sends all the patches
    SaveDates(TransferOUT);
  }
}

public void GetButton_click1(GButton source, GEvent event) {
  println("GetButton - GButton event occured " + System.currentTimeMillis()%10000000 );
  // This guard blocks a second "RX-" request until serialEvent sees the last patch and clears the
  // flag.
  if (transferInProgress==false) {
    if (pedalConnected == true) {
      transferInProgress=true;
      getPatches();
      thisPatch      = 0;
    } else {
      G4P.showMessage(this, "Not Connected to Blue Nebula. Choose correct Serial Port from list", 
        "Connection Error", 2);
    }
  }
}

public void SaveButton_click1(GButton source, GEvent event) {
  println("SaveButton - GButton event occured " + System.currentTimeMillis()%10000000 );
  selectOutput("Save Patch file as:", "fileSelectedforOutput");
}

public void LoadButton_click1(GButton source, GEvent event) {
  println("LoadButton - GButton event occured " + System.currentTimeMillis()%10000000 );

  selectInput("Open a Patch file:", "fileSelectedforInput");
}

public void MixKnob_turn1(GKnob source, GEvent event) {
  println("MixKnob - GKnob event occured " + System.currentTimeMillis()%10000000 );
  MixValue.setText(source.getValueS(), GAlign.CENTER, GAlign.CENTER);
  println ("MixKnob value = "+source.getValueF());
  patchList[thisPatch].SetMix(source.getValueF());
}

public void ProgramKnob_turn1(GKnob source, GEvent event) {
  println("ProgramKnob - GKnob event occured " + System.currentTimeMillis()%10000000 );

  setProgramValueLabel (source.getValueF(), patchList[thisPatch].GetCoded());
  println ("ProgramKnob value = "+source.getValueS());
  patchList[thisPatch].SetProgram(source.getValueF());
}

public void FeedbackKnob_turn1(GKnob source, GEvent event) {
  println("FeedbackKnob - GKnob event occured " + System.currentTimeMillis()%10000000 );
  FeedbackValue.setText(source.getValueS(), GAlign.CENTER, GAlign.CENTER);
  println ("FeedbackKnob string = "+ source.getValueS()+ "(float) value = "+source.getValueF());
  patchList[thisPatch].SetFeedback(source.getValueF());
}

public void EmudropList_click1(GDropList source, GEvent event) {
  println("Emulation - GDropList event occured " + System.currentTimeMillis()%10000000 );
  patchList[thisPatch].SetEmulation(source.getSelectedIndex());
  // Whatever is stored by SetCoded here, the label refresh below still takes the coded state from
  // userFlags through GetCoded.
  if (source.getSelectedIndex()<5)  // all coded models (0,1,2,3,4) are <5
    patchList[thisPatch].SetCoded(true);
  else // the others are NOT coded
    patchList[thisPatch].SetCoded(false);
  setKnobLabels(thisPatch);
  setProgramValueLabel(patchList[thisPatch].GetProgram(), patchList[thisPatch].GetCoded());
}

public void PatchList_click1(GDropList source, GEvent event) {
  println("PatchList - GDropList event occured " + System.currentTimeMillis()%10000000 );
  thisPatch  = source.getSelectedIndex();  // link the presented link with the patchList struct
  // A Load places patches by their stored location field, so the location is re-synced to the
  // selected index here.
  patchList[thisPatch].SetLocation(thisPatch); // because the Load might have moved it
  patchName.setText(source.getSelectedText()); // show its name
  patchNumber.setText(str(thisPatch));           // show its location
  setKnobs(thisPatch);                         // Set Graphical values from the stored variables
  setKnobLabels(thisPatch);
  setProgramValueLabel(patchList[thisPatch].GetProgram(), patchList[thisPatch].GetCoded());
  EmulationList.setSelected(patchList[thisPatch].GetEmulation());
}

public void patchName_change(GTextField source, GEvent event) {
  println("patchName - GTextField event occured " + System.currentTimeMillis()%10000000 );
  if (event != GEvent.SELECTION_CHANGED) {
    patchList[thisPatch].SetName(source.getText());
    patch[thisPatch] = source.getText();         // the list is also updated here
    PatchList.setItems(patch, thisPatch);
    updateSetListText();
  }
}

public void COMList_click1(GDropList source, GEvent event) {
  println("COMList - GDropList event occured " + System.currentTimeMillis()%10000000 );
  // The old port is stopped before a new one is opened, and the pedal must answer with its ID
  // again before transfers are allowed.
  if (PortOpen) { // if the port was open, lets close it properly  
    myPort.clear();          // flush buffer
    myPort.stop();            // the case where we change serial ports
    lblConnected.setText("Not Connected");
    lblConnected.setTextBold(); 
    lblConnected.setLocalColorScheme(0);
    PortOpen        = false;
    pedalConnected  = false;  // all is lost required to reconnect
    firstContact    = false;  // the new port's pedal must say hello again
    transferInProgress = false;
  }
  if (COMList.getSelectedText().equals("Dummy")) {
    println("Skipping Dummy port");
    String message = "This is a dummy COM port, please ignore";
    G4P.showMessage(this, message, "Information", 2);
  } else {
    myPort = new Serial(this, COMList.getSelectedText(), baudRate);
    println(COMList.getSelectedText());
    selectedCOMport = COMList.getSelectedIndex();
    myPort.bufferUntil('\n');     // Buffer until LF, obtained in SerialEvent
    println("Selected COM Port# " + selectedCOMport);
    PortOpen = true;
  }
}

public void checkboxHeads_clicked(GCheckbox source, GEvent event) {
  println("checkboxHeads - GCheckbox event occured " + System.currentTimeMillis()%10000000 );
  if (checkboxHeads.isSelected()) {
    UseLetters=true;
  } else {
    UseLetters = false;
  }
  setProgramValueLabel(patchList[thisPatch].GetProgram(), patchList[thisPatch].GetCoded());
}

public void patchNumber_change(GTextField source, GEvent event) {
  println("PatchNumber - GTextField event occured " + System.currentTimeMillis()%10000000 );

  if (event == GEvent.ENTERED) {

    // Processing's parseInt gives 0 for text that is not a number, so bad input moves the patch to
    // slot 0.
    int newPatch = PApplet.parseInt(patchNumber.getText());  // convert string to integer
    int oldLoc = patchList[thisPatch].GetLocation();  // old position

    if ((newPatch>=0) && (newPatch<maxPatches)) {
      int newLoc=newPatch ;   // new

      // Swap the source/destination position in the patch name strings
      // so that the list is now rearranged
      String tempS = patch[newLoc];
      patch[newLoc] = patch[thisPatch];
      patch[thisPatch] = tempS;  // [] arrays of Strings
      PatchList.setItems(patch, thisPatch);

      // Swap the information in the struct Patches[] array

      tempPatch = patchList[newLoc];  //  saved the old destination.

      tempPatch.SetLocation(thisPatch);  // because we're moving object before we load it, we need to re-base it

      patchList[newLoc] = patchList[thisPatch];         // move the source to destination
      patchList[thisPatch] = tempPatch;                 // move the destination (original) to source

      // then change the actual patch location to match
      patchList[newLoc].SetLocation(newLoc);


      // Force reload of controls + patchName
      patchName.setText(patchList[thisPatch].GetName());
      patchNumber.setText(str(thisPatch));
      setKnobs(thisPatch);
      setKnobLabels(thisPatch);
      setProgramValueLabel(patchList[thisPatch].GetProgram(), patchList[thisPatch].GetCoded());
      EmulationList.setSelected(patchList[thisPatch].GetEmulation());

      print("Source: ");
      patchList[thisPatch].show(); 
      print("Destination: ");
      patchList[newLoc].show(); 
    } else {
      String message  = "Patch number must be 0 - "+ str(maxPatches-1);
      G4P.showMessage(this, message, "Patch Number Out of Range", 2);
      patchNumber.setText(str(thisPatch));
    }
  }
}

public void Scan_click1(GButton source, GEvent event) {
  println("Scanbutton - GButton event occured " + System.currentTimeMillis()%10000000 );
  if (PortOpen) {
    myPort.stop();
    lblConnected.setText("Not Connected");
    lblConnected.setLocalColorScheme(0);
    PortOpen        = false;
    pedalConnected  = false;
    firstContact    = false;
    transferInProgress = false;
  }
  getSerialPorts();
}

public void SendCurrent_click1(GButton source, GEvent event) {
  println("SendCurrent - GButton event occured " + System.currentTimeMillis()%10000000 );
  if (pedalConnected==false) {
    G4P.showMessage(this, "Not Connected to Blue Nebula. Choose correct Serial Port from list", "Connection Error", 2);
  } else {
    MessageBox.setText("Sending patches to the Blue Nebula");
    sendPatches(1); // sends the current patch
  }
}

// call the external window that allows patch list edits
public void btnPlayList(GButton source, GEvent event) {
  ListWindow.setVisible(true);
  updateSetListText();
}

// load dsp code
public void btnDSPLoad(GButton source, GEvent event) {
  println("btnLoadDSP - GButton event occured " + System.currentTimeMillis()%10000000 );
  if (pedalConnected==false) {
    G4P.showMessage(this, "Not Connected to Blue Nebula. Choose correct Serial Port from list", "Connection Error", 1);
  } else {
    G4P.showMessage(this, "Ensure the Blue Nebula has 12V Power", "Important", 1);
    selectInput("Open a DSP (.hex) file:", "hexfileSelectedforInput");
  }
}

public void eeprom1_clicked1(GOption source, GEvent event) {
  println("eeprom1 - GOption event occured " + System.currentTimeMillis()%10000000 );
  selectedEEPROM = 0;
}

public void eeprom2_clicked1(GOption source, GEvent event) {
  println("eeprom2 - GOption event occured " + System.currentTimeMillis()%10000000 );
  selectedEEPROM=1;
}

// Copy current patch to clipboard
public void btnCopyclick(GButton source, GEvent event) {
  println("btnCopy - GButton event occured " + System.currentTimeMillis()%10000000 );
  // Field values are copied into the separate copyPatch object, so later edits to the source patch
  // do not change the clipboard.
  copyPatch.SetName(patchList[thisPatch].GetName());
  copyPatch.SetLocation(patchList[thisPatch].GetLocation());
  copyPatch.SetCoded(patchList[thisPatch].GetCoded());
  copyPatch.SetEmulation(patchList[thisPatch].GetEmulation());
  copyPatch.SetProgram(patchList[thisPatch].GetProgram());
  copyPatch.SetMix(patchList[thisPatch].GetMix());
  copyPatch.SetFeedback(patchList[thisPatch].GetFeedback());
  print("Patch on clipboard contains ");
  copyPatch.show();
}

// PASTE current patch from clipboard
public void btnPasteClick(GButton source, GEvent event) {
  println("btnPaste - GButton event occured " + System.currentTimeMillis()%10000000 );

  // leave source location alone and update location/name of destination
  copyPatch.SetLocation(thisPatch);
  patchList[thisPatch].SetName(copyPatch.GetName());
  patchList[thisPatch].SetLocation(copyPatch.GetLocation());
  patchList[thisPatch].SetCoded(copyPatch.GetCoded());
  patchList[thisPatch].SetEmulation(copyPatch.GetEmulation());
  patchList[thisPatch].SetProgram(copyPatch.GetProgram());
  patchList[thisPatch].SetMix(copyPatch.GetMix());
  patchList[thisPatch].SetFeedback(copyPatch.GetFeedback());
  println("btnPasteClick: thisPatch = " + thisPatch);
  print("This Patch now contains ");
  patchList[thisPatch].show();

  // Now update GUI
  patch[thisPatch] = patchList[thisPatch].GetName();
  PatchList.setItems(patch, thisPatch);

  patchName.setText(patchList[thisPatch].GetName());
  setKnobs(thisPatch);                         // Set Graphical values from the stored variables
  setKnobLabels(thisPatch);
  setProgramValueLabel(patchList[thisPatch].GetProgram(), patchList[thisPatch].GetCoded());
  EmulationList.setSelected(patchList[thisPatch].GetEmulation());
}

public void btnFirmwareUpdate(GButton source, GEvent event) {
  println("btnFirmware - GButton event occured " + System.currentTimeMillis()%10000000 );
  selectInput("Open a Firmware (.hex) file:", "FirmwarefileSelectedforInput");
}


/**********************************
   LISTWINDOW Code
   *********************************/

public void SourceTextArea_change(GTextArea source, GEvent event) {
  println("SourceTextArea - GTextArea >> GEvent." + event + " @ " + millis());
  if (event==GEvent.GETS_FOCUS) {
    SourceHasFocus = true;
    DestinationHasFocus = false;
  }
  if (event==GEvent.LOST_FOCUS) {
    SourceHasFocus = false;
  }
}

public void DestinationTextArea_change(GTextArea source, GEvent event) {
  println("DestinationTextArea - GTextArea >> GEvent." + event + " @ " + millis());

  if (event==GEvent.GETS_FOCUS) {
    SourceHasFocus = false;
    DestinationHasFocus = true;
  }
  if (event==GEvent.LOST_FOCUS) {
    DestinationHasFocus = false;
  }
}

public void AddButton_click(GButton source, GEvent event) {
  println("AddButton_click - GButton event occured " + System.currentTimeMillis()%10000000 );

  if (currentInsertion < maxPatch) {
    SourceTextArea.clearStyles(lastSourceLine);
    DestinationTextArea.clearStyles(lastDestLine);
    if (currentInsertion == 0)
      DestinationTextArea.setText(SourceTextArea.getText(lastSourceLine));
    else
      DestinationTextArea.appendText(SourceTextArea.getText(lastSourceLine));

    SetList[currentInsertion]= lastSourceLine;
    currentInsertion++;
  } else {
    G4P.showMessage(ListWindow, "Set List can hold a maximum of " + maxPatch + " Entries", "Set List Full", 1);
  }
  println(SetList);
}

public void RemoveButton_click(GButton source, GEvent event) {
  println("RemoveButton_click - GButton event occured " + System.currentTimeMillis()%10000000 );

  if (currentInsertion > 0) {
    DestinationTextArea.clearStyles(lastDestLine);
    SetListNames = DestinationTextArea.getTextAsArray();

    // The lines below the selected Set List line move up by one in both the names and SetList,
    // keeping the two aligned.
    for (int i=lastDestLine; i<SetListNames.length-1; i++) {
      SetListNames[i] = SetListNames[i+1];
      SetList[i] = SetList[i+1];
    }
    currentInsertion--;

    // The freed last slot is cleared in SetList and dropped from the names.
    SetList[SetListNames.length-1] = 0;
    SetListNames = shorten(SetListNames);
    println(SetListNames);

    String s = join(SetListNames, '\n');
    DestinationTextArea.setText(s);
  }

  println(SetList);
}

public void InsertButton_click(GButton source, GEvent event) {
  println("InsertButton_click - GButton event occured " + System.currentTimeMillis()%10000000 );

  if (currentInsertion==maxPatch) {
    G4P.showMessage(ListWindow, "Set List can hold a maximum of " + maxPatch + " Entries", "Set List Full", 1);
  } else if (currentInsertion < maxPatch && currentInsertion>0) {
    DestinationTextArea.appendText(SourceTextArea.getText(lastSourceLine));

    SetListNames = DestinationTextArea.getTextAsArray();
    String s;
    String t;
    if (SetListNames.length >0) {
      // move the appended line up to the selected position
      t = SetListNames[SetListNames.length-1]; 
      for (int i=SetListNames.length-1; i>lastDestLine; i--) {
        SetListNames[i] = SetListNames[i-1];
        SetList[i] = SetList[i-1];
      }
      SetListNames[lastDestLine] = t;
      SetList[lastDestLine] = lastSourceLine;
      s = join(SetListNames, '\n');
      DestinationTextArea.setText(s);
      currentInsertion++;
      println(SetListNames);
      println(SetList);
      return;
    }
  }
}

public void SaveSetListButton_click(GButton source, GEvent event) {
  println("SaveSetListButton_click - GButton event occured " + System.currentTimeMillis()%10000000 );

  int i, j;
  String msg;

  j=firstPatch; // Set List entries are written from firstPatch onwards

  // display warning
  msg = "This will overwrite patches "+firstPatch+"-"+(firstPatch+currentInsertion-1);
  int reply = JOptionPane.showConfirmDialog(null, msg, "Continue?", JOptionPane.OK_CANCEL_OPTION);
  println(reply);

  if (reply==JOptionPane.OK_OPTION) {
    for (i=0; i<currentInsertion; i++) { 
      // Each Set List slot gets its own copy of its source patch, at its own location.
      Patch p = patchList[SetList[i]];
      patchList[i+j] = new Patch(p.GetName(), i+j, p.GetEmulation(), p.GetMix(), p.GetProgram(), p.GetFeedback(), p.GetCoded());
      println(patchList[i+j].GetName()+","+patchList[i+j].GetLocation()+","+patchList[i+j].GetMix()+","+
        patchList[i+j].GetProgram()+","+patchList[i+j].GetFeedback());
    }
    updateSetListText();
    // updateSetListText has just rebuilt patchNames from patchList, so the drop list shows the
    // rearranged names.
    patch = patchNames;
    PatchList.setItems(patch, 0);
  }
}



/***************************************************************** APPLET ATTRIBUTES/SIZE **********************************************************************/

public void settings() {  
  size(520, 550, JAVA2D);
}

public static void main(String[] passedArgs) {
  String[] appletArgs = new String[] { "BNLibrarian_5_03_Release" };
  if (passedArgs != null) {
    PApplet.main(concat(appletArgs, passedArgs));
  } else {
    PApplet.main(appletArgs);
  }
}

/***************************************************************** APPLET GUI **********************************************************************/

// Create all the GUI controls. 
public void createGUI() {

  G4P.messagesEnabled(false);
  G4P.setCursor(ARROW);
  G4P.setGlobalColorScheme(6);
  G4P.setMouseOverEnabled(false);
  G4P.setDisplayFont("Arial", Font.BOLD, 14);
  surface.setTitle("Blue Nebula Patch Editor/Librarian");

  PImage BNimg = loadImage("blue_nebula_angle_large.png");
  surface.setIcon(BNimg);

  MixKnob = new GKnob(this, 40, 130, 60, 60, 0.8f);
  MixKnob.setTurnRange(110, 70);
  MixKnob.setTurnMode(1283);
  MixKnob.setSensitivity(-1);
  MixKnob.setShowArcOnly(false);
  MixKnob.setOverArcOnly(false);
  MixKnob.setIncludeOverBezel(false);
  MixKnob.setShowTrack(true);
  // All three knobs use an initial value of 5.0, a range of 0-10 and 11 ticks, which is one per
  // whole unit. This is the range the 0-255 conversions assume.
  MixKnob.setLimits(5.0f, 0.0f, 10.0f);
  MixKnob.setNbrTicks(11);
  MixKnob.setShowTicks(true);
  MixKnob.setOpaque(false);
  MixKnob.addEventHandler(this, "MixKnob_turn1");
  label1 = new GLabel(this, 20, 190, 100, 20);
  label1.setText("Dry/Wet Mix");
  label1.setTextBold();
  label1.setOpaque(false);
  ProgramKnob = new GKnob(this, 210, 130, 60, 60, 0.8f);
  ProgramKnob.setTurnRange(110, 70);
  ProgramKnob.setTurnMode(1283);
  ProgramKnob.setSensitivity(-1);
  ProgramKnob.setShowArcOnly(false);
  ProgramKnob.setOverArcOnly(false);
  ProgramKnob.setIncludeOverBezel(false);
  ProgramKnob.setShowTrack(true);
  ProgramKnob.setLimits(5.0f, 0.0f, 10.0f);
  ProgramKnob.setNbrTicks(11);
  ProgramKnob.setShowTicks(true);
  ProgramKnob.setOpaque(false);
  label2 = new GLabel(this, 190, 190, 100, 20);
  label2.setText("Head Select");
  label2.setTextBold();
  label2.setOpaque(false);
  ProgramKnob.addEventHandler(this, "ProgramKnob_turn1");
  FeedbackKnob = new GKnob(this, 380, 130, 60, 60, 0.8f);
  FeedbackKnob.setTurnRange(110, 70);
  FeedbackKnob.setTurnMode(1283);
  FeedbackKnob.setSensitivity(-1);
  FeedbackKnob.setShowArcOnly(false);
  FeedbackKnob.setOverArcOnly(false);
  FeedbackKnob.setIncludeOverBezel(false);
  FeedbackKnob.setShowTrack(true);
  FeedbackKnob.setLimits(5.0f, 0.0f, 10.0f);
  FeedbackKnob.setNbrTicks(11);
  FeedbackKnob.setShowTicks(true);
  FeedbackKnob.setOpaque(false);
  FeedbackKnob.addEventHandler(this, "FeedbackKnob_turn1");
  label3 = new GLabel(this, 350, 190, 120, 20);
  label3.setText("Feedback");
  label3.setTextBold();
  label3.setOpaque(false);
  EmulationList = new GDropList(this, 100, 220, 142, 220, 8, 24);
  EmulationList.setItems(loadStrings("list_738849"), 0);
  EmulationList.addEventHandler(this, "EmudropList_click1");
  label6 = new GLabel(this, 10, 220, 80, 22);
  label6.setTextAlign(GAlign.RIGHT, GAlign.MIDDLE);
  label6.setText("Effect");
  label6.setTextBold();
  label6.setOpaque(false);
  PatchList = new GDropList(this, 100, 250, 172, 220, 8, 24);
  PatchList.setItems(loadStrings("list_499574"), 0);
  PatchList.addEventHandler(this, "PatchList_click1");
  label5 = new GLabel(this, 10, 250, 80, 22);
  label5.setTextAlign(GAlign.RIGHT, GAlign.MIDDLE);
  label5.setText("Patch List");
  label5.setTextBold();
  label5.setOpaque(false);
  label7 = new GLabel(this, 25, 85, 90, 20);
  label7.setText("Patch Name");
  label7.setTextBold();
  label7.setOpaque(false);
  label7.resizeToFit(false, true);
  COMList = new GDropList(this, 40, 324, 155, 100, 3, 24);
  COMList.setItems(loadStrings("list_292706"), 0);
  COMList.addEventHandler(this, "COMList_click1");
  label4 = new GLabel(this, 40, 292, 80, 22);
  label4.setText("Serial Port");
  label4.setTextBold();
  label4.setOpaque(false);
  label4.resizeToFit(true, true);
  MixValue = new GLabel(this, 40, 110, 60, 20);
  MixValue.setText("5.0");
  MixValue.setOpaque(false);
  ProgramValue = new GLabel(this, 210, 110, 60, 20);
  ProgramValue.setText("5.0");
  ProgramValue.setOpaque(false);
  FeedbackValue = new GLabel(this, 380, 110, 60, 20);
  FeedbackValue.setText("5.0");
  FeedbackValue.setOpaque(false);
  patchName = new GTextField(this, 110, 85, 170, 22, 0);
  patchName.setFont(simpleFont);
  patchName.setOpaque(true);
  patchName.addEventHandler(this, "patchName_change");
  Version = new GLabel(this, 0, 10, 520, 20);
  Version.setText("Blue Nebula Librarian Version ");
  Version.setTextBold();
  Version.setOpaque(false);
  Version.setTextAlign(GAlign.CENTER, GAlign.MIDDLE);
  MessageBox = new GLabel(this, 19, 380, 440, 20);
  MessageBox.setText("My label");
  MessageBox.setOpaque(false);
  checkboxHeads = new GCheckbox(this, 280, 130, 70, 40);
  checkboxHeads.setTextAlign(GAlign.LEFT, GAlign.MIDDLE);
  checkboxHeads.setText("Use Letters");
  checkboxHeads.setTextBold();
  checkboxHeads.setOpaque(false);
  checkboxHeads.addEventHandler(this, "checkboxHeads_clicked");
  checkboxHeads.setSelected(true);
  label8 = new GLabel(this, 285, 85, 103, 20);
  label8.setText("Patch number");
  label8.setTextBold();
  label8.setOpaque(false);
  patchNumber = new GTextField(this, 385, 85, 40, 22, 0);
  patchNumber.setOpaque(true);
  patchNumber.setFont(simpleFont);
  patchNumber.addEventHandler(this, "patchNumber_change");
  MessageBox2 = new GLabel(this, 111, 410, 350, 20);
  MessageBox2.setTextAlign(GAlign.LEFT, GAlign.MIDDLE);
  MessageBox2.setText("<No File Loaded>");
  MessageBox2.setOpaque(false);

  MessageBoxDate1 = new GLabel(this, 25, 440, 450, 20);
  MessageBoxDate1.setTextAlign(GAlign.LEFT, GAlign.MIDDLE);
  MessageBoxDate1.setText(Dates[TransferIN]);
  MessageBoxDate1.setOpaque(false);
  MessageBoxDate2 = new GLabel(this, 25, 465, 450, 20);
  MessageBoxDate2.setTextAlign(GAlign.LEFT, GAlign.MIDDLE);
  MessageBoxDate2.setText(Dates[TransferOUT]);
  MessageBoxDate2.setOpaque(false);

  MessageBoxDSP1 = new GLabel(this, 25, 490, 450, 20);
  MessageBoxDSP1.setTextAlign(GAlign.LEFT, GAlign.MIDDLE);
  MessageBoxDSP1.setText(Dates[Mem1Index]);
  MessageBoxDSP1.setOpaque(false);
  MessageBoxDSP2 = new GLabel(this, 25, 515, 450, 20);
  MessageBoxDSP2.setTextAlign(GAlign.LEFT, GAlign.MIDDLE);
  MessageBoxDSP2.setText(Dates[Mem2Index]);
  MessageBoxDSP2.setOpaque(false);

  label9 = new GLabel(this, 19, 411, 85, 20);
  label9.setTextAlign(GAlign.RIGHT, GAlign.MIDDLE);
  label9.setText("Patch File");
  label9.setTextBold();
  label9.setOpaque(false);
  SendButton = new GButton(this, 20, 40, 100, 35);
  SendButton.setText("Send All Patches");
  SendButton.setTextBold();
  SendButton.setLocalColorScheme(7);
  SendButton.addEventHandler(this, "SendButton_click1");
  GetButton = new GButton(this, 140, 40, 100, 35);
  GetButton.setText("Get All Patches");
  GetButton.setTextBold();
  GetButton.setLocalColorScheme(7);
  GetButton.addEventHandler(this, "GetButton_click1");
  SaveButton = new GButton(this, 260, 40, 100, 35);
  SaveButton.setText("Save Patches");
  SaveButton.setTextBold();
  SaveButton.setLocalColorScheme(1);
  SaveButton.addEventHandler(this, "SaveButton_click1");
  LoadButton = new GButton(this, 380, 40, 100, 35);
  LoadButton.setText("Load Patches");
  LoadButton.setTextBold();
  LoadButton.setLocalColorScheme(1);
  LoadButton.addEventHandler(this, "LoadButton_click1");
  Scanbutton = new GButton(this, 132, 288, 66, 30);
  Scanbutton.setText("Re-scan");
  Scanbutton.setTextBold();
  Scanbutton.setLocalColorScheme(4);
  Scanbutton.addEventHandler(this, "Scan_click1");

  btnLoadDSP = new GButton(this, 293, 306, 80, 34);
  btnLoadDSP.setText("Upload DSP");
  btnLoadDSP.setTextBold();
  btnLoadDSP.setLocalColorScheme(3);
  btnLoadDSP.addEventHandler(this, "btnDSPLoad");

  togGroup1 = new GToggleGroup();
  eeprom1 = new GOption(this, 379, 298, 85, 22);
  eeprom1.setText("MEM 1");
  eeprom1.setOpaque(false);
  eeprom1.addEventHandler(this, "eeprom1_clicked1");
  eeprom2 = new GOption(this, 379, 326, 85, 22);
  eeprom2.setText("MEM 2");
  eeprom2.setOpaque(false);
  eeprom2.addEventHandler(this, "eeprom2_clicked1");
  togGroup1.addControl(eeprom1);
  togGroup1.addControl(eeprom2);
  eeprom2.setSelected(true);
  SendCurrent = new GButton(this, 275, 228, 100, 35);
  SendCurrent.setText("Send This Patch");
  SendCurrent.setTextBold();
  SendCurrent.addEventHandler(this, "SendCurrent_click1");
  btnCopy = new GButton(this, 385, 215, 80, 28);
  btnCopy.setText("Copy");
  btnCopy.setTextBold();
  btnCopy.setLocalColorScheme(5);
  btnCopy.addEventHandler(this, "btnCopyclick");
  btnPaste = new GButton(this, 385, 250, 80, 28);
  btnPaste.setText("Paste");
  btnPaste.setTextBold();
  btnPaste.setLocalColorScheme(5);
  btnPaste.addEventHandler(this, "btnPasteClick");

  btnOpenPlayList = new GButton(this, 430, 380, 80, 40);
  btnOpenPlayList.setText("Show Set List");
  btnOpenPlayList.setTextBold();
  btnOpenPlayList.setLocalColorScheme(0);
  btnOpenPlayList.addEventHandler(this, "btnPlayList");

  lblConnected = new GLabel(this, 200, 306, 80, 34);
  lblConnected.setTextAlign(GAlign.CENTER, GAlign.MIDDLE);
  lblConnected.setText("Not Connected");
  lblConnected.setTextBold(); 
  lblConnected.setLocalColorScheme(0);

  // ----- ----- <-----------LIST WINDOW---------> ----- ----- ----- ----- ----- ----- -----

  ListWindow = GWindow.getWindow(this, "Set List Editor", 100, 0, 525, 350, PApplet.JAVA2D);
  ListWindow.setAlwaysOnTop(false);
  ListWindow.setVisible(false);
  ListWindow.addDrawHandler(this, "ListWindowDraw");
  ListWindow.addMouseHandler(this, "windowMouse");

  SourceTextArea = new GTextArea(ListWindow, 5, 40, 200, 300, 4097);
  SourceTextArea.setOpaque(true);
  SourceTextArea.addEventHandler(this, "SourceTextArea_change");
  DestinationTextArea = new GTextArea(ListWindow, 315, 40, 200, 300, 4097);
  DestinationTextArea.addEventHandler(this, "DestinationTextArea_change");
  DestinationTextArea.setOpaque(true);

  labelSrc = new GLabel(ListWindow, 0, 10, 200, 20);
  labelSrc.setTextAlign(GAlign.CENTER, GAlign.MIDDLE);
  labelSrc.setText("Patch List");
  labelSrc.setOpaque(true);
  
  labelDest = new GLabel(ListWindow, 290, 10, 200, 20);
  labelDest.setTextAlign(GAlign.CENTER, GAlign.MIDDLE);
  labelDest.setText("Set List");
  labelDest.setOpaque(true);

  AddButton = new GButton(ListWindow, 213, 120, 96, 30);
  AddButton.setText("Add >>");
  AddButton.setLocalColorScheme(5);
  AddButton.addEventHandler(this, "AddButton_click");
  RemoveButton = new GButton(ListWindow, 213, 200, 96, 30);
  RemoveButton.setTextAlign(GAlign.CENTER, GAlign.CENTER);
  RemoveButton.setText("< Remove");
  RemoveButton.setLocalColorScheme(5);
  RemoveButton.addEventHandler(this, "RemoveButton_click");

  InsertButton = new GButton(ListWindow, 213, 160, 96, 30);
  InsertButton.setText("Insert >");
  InsertButton.setLocalColorScheme(5);
  InsertButton.addEventHandler(this, "InsertButton_click");

  SaveSetListButton = new GButton(ListWindow, 215, 260, 90, 40);
  SaveSetListButton.setText("Save Set List");
  SaveSetListButton.setLocalColorScheme(1);
  SaveSetListButton.addEventHandler(this, "SaveSetListButton_click");

  btn_Firmware = new GButton(ListWindow, 215, 305, 90, 35);
  btn_Firmware.setText("Update Firmware");
  btn_Firmware.setLocalColorScheme(3);
  btn_Firmware.addEventHandler(this, "btnFirmwareUpdate");

  imgButton1 = new GImageButton(ListWindow, 200, 5, 120, 100, new String[] { "blue_nebula_angle_large.png", "blue_nebula_angle_large.png", "blue_nebula_angle_large.png" } );
  imgButton1.addEventHandler(ListWindow, "imgButton1_click1");
}
}
