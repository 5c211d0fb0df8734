package g4p_controls;

import java.util.ArrayList;
import java.util.List;

/** Reads what the controls show, for the tests. */
public class Peek {
  public static String text(GControl c) {
    return c.text;
  }

  public static String[] items(GDropList list) {
    return list.items;
  }

  public static List<Integer> styledLines(GTextArea area) {
    List<Integer> lines = new ArrayList<>();
    for (Object[] s : area.styles)
      lines.add((Integer) s[2]);
    return lines;
  }

  /** The y of a line's middle, in its window. */
  public static int lineY(GTextArea area, int line) {
    return (int) (area.y + 2 + (line - area.scroll + 0.5f) * area.lineHeight());
  }
}
