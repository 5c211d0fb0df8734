/* Replacement of the G4P GUI library, written for this sketch from its calls: not the library itself. */
package g4p_controls;

import java.lang.reflect.Method;

import processing.core.PApplet;
import processing.event.MouseEvent;

/**
 * A second Processing window that holds the controls created with it. Each frame it calls its draw
 * handler (PApplet, GWinData), and for each mouse event its mouse handler (PApplet, GWinData,
 * MouseEvent) after its controls have had the event. Closing it hides it.
 */
public class GWindow extends PApplet {
  final String title, renderer;
  final int width0, height0;
  final GWinData data = new GWinData();
  Object drawObject, mouseObject;
  Method drawHandler, mouseHandler;

  GWindow(String title, int w, int h, String renderer) {
    this.title = title;
    width0 = w;
    height0 = h;
    this.renderer = renderer;
    G4P.of(this);
  }

  public static GWindow getWindow(PApplet app, String title, int x, int y, int w, int h, String renderer) {
    GWindow window = new GWindow(title, w, h, renderer);
    PApplet.runSketch(new String[] { "--location=" + x + "," + y, "--sketch-path=" + app.sketchPath(), title }, window);
    return window;
  }

  public void settings() {
    size(width0, height0, renderer);
  }

  public void setup() {
    surface.setTitle(title);
  }

  public void draw() {
    background(230);
    if (drawHandler != null)
      GControl.invoke(drawHandler, drawObject, this, data);
  }

  /** Closing the window, or Escape, hides it; the program goes on. */
  public void exit() {
    setVisible(false);
  }

  public void setAlwaysOnTop(boolean onTop) {
    surface.setAlwaysOnTop(onTop);
  }

  public void setVisible(boolean visible) {
    surface.setVisible(visible);
  }

  public void addDrawHandler(Object obj, String name) {
    drawHandler = handler(obj, name, PApplet.class, GWinData.class);
    drawObject = obj;
  }

  public void addMouseHandler(Object obj, String name) {
    mouseHandler = handler(obj, name, PApplet.class, GWinData.class, MouseEvent.class);
    mouseObject = obj;
  }

  static Method handler(Object obj, String name, Class<?>... parameters) {
    try {
      return obj.getClass().getMethod(name, parameters);
    } catch (NoSuchMethodException e) {
      return null;
    }
  }

  void mouse(MouseEvent e) {
    if (mouseHandler != null)
      GControl.invoke(mouseHandler, mouseObject, this, data, e);
  }
}
