/*
 * Holds the configuration XML element names and setting values, plus default algorithm names and
 * configuration file names. Element names are matched exactly, with case, through
 * `getNodeName().equals`. Implementing the interface, as `ConfigHandler` does, makes them usable
 * without qualification.
 */
package welmeto.config;

public interface IConfigConstants
{
	public static final String CUSTOMWRITERS = "customWriters";
	public static final String CUSTOMWRITER = "customWriter";
	public static final String WRITERCLASSNAME = "writerClassName";

	public static final String GENERAL = "general";
	public static final String GENERALSETTINGS = "generalSettings";
	public static final String PROPERTIES = "properties";
	public static final String PROPERTY = "property";
	public static final String NAME = "name";

	public static final String TYPE = "type";
	public static final String YES = "yes";
	public static final String NO = "no";

  /**
   * Fields without modifiers are still public, static and final, because every interface field is.
   */
  static final String IGNORE = "ignore";

  //ORIGIN
  static final String ORIGIN = "origin";

  //CROSS-ORIGIN
  static final String CROSS_ORIGIN = "cross-origin";
  /**
   * Together with `JAVA_TO_SL` and `APPLIES_TO`, this sits under the cross-origin section; the
   * values are hyphenated or camel-case exactly as written.
   */
  static final String JAVA_TO_AS = "java-to-as";
  static final String JAVA_TO_SL = "java-to-sl";
  static final String APPLIES_TO = "appliesTo";

  // GENERAL
	public static final String XSLT_EXTENTION = "xsltExtention";
  static final String ENABLE_CONSOLE_UPLOAD = "enableConsoleUpload";

  // CODEGENERATOR
	public static final String CODEGENERATOR = "codegenerator";
	public static final String CODEGENFORMAT = "codegenformat";
	public static final String FORMATS = "formats";
	static final String CLASS = "class";
  static final String SERVICE = "service";

  //HOT DEPLOY
  static final String HOTDEPLOY = "hotDeploy";
	
	// INSTRUMENTATION
	public static final String INSTRUMENTATION = "instrumentation";

	public static final String BUSINESSINTELLIGENCE = "businessIntelligence";
	public static final String DATACOLLECTIONAGENT = "dataCollectionAgent";
	public static final String SERVICEBROWSER = "serviceBrowser";
	/**
	 * Also used by `AbstractMappingsConfig` as the child of abstractClassMapping that holds the
	 * abstract type's name.
	 */
	public static final String CLASSNAME = "className";
	public static final String SERVICEBROWSERS = "serviceBrowsers";
	public static final String SERVICEINSPECTOR = "serviceInspector";
	public static final String SERVICEINSPECTORS = "serviceInspectors";

	// CLASS MAPPINGS
	public static final String CLASSMAPPINGS = "classMappings";
	public static final String CLASSMAPPING = "classMapping";
	public static final String CLIENTCLASS = "clientClass";
	public static final String SERVERCLASS = "serverClass";

	/**
	 * Structure read by `AbstractMappingsConfig`: abstractClassMappings holding
	 * abstractClassMapping elements, each with className and mappedClassName children.
	 */
	public static final String ABSTRACTCLASSMAPPINGS = "abstractClassMappings";
	public static final String ABSTRACTCLASSMAPPING = "abstractClassMapping";
	public static final String MAPPEDCLASSNAME = "mappedClassName";

	// ACTIVATORS
	public static final String ACTIVATORS = "activators";
	public static final String ACTIVATOR = "activator";
	public static final String SERVICEID = "serviceId";
	public static final String ACTIVATIONMODENAME = "activationModeName";

	// OBSERVERS
	public static final String OBSERVERS = "observers";
	public static final String OBSERVER = "observer";
	public static final String THRESHOLD = "threshold";

	// PROTOCOLHANDLER
	public static final String PROTOCOLHANDLER = "protocolHandler";

	// SERIALIZATION
	public static final String SERIALIZATION = "serialization";

	// TYPES
	public static final String TYPES = "types";

