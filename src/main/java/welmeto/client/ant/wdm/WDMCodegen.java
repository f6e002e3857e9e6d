/*
 * An Ant task that creates or reuses a data model through DataManagementService, validates it
 * unless turned off, generates code for it and copies the resulting zip to an output directory.
 * Ant calls the attribute setters and the add methods for nested tables, views and
 * storedProcedures before execute runs. execute reads the welmeto.path property, builds the
 * service, and lets processParameters choose a use case from which attributes are set. For a new
 * model, createModel saves it, addUserTableInfos finds or creates a database connection and adds
 * the selected objects, and generateAndSaveCode validates and generates. connectionInfo, set on
 * that path, is handed to the validator.
 */
package welmeto.client.ant.wdm;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.apache.tools.ant.Task;

import welmeto.data.management.validation.Validator;
import welmeto.management.datamanagement.DataManagementService;
import welmeto.management.datamanagement.DatabaseConnectionInfo;
import welmeto.management.datamanagement.ServerConnectionInfo;
import welmeto.management.datamanagement.ServerType;
import welmeto.management.datamanagement.UserDataModel;
import welmeto.util.FileUtils;
import welmeto.util.Paths;

public class WDMCodegen extends Task
{
  /**
   * Chosen by processParameters; UNDEFINED stays only when some connection or language attribute
   * is missing and no modelName is given, and in that case processParameters throws, so execute
   * never switches on it.
   */
  public enum UseCases
  {
    GENERATE_EXISTING_MODEL,
    CREATE_AND_GENERATE_MODEL,
    CREATE_AND_GENERATE_ANONYMOUS_MODEL,
    UNDEFINED
  };

  /**
   * Ant project property whose value execute passes to Paths before anything else runs.
   */
  public static final String WELMETO_PATH_PROPERTY_NAME = "welmeto.path";
  private String modelName;
  private String clientNamespace;
  private String serverNamespace;
  private boolean generateTestDrive = false;
  private boolean validate = true;

  private UseCases useCase = UseCases.UNDEFINED;

  private String host, databaseName, username, password, serverLanguage, databaseType, clientLanguage;
  private Integer port;

  /**
   * Null when an existing model is generated; addUserTableInfos sets it when the model is created
   * by this task.
   */
  DatabaseConnectionInfo connectionInfo;

  private Tables tables;
  private Views views;
  private StoredProcedures storedProcedures;

  private String outputPath;
  private String welmetoPath;

  private boolean temporalModel = false;

  @Override
  public void execute() throws BuildException
  {
    // Lets code that loads classes through the thread context loader see the classes this task was
    // loaded with.
    Thread.currentThread().setContextClassLoader(getClass().getClassLoader());

    // The welmeto.path project property must be set before the data management service is built,
    // since Paths is set from it.
    welmetoPath = super.getProject().getProperty( WELMETO_PATH_PROPERTY_NAME );
    Paths.setWelmeToPath(welmetoPath);

    dms = new DataManagementService();
    // Sets useCase and fills defaults, throwing BuildException on incomplete or unsupported
    // attributes before any model is touched.
    processParameters();

    try
    {
      switch (useCase)
      {
        case GENERATE_EXISTING_MODEL:

          if (!dms.isModelExist(modelName))
            throw new BuildException("Mode " + modelName + " doesn't exist");

          generateAndSaveCode();
        break;

        case CREATE_AND_GENERATE_MODEL:

          // A saved model with the same name is removed first, so the new one starts with no
          // tables.
          if (dms.isModelExist(modelName))
            dms.RemoveModel(modelName);

          createModel();
          System.out.println("New model is created");
          addUserTableInfos();
          generateAndSaveCode();
        break;

        case CREATE_AND_GENERATE_ANONYMOUS_MODEL:

          // The anonymous case always uses the name untitled and replaces any saved model of that
          // name.
          modelName = "untitled";
          if (dms.isModelExist(modelName))
            dms.RemoveModel(modelName);

          createModel();
          System.out.println("New model is created");
          addUserTableInfos();
          generateAndSaveCode();

        break;
      }
    }
    catch(BuildException e)
    {
      // Rethrown as is, so the generic Exception branch below does not rewrap it.
      throw e;
    }
    catch(SQLException ex)
    {
      // Any SQLException, from connecting or from listing databases, is reported as a connection
      // failure naming host and port.
      throw new BuildException(" Failed to establish a connection to server " + host + ":" + port);
    }
    catch(Exception ex)
    {
      // Other exceptions become a BuildException carrying only their message.
      throw new BuildException(ex.getMessage());
    }

    super.execute();
  }

