/*
 * Picks stored procedures by reusing Tables with the PROCEDURE kind; by Ant's create naming,
 * createStoredProcedure builds each nested element.
 */
package welmeto.client.ant.wdm;

import welmeto.management.datamanagement.TableInfo;

/**
 * Nested element of WDMCodegen: &lt;storedProcedures&gt;&lt;storedProcedure name="..."/&gt;&lt;/storedProcedures&gt;.
 */
public class StoredProcedures extends Tables
{
  public StoredProcedures()
  {
    super(TableInfo.PROCEDURE);
  }

  public Name createStoredProcedure()
  {
    return new Name();
  }
}
