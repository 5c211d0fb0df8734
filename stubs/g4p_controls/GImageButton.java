/* Replacement of the G4P GUI library, written for this sketch from its calls: not the library itself. */
package g4p_controls;

import processing.core.PApplet;
import processing.core.PImage;
import processing.event.MouseEvent;

/** A button drawn with its images: the first normally, the last while it is pressed. */
public class GImageButton extends GControl {
  final String[] files;
  PImage[] images;

  public GImageButton(PApplet app, float x, float y, float w, float h, String[] files) {
    super(app, x, y, w, h);
    this.files = files;
  }

  void draw() {
    if (images == null) { // loaded on the window's own thread
      images = new PImage[files.length];
      for (int i = 0; i < files.length; i++)
        images[i] = app.loadImage(files[i]);
    }
    app.image(images[win.pressed == this && app.mousePressed ? images.length - 1 : 0], x, y, w, h);
  }

  void mouse(int action, int px, int py, MouseEvent e) {
    if (action == MouseEvent.CLICK)
      fire(GEvent.CLICKED);
  }
}