	// LOG
	public static final String LOG = "log";
	/**
	 * The constant name differs from its value; the XML element is maxCallsPerCallStoreFile.
	 */
	public static final String CALLSPERFILE = "maxCallsPerCallStoreFile";
	public static final String BUFFERSIZE = "callStoreBufferSize";
	public static final String QUEUEFLUSHTHRESHOLD = "queueFlushThreshold";
	public static final String QUEUECHECKWAITTIME = "queueCheckWaitTime";

	// DATA MANAGEMENT
	public static final String DATA_MANAGEMENT = "dataManagement";

	public static final String CLUSTER = "cluster";
	public static final String NODE_ADDRESS = "nodeAddress";

	public static final String PERSISTENTWEBSERVICESSTORE = "persistentWebServicesStore";

	// CALL TRACE
	public static final String CALLTRACE = "callTrace";
	/**
	 * `ENABLECALLTRACE` and `ENABLE` have the same value, so either constant matches the same
	 * element name.
	 */
	public static final String ENABLECALLTRACE = "enable";
	public static final String ENABLE = "enable";

	public static final String LOGTOFILE = "logToFile";

	// READING INDICATORS
	public static final String READINGINDICATORS = "readingIndicators";
	public static final String READINGINDICATOR = "readingIndicator";
	public static final String ALGORITHM = "algorithm";

	// READING FORMAT DEFINITIONS
	public static final String READINGFORMATDEFINITIONS = "readingFormatDefinitions";
	public static final String READINGFORMATDEFINITION = "readingFormatDefinition";

	// DATATYPEMAPPING
	public static final String DATA_TYPE_MAPPING = "dataTypeMapping";

	// DATASETS
	public static final String DATASETS = "datasets";

	/**
	 * The value is serverConfiguration, without the prefix the constant name carries.
	 */
	public static final String RBISERVERCONFIGURATION = "serverConfiguration";

	/**
	 * The constant name is spelled as it stands; the element it matches is
	 * messagingDestinationsPropertiesDescription.
	 */
	public static final String DESCRIPTINSECTION = "messagingDestinationsPropertiesDescription";
	public static final String DESCRIPTION = "description";

	public static final String DEPLOYMENT = "deployment";

	public static final String INVOCATION = "invocation";

	// default compression and crypto algorithms

	public static final String DEF_COMP_ALGORITHM = "GZip";
	/**
	 * JCE transformation string: AES in CFB mode with 8-bit feedback and no padding, so input of
	 * any length is handled without padding.
	 */
	public static final String DEF_CRYPTO_ALGORITHM = "AES/CFB8/NoPadding";

	// MessagingDestination parameter location
	public static final String MESSAGING_APPLICATIONS = "messagingApplications";
	public static final String MESSAGING_DESTINATIONS = "messagingDestinations";
  /**
   * Together with `WEB_SOCKET_PORT`, an element name for the websockets setup. The port element is
   * called server-port.
   */
  static final String WEB_SOCKETS = "websockets";
  static final String WEB_SOCKET_PORT = "server-port";
	public static final String DEFAULTPAGESIZE = "defaultPageSize";
	public static final String REACTIVATEEXPIREDSESSIONS = "reactivateExpiredSessions";

	public static final String MONITOREDSERVICES = "monitoredServices";
	public static final String MONITOREDSERVICE = "monitoredService";

	public static final String SERVICES = "services";

	/**
	 * A hyphenated element name, unlike the camel-case names around it.
	 */
	public static final String SESSION_TERMINATION =  "terminate-session-on-failure-count";

	/**
	 * Plain file names with no path; the user file and the default file differ only by the
	 * "-default" part.
	 */
	public static final String WELMETO_CONFIG_XML = "welmeto-config.xml";
	public static final String WELMETO_DEFAULT_CONFIG_XML = "welmeto-default-config.xml";

	public static final String SERVICEINVOKERS = "serviceInvokers";
	public static final String SERVICEINVOKER = "serviceInvoker";

  /**
   * Starts and ends with a slash, so a file name can be appended directly: "/WEB-INF/classes/"
   * plus `WELMETO_CONFIG_XML` gives "/WEB-INF/classes/welmeto-config.xml".
   */
  static final String WEB_INF_CLASSES = "/WEB-INF/classes/";
}
