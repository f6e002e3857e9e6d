package welmeto.client.ant.wdm;

import welmeto.management.datamanagement.TableInfo;

/**
 * Nested element of WDMCodegen: &lt;views&gt;&lt;view name="..."/&gt;&lt;/views&gt;.
 */
public class Views extends Tables
{
  public Views()
  {
    super(TableInfo.VIEW);
  }

  public Name createView()
  {
    return new Name();
  }
}
