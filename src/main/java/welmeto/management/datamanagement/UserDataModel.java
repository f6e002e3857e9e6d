/*
 * A serializable description of a user's data model: its name, client and server namespaces and
 * languages, build and line counters, generation flags, and its tables.
 */
package welmeto.management.datamanagement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserDataModel implements Serializable
{
  public String Name;
  public String ClientNamespace;
  public String ServerNamespace;
  public String ServerLanguage;
  public String ClientLanguage;
  public int Build;
  public int LOC;
  public boolean IsGenerated;
  public boolean IsGenerateTestDrive;
  public boolean IsGenerateUnitTests;
  public List<TableInfo> Tables = new ArrayList<TableInfo>();
}
