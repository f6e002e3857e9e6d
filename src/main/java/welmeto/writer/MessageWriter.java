/*
 * Serializes any Java value by choosing an ITypeWriter for it and handing the value and the
 * formatter to that writer. A static registry maps classes to writers. Lookup tries the
 * formatter's own writer first, then the registry by exact class, then enum classes, implemented
 * interfaces and superclasses, and finally falls back to the array or default object writer. The
 * chosen writer is cached on the formatter for each class. Writers that report themselves
 * referenceable go through the formatter's reference cache, so a value already written is sent as
 * a reference. The registry, the ignore list and the substitutor are static and shared by every
 * formatter.
 */
package welmeto.writer;

import java.io.Externalizable;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.hibernate.proxy.HibernateProxy;
import org.w3c.dom.Document;

import welmeto.IHTTPSessionObject;
import welmeto.exceptions.ServiceException;
import welmeto.message.Body;
import welmeto.message.Header;
import welmeto.message.Message;
import welmeto.reader.AnonymousObject;
import welmeto.reader.ArrayType;
import welmeto.reader.NamedObject;
import welmeto.reader.NumberObject;
import welmeto.reader.RemoteReferenceObject;
import welmeto.types.IAdaptingType;
import welmeto.types.IWelmeToArrayCollection;
import welmeto.types.TypedObject;
import welmeto.types.generic.IGenericWelmeToArrayCollection;
import welmeto.util.ClassLoaders;
import welmeto.util.ThreadContext;
import welmeto.util.log.ILoggingConstants;
import welmeto.util.log.Log;
import welmeto.v3types.BodyHolder;
import welmeto.writer.specialized.TypedDictionary;
import welmeto.writer.specialized.TypedDictionaryWriter;
import welmeto.writer.specialized.TypedResultSet;
import welmeto.writer.specialized.TypedResultSetWriter;

public class MessageWriter
{
  /**
   * Optional hook applied to every value at the start of writeObject; while null, values are
   * written unchanged.
   */
  private static IObjectSubstitutor objectSubstitutor;
  /**
   * Keyed by exact Class: primitives by their TYPE constants, boxed and other types by their class
   * objects. getWriter(Class, ...) consults it only after the formatter's own writers.
   */
  private static HashMap<Class, ITypeWriter> writers = new HashMap<Class, ITypeWriter>();
  /**
   * Used for arrays only when neither the array class nor its supertypes have a writer.
   */
  private static ITypeWriter arrayWriter = new ArrayWriter();
  /**
   * Fallback for objects with no matching writer, and for every Externalizable value, which is
   * routed here before the registry is consulted.
   */
  private static ITypeWriter defaultWriter = new ObjectWriter();
  private static ITypeWriter nullWriter = new NullWriter();
  /**
   * Writes the back-reference when the reference cache already holds the value.
   */
  private static ReferenceWriter referenceWriter = new ReferenceWriter();
  /**
   * Chosen for enum classes that have no writer of their own.
   */
  private static EnumerationWriter enumWriter = new EnumerationWriter();

  /**
   * Fully qualified class names. ObjectSerializer skips values of these classes, and ObjectWriter
   * stops its superclass walk at one of them.
   */
  private static HashSet<String> classesToIgnore = new HashSet<String>();

  static
  {
    // Fills the registry when the class loads, so writeObject can be used straight away.
    initWriters();

    logDebug = Log.isLogging( ILoggingConstants.SERIALIZATION );
  }

