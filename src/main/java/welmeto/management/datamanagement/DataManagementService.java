/*
 * Stores data models and connection records as Java-serialized files in a datamanagement folder:
 * one name.model file per model and one connections.ser list, each rewritten whole on every
 * change. A connection id resolves through DriverManager and the server type's URL to a JDBC
 * connection. The metadata readers use it to list catalogs, tables, views, procedures and columns.
 * GetDatabaseTables returns entries without columns, so GetTables has to fill them before a model
 * built from them gives Generate any properties. Generate writes one JavaScript or ActionScript
 * class per table or view into a zip and records the build in the model.
 */
package welmeto.management.datamanagement;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import welmeto.util.Paths;

/**
 * Keeps data models and database connections in a "datamanagement" folder under the welmeto path,
 * reads tables, views and stored procedures from the databases, and generates client code for a model.
 */
public class DataManagementService
{
  /**
   * Created with mkdirs in the constructor, so the first save finds it.
   */
  private final File folder;

  public DataManagementService()
  {
    folder = new File(Paths.getWelmeToPath(), "datamanagement");
    folder.mkdirs();
  }

  /**
   * Model names map straight to file names with a .model suffix.
   */
  public boolean isModelExist(String name)
  {
    return modelFile(name).exists();
  }

  public void RemoveModel(String name)
  {
    // Deleting a missing model does nothing, since File.delete only returns false.
    modelFile(name).delete();
  }

  public UserDataModel getModel(String name)
  {
    // A missing or unreadable file throws IllegalStateException from read.
    return (UserDataModel) read(modelFile(name));
  }

  public void SaveDataModel(UserDataModel model, boolean overwrite) throws IOException
  {
    // Without overwrite an existing model is an error; with it, the file is replaced whole.
    if (!overwrite && isModelExist(model.Name))
      throw new IOException("Model " + model.Name + " already exists");

    write(modelFile(model.Name), model);
  }

  public List<DatabaseConnectionInfo> GetConnections()
  {
    File file = new File(folder, "connections.ser");
    // An empty list is returned when no connection has been saved yet.
    return file.exists() ? (List<DatabaseConnectionInfo>) read(file) : new ArrayList<DatabaseConnectionInfo>();
  }

  public DatabaseConnectionInfo CreateDatabaseConnection(ServerConnectionInfo server, String databaseName)
  {
    DatabaseConnectionInfo connection = new DatabaseConnectionInfo();
    // A random UUID gives the connection the id that open(String) later matches.
    connection.Id = java.util.UUID.randomUUID().toString();
    connection.Connection = server;
    connection.DatabaseName = databaseName;

    // Reads the whole stored list, appends the new record and writes the list back.
    List<DatabaseConnectionInfo> connections = GetConnections();
    connections.add(connection);
    write(new File(folder, "connections.ser"), connections);
    return connection;
  }

  public List<String> GetDatabases(ServerConnectionInfo server) throws SQLException
  {
    List<String> databases = new ArrayList<String>();

    // Opened with no database name so the server's catalogs can be listed; both resources close
    // when the block ends.
    try (Connection connection = open(server, null); ResultSet catalogs = connection.getMetaData().getCatalogs())
    {
      while (catalogs.next())
        databases.add(catalogs.getString("TABLE_CAT"));
    }

    return databases;
  }

  /**
   * The tables, views and stored procedures of the connection's database (its current schema),
   * without their columns.
   */
  public List<TableInfo> GetDatabaseTables(String connectionId) throws SQLException
  {
    List<TableInfo> tables = new ArrayList<TableInfo>();

    try (Connection connection = open(connectionId))
    {
      DatabaseMetaData meta = connection.getMetaData();
      // Limited to the connection's current catalog and schema; % matches every name, and only
      // TableInfo.TABLE and VIEW types are asked for.
      try (ResultSet rs = meta.getTables(connection.getCatalog(), connection.getSchema(), "%",
          new String[] { TableInfo.TABLE, TableInfo.VIEW }))
      {
        while (rs.next())
          tables.add(new TableInfo(rs.getString("TABLE_NAME"), rs.getString("TABLE_TYPE")));
      }

      // Procedures are appended after the tables and views, with TableInfo.PROCEDURE as their
      // kind.
      try (ResultSet rs = meta.getProcedures(connection.getCatalog(), connection.getSchema(), "%"))
      {
        while (rs.next())
          tables.add(new TableInfo(rs.getString("PROCEDURE_NAME"), TableInfo.PROCEDURE));
      }
    }

    return tables;
  }

  /**
   * Fills in the columns of the given tables and views.
   */
  public List<TableInfo> GetTables(String connectionId, List<TableInfo> tables) throws SQLException
  {
    // Indexes the entries that are not procedures by name; with duplicate names the later entry
    // wins and only that entry gets columns.
    Map<String, TableInfo> byName = new LinkedHashMap<String, TableInfo>();
    for (TableInfo table : tables)
      if (!TableInfo.PROCEDURE.equals(table.Kind))
        byName.put(table.Name, table);

    // One metadata query returns every column in the schema, and rows for tables that were not
    // asked for are dropped.
    try (Connection connection = open(connectionId);
        ResultSet rs = connection.getMetaData().getColumns(connection.getCatalog(), connection.getSchema(), "%", "%"))
    {
      while (rs.next())
      {
        TableInfo table = byName.get(rs.getString("TABLE_NAME"));
        // Columns map each name to its java.sql.Types code, which Generate turns into an
        // ActionScript type.
        if (table != null)
          table.Columns.put(rs.getString("COLUMN_NAME"), rs.getInt("DATA_TYPE"));
      }
    }

    // The same list is returned, with its entries filled in place.
    return tables;
  }

