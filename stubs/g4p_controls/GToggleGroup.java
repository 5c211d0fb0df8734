/* Replacement of the G4P GUI library, written for this sketch from its calls: not the library itself. */
package g4p_controls;

import java.util.ArrayList;
import java.util.List;

/** Options added to one group are selected one at a time. */
public class GToggleGroup {
  final List<GOption> options = new ArrayList<>();

  public void addControl(GOption option) {
    options.add(option);
    option.group = this;
  }
}
