/*
 * Replacement of the G4P GUI library, written for this sketch from its calls: not the library itself.
 * G4P holds the global settings and, one per window, the hooks that Processing calls after the
 * window's draw() and for its mouse and key events: they draw the window's controls and hand the
 * events to them.
 */
package g4p_controls;

import java.awt.Component;
import java.awt.Font;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JOptionPane;

import processing.core.PApplet;
import processing.event.KeyEvent;
import processing.event.MouseEvent;

public class G4P {
  public static final int BACKGROUND = 0, FOREGROUND = 1;
  // colour schemes 0-7: red, green, yellow, purple, orange, cyan, blue, gold
  static final int[] SCHEMES = { 0xFFE88080, 0xFF80D080, 0xFFE8E070, 0xFFC0A0E0, 0xFFF0B060, 0xFF80D8D8, 0xFF90B0F0, 0xFFE0C060 };
  static final Map<PApplet, G4P> windows = new HashMap<>();
  static boolean messages = true;
  static int scheme;
  static Font font = new Font("Dialog", Font.PLAIN, 12);

  final PApplet app;
  final List<GControl> controls = new CopyOnWriteArrayList<>();
  GControl focus, open, pressed;

  G4P(PApplet app) {
    this.app = app;
    app.registerMethod("draw", this);
    app.registerMethod("mouseEvent", this);
    app.registerMethod("keyEvent", this);
  }

  static synchronized G4P of(PApplet app) {
    return windows.computeIfAbsent(app, G4P::new);
  }

  public static void messagesEnabled(boolean enable) {
    messages = enable;
  }

  public static void setCursor(int cursor) {
    // every window keeps Processing's default arrow
  }

  public static void setGlobalColorScheme(int colorScheme) {
    scheme = colorScheme;
  }

  public static void setMouseOverEnabled(boolean enable) {
    // controls are not highlighted under the mouse
  }

  public static void setDisplayFont(String name, int style, int size) {
    font = new Font(name, style, size);
  }

  public static void showMessage(PApplet owner, String message, String title, int messageType) {
    JOptionPane.showMessageDialog((Component) owner.getSurface().getNative(), message, title, messageType);
  }

  public void draw() {
    app.pushStyle();
    for (GControl c : controls)
      if (c != open)
        c.draw();
    if (open != null)
      open.draw();
    app.popStyle();
  }

  public void mouseEvent(MouseEvent e) {
    int action = e.getAction(), x = e.getX(), y = e.getY();
    GControl target = open;
    if (target == null && (action == MouseEvent.DRAG || action == MouseEvent.RELEASE))
      target = pressed;
    else if (target == null)
      for (GControl c : controls)
        if (c.over(x, y))
          target = c;
    if (action == MouseEvent.PRESS) {
      pressed = target;
      setFocus(target != null && target.focusable() ? target : null);
    }
    if (target != null)
      target.mouse(action, x, y, e);
    if (app instanceof GWindow)
      ((GWindow) app).mouse(e);
  }

  public void keyEvent(KeyEvent e) {
    if (focus != null && e.getAction() == KeyEvent.PRESS)
      focus.key(e.getKey(), e.getKeyCode());
  }

  void setFocus(GControl c) {
    GControl old = focus;
    if (c == old)
      return;
    focus = c;
    if (old != null)
      old.fire(GEvent.LOST_FOCUS);
    if (c != null)
      c.fire(GEvent.GETS_FOCUS);
  }
}
