package welmeto.writer;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import welmeto.ORBConstants;

/**
 * Writes the rows of a result set as an array of objects keyed by column label.
 */
public class ResultSetWriter implements ITypeWriter
{
  public void write( Object object, IProtocolFormatter output ) throws IOException
  {
    writeRows( (ResultSet) object, null, output );
  }

  /**
   * Rows are read to the end of the result set; with a row type each row is written as an object
   * of that client class.
   */
  public static void writeRows( ResultSet resultSet, String rowType, IProtocolFormatter output ) throws IOException
  {
    ArrayList<HashMap> rows = new ArrayList<HashMap>();

    try
    {
      ResultSetMetaData metaData = resultSet.getMetaData();
      int columns = metaData.getColumnCount();

      while( resultSet.next() )
      {
        HashMap row = new HashMap();

        for( int i = 1; i <= columns; i++ )
          row.put( metaData.getColumnLabel( i ), resultSet.getObject( i ) );

        if( rowType != null )
          row.put( ORBConstants.WELMETO_TYPE_NAME, rowType );

        rows.add( row );
      }
    }
    catch( SQLException e )
    {
      throw new IOException( "unable to read result set", e );
    }

    output.beginWriteArray( rows.size() );

    for( HashMap row : rows )
      MessageWriter.writeObject( row, output );

    output.endWriteArray();
  }

  public boolean isReferenceableType()
  {
    return true;
  }
}
