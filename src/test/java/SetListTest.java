/*
 * Works the set list window, opened by the main window's click at (470, 400) before each test:
 * line clicks select entries, buttons add, insert, remove and save them, and s.SetList must hold
 * the patch index of each name shown in the destination.
 */
import static g4p_controls.Peek.items;
import static g4p_controls.Peek.lineY;
import static g4p_controls.Peek.styledLines;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import g4p_controls.GWindow;
import processing.event.MouseEvent;

public class SetListTest extends SketchTest {
  GWindow w;

  @Before
  public void show() {
    w = s.ListWindow;
    click(s, 470, 400);
  }

  /**
   * The window counts as shown once its native AWT component is on screen.
   */
  boolean showing() {
    return ((Component) w.getSurface().getNative()).isShowing();
  }

  void source(int line) {
    click(w, 100, lineY(s.SourceTextArea, line));
  }

  void destination(int line) {
    click(w, 400, lineY(s.DestinationTextArea, line));
  }

  /**
   * Selects the source line and presses Add, which appends it to the set list.
   */
  void add(int line) {
    source(line);
    click(w, 261, 135);
  }

  @Test
  public void showListsEveryPatch() {
    waitUntil(this::showing);
    String[] lines = s.SourceTextArea.getTextAsArray();
    assertEquals(128, lines.length);
    assertArrayEquals(items(s.PatchList), lines);
  }

  @Test
  public void aClickHighlightsOneLine() {
    source(3);
    // One click gives the line two style entries, both on that line; selecting in the destination
    // clears the source's styles.
    assertEquals(List.of(3, 3), styledLines(s.SourceTextArea));
    source(5);
    assertEquals(List.of(5, 5), styledLines(s.SourceTextArea));
    click(w, 261, 135);
    destination(0);
    assertEquals(List.of(0, 0), styledLines(s.DestinationTextArea));
    assertEquals(List.of(), styledLines(s.SourceTextArea));
  }

  @Test
  public void doubleClickAndAddAppendUntilFull() {
    post(w, 100, lineY(s.SourceTextArea, 2), 1, MouseEvent.PRESS, MouseEvent.RELEASE, MouseEvent.CLICK);
    // The second press carries a click count of 2, a double-click that appends Drum Echo 1, patch
    // 2.
    post(w, 100, lineY(s.SourceTextArea, 2), 2, MouseEvent.PRESS, MouseEvent.RELEASE, MouseEvent.CLICK);
    frames(w, 2);
    assertArrayEquals(new String[] { "Drum Echo 1" }, s.DestinationTextArea.getTextAsArray());
    assertEquals(2, s.SetList[0]);
    // 62 more presses of Add fill the list to 63; the 64th is posted without waiting since it
    // opens Set List Full.
    for (int i = 1; i < 63; i++)
      click(w, 261, 135);
    assertEquals(63, s.DestinationTextArea.getTextAsArray().length);
    post(w, 261, 135, 1, MouseEvent.CLICK);
    assertEquals("Set List can hold a maximum of 63 Entries", message("Set List Full"));
  }

  @Test
  public void insertAndRemoveKeepNamesAndSetListInStep() {
    add(0);
    add(1);
    add(2);
    destination(1);
    source(5);
    click(w, 261, 175);
    // Insert puts source patch 5 before destination entry 1, so [0, 1, 2] becomes [0, 5, 1, 2];
    // removing entry 2 then leaves [0, 5, 2] with currentInsertion at the count, 3.
    assertArrayEquals(new int[] { 0, 5, 1, 2 }, java.util.Arrays.copyOf(s.SetList, 4));
    destination(2);
    click(w, 261, 215);
    assertEquals(3, s.currentInsertion);
    String[] names = s.DestinationTextArea.getTextAsArray();
    assertArrayEquals(new String[] { "Tape Echo 1", "Digital Delay 1", "Drum Echo 1" }, names);
    for (int i = 0; i < 3; i++)
      assertEquals(names[i], s.patchList[s.SetList[i]].GetName());
  }

  @Test
  public void saveAsksThenWritesTheSetListFromPatch65() {
    add(3);
    add(4);
    post(w, 260, 280, 1, MouseEvent.CLICK);
    // Two entries starting at patch 65 reach 66; Cancel leaves patch 65 as it was.
    assertEquals("This will overwrite patches 65-66", answer("Continue?", JOptionPane.CANCEL_OPTION));
    frames(w, 2);
    assertEquals("Twin Head Echo 5", s.patchList[65].GetName());
    post(w, 260, 280, 1, MouseEvent.CLICK);
    answer("Continue?", JOptionPane.OK_OPTION);
    frames(w, 2);
    assertEquals("Oil Can Echo 1", s.patchList[65].GetName());
    // The source keeps location 3, and renaming patch 65 leaves patch 3's name alone, so the two
    // slots hold separate patches.
    assertEquals(3, s.patchList[3].GetLocation());
    s.patchList[65].SetName("Changed");
    assertEquals("Oil Can Echo 1", s.patchList[3].GetName());
    assertEquals("Reel Echo 1", items(s.PatchList)[66]);
    assertEquals("Reel Echo 1", s.SourceTextArea.getText(66));
  }

  @Test
  public void closingHidesTheWindowOnly() {
    waitUntil(this::showing);
    Window frame = SwingUtilities.getWindowAncestor((Component) w.getSurface().getNative());
    // Sends the window a close request as its title bar button would; it must only hide, leaving
    // the sketch running and the window looping so it can be shown again.
    frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
    waitUntil(() -> !showing());
    frames(s, 5);
    click(s, 470, 400);
    waitUntil(this::showing);
    assertFalse(s.finished);
    assertTrue(w.isLooping());
  }
}
