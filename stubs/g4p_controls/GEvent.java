/* Replacement of the G4P GUI library, written for this sketch from its calls: not the library itself. */
package g4p_controls;

public enum GEvent {
  CLICKED, SELECTED, DESELECTED, VALUE_CHANGING, CHANGED, ENTERED, SELECTION_CHANGED, GETS_FOCUS, LOST_FOCUS
}
