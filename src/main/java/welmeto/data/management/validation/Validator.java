package welmeto.data.management.validation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import welmeto.management.datamanagement.TableInfo;
import welmeto.management.datamanagement.UserDataModel;

/**
 * Checks that code can be generated from a data model: it has a table or view, and every table,
 * view and column name can stand as a class or property name in the client code.
 */
public class Validator
{
  private final UserDataModel model;
  private final List<String> errors = new ArrayList<String>();

  /**
   * connectionId names the connection the model's tables were read from; the checks need only
   * the model.
   */
  public Validator(UserDataModel model, String connectionId)
  {
    this.model = model;
  }

  public void validate()
  {
    errors.clear();

    if (model.Tables.stream().allMatch(table -> TableInfo.PROCEDURE.equals(table.Kind)))
      errors.add("Data model \"" + model.Name + "\" has no tables or views");

    for (TableInfo table : model.Tables)
    {
      if (!isIdentifier(table.Name))
        errors.add(table.Kind.toLowerCase() + " \"" + table.Name + "\" is not a valid class name");

      for (String column : table.Columns.keySet())
        if (!isIdentifier(column))
          errors.add("Column \"" + column + "\" of \"" + table.Name + "\" is not a valid property name");
    }
  }

  public boolean isModelValid()
  {
    return errors.isEmpty();
  }

  public String getErrors()
  {
    return String.join("\n", errors);
  }

  private static boolean isIdentifier(String name)
  {
    if (name.isEmpty() || !Character.isJavaIdentifierStart(name.charAt(0)))
      return false;

    for (char c : name.toCharArray())
      if (!Character.isJavaIdentifierPart(c))
        return false;

    return true;
  }
}
