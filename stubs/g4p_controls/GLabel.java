/* Replacement of the G4P GUI library, written for this sketch from its calls: not the library itself. */
package g4p_controls;

import processing.core.PApplet;

public class GLabel extends GControl {
  public GLabel(PApplet app, float x, float y, float w, float h) {
    super(app, x, y, w, h);
  }

  public void resizeToFit(boolean width, boolean height) {
    useFont();
    if (width)
      w = app.textWidth(text) + 6;
    if (height)
      h = app.textAscent() + app.textDescent() + 4;
  }

  void draw() {
    if (opaque)
      background(G4P.SCHEMES[scheme]);
    text(text, x, y, w, h, false);
  }
}
