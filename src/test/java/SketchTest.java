import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;

import processing.core.PApplet;
import processing.event.KeyEvent;
import processing.event.MouseEvent;

/**
 * Starts the real sketch in a folder of its own (a copy of data/), drives it with mouse and key
 * events, answers its dialogs, and starts the pedal stand-in where a test asks for it.
 */
public abstract class SketchTest {
  static final String PORT = "/dev/ttyACM9";
  BNLibrarian_5_03_Release s;
  Path dir;
  Process pedal;
  final List<String> pedalSays = new CopyOnWriteArrayList<>();

  boolean withPedal() {
    return false;
  }

  @Before
  public void start() throws Exception {
    if (withPedal())
      startPedal();
    dir = Files.createTempDirectory("sketch");
    Files.createDirectory(dir.resolve("data"));
    try (DirectoryStream<Path> data = Files.newDirectoryStream(Paths.get("data"))) {
      for (Path f : data)
        if (!f.getFileName().toString().matches("New.*|lastTransferDates.txt"))
          Files.copy(f, dir.resolve("data").resolve(f.getFileName()));
    }
    s = new BNLibrarian_5_03_Release();
    PApplet.runSketch(new String[] { "--sketch-path=" + dir, "BNLibrarian_5_03_Release" }, s);
    waitUntil(() -> s.patchNames != null && s.frameCount > 2 && s.ListWindow.frameCount > 2);
  }

  @After
  public void stop() throws Exception {
    if (s.myPort != null)
      s.myPort.stop();
    for (PApplet a : new PApplet[] { s, s.ListWindow }) {
      a.noLoop();
      a.getSurface().setVisible(false);
    }
    ProcessHandle.current().children().forEach(ProcessHandle::destroy); // the pedal, and an avrdude still trying to sync with it
    if (pedal != null)
      pedal.waitFor();
  }

  void startPedal() throws IOException {
    pedal = new ProcessBuilder("python3", "stubs/pedal.py", PORT).redirectErrorStream(true).start();
    BufferedReader out = new BufferedReader(new InputStreamReader(pedal.getInputStream()));
    new Thread(() -> out.lines().forEach(pedalSays::add)).start();
    pedalSaid("pedal on");
  }

  void pedalSaid(String text) {
    waitUntil(60, () -> pedalSays.stream().anyMatch(l -> l.contains(text)));
  }

  /** Chooses the stand-in's port in the Serial Port list and waits until the pedal answers. */
  void connect() {
    int row = java.util.Arrays.asList(g4p_controls.Peek.items(s.COMList)).indexOf(PORT);
    click(s, 100, 336);
    click(s, 100, 324 + 25 * (row + 1) + 12);
    waitUntil(() -> s.pedalConnected);
  }

  /** Picks item index of the drop list at (x, y): opens it, scrolls, clicks the first row. */
  void pick(int x, int y, int index) {
    click(s, x, y);
    post(s, x, y + 100, -200, MouseEvent.WHEEL);
    post(s, x, y + 100, index, MouseEvent.WHEEL);
    click(s, x, y + 36);
  }

  static void waitUntil(BooleanSupplier done) {
    waitUntil(30, done);
  }

  static void waitUntil(int seconds, BooleanSupplier done) {
    long end = System.currentTimeMillis() + seconds * 1000L;
    while (!done.getAsBoolean()) {
      if (System.currentTimeMillis() > end)
        throw new AssertionError("timed out");
      sleep(20);
    }
  }

  static void sleep(int millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      throw new AssertionError(e);
    }
  }

  static void frames(PApplet a, int n) {
    int end = a.frameCount + n;
    waitUntil(() -> a.frameCount >= end);
  }

  /** Posts the mouse events without waiting, for a click that opens a modal dialog. */
  static void post(PApplet a, int x, int y, int count, int... actions) {
    for (int action : actions)
      a.postEvent(new MouseEvent(null, System.currentTimeMillis(), action, 0, x, y, PApplet.LEFT, count));
  }

  static void click(PApplet a, int x, int y) {
    post(a, x, y, 1, MouseEvent.PRESS, MouseEvent.RELEASE, MouseEvent.CLICK);
    frames(a, 2);
  }

  /** Posts the key presses without waiting, for a key that opens a modal dialog. */
  static void key(PApplet a, String keys) {
    for (char k : keys.toCharArray())
      a.postEvent(new KeyEvent(null, System.currentTimeMillis(), KeyEvent.PRESS, 0, k, k));
  }

  static void type(PApplet a, String keys) {
    key(a, keys);
    frames(a, 2);
  }

  static <T extends Dialog> T dialog(Class<T> type, String title) {
    List<T> found = new CopyOnWriteArrayList<>();
    waitUntil(() -> {
      for (Window w : Window.getWindows())
        if (w.isVisible() && type.isInstance(w) && title.equals(((Dialog) w).getTitle()))
          found.add(type.cast(w));
      return !found.isEmpty();
    });
    sleep(300); // a modal dialog closed before its show() waits for it would never return
    return found.get(0);
  }

  /** Waits for the dialog titled title, answers it as its button does and gives its message. */
  static String answer(String title, int option) {
    JDialog dialog = dialog(JDialog.class, title);
    JOptionPane pane = (JOptionPane) dialog.getContentPane().getComponent(0);
    SwingUtilities.invokeLater(() -> pane.setValue(option));
    waitUntil(() -> !dialog.isVisible());
    return pane.getMessage().toString();
  }

  static String message(String title) {
    return answer(title, JOptionPane.OK_OPTION);
  }

  /** Picks file in Processing's file dialog titled title, and closes it. */
  static void choose(String title, File file) {
    FileDialog dialog = dialog(FileDialog.class, title);
    SwingUtilities.invokeLater(() -> {
      dialog.setDirectory(file.getParent());
      dialog.setFile(file.getName());
      dialog.setVisible(false);
    });
  }

  static Thread async(Runnable job) {
    Thread t = new Thread(job);
    t.start();
    return t;
  }
}
