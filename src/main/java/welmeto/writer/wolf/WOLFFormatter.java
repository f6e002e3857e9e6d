package welmeto.writer.wolf;

import welmeto.writer.amfx.AmfxFormatter;

/**
 * Writes WOLF, the project's XML format: the AMFX value elements under a wolf root element.
 */
public class WOLFFormatter extends AmfxFormatter
  {
  protected String getRootName()
    {
    return "wolf";
    }
  }
