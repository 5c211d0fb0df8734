/* Replacement of the G4P GUI library, written for this sketch from its calls: not the library itself. */
package g4p_controls;

import processing.core.PApplet;
import processing.event.MouseEvent;

/**
 * Shows the selected item; a click opens a list of nbrRows rows below it, which the mouse wheel
 * scrolls. Picking an item selects it and calls the event handler. The height given is that of the
 * box and its open list together.
 */
public class GDropList extends GControl {
  String[] items = {};
  int selected, rows, scroll;
  final float buttonWidth, rowHeight;

  public GDropList(PApplet app, float x, float y, float w, float h, int nbrRows, float buttonWidth) {
    super(app, x, y, w, h);
    rows = nbrRows;
    this.buttonWidth = buttonWidth;
    rowHeight = h / (nbrRows + 1);
    hAlign = GAlign.LEFT;
  }

  /** Keeps the array itself, so that later writes into it show in the list. */
  public void setItems(String[] array, int selected) {
    items = array;
    this.selected = selected;
  }

  public void insertItem(int index, String item) {
    items = PApplet.splice(items, item, index);
    if (selected >= index)
      selected++;
  }

  public int getSelectedIndex() {
    return selected;
  }

  public String getSelectedText() {
    return items[selected];
  }

  public void setSelected(int index) {
    selected = index;
  }

  boolean over(int px, int py) {
    return px >= x && px < x + w && py >= y && py < y + rowHeight;
  }

  void draw() {
    app.stroke(90);
    app.fill(255);
    app.rect(x, y, w, rowHeight);
    app.fill(G4P.SCHEMES[scheme]);
    app.rect(x + w - buttonWidth, y, buttonWidth, rowHeight);
    app.fill(0);
    float cx = x + w - buttonWidth / 2, cy = y + rowHeight / 2;
    app.triangle(cx - 5, cy - 3, cx + 5, cy - 3, cx, cy + 4);
    if (selected < items.length)
      text(items[selected], x, y, w - buttonWidth, rowHeight, false);
    if (win.open != this)
      return;
    for (int r = 0; r < rows && scroll + r < items.length; r++) {
      app.stroke(90);
      app.fill(scroll + r == selected ? G4P.SCHEMES[scheme] : 0xFFFFFFFF);
      app.rect(x, y + (r + 1) * rowHeight, w, rowHeight);
      text(items[scroll + r], x, y + (r + 1) * rowHeight, w, rowHeight, false);
    }
  }

  void mouse(int action, int px, int py, MouseEvent e) {
    int lastScroll = Math.max(0, items.length - rows), row = (int) Math.floor((py - y) / rowHeight);
    if (win.open == this && action == MouseEvent.WHEEL)
      scroll = PApplet.constrain(scroll + e.getCount(), 0, lastScroll);
    if (action != MouseEvent.CLICK)
      return;
    if (win.open != this) {
      win.open = this;
      scroll = PApplet.constrain(selected - rows / 2, 0, lastScroll);
      return;
    }
    win.open = null;
    if (px >= x && px < x + w && row >= 1 && row <= rows && scroll + row - 1 < items.length) {
      selected = scroll + row - 1;
      fire(GEvent.SELECTED);
    }
  }
}
