/* Replacement of the G4P GUI library, written for this sketch from its calls: not the library itself. */
package g4p_controls;

import processing.core.PApplet;
import processing.core.PConstants;
import processing.event.MouseEvent;

/**
 * One line of text: a click gives it focus and places the caret; typed keys, Backspace and Delete
 * edit at the caret and fire CHANGED, the arrow keys move the caret, and Enter fires ENTERED.
 */
public class GTextField extends GControl {
  int caret;

  public GTextField(PApplet app, float x, float y, float w, float h, int policy) {
    super(app, x, y, w, h);
    hAlign = GAlign.LEFT;
  }

  public void setText(String text) {
    super.setText(text);
    caret = text.length();
  }

  public String getText() {
    return text;
  }

  boolean focusable() {
    return true;
  }

  void mouse(int action, int px, int py, MouseEvent e) {
    if (action == MouseEvent.PRESS)
      caret = column(text, px - x - 3);
  }

  void key(char key, int keyCode) {
    if (key == PConstants.CODED) {
      if (keyCode == PConstants.LEFT)
        caret = Math.max(0, caret - 1);
      if (keyCode == PConstants.RIGHT)
        caret = Math.min(text.length(), caret + 1);
      return;
    }
    if (key == PConstants.ENTER || key == PConstants.RETURN) {
      fire(GEvent.ENTERED);
      return;
    }
    if (key == PConstants.BACKSPACE && caret > 0)
      text = text.substring(0, caret - 1) + text.substring(caret--);
    else if (key == PConstants.DELETE && caret < text.length())
      text = text.substring(0, caret) + text.substring(caret + 1);
    else if (key >= ' ' && key != PConstants.DELETE)
      text = text.substring(0, caret) + key + text.substring(caret++);
    else
      return;
    fire(GEvent.CHANGED);
  }

  void draw() {
    app.stroke(win.focus == this ? 0 : 150);
    app.fill(255);
    app.rect(x, y, w, h);
    text(text, x, y, w, h, false);
    if (win.focus == this && app.frameCount / 30 % 2 == 0) {
      float cx = x + 3 + app.textWidth(text.substring(0, caret));
      app.stroke(0);
      app.line(cx, y + 3, cx, y + h - 3);
    }
  }
}