  private static void initWriters()
  {
    NumberWriter numberWriter = new NumberWriter();

    writers.put( Integer.TYPE, numberWriter );
    writers.put( Integer.class, numberWriter );
    writers.put( Long.TYPE, numberWriter );
    writers.put( Long.class, numberWriter );
    writers.put( Float.TYPE, numberWriter );
    writers.put( Float.class, numberWriter );
    writers.put( Double.TYPE, numberWriter );
    writers.put( Double.class, numberWriter );
    writers.put( Short.TYPE, numberWriter );
    writers.put( Short.class, numberWriter );
    writers.put( Byte.TYPE, numberWriter );
    writers.put( Byte.class, numberWriter );
    // Catches Number subclasses with no entry of their own through the superclass walk; for
    // example, BigDecimal finds no writer for its interfaces and then reaches Number.
    writers.put( Number.class, numberWriter );
    writers.put( NumberObject.class, new NumberObjectWriter() );

    writers.put( Boolean.TYPE, new BooleanWriter() );
    // The boxed type shares the single BooleanWriter instance registered for the primitive.
    writers.put( Boolean.class, writers.get( Boolean.TYPE ) );

    StringWriter stringWriter = new StringWriter( false );
    writers.put( String.class, stringWriter );
    writers.put( Character.class, stringWriter );
    writers.put( Character.TYPE, stringWriter );
    writers.put( char[].class, stringWriter );
    writers.put( StringBuffer.class, stringWriter );

    DateWriter dateWriter = new DateWriter();

    writers.put( Date.class, dateWriter );
    // A GregorianCalendar has no entry of its own and reaches this one through the superclass
    // walk.
    writers.put( Calendar.class, dateWriter );

    SqlDateWriter sqlDateWriter = new SqlDateWriter();

    // java.sql.Date extends java.util.Date, but exact keys are tried before superclasses, so it
    // gets SqlDateWriter rather than DateWriter.
    writers.put( java.sql.Date.class, sqlDateWriter );
    writers.put( Time.class, sqlDateWriter );
    writers.put( Timestamp.class, sqlDateWriter );

    writers.put( Message.class, new AMFMessageWriter() );
    writers.put( Header.class, new AMFHeaderWriter() );
    writers.put( Body.class, new AMFBodyWriter() );
    writers.put( BodyHolder.class, new BodyHolderWriter() );

    writers.put( ServiceException.class, new ServiceExceptionWriter() );
    writers.put( AnonymousObject.class, new PropertyWriter() );

    CollectionWriter collectionWriter = new CollectionWriter();
    // Collection and Map are interfaces, so they are matched through matchInterfaces; for example,
    // ArrayList finds List, and List's own interface lookup reaches Collection.
    writers.put( Collection.class, collectionWriter );

    writers.put(Map.class, new MapWriter());

    writers.put( IWelmeToArrayCollection.class, new ArrayCollectionWriter() );
    writers.put( IGenericWelmeToArrayCollection.class, new ArrayCollectionWriter() );

    writers.put( RemoteReferenceObject.class, new RemoteReferenceWriter() );
    writers.put( ResultSet.class, new ResultSetWriter() );
    writers.put( Document.class, new XMLWriter() );

    writers.put( TypedObject.class, new TypedObjectWriter() );


    writers.put( TypedDictionary.class, new TypedDictionaryWriter() );
    writers.put( TypedResultSet.class, new TypedResultSetWriter() );

    writers.put( NamedObject.class, new NamedObjectWriter() );
    writers.put( IAdaptingType.class, new AdaptingTypeWriter() );
    writers.put( ArrayType.class, new ArrayTypeWriter() );
    writers.put( AnonymousObject.class, new AnonymousObjectWriter() );

    try
    {
      // If this load throws anything, including a missing class, the catch below simply leaves the
      // proxy writer unregistered.
      Class c = ClassLoaders.loadClass( "org.hibernate.proxy.HibernateProxy" );

      if( c != null )
      {
        writers.put( HibernateProxy.class, new HibernateProxyWriter() );
      }
    }
    catch (Throwable e)
    {
    }
  }

  public static void ignoreClass( String className )
  {
    // Null names are dropped; other names must match Class.getName exactly to have any effect.
    if( className != null )
      classesToIgnore.add( className );
  }

  public static void clearIgnoreClass()
  {
    classesToIgnore.clear();
  }

