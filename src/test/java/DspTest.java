/*
 * Uploads DSP hex files to the connected pedal process and checks what it reports, the files
 * written under data/ and the controls updated. An upload that opens a dialog blocks its thread,
 * so it runs through async while the test answers the dialog, then joins it.
 */
import static g4p_controls.Peek.items;
import static g4p_controls.Peek.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import processing.event.MouseEvent;

public class DspTest extends SketchTest {
  boolean withPedal() {
    return true;
  }

  /** 32 bytes, 0 to 31, in two data records and an end record. */
  File hexFile(String name) throws Exception {
    Path file = dir.resolve(name);
    Files.write(file, List.of(":10000000000102030405060708090A0B0C0D0E0F78", ":10001000101112131415161718191A1B1C1D1E1F68", ":00000001FF"));
    return file.toFile();
  }

  @Test
  public void uploadToMem1() throws Exception {
    connect();
    click(s, 420, 309);
    // Posted without waiting because this click opens the modal Important dialog that the next
    // line answers.
    post(s, 333, 323, 1, MouseEvent.CLICK);
    assertEquals("Ensure the Blue Nebula has 12V Power", message("Important"));
    choose("Open a DSP (.hex) file:", hexFile("effects.hex"));
    // 01F0 is 496 in hexadecimal, the sum 0 + 1 + … + 31.
    pedalSaid("MEM 1: 32 bytes, checksum 01F0");
    assertTrue(pedalSays.contains("received: HX0"));
    waitUntil(() -> text(s.MessageBoxDSP1).equals("Last DSP Upload to MEM 1 : effects.hex"));
    // Slot 2 of lastTransferDates.txt holds the MEM 1 upload date, while slot 0 holds the Get date
    // checked in SerialTest.
    assertEquals(s.Dates[2], Files.readAllLines(dir.resolve("data/lastTransferDates.txt")).get(2));
  }

  @Test
  public void uploadToMem2WithItsLabels() throws Exception {
    connect();
    File hex = hexFile("new.hex");
    // The .lbl file takes the hex file's base name and holds eight names, eight label lines and
    // eight flags, one for each of emulations 8 to 15 that MEM 2 fills.
    List<String> labels = new ArrayList<>();
    for (int i = 8; i < 16; i++)
      labels.add("Effect " + i);
    for (int i = 8; i < 16; i++)
      labels.add("Lvl Spd Tone");
    for (int i = 8; i < 16; i++)
      labels.add("1");
    Files.write(dir.resolve("new.lbl"), labels);
    // Without the click at (420, 309) made in uploadToMem1, the upload goes to MEM 2, reported as
    // HX1 rather than HX0.
    async(() -> s.hexfileSelectedforInput(hex)).join();
    assertTrue(pedalSays.contains("received: HX1"));
    assertTrue(pedalSays.contains("MEM 2: 32 bytes, checksum 01F0"));
    // Names and labels are padded to 16 characters; !L0 carries the first name and !L15 the last
    // label line.
    assertTrue(pedalSays.contains("received: !L0:Effect 8        "));
    assertTrue(pedalSays.contains("received: !L15:Lvl Spd Tone    "));
    assertTrue(pedalSays.contains("received: !F15:1"));
    assertEquals("Effect 8        ", items(s.EmulationList)[8]);
    assertEquals("Effect 15       ", Files.readAllLines(dir.resolve("data/NewModels.txt")).get(15));
    assertEquals("Lvl Spd Tone    ", Files.readAllLines(dir.resolve("data/NewLabels.txt")).get(8));
    assertEquals("1", Files.readAllLines(dir.resolve("data/NewFlags.txt")).get(8));
    assertEquals("Last DSP Upload to MEM 2 : new.hex", text(s.MessageBoxDSP2));
    // Emulation 8 now takes its label line from the file, whose middle word Spd becomes label2.
    pick(150, 232, 8);
    assertEquals("Spd", text(s.label2));
    assertEquals("A", text(s.ProgramValue));
  }

  @Test
  public void firmwareUpdateRunsAvrdudeOnThePort() throws Exception {
    connect();
    click(s, 420, 309);
    File hex = hexFile("firmware.hex");
    click(s, 470, 400);
    post(s.ListWindow, 260, 322, 1, MouseEvent.CLICK);
    choose("Open a Firmware (.hex) file:", hex);
    waitUntil(() -> text(s.MessageBox).startsWith("Updating firmware"));
    pedalSaid("received bytes: 30 20");
    waitUntil(() -> text(s.MessageBox).isEmpty());
    // After the firmware run the port is no longer connected, so a DSP upload of the same file
    // stops with Connection Error.
    Thread upload = async(() -> s.hexfileSelectedforInput(hex));
    assertEquals("Select correct Serial Port for Blue Nebula", message("Connection Error"));
    upload.join();
  }

  @Test
  public void uploadMessages() throws Exception {
    connect();
    File hex = hexFile("nolabels.hex");
    Thread upload = async(() -> s.hexfileSelectedforInput(hex));
    assertEquals("'Labels' file not found: " + dir.resolve("nolabels.lbl"), message("File error"));
    upload.join();
    click(s, 420, 309);
    Path text = dir.resolve("text.hex");
    Files.write(text, List.of("hello world"));
    upload = async(() -> s.hexfileSelectedforInput(text.toFile()));
    assertTrue(message("File Error").endsWith(text.toString()));
    upload.join();
    // Neither failed upload sends any HX command to the pedal.
    assertFalse(pedalSays.stream().anyMatch(l -> l.startsWith("received: HX")));
  }
}