  public void AddTableRangeToDataModel(String modelName, List<TableInfo> tables) throws IOException
  {
    UserDataModel model = getModel(modelName);

    // A table is added only when no entry with the same name and kind is in the model, so
    // repeating a call adds nothing.
    for (TableInfo table : tables)
      if (!model.Tables.stream().anyMatch(t -> t.Name.equals(table.Name) && t.Kind.equals(table.Kind)))
        model.Tables.add(table);

    SaveDataModel(model, true);
  }

  /**
   * Writes one client class per table and view of the model, with a property per column, into
   * Paths.getOutputPath() + model + ".zip". url, host and port name the server the client talks
   * to; the plain value classes written here only mention the url. Returns the number of files.
   */
  public int Generate(String modelName, String url, String host, int port, boolean deploy) throws IOException
  {
    // The model is read from disk; its IsGenerated, Build and LOC are updated and saved at the
    // end.
    UserDataModel model = getModel(modelName);
    // Any ClientLanguage other than exactly "javascript" gives ActionScript.
    boolean javascript = "javascript".equals(model.ClientLanguage);
    Map<String, String> files = new LinkedHashMap<String, String>();

    for (TableInfo table : model.Tables)
    {
      if (TableInfo.PROCEDURE.equals(table.Kind))
        continue;

      // Only the first letter is made upper case, e.g. table orders gives class Orders; an empty
      // name makes charAt throw.
      String className = Character.toUpperCase(table.Name.charAt(0)) + table.Name.substring(1);
      StringBuilder code = new StringBuilder("// " + table.Kind.toLowerCase() + " " + table.Name + " of data model "
          + modelName + ", served at " + url + "\n");

      if (javascript)
      {
        // JavaScript output is a constructor function that sets each column to null.
        code.append("function ").append(className).append("()\n{\n");
        for (String column : table.Columns.keySet())
          code.append("  this.").append(column).append(" = null;\n");
        code.append("}\n");
      }
      else
      {
        // ActionScript class in the client package, with an alias of server namespace plus class
        // name, e.g. app.model and Orders give app.model.Orders.
        code.append("package ").append(model.ClientNamespace).append("\n{\n  [RemoteClass(alias=\"")
            .append(model.ServerNamespace).append('.').append(className).append("\")]\n  public class ")
            .append(className).append("\n  {\n");
        for (Map.Entry<String, Integer> column : table.Columns.entrySet())
          code.append("    public var ").append(column.getKey()).append(':')
              .append(actionScriptType(column.getValue())).append(";\n");
        code.append("  }\n}\n");
      }

      // The entry path follows the client namespace, e.g. app.model and Orders give
      // app/model/Orders.as; equal class names replace each other in the map.
      files.put(model.ClientNamespace.replace('.', '/') + "/" + className + (javascript ? ".js" : ".as"), code.toString());
    }

    // With no tables or views, no zip is written and the model is left unchanged.
    if (files.isEmpty())
      return 0;

    // The output path is joined without a separator, so it has to end with one.
    File zip = new File(Paths.getOutputPath() + modelName + ".zip");
    zip.getParentFile().mkdirs();
    int lines = 0;

    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip)))
    {
      for (Map.Entry<String, String> file : files.entrySet())
      {
        out.putNextEntry(new ZipEntry(file.getKey()));
        out.write(file.getValue().getBytes(StandardCharsets.UTF_8));
        out.closeEntry();
        // Counts each file's lines; split drops the trailing empty piece, so a two-column
        // JavaScript class counts 6 (comment, function, brace, two properties, brace).
        lines += file.getValue().split("\n").length;
      }
    }

    // The model is updated only after the whole zip has been written.
    model.IsGenerated = true;
    model.Build++;
    model.LOC = lines;
    SaveDataModel(model, true);
    // Returns the number of files, not the number of lines.
    return files.size();
  }

  /**
   * INTEGER and smaller integer codes become int, BIGINT and the decimal codes Number, and every
   * code not listed becomes String.
   */
  private static String actionScriptType(int sqlType)
  {
    switch (sqlType)
    {
      case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER:
        return "int";
      case Types.BIGINT: case Types.REAL: case Types.FLOAT: case Types.DOUBLE: case Types.NUMERIC: case Types.DECIMAL:
        return "Number";
      case Types.BIT: case Types.BOOLEAN:
        return "Boolean";
      case Types.DATE: case Types.TIME: case Types.TIMESTAMP:
        return "Date";
      default:
        return "String";
    }
  }

  private Connection open(String connectionId) throws SQLException
  {
    // Linear search over the stored list, which is read from disk again on each open.
    for (DatabaseConnectionInfo connection : GetConnections())
      if (connection.Id.equals(connectionId))
        return open(connection.Connection, connection.DatabaseName);

    throw new SQLException("Unknown connection " + connectionId);
  }

  private static Connection open(ServerConnectionInfo server, String databaseName) throws SQLException
  {
    // The server type builds the JDBC URL, and a driver for that URL has to be available to
    // DriverManager.
    return DriverManager.getConnection(server.Type.getUrl(server.HostName, server.Port, databaseName),
        server.UserName, server.Password);
  }

  private File modelFile(String name)
  {
    return new File(folder, name + ".model");
  }

  private static Object read(File file)
  {
    try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file)))
    {
      return in.readObject();
    }
    catch (IOException | ClassNotFoundException e)
    {
      // I/O and class errors become an unchecked IllegalStateException, so callers do not declare
      // them.
      throw new IllegalStateException("Cannot read " + file + ": " + e, e);
    }
  }

  private static void write(File file, Object value)
  {
    // The file is replaced whole with the single serialized value.
    try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file)))
    {
      out.writeObject(value);
    }
    catch (IOException e)
    {
      throw new IllegalStateException("Cannot write " + file + ": " + e, e);
    }
  }
}