  /**
   * Replaces any writer for the exact class, including a default one. Registering an interface or
   * superclass also covers subtypes that have no closer match. A formatter that has already cached
   * a writer for a class keeps using that cached writer.
   */
  public static void addTypeWriter( Class c, ITypeWriter writerObject )
  {
    if( Log.isLogging( ILoggingConstants.INFO ))
      Log.log( ILoggingConstants.INFO, "Registering custom serializer " + writerObject.getClass().getName() + "   Mapped class name: " + c.getName() );

    writers.put( c, writerObject );
  }

  /**
   * Removing a default entry makes its classes fall back to the interface, superclass, array or
   * default lookup.
   */
  public static void removeTypeWriter( Class c )
  {
    if( Log.isLogging( ILoggingConstants.INFO ) && writers.containsKey( c ) )
      Log.log( ILoggingConstants.INFO, "Removing custom serializer " + writers.get( c ).getClass().getName() + "   Mapped class name: " + c.getName() );

    writers.remove( c );
  }

  /**
   * Drops custom writers and restores the defaults; writer caches already filled on formatters are
   * not touched.
   */
  public static void clearTypeWriters()
  {
    writers.clear();
    initWriters();
  }

  public static void setObjectSubstitutor( IObjectSubstitutor substitutor )
  {
    objectSubstitutor = substitutor;
  }

  public static boolean isIgnored( String classname )
  {
    return classesToIgnore.contains( classname );
  }

  public static void writeObject( Object o, IProtocolFormatter output ) throws IOException
  {
    // Substitution happens before the class is taken, so writer choice and reference caching both
    // apply to the substitute.
    if( objectSubstitutor != null )
      o = objectSubstitutor.substitute( o );

    Class clazz = null;

    if( o != null )
      clazz = o.getClass();

    if( o instanceof IHTTPSessionObject )
    {
      // The wrapped object is stored in the current thread's HTTP session under the wrapper's ID,
      // and then the wrapper itself is serialized as usual. This needs ThreadContext.httpSession
      // to be set for the thread.
      IHTTPSessionObject sessionObject = (IHTTPSessionObject) o;

      String id = sessionObject.getID();
      Object obj = sessionObject.getObject();

      if( Log.isLogging( ILoggingConstants.DEBUG ) )
        Log.log( ILoggingConstants.DEBUG, "placing object into HTTP session. ID - " + id + " object " + o );

      ((HttpSession) ThreadContext.httpSession.get()).setAttribute( id, obj );
    }

    ITypeWriter writer;

    // A null value has no class, so it is never cached and always resolves to NullWriter.
    if( clazz != null && output.hasCachedWriter( clazz ) )
      writer = output.getCachedWriter( clazz );
    else
    {
      writer = getWriter( o, output );

      if( clazz != null )
        output.addCachedWriter( clazz, writer );
    }

    if( writer.isReferenceableType() )
    {
      ReferenceCache refCache = output.getReferenceCache();

      if( refCache == null )
      {
        //
        // Try to create the reference cache, it may still be null afterwards
        //

        output.resetReferenceCache();
        refCache = output.getReferenceCache();
      }

      if( refCache != null )
      {
        // getId gives -1 for a value not yet seen; with NoOpReferenceCache it always does, so
        // every value is written in full.
        int refID = refCache.getId( o );

        // The value is added before its writer runs, so a nested occurrence of the same value,
        // such as a cycle back to a parent, is written as a reference instead of recursing again.
        if( refID != -1 )
        {
          referenceWriter.write( o, output, refID );
          return;
        }
        else
          refCache.addObject( o );
      }
    }

    writer.write( o, output );
  }

  /**
   * Refreshed from the log settings on each lookup, so a change to SERIALIZATION logging takes
   * effect without reloading the class.
   */
  private static boolean logDebug;

