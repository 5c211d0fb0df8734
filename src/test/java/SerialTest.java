/*
 * Connects to the pedal process on PORT and checks patch transfers both ways, the port list and
 * connection label, and what the pedal reports receiving.
 */
import static g4p_controls.Peek.items;
import static g4p_controls.Peek.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

import processing.event.MouseEvent;

public class SerialTest extends SketchTest {
  boolean withPedal() {
    return true;
  }

  @Test
  public void choosingThePortConnectsAndRescanFollowsThePorts() throws Exception {
    assertTrue(Arrays.asList(items(s.COMList)).contains(PORT));
    connect();
    assertEquals("Connected", text(s.lblConnected));
    // Killing the pedal and waiting for it to exit removes PORT, so a rescan drops it from the
    // list and the sketch shows Not Connected.
    pedal.destroy();
    pedal.waitFor();
    click(s, 165, 303);
    assertFalse(Arrays.asList(items(s.COMList)).contains(PORT));
    assertEquals("Not Connected", text(s.lblConnected));
    post(s, 70, 57, 1, MouseEvent.CLICK);
    assertEquals("Not Connected to Blue Nebula. Choose correct Serial Port from list", message("Connection Error"));
  }

  @Test
  public void getAllPatches() throws Exception {
    connect();
    // a Get cut off after the pedal's hello: the pedal goes away, comes back, and its port is chosen again
    s.firstContact = s.transferInProgress = true;
    pedal.destroy();
    pedal.waitFor();
    pedalSays.clear();
    startPedal();
    connect();
    // MessageBoxDate1 is cleared each pass so the wait sees the new date, and the pedal's count of
    // sent 128 patches must equal the pass number, so the stale flags block neither Get.
    for (int get = 1; get <= 2; get++) {
      s.MessageBoxDate1.setText("");
      click(s, 190, 57);
      waitUntil(() -> text(s.MessageBoxDate1).startsWith("Last patch transfer FROM the Blue Nebula: " + s.day() + "/"));
      assertEquals(get, pedalSays.stream().filter(l -> l.equals("sent 128 patches")).count());
    }
    assertEquals("PEDAL 000", items(s.PatchList)[0]);
    assertEquals("User Patch:   9", items(s.PatchList)[9]);
    assertEquals("PEDAL 001", s.SourceTextArea.getText(1));
    assertEquals("PEDAL 000", s.patchName.getText());
    // The pedal's mix byte 37 is scaled to 0-10, giving about 1.451.
    assertEquals(37 * 10 / 255f, s.patchList[1].GetMix(), 0.001f);
    assertEquals(3.0f, s.patchList[1].GetProgram(), 0f);
    assertEquals(s.Dates[0], text(s.MessageBoxDate1));
    assertEquals(s.Dates[0], Files.readAllLines(dir.resolve("data/lastTransferDates.txt")).get(0));
  }

  @Test
  public void sendAllPatches() {
    connect();
    click(s, 70, 57);
    pedalSaid("stored patch 127");
    // The name goes out uppercased and padded to 16 characters; 76 and 51 match 3.0 and 2.0 times
    // 25.5 with the fraction dropped.
    assertTrue(pedalSays.contains("received: TAPE ECHO 1     ,0,1,0,76,0,51"));
    waitUntil(() -> text(s.MessageBoxDate2).startsWith("Last patch transfer TO the Blue Nebula: " + s.day() + "/"));
  }

  @Test
  public void sendThisPatch() {
    connect();
    pick(150, 262, 5);
    click(s, 325, 245);
    pedalSaid("received: #1");
    int line = pedalSays.indexOf("received: DIGITAL DELAY 1 ,5,0,5,76,140,178");
    // The patch line must come after the pedal's first output and before #1, and no store of patch
    // 4 is reported.
    assertTrue(line > 0 && line < pedalSays.indexOf("received: #1"));
    assertFalse(pedalSays.contains("stored patch 4"));
  }
}
