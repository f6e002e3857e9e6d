/*
 * Drives the wdmcodegen Ant task through ant/build.xml and inspects what it produces. project
 * builds an Ant Project whose welmeto.path is the temporary folder and whose output path is chosen
 * by the caller, then loads the build file so tests can run its targets and open the resulting zip
 * files. task builds a wdmcodegen task with fixed connection settings and the given tables, and
 * assertFails expects a BuildException whose message contains a given text.
 */
package welmeto.client.ant.wdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.zip.ZipFile;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import welmeto.util.Paths;

/** Runs ant/build.xml against the PostgreSQL database that scripts/db.sh sets up. */
public class WDMCodegenTest
{
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private Project project(String output)
  {
    Project project = new Project();
    // Both values are set as user properties before init and configureProject, so the build file
    // sees them instead of defining its own.
    project.setUserProperty("welmeto.path", folder.getRoot().getPath());
    project.setUserProperty("output", output);
    project.init();
    ProjectHelper.configureProject(project, new File("ant/build.xml"));
    return project;
  }

  private static String read(ZipFile zip, String entry) throws Exception
  {
    // Reads one whole zip entry and decodes it as UTF-8.
    return new String(zip.getInputStream(zip.getEntry(entry)).readAllBytes(), "UTF-8");
  }

  @Test
  public void createsGeneratesAndRegeneratesModels() throws Exception
  {
    File output = folder.newFolder("out");
    Project project = project(output.getPath());
    // Runs model creation and then generation of the untitled model, both writing into the chosen
    // output folder.
    project.executeTarget("create-model");
    project.executeTarget("generate-untitled-model");

    try (ZipFile shop = new ZipFile(new File(output, "shop.zip")))
    {
      // shop.zip must hold exactly three entries; two of them are ActionScript client classes
      // checked for their typed fields.
      assertEquals(3, shop.size());
      assertTrue(read(shop, "shop/client/Orders.as").contains("public var total:Number;"));
      assertTrue(read(shop, "shop/client/Customer_names.as").contains("public var name:String;"));
    }
    try (ZipFile untitled = new ZipFile(new File(output, "untitled.zip")))
    {
      assertTrue(read(untitled, "mynamespace/Customers.js").contains("this.email = null;"));
    }

    // an existing model, generated into the default output path, where nothing is copied
    Paths.setWelmeToPath(folder.getRoot().getPath());
    // After the welmeto path is set, shop.zip under Paths.getOutputPath must already exist and is
    // deleted, so its reappearance shows generate-existing-model wrote it.
    File generated = new File(Paths.getOutputPath(), "shop.zip");
    assertTrue(generated.delete());
    project(Paths.getOutputPath()).executeTarget("generate-existing-model");
    assertTrue(generated.exists());
  }

  private WDMCodegen task(Project project, String databaseType, String... tableNames)
  {
    // The task is created by its name in the configured project; the cast gives access to the
    // WDMCodegen setters.
    WDMCodegen task = (WDMCodegen) project.createTask("wdmcodegen");
    task.setHost("localhost");
    task.setUsername("wdm");
    task.setPassword("wdm");
    task.setDatabaseName("wdm");
    task.setDatabaseType(databaseType);
    task.setClientLanguage("javascript");
    task.setServerLanguage("java");
    Tables tables = new Tables();
    for (String name : tableNames)
      tables.createTable().setName(name);
    task.addTables(tables);
    return task;
  }

  /**
   * Any exception other than BuildException escapes and fails the test; the actual message serves
   * as the assertion message.
   */
  private static void assertFails(WDMCodegen task, String message)
  {
    try
    {
      task.execute();
      fail("no BuildException");
    }
    catch (BuildException e)
    {
      assertTrue(e.getMessage(), e.getMessage().contains(message));
    }
  }

  @Test
  public void failsWithTheTaskMessages() throws Exception
  {
    Project project = project(folder.newFolder("out").getPath());

    // A null database name must trigger the required-field message even though host and username
    // are set.
    WDMCodegen noDatabase = task(project, "postgresql");
    noDatabase.setDatabaseName(null);
    assertFails(noDatabase, "Host, databaseName, and username are required");

    WDMCodegen unknownModel = (WDMCodegen) project.createTask("wdmcodegen");
    unknownModel.setModelName("nosuch");
    // A task with only a model name that does not exist fails before any connection settings are
    // checked.
    assertFails(unknownModel, "Mode nosuch doesn't exist");

    assertFails(task(project, "sqlite"), "Provided database name is not supported");
    // A table list holding only an unknown table leaves the default "untitled" model with no
    // tables or views.
    assertFails(task(project, "postgresql", "nosuch"), "Data model \"untitled\" has no tables or views");
    // Names containing spaces fail for the table and for its column, and both errors are reported
    // together, separated by a newline.
    assertFails(task(project, "postgresql", "mailing list"),
        "table \"mailing list\" is not a valid class name\nColumn \"first name\" of \"mailing list\" is not a valid property name");
  }
}