  private static ITypeWriter getWriter( Object o, IProtocolFormatter output )
  {
    logDebug = Log.isLogging( ILoggingConstants.SERIALIZATION );

    if( logDebug )
      Log.log( ILoggingConstants.SERIALIZATION, "obtaining writer for " + o );

    if( o == null )
    {
      if( logDebug )
        Log.log( ILoggingConstants.SERIALIZATION, "returning NullWriter" );

      return nullWriter;
    }
    else
    {
      // This check comes before the registry lookup, so a class that implements Externalizable
      // goes to ObjectWriter even when a writer is registered for it.
      if (o instanceof Externalizable) {
        if( Log.isLogging( ILoggingConstants.DEBUG ) )
          Log.log( ILoggingConstants.DEBUG, "Object implements Externalizable." );
        return defaultWriter;
      }

      final Class<?> oc = o.getClass();

      if( logDebug )
        Log.log( ILoggingConstants.SERIALIZATION, "object type is " + oc );

      ITypeWriter writer = getWriter( oc, output, true );

      if( writer == null )
      {
        // An array is handled as an array only when nothing matched its class; char[], for
        // instance, has its own StringWriter entry.
        if( oc.isArray() )
        {
          if( logDebug )
            Log.log( ILoggingConstants.SERIALIZATION, "object is an array returning ArrayWriter" );

          writer = arrayWriter;
        }
        else
        {
          if( logDebug )
            Log.log( ILoggingConstants.SERIALIZATION, "cannot find a writer for the object, will use default writer - " + defaultWriter );

          writer = defaultWriter;
        }
      }
      else
      {
        if( logDebug )
          Log.log( ILoggingConstants.SERIALIZATION, "found a writer for the object - " + writer );
      }

      return writer;
    }
  }

  /**
   * Depth-first search in declaration order: each interface is tried with getWriter and then its
   * superinterfaces before the next interface is tried. The first writer found wins; null means
   * none matched.
   */
  private static ITypeWriter matchInterfaces( Class[] ifaces, IProtocolFormatter output )
  {
    logDebug = Log.isLogging( ILoggingConstants.SERIALIZATION );
    ITypeWriter writer;

    for( int i = 0; i < ifaces.length; i++ )
    {
      if( logDebug )
        Log.log( ILoggingConstants.SERIALIZATION, "looking up writer for " + ifaces[ i ] );

      writer = getWriter( ifaces[ i ], output, false );

      if( writer == null )
      {
        writer = matchInterfaces( ifaces[ i ].getInterfaces(), output );

        if( writer != null )
          return writer;
      }
      else
      {
        if( logDebug )
          Log.log( ILoggingConstants.SERIALIZATION, "returning " + writer + " for interface " + ifaces[ i ] );

        return writer;
      }
    }

    if( logDebug )
      Log.log( ILoggingConstants.SERIALIZATION, "none of the interfaces matched a writer" );

    return null;
  }

  /**
   * Search order is the formatter's writer, the registry entry, the enum writer, the interfaces,
   * then the superclass chain. A null class returns null, which ends the recursion past Object and
   * for interfaces, whose superclass is null.
   */
  public static ITypeWriter getWriter( Class c, IProtocolFormatter output, boolean checkScope )
  {
    ITypeWriter writer = null;

    if( c != null )
    {
      if( output != null )
        writer = output.getWriter( c );

      if( writer == null )
        writer = writers.get( c );

      if( writer == null )
      {
        // An enum constant with a body has an anonymous subclass for which isEnum is false; it
        // goes on to interfaces and then to its superclass, the enum class, where it gets
        // enumWriter.
        if( c.isEnum() )
        {
          if( Log.isLogging( ILoggingConstants.SERIALIZATION ) )
            Log.log( ILoggingConstants.SERIALIZATION, "object is an enumeration type" );

          writer = enumWriter;
        }
        else
        {
          writer = matchInterfaces( c.getInterfaces(), output );

          if( writer != null )
          {
            if( Log.isLogging( ILoggingConstants.SERIALIZATION ) )
              Log.log( ILoggingConstants.SERIALIZATION, "found a writer for an interface - " + writer );
          }
          else
            writer = getWriter( c.getSuperclass(), output, true );
        }
      }
    }

    return writer;
  }
}