    /**
     * Runs Validator over the model and throws BuildException with the collected error text when
     * it is not valid.
     */
    private void validateModel(UserDataModel model) throws Exception {
        // connectionInfo is set only when the model is created here, not for an existing model.
        Validator validator = new Validator(model, connectionInfo == null ? null : connectionInfo.Id);
        validator.validate();
        if (!validator.isModelValid())
        {
            throw new BuildException( validator.getErrors() );
        }
    }

	/**
	 * Validates unless validate is false, then generates; a Generate result of zero or less counts
	 * as failure. The zip is then read from Paths.getOutputPath() and, if outputPath differs,
	 * copied there, e.g. outputPath build/gen and model shop give build/gen/shop.zip.
	 */
	public void generateAndSaveCode() throws Exception
	{
	  if (validate)
        validateModel(dms.getModel(modelName));

	  // Generation gets fixed localhost arguments on port 8080, whatever host and port the task
	  // was given.
	  if (dms.Generate(modelName,"http://localhost:8080",  "localhost", 8080, false)>0)
	  {
	    // Compared as strings, not as resolved files, so "." and an absolute path to the same
	    // place count as different.
	    if (!outputPath.equals(Paths.getOutputPath()))
	    {
	      File generatedZip = new File(Paths.getOutputPath() + modelName + ".zip");

          File outputDir = new File(outputPath);
          // Creates the directory with any missing parents, since the copy needs it to exist.
          if (!outputDir.exists())
            outputDir.mkdirs();

          try
          {
            FileUtils.copyFile(generatedZip, new File(outputPath, modelName + ".zip"));
          }
          catch(IOException e)
          {
            throw new BuildException("Unable to copy generated code to the output location");
          }
	    }
      }
      else
          throw new BuildException("Code from the data model is not generated");
	}

  /**
   * Built anew in each execute call; every other method that uses it relies on execute having set
   * it.
   */
  private DataManagementService dms;

	/**
	 * Needs the model saved by createModel. Finds or creates the connection, checks the database
	 * exists on that server, then adds each nested element's table infos, each built from the list
	 * of tables the service knows for the connection.
	 */
	private void addUserTableInfos() throws Exception
	{
    connectionInfo = getConnection();
    List existingTables = dms.GetTables(connectionInfo.Id, dms.GetDatabaseTables(connectionInfo.Id));
    List databases = dms.GetDatabases(connectionInfo.Connection);
    // contains matches the database name exactly, so case matters here, unlike the
    // case-insensitive match in getConnection.
    if (!databases.contains(databaseName))
        throw new BuildException("Database \"" + databaseName+ "\" not found");

    if (tables != null)
      dms.AddTableRangeToDataModel(modelName, tables.getTableInfos(existingTables));

    if (views != null)
      dms.AddTableRangeToDataModel(modelName, views.getTableInfos( existingTables ));
      
    if (storedProcedures != null)
        dms.AddTableRangeToDataModel(modelName, storedProcedures.getTableInfos( existingTables ));

  }

  /**
   * Saves a fresh model with counters at zero and unit tests off; namespaces and languages come
   * from processParameters, which defaults both namespaces to mynamespace.
   */
  private void createModel() throws Exception
  {
    UserDataModel dataModel = new UserDataModel();

    dataModel.Name = modelName;
    dataModel.ClientNamespace = clientNamespace;
    dataModel.ServerNamespace = serverNamespace;
    dataModel.Build = 0;
    dataModel.IsGenerated = false;
    dataModel.IsGenerateTestDrive = generateTestDrive;
    dataModel.IsGenerateUnitTests = false;
    dataModel.LOC = 0;

    dataModel.ServerLanguage = serverLanguage;
    dataModel.ClientLanguage = clientLanguage;

    dms.SaveDataModel(dataModel, true);
  }

