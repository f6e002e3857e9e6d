/*
 * Checks CookieUtil.parse on Set-Cookie style header text. The expires attribute turns into a max
 * age in seconds from now, and parsing must use English day and month names and a 24-hour clock
 * whatever the default locale is. A custom date pattern can replace the standard one. Cookies
 * whose date does not parse are dropped, as are segments that start with an attribute instead of a
 * name.
 */
package welmeto.client.cookies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.HttpCookie;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

public class CookieUtilTest
  {
  @Test
  public void expiresBecomesSecondsFromNowWithEnglishNamesAndA24HourClock() throws Exception
    {
    // noon tomorrow: a 12-hour clock would read it as midnight
    Calendar noon = Calendar.getInstance( TimeZone.getTimeZone( "GMT" ) );
    noon.add( Calendar.DAY_OF_MONTH, 1 );
    noon.set( Calendar.HOUR_OF_DAY, 12 );
    SimpleDateFormat format = new SimpleDateFormat( "EEE, dd MMM yyyy HH:mm:ss z", Locale.US );
    format.setTimeZone( TimeZone.getTimeZone( "GMT" ) );
    // The header holds two cookies separated by ", ", while the comma after each weekday must not
    // split a cookie; the second cookie expires at a fixed past date.
    String header = "a=1; expires=" + format.format( noon.getTime() ) + "; path=/, b=2; Expires=Wed, 09 Jun 2021 10:18:14 GMT";

    Locale locale = Locale.getDefault();
    // Switching the default locale to German checks that parsing does not depend on it; the
    // previous locale is restored in finally so later tests keep it.
    Locale.setDefault( Locale.GERMANY );
    List<HttpCookie> cookies;

    try
      {
      cookies = new CookieUtil().parse( header );
      }
    finally
      {
      Locale.setDefault( locale );
      }

    assertEquals( 2, cookies.size() );
    // The expected max age is the seconds until noon tomorrow, between 12 and 36 hours depending
    // on the current time; up to 5 seconds of drift during the test is allowed.
    long expected = ( noon.getTimeInMillis() - System.currentTimeMillis() ) / 1000;
    assertTrue( Math.abs( cookies.get( 0 ).getMaxAge() - expected ) < 5 );
    assertFalse( cookies.get( 0 ).hasExpired() );
    assertEquals( "2", cookies.get( 1 ).getValue() );
    assertTrue( cookies.get( 1 ).hasExpired() );
    }

  @Test
  public void customPatternParsesAndUnparseableDatesOrNamelessSegmentsDropTheCookie()
    {
    CookieUtil util = new CookieUtil();
    util.setCustomDateFormatPattern( "dd-MM-yyyy HH:mm:ss z" );
    // The custom pattern accepts its own form and rejects the standard one, which drops that
    // cookie; empty input gives no cookies, and in "path=/; secure, b=2" only "b=2" is kept.
    assertEquals( 1, util.parse( "a=1; expires=01-01-2100 13:00:00 GMT" ).size() );
    assertEquals( 0, util.parse( "a=1; expires=Fri, 01 Jan 2100 13:00:00 GMT" ).size() );
    assertEquals( 0, util.parse( "" ).size() );
    assertEquals( 1, util.parse( "path=/; secure, b=2" ).size() );
    }
  }
