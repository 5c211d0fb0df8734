/*
 * Replacement of the G4P GUI library, written for this sketch from its calls: not the library itself.
 * GControl is what every control shares: its place, text, font, colour scheme and event handler.
 */
package g4p_controls;

import java.awt.Font;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import processing.core.PApplet;
import processing.core.PConstants;
import processing.core.PFont;
import processing.event.MouseEvent;

public abstract class GControl {
  static final Map<Font, PFont> pfonts = new ConcurrentHashMap<>();

  final PApplet app;
  final G4P win;
  float x, y, w, h;
  String text = "";
  GAlign hAlign = GAlign.CENTER;
  Font font = G4P.font;
  boolean opaque = true;
  int scheme = G4P.scheme;
  Object handlerObject;
  Method handler;

  GControl(PApplet app, float x, float y, float w, float h) {
    this.app = app;
    this.x = x;
    this.y = y;
    this.w = w;
    this.h = h;
    win = G4P.of(app);
    win.controls.add(this);
  }

  /** Calls obj's method name(ThisControl, GEvent) on each event; a name that obj lacks is ignored. */
  public void addEventHandler(Object obj, String name) {
    try {
      handler = obj.getClass().getMethod(name, getClass(), GEvent.class);
      handlerObject = obj;
    } catch (NoSuchMethodException e) {
      if (G4P.messages)
        System.err.println("No public method " + name + "(" + getClass().getSimpleName() + ", GEvent) in " + obj.getClass().getName());
    }
  }

  void fire(GEvent event) {
    if (handler != null)
      invoke(handler, handlerObject, this, event);
  }

  static void invoke(Method method, Object target, Object... args) {
    try {
      method.invoke(target, args);
    } catch (InvocationTargetException e) {
      e.getCause().printStackTrace();
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }

  public void setText(String text) {
    this.text = text;
  }

  public void setText(String text, GAlign horizontal, GAlign vertical) {
    setText(text);
    setTextAlign(horizontal, vertical);
  }

  /** The text is always centred vertically. */
  public void setTextAlign(GAlign horizontal, GAlign vertical) {
    hAlign = horizontal;
  }

  public void setTextBold() {
    font = font.deriveFont(Font.BOLD);
  }

  public void setFont(Font font) {
    this.font = font;
  }

  public void setOpaque(boolean opaque) {
    this.opaque = opaque;
  }

  public void setLocalColorScheme(int colorScheme) {
    scheme = colorScheme;
  }

  boolean over(int px, int py) {
    return px >= x && px < x + w && py >= y && py < y + h;
  }

  boolean focusable() {
    return false;
  }

  void mouse(int action, int px, int py, MouseEvent e) {
  }

  void key(char key, int keyCode) {
  }

  abstract void draw();

  void background(int colour) {
    app.noStroke();
    app.fill(colour);
    app.rect(x, y, w, h);
  }

  void useFont() {
    app.textFont(pfonts.computeIfAbsent(font, f -> new PFont(f, true)));
  }

  /** Draws s in the box, centred vertically, wrapped to the box's width where wrap is set. */
  void text(String s, float left, float top, float width, float height, boolean wrap) {
    useFont();
    app.fill(0);
    app.textAlign(hAlign.value, PConstants.CENTER);
    if (wrap && app.textWidth(s) > width - 4) {
      app.textLeading(app.textAscent() + app.textDescent());
      app.text(s, left + 2, top, width - 4, height);
    } else
      app.text(s, hAlign == GAlign.LEFT ? left + 3 : hAlign == GAlign.RIGHT ? left + width - 3 : left + width / 2, top + height / 2);
  }

  /** The caret column nearest to dx pixels into s. */
  int column(String s, float dx) {
    useFont();
    int c = 0;
    while (c < s.length() && app.textWidth(s.substring(0, c)) + app.textWidth(s.charAt(c)) / 2 < dx)
      c++;
    return c;
  }
}