    /**
     * Returns the first saved connection whose database, host and user match ignoring case and
     * whose port and password are equal; otherwise creates one. Port and password are not null
     * here, as the create paths that call this got defaults for both.
     */
    private DatabaseConnectionInfo getConnection()
    {
      DatabaseConnectionInfo connection = null;

      for (Object conn : dms.GetConnections())
      {
        // Each entry of the untyped list is assumed to be a DatabaseConnectionInfo.
        connection = (DatabaseConnectionInfo) conn;
        ServerConnectionInfo server = connection.Connection;
        if (connection.DatabaseName.equalsIgnoreCase(databaseName) &&
            server.HostName.equalsIgnoreCase(host) &&
            server.Port.equals(port) &&
            server.UserName.equalsIgnoreCase(username) &&
            server.Password.equals(password))
          return connection;
      }

      return createConnection();
    }

    /**
     * Builds the server from task attributes; the ServerType comes from the numeric database type
     * code, and its Port string is then set to the task's port, e.g. 5433 becomes "5433".
     */
    private DatabaseConnectionInfo createConnection()
    {
      ServerConnectionInfo server = new ServerConnectionInfo();
      server.HostName = host;
      server.UserName = username;
      server.Password = password;

      ServerType serverType = new ServerType(getDatabaseType());
      server.Type = serverType;
      server.Port = port;

      serverType.Port = "" + port;

      return dms.CreateDatabaseConnection(server, databaseName);
    }

  private void generateModelName() {
    File modelZip = new File(outputPath, "untitled" + ".zip");

    //NOTE: check if file with name 'untitled' is available on the disk but was not created and not saved via data management plugin
    if (modelZip.exists() && !dms.isModelExist("untitled"))
    {
      int id = 1;
      do
      {
        modelName = "untitled" + id++;
        modelZip = new File(outputPath, modelName + ".zip");
      } while (modelZip.exists());
    }
    else
      modelName = "untitled";

  }

  /**
   * If any of host, databaseName, username, databaseType, clientLanguage or serverLanguage is null
   * or empty, a modelName selects GENERATE_EXISTING_MODEL; if all are set, modelName selects
   * CREATE_AND_GENERATE_MODEL and its absence the anonymous case. Only the create cases get
   * namespace, password and port defaults and language checks.
   */
  public void processParameters()
  {
    if (host == null || host.isEmpty() || databaseName == null || databaseName.isEmpty() ||
          username == null || username.isEmpty() || databaseType == null || databaseType.isEmpty() ||
          clientLanguage == null || clientLanguage.isEmpty() || serverLanguage == null || serverLanguage.isEmpty())
    {
      if (modelName != null)
        useCase = UseCases.GENERATE_EXISTING_MODEL;
    }
    else
    {
      if (modelName != null)
        useCase = UseCases.CREATE_AND_GENERATE_MODEL;
      else
        useCase = UseCases.CREATE_AND_GENERATE_ANONYMOUS_MODEL;

      if (clientNamespace == null)
        clientNamespace = "mynamespace";

      if (serverNamespace == null)
        serverNamespace = "mynamespace";

      if (password == null)
      {
        System.out.println( "Password is not provided. By default the task is using a blank password\n" );
        password = "";
      }

      // Case-sensitive: JavaScript is rejected, javascript accepted.
      if (!( clientLanguage.equals( "actionscript" ) || clientLanguage.equals( "javascript" ) ))
        throw new BuildException("currently , we do not support passed client code language.\nOnly 'actionscript' and 'javascript' are supported");

      if (!( serverLanguage.equals( "java" ) ))
        throw new BuildException("currently, we do not support passed server code language.\nOnly 'java' is supported");

      if (port == null)
      {
        // The default comes from ServerType for the type code, e.g. postgresql gives code 3 and
        // that ServerType's Port string is parsed; getDatabaseType throws here for an unknown
        // type.
        port = Integer.parseInt( new ServerType( getDatabaseType() ).Port );
        System.out.println("Database port is not specified. Task will use a default port for provided database type \n");
      }
    }

    // Applies to every use case; "." is the working directory.
    if (outputPath == null)
      outputPath = ".";

    // Reached only when some attribute is missing and no modelName was given, so one of the checks
    // below throws, naming the first missing or unsupported attribute.
    if (useCase == UseCases.UNDEFINED)
    {
      if (host == null || host.equals("") || databaseName == null || databaseName.equals("") ||
            username == null || username.equals(""))
        throw new BuildException("Host, databaseName, and username are required");

      if (databaseType == null || databaseType.equals(""))
        throw new BuildException("Database type is required");

      if (clientLanguage == null || clientLanguage.equals(""))
        throw new BuildException("client language parameter is required");

      if (!( clientLanguage.equals( "actionscript" ) || clientLanguage.equals( "javascript" ) ))
        throw new BuildException("currently , we do not support passed client code language.\nOnly 'actionscript' and 'javascript' are supported");

      if (serverLanguage == null || serverLanguage.equals(""))
        throw new BuildException("server language parameter is required");

      if (!( serverLanguage.equals( "java" ) ))
        throw new BuildException("currently, we do not support passed server code language.\nOnly 'java' is supported");
    }
  }

