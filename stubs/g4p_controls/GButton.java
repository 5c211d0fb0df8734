/* Replacement of the G4P GUI library, written for this sketch from its calls: not the library itself. */
package g4p_controls;

import processing.core.PApplet;
import processing.event.MouseEvent;

public class GButton extends GControl {
  public GButton(PApplet app, float x, float y, float w, float h) {
    super(app, x, y, w, h);
  }

  void draw() {
    app.stroke(90);
    app.fill(win.pressed == this && app.mousePressed ? 0xFFFFFFFF : G4P.SCHEMES[scheme]);
    app.rect(x, y, w, h, 5);
    text(text, x, y, w, h, true);
  }

  void mouse(int action, int px, int py, MouseEvent e) {
    if (action == MouseEvent.CLICK)
      fire(GEvent.CLICKED);
  }
}
