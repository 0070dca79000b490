/*
 * Holds a boolean read from attribute text. Absent text means true, and the value is then marked
 * as defaulted.
 */
package com.lanrobex.office.property;

import com.lanrobex.office.model.UnexpectedElementException;

public class BooleanValue extends Value<Boolean> {

  public static boolean parseBoolean(String s) throws UnexpectedElementException {
    // parse handles null itself and never passes it here. "1", "true" and "on" give true, and "0",
    // "false" and "off" give false. Any other text, such as "yes", also gives false.
    if (s == null)
      throw new UnexpectedElementException();
    else if (s.compareTo("1") == 0
        || s.compareTo("true") == 0
        || s.compareTo("on") == 0)
      return true;
    else if (s.compareTo("0") == 0
        || s.compareTo("false") == 0
        || s.compareTo("off") == 0)
      return false;
    else
      return false;
  }

  public BooleanValue() {
  }

  public BooleanValue(Boolean b) {
    super(b);
  }

  public void parse(String s) throws UnexpectedElementException {
    if (s != null)
      setValue(parseBoolean(s));
    else {
      setValue(true);
      setDefaulted(true);
    }
  }

  /**
   * Whether the value holds whatever it is set to; a parsed value is never locked.
   */
  public boolean isLocked() {
    return false;
  }
}