  // maps the database type name to the ServerType code
  private int getDatabaseType()
  {
    // Names match ignoring case, so MySQL gives 0; any other name throws.
    int serverType;

    if (databaseType.equalsIgnoreCase("mysql"))
      serverType = 0;
    else if (databaseType.equalsIgnoreCase("mssql"))
      serverType = 1;
    else if (databaseType.equalsIgnoreCase("oracle"))
      serverType = 2;
    else if (databaseType.equalsIgnoreCase("postgresql"))
      serverType = 3;
    else
      throw new BuildException("Provided database name is not supported");

    return serverType;
  }

  public void setModelName(String modelName) {
    this.modelName = modelName;
  }

  public void setClientNamespace(String clientNamespace) {
    this.clientNamespace = clientNamespace;
  }

  public void setServerNamespace(String serverNamespace) {
    this.serverNamespace = serverNamespace;
  }

  public void setGenerateTestDrive(boolean generateTestDrive) {
    this.generateTestDrive = generateTestDrive;
  }

  public void setServerLanguage(String serverCodeLanguage) {
    this.serverLanguage = serverCodeLanguage;
  }

  public void setClientLanguage(String clientCodeLanguage) {
    this.clientLanguage = clientCodeLanguage;
  }

  public void setPort(Integer port) {
    this.port = port;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public void setDatabaseName(String databaseName) {
    this.databaseName = databaseName;
  }

  public void setHost(String host) {
    this.host = host;
  }

  public void setDatabaseType(String databaseType) {
    this.databaseType = databaseType;
  }

  public void setOutputPath(String outputPath) {
    this.outputPath = outputPath;
  }

  /**
   * Ant calls this once per nested tables element; a second element throws, so at most one is
   * kept.
   */
  public void addTables(Tables tables)
  {
    if(this.tables != null)
      throw new BuildException("can be defined only one element \"tables\"");

    this.tables = tables;
  }

  /**
   * Same single-element rule as addTables, for views.
   */
  public void addViews(Views views)
  {
    if(this.views != null)
      throw new BuildException("can be defined only one element \"views\"");

    this.views = views;
  }

  /**
   * Same single-element rule as addTables, for storedProcedures.
   */
  public void addStoredProcedures(StoredProcedures storedProcedures)
  {
    if(this.storedProcedures != null)
      throw new BuildException("can be defined only one element \"storedProcedures\"");

    this.storedProcedures = storedProcedures;
  }

  public boolean isValidate() {
    return validate;
  }

  public void setValidate(boolean validate) {
    this.validate = validate;
  }

  public UseCases getUseCase() {
    return useCase;
  }

  /**
   * Runs one target of a build file without the Ant command line, by initializing a Project and
   * configuring it from that file.
   */
  public static void main(String... args)
  {
    Project project = new Project();
    project.init();

    ProjectHelper.configureProject(project, new File("D:\\tests\\codegen\\build3.xml"));

    project.executeTarget("generate-untitled-model");
  }
}
