/* Replacement of the G4P GUI library, written for this sketch from its calls: not the library itself. */
package g4p_controls;

/** The data that a GWindow hands to its draw and mouse handlers; this sketch keeps none. */
public class GWinData {
}
