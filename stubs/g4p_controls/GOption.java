/* Replacement of the G4P GUI library, written for this sketch from its calls: not the library itself. */
package g4p_controls;

import processing.core.PApplet;
import processing.event.MouseEvent;

/** An option button: selecting it deselects the other options of its GToggleGroup. */
public class GOption extends GCheckbox {
  GToggleGroup group;

  public GOption(PApplet app, float x, float y, float w, float h) {
    super(app, x, y, w, h);
  }

  public void setSelected(boolean selected) {
    if (selected && group != null)
      for (GOption option : group.options)
        option.selected = false;
    this.selected = selected;
  }

  void mark(float cx, float cy) {
    app.ellipse(cx, cy, 14, 14);
    if (selected) {
      app.fill(0);
      app.ellipse(cx, cy, 6, 6);
    }
  }

  void mouse(int action, int px, int py, MouseEvent e) {
    if (action == MouseEvent.CLICK && !selected) {
      setSelected(true);
      fire(GEvent.SELECTED);
    }
  }
}
