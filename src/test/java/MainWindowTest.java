/*
 * Drives the main window with no pedal: choosing, editing, moving, copying, saving and loading
 * patches, checked in the patch list, editor fields and files. Clicks and keys that open modal
 * dialogs are posted without waiting and answered with message; failing loads run through async
 * and are joined after.
 */
import static g4p_controls.Peek.items;
import static g4p_controls.Peek.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Test;

import processing.event.MouseEvent;

public class MainWindowTest extends SketchTest {
  @Test
  public void startLoadsTheData() {
    // The sketch starts with 128 patches and 16 emulations from the copied data/; no dates file is
    // copied, so the FROM date reads N/A, yet start writes a new one.
    assertEquals(128, items(s.PatchList).length);
    assertEquals("Tape Echo 1", items(s.PatchList)[0]);
    assertEquals("Tape Echo 1", s.patchName.getText());
    assertEquals(16, items(s.EmulationList).length);
    assertEquals("Head", text(s.label2));
    assertEquals("Last patch transfer FROM the Blue Nebula: N/A", text(s.MessageBoxDate1));
    assertTrue(Files.exists(dir.resolve("data/lastTransferDates.txt")));
  }

  @Test
  public void choosingAPatchShowsIt() {
    // pick scrolls the drop list to its top and then down 15 rows, so its first row is patch 15.
    pick(150, 262, 15);
    assertEquals(15, s.thisPatch);
    assertEquals("Hall Reverb 1", s.patchName.getText());
    assertEquals("15", s.patchNumber.getText());
    assertEquals("Hall Reverb", s.EmulationList.getSelectedText());
    assertEquals("3.0", text(s.MixValue));
    assertEquals("6.5", text(s.ProgramValue));
    assertEquals("5.0", text(s.FeedbackValue));
    assertEquals("Size", text(s.label2));
    assertEquals("Decay", text(s.label3));
  }

  @Test
  public void editingAPatch() {
    click(s, 275, 96);
    // Two backspaces at the end of Tape Echo 1 leave Tape Echo, and X makes Tape EchoX, which the
    // patch list and source area show too.
    type(s, "\b\bX");
    assertEquals("Tape EchoX", s.patchList[0].GetName());
    assertEquals("Tape EchoX", items(s.PatchList)[0]);
    assertEquals("Tape EchoX", s.SourceTextArea.getText(0));

    // A 20-pixel drag up on the mix control takes patch 0's mix from 3.0 to 5.0; frames waits
    // because post does not.
    post(s, 70, 160, 1, MouseEvent.PRESS);
    post(s, 70, 140, 1, MouseEvent.DRAG, MouseEvent.RELEASE);
    frames(s, 2);
    assertEquals(5.0f, s.patchList[0].GetMix(), 0.01f);
    assertEquals("5.0", text(s.MixValue));

    pick(150, 232, 5);
    assertEquals(5, s.patchList[0].GetEmulation());
    assertEquals("Time", text(s.label2));
    assertEquals("1.0", text(s.ProgramValue));
    pick(150, 232, 1);
    assertEquals("A", text(s.ProgramValue));
    click(s, 300, 150);
    assertEquals("1.0", text(s.ProgramValue));
  }

  @Test
  public void movingAPatch() {
    click(s, 420, 96);
    // Backspace clears the number field's 0 and Enter applies 7: the patch moves to slot 7 and
    // slot 0 keeps location 0, so locations follow slot indices.
    type(s, "\b7\n");
    assertEquals("Tape Echo 1", s.patchList[7].GetName());
    assertEquals(7, s.patchList[7].GetLocation());
    assertEquals("Tape Echo 1", items(s.PatchList)[7]);
    assertEquals("Reverse Delay 1", s.patchName.getText());
    assertEquals(0, s.patchList[0].GetLocation());

    // Enter goes through key, which does not wait, because 200 is out of range and opens the modal
    // error; the field then returns to 0.
    type(s, "\b200");
    key(s, "\n");
    assertEquals("Patch number must be 0 - 127", message("Patch Number Out of Range"));
    frames(s, 2);
    assertEquals("0", s.patchNumber.getText());
  }

  @Test
  public void copyAndPaste() {
    pick(150, 262, 3);
    click(s, 425, 229);
    pick(150, 262, 6);
    click(s, 425, 264);
    assertEquals("Oil Can Echo 1", s.patchList[6].GetName());
    assertEquals("Oil Can Echo 1", items(s.PatchList)[6]);
    assertEquals(3, s.patchList[6].GetEmulation());
    assertEquals(6.0f, s.patchList[6].GetMix(), 0f);
    assertEquals(6, s.patchList[6].GetLocation());
    assertEquals(3, s.patchList[3].GetLocation());
  }

  @Test
  public void saveAndLoad() throws Exception {
    File saved = dir.resolve("saved.txt").toFile(), edited = dir.resolve("edited.txt").toFile();
    s.fileSelectedforOutput(saved);
    List<String> lines = Files.readAllLines(saved.toPath());
    assertEquals("128", lines.get(0));
    assertEquals("Tape Echo 1,0,true,0,3.0,1.0,2.0", lines.get(1));
    assertEquals("saved.txt", text(s.MessageBox2));

    // Row 6 is patch 5 because row 0 holds the count; loading puts its name, emulation and mix
    // into slot 5 and both lists.
    lines.set(6, "Loaded Patch,5,false,9,1.5,2.5,3.5");
    Files.write(edited.toPath(), lines);
    s.fileSelectedforInput(edited);
    assertEquals("Loaded Patch", s.patchList[5].GetName());
    assertEquals(9, s.patchList[5].GetEmulation());
    assertEquals(1.5f, s.patchList[5].GetMix(), 0f);
    assertEquals("Loaded Patch", items(s.PatchList)[5]);
    assertEquals("Loaded Patch", s.SourceTextArea.getText(5));
    assertEquals("edited.txt", text(s.MessageBox2));
  }

  @Test
  public void loadingAFileThatIsNotAPatchFile() throws Exception {
    Path notPatches = dir.resolve("notes.txt"), short_ = dir.resolve("short.txt");
    Files.write(notPatches, List.of("hello"));
    // hello fails where the count is read; 3 with a single patch line runs out of data, yet patch
    // 0 already holds the A read before the error.
    Files.write(short_, List.of("3", "A,0,true,0,1,1,1"));
    Thread load = async(() -> s.fileSelectedforInput(notPatches.toFile()));
    assertEquals("Not a valid Blue Nebula Patch file?", message("Bad Patch Number"));
    load.join();
    load = async(() -> s.fileSelectedforInput(short_.toFile()));
    assertEquals("Not a valid Blue Nebula Patch file?", message("Bad Patch Data"));
    load.join();
    assertEquals("A", s.patchList[0].GetName());
  }

  @Test
  public void sendAndGetNeedAConnectedPedal() {
    for (int x : new int[] { 70, 190, 325 }) {
      post(s, x, x == 325 ? 245 : 57, 1, MouseEvent.CLICK);
      assertEquals("Not Connected to Blue Nebula. Choose correct Serial Port from list", message("Connection Error"));
      frames(s, 2);
    }
  }

  @Test
  public void theDummyPortShowsItsNotice() {
    // The test is skipped unless the first port is Dummy; its row is at 324 + 25 × 1 + 12 = 361,
    // the formula connect uses for row 0.
    assumeTrue("one serial port here", items(s.COMList)[0].equals("Dummy"));
    click(s, 100, 336);
    post(s, 100, 361, 1, MouseEvent.CLICK);
    assertEquals("This is a dummy COM port, please ignore", message("Information"));
  }
}
