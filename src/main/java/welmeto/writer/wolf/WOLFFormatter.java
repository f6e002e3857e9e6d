package welmeto.writer.wolf;

import welmeto.writer.amfx.AmfxFormatter2;

/**
 * Writes WOLF, the project's XML format: the AMFX value elements under a wolf root element.
 */
public class WOLFFormatter extends AmfxFormatter2
  {
  protected String getRootName()
    {
    return "wolf";
    }
  }
