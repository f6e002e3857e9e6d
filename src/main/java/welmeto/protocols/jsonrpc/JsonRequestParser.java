package welmeto.protocols.jsonrpc;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import welmeto.reader.AnonymousObject;
import welmeto.reader.ArrayType;
import welmeto.reader.BooleanType;
import welmeto.reader.DateType;
import welmeto.reader.NamedObject;
import welmeto.reader.NullType;
import welmeto.reader.NumberObject;
import welmeto.reader.StringType;
import welmeto.reader.jsonrpc.ObjectReader;
import welmeto.types.IAdaptingType;

/**
 * Turns the JSON value at the reader's current token into adapting types. Objects and arrays take
 * a slot in the reference table in the order they begin; a one-member object named by one of
 * ObjectReader's reference names stands for the value in that slot. Strings that the dates
 * metadata of their object or array lists are read as dates.
 */
public class JsonRequestParser
{
  private ArrayList<IAdaptingType> references = new ArrayList<IAdaptingType>();
  // the last object that held nothing but dates metadata, and those dates
  private AnonymousObject datesWrapper;
  private HashSet wrappedDates;

  private JsonRequestParser()
  {
  }

  public static IAdaptingType readJSON( JsonTextReader reader ) throws IOException
  {
    return new JsonRequestParser().readValue( reader );
  }

  private IAdaptingType readValue( JsonReader reader ) throws IOException
  {
    JsonTokenClass tokenClass = reader.getTokenClass();

    if( tokenClass == JsonTokenClass.Object )
      return readObject( reader );
    else if( tokenClass == JsonTokenClass.Array )
      return readArray( reader );
    else if( tokenClass == JsonTokenClass.String )
      return new StringType( reader.getText() );
    else if( tokenClass == JsonTokenClass.Number )
      return new NumberObject( Double.parseDouble( reader.getText() ) );
    else if( tokenClass == JsonTokenClass.Boolean )
      return new BooleanType( Boolean.parseBoolean( reader.getText() ) );
    else if( tokenClass == JsonTokenClass.Null )
      return new NullType();

    throw new IOException( "unexpected JSON token - " + reader.getToken() );
  }

  private IAdaptingType readObject( JsonReader reader ) throws IOException
  {
    HashMap properties = new HashMap();
    AnonymousObject anonymousObject = new AnonymousObject( properties );
    int index = references.size();
    references.add( anonymousObject );

    while( !next( reader ).isTerminator() )
    {
      String name = reader.getText();
      next( reader );
      IAdaptingType value = readValue( reader );

      // the class name comes first, so references to the object already find it named
      if( name.equals( ObjectReader.CLASSNAMEPROPERTY ) )
        references.set( index, new NamedObject( (String) value.defaultAdapt(), anonymousObject ) );
      else
        properties.put( name, value );
    }

    if( properties.size() == 1 )
    {
      String name = (String) properties.keySet().iterator().next();

      if( name.equals( ObjectReader.ARRAYREF ) || name.equals( ObjectReader.DATEREF ) ||
          name.equals( ObjectReader.OBJECTREF ) || name.equals( ObjectReader.STRINGREF ) )
      {
        references.remove( index );
        return references.get( (Integer) ( (IAdaptingType) properties.get( name ) ).defaultAdapt() );
      }
    }

    HashSet dates = getDates( (IAdaptingType) properties.remove( ObjectReader.DATESMETA ) );

    for( Iterator i = properties.entrySet().iterator(); i.hasNext(); )
    {
      Map.Entry entry = (Map.Entry) i.next();
      entry.setValue( toDate( entry.getValue(), dates ) );
    }

    // inside an array the dates metadata comes in an object of its own
    if( dates != null && properties.isEmpty() )
    {
      datesWrapper = anonymousObject;
      wrappedDates = dates;
    }

    return references.get( index );
  }

  private IAdaptingType readArray( JsonReader reader ) throws IOException
  {
    ArrayList values = new ArrayList();
    ArrayType arrayType = new ArrayType( null );
    references.add( arrayType );

    while( !next( reader ).isTerminator() )
      values.add( readValue( reader ) );

    HashSet dates = null;

    if( !values.isEmpty() && values.get( values.size() - 1 ) == datesWrapper )
    {
      dates = wrappedDates;
      references.remove( values.remove( values.size() - 1 ) );
    }

    for( int i = 0; i < values.size(); i++ )
      values.set( i, toDate( values.get( i ), dates ) );

    arrayType.setArray( values.toArray() );
    return arrayType;
  }

  private HashSet getDates( IAdaptingType datesMeta )
  {
    if( !( datesMeta instanceof ArrayType ) )
      return null;

    // the metadata is no value of its own, so it takes no slot in the reference table
    references.remove( datesMeta );
    HashSet dates = new HashSet();

    for( Object date : ( (ArrayType) datesMeta ).getArray() )
      dates.add( ( (IAdaptingType) date ).defaultAdapt() );

    return dates;
  }

  private Object toDate( Object value, HashSet dates )
  {
    if( dates != null && value instanceof StringType && dates.contains( ( (StringType) value ).getValue() ) )
      return new DateType( new Date( Long.parseLong( ( (StringType) value ).getValue() ) ) );

    return value;
  }

  private static JsonTokenClass next( JsonReader reader ) throws IOException
  {
    boolean more;

    try
    {
      more = reader.read();
    }
    catch( Exception e )
    {
      throw e instanceof IOException ? (IOException) e : new IOException( e.getMessage(), e );
    }

    if( !more )
      throw new IOException( "unexpected end of JSON input" );

    return reader.getTokenClass();
  }
}
