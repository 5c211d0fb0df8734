/* Replacement of the G4P GUI library, written for this sketch from its calls: not the library itself. */
package g4p_controls;

import java.awt.Color;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import processing.core.PApplet;
import processing.event.MouseEvent;

/**
 * Lines of text that the mouse wheel scrolls; a click gives it focus and places the caret. Styles
 * colour the background or the text of part of a line. Empty lines at the end of the text are
 * dropped, and the prompt text shows while there is no text.
 */
public class GTextArea extends GControl {
  String[] lines = { "" };
  String prompt = "";
  int caretLine, caretColumn, scroll;
  final List<Object[]> styles = new CopyOnWriteArrayList<>(); // {attribute, colour, line, start, end}

  public GTextArea(PApplet app, float x, float y, float w, float h, int policy) {
    super(app, x, y, w, h);
    hAlign = GAlign.LEFT;
  }

  public void setText(String text) {
    String[] all = PApplet.split(text, '\n');
    int n = all.length;
    while (n > 1 && all[n - 1].isEmpty())
      n--;
    lines = PApplet.subset(all, 0, n);
    styles.clear();
  }

  public void appendText(String line) {
    lines = PApplet.append(lines, line);
  }

  public String getText(int line) {
    return lines[line];
  }

  public String[] getTextAsArray() {
    return lines.clone();
  }

  public int getTextLength(int line, boolean visible) {
    return lines[line].length();
  }

  public int[] getCaretPos() {
    return new int[] { caretLine, caretColumn };
  }

  public void setPromptText(String prompt) {
    this.prompt = prompt;
  }

  public boolean hasFocus() {
    return win.focus == this;
  }

  public void addStyle(int attribute, Color colour, int line, int start, int end) {
    styles.add(new Object[] { attribute, colour, line, start, end });
  }

  public void clearStyles(int line) {
    styles.removeIf(s -> (int) s[2] == line);
  }

  boolean focusable() {
    return true;
  }

  float lineHeight() {
    useFont();
    return app.textAscent() + app.textDescent() + 2;
  }

  void mouse(int action, int px, int py, MouseEvent e) {
    if (action == MouseEvent.WHEEL)
      scroll = PApplet.constrain(scroll + e.getCount(), 0, Math.max(0, lines.length - (int) ((h - 4) / lineHeight())));
    if (action == MouseEvent.PRESS) {
      caretLine = PApplet.constrain(scroll + (int) ((py - y - 2) / lineHeight()), 0, lines.length - 1);
      caretColumn = column(lines[caretLine], px - x - 3);
    }
  }

  void draw() {
    float lh = lineHeight();
    app.stroke(win.focus == this ? 0 : 150);
    app.fill(255);
    app.rect(x, y, w, h);
    app.clip(x + 1, y + 1, w - 2, h - 2);
    boolean empty = lines.length == 1 && lines[0].isEmpty();
    for (int i = scroll; i < lines.length && (i - scroll) * lh < h; i++) {
      float top = y + 2 + (i - scroll) * lh;
      for (int pass = G4P.BACKGROUND; pass <= G4P.FOREGROUND; pass++) {
        if (pass == G4P.FOREGROUND)
          text(empty ? prompt : lines[i], x, top, w, lh, false);
        for (Object[] s : styles)
          if ((int) s[2] == i && (int) s[0] == pass) {
            int start = Math.min((int) s[3], lines[i].length()), end = Math.min((int) s[4], lines[i].length());
            float sx = x + 3 + app.textWidth(lines[i].substring(0, start));
            if (pass == G4P.BACKGROUND) {
              app.noStroke();
              app.fill(((Color) s[1]).getRGB());
              app.rect(sx, top, app.textWidth(lines[i].substring(start, end)), lh);
            } else {
              app.fill(((Color) s[1]).getRGB());
              app.textAlign(PApplet.LEFT, PApplet.CENTER);
              app.text(lines[i].substring(start, end), sx, top + lh / 2);
            }
          }
      }
    }
    app.noClip();
  }
}
