/* Replacement of the G4P GUI library, written for this sketch from its calls: not the library itself. */
package g4p_controls;

import processing.core.PConstants;

public enum GAlign {
  LEFT(PConstants.LEFT), CENTER(PConstants.CENTER), RIGHT(PConstants.RIGHT), MIDDLE(PConstants.CENTER);

  final int value;

  GAlign(int value) {
    this.value = value;
  }
}
