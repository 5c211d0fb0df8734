/* Replacement of the G4P GUI library, written for this sketch from its calls: not the library itself. */
package g4p_controls;

import processing.core.PApplet;
import processing.event.MouseEvent;

public class GCheckbox extends GControl {
  boolean selected;

  public GCheckbox(PApplet app, float x, float y, float w, float h) {
    super(app, x, y, w, h);
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  void draw() {
    if (opaque)
      background(G4P.SCHEMES[scheme]);
    app.stroke(0);
    app.fill(255);
    mark(x + 10, y + h / 2);
    text(text, x + 20, y, w - 20, h, true);
  }

  /** The box, ticked when selected. */
  void mark(float cx, float cy) {
    app.rect(cx - 7, cy - 7, 14, 14);
    if (selected) {
      app.line(cx - 4, cy, cx - 1, cy + 4);
      app.line(cx - 1, cy + 4, cx + 5, cy - 5);
    }
  }

  void mouse(int action, int px, int py, MouseEvent e) {
    if (action == MouseEvent.CLICK) {
      selected = !selected;
      fire(selected ? GEvent.SELECTED : GEvent.DESELECTED);
    }
  }
}
