/* Replacement of the G4P GUI library, written for this sketch from its calls: not the library itself. */
package g4p_controls;

import processing.core.PApplet;
import processing.event.MouseEvent;

/**
 * A knob whose pointer shows its value between its limits; dragging up or down turns it. Each
 * change of value, by the mouse or by setValue, calls the event handler.
 */
public class GKnob extends GControl {
  float value, min, max = 1, start = 110, end = 70, dragValue, dragY;
  int ticks = 2, precision = 2;
  boolean showTicks = true, showTrack = true;

  public GKnob(PApplet app, float x, float y, float w, float h, float gripAmount) {
    super(app, x, y, w, h);
  }

  public void setTurnRange(float start, float end) {
    this.start = start;
    this.end = end;
  }

  public void setTurnMode(int mode) {
    // the knob is always turned by dragging up and down
  }

  public void setSensitivity(float sensitivity) {
    // a drag of 100 pixels always turns the knob over its whole range
  }

  public void setShowArcOnly(boolean arcOnly) {
    // the whole knob is always drawn
  }

  public void setOverArcOnly(boolean arcOnly) {
    // the whole knob always takes the mouse
  }

  public void setIncludeOverBezel(boolean bezel) {
    // the whole knob always takes the mouse
  }

  public void setShowTrack(boolean showTrack) {
    this.showTrack = showTrack;
  }

  public void setLimits(float initial, float min, float max) {
    this.min = min;
    this.max = max;
    value = PApplet.constrain(initial, min, max);
  }

  public void setNbrTicks(int ticks) {
    this.ticks = ticks;
  }

  public void setShowTicks(boolean showTicks) {
    this.showTicks = showTicks;
  }

  public void setPrecision(int precision) {
    this.precision = precision;
  }

  public void setValue(float v) {
    v = PApplet.constrain(v, min, max);
    if (v != value) {
      value = v;
      fire(GEvent.VALUE_CHANGING);
    }
  }

  public float getValueF() {
    return value;
  }

  public String getValueS() {
    return String.format("%." + precision + "f", value);
  }

  float angle(float fraction) {
    return PApplet.radians(start + fraction * ((end - start + 360) % 360));
  }

  void draw() {
    float cx = x + w / 2, cy = y + h / 2, r = Math.min(w, h) / 2;
    app.stroke(0);
    app.strokeWeight(1);
    for (int i = 0; showTicks && i < ticks; i++) {
      float a = angle(i / (ticks - 1f));
      app.line(cx + r * 0.8f * PApplet.cos(a), cy + r * 0.8f * PApplet.sin(a), cx + r * PApplet.cos(a), cy + r * PApplet.sin(a));
    }
    app.fill(G4P.SCHEMES[scheme]);
    app.ellipse(cx, cy, r * 1.6f, r * 1.6f);
    float a = angle((value - min) / (max - min));
    if (showTrack) {
      app.noFill();
      app.strokeWeight(4);
      app.arc(cx, cy, r * 1.3f, r * 1.3f, angle(0), a);
      app.strokeWeight(2);
    }
    app.line(cx, cy, cx + r * 0.8f * PApplet.cos(a), cy + r * 0.8f * PApplet.sin(a));
    app.strokeWeight(1);
  }

  void mouse(int action, int px, int py, MouseEvent e) {
    if (action == MouseEvent.PRESS) {
      dragValue = value;
      dragY = py;
    } else if (action == MouseEvent.DRAG)
      setValue(dragValue + (dragY - py) * (max - min) / 100);
  }
}
