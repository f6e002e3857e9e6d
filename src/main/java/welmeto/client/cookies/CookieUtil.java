package welmeto.client.cookies;

import java.net.HttpCookie;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import welmeto.util.log.ILoggingConstants;
import welmeto.util.log.Log;

/**
 * This class is responsible for parsing received http cookies
 */
public class CookieUtil
{
   /**
    * Default pattern for the expires attribute, with English day and month names. It stays in use
    * until a custom pattern is set.
    */
   private final static String DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss z";	
   
   private String customDateFormatPattern; 
   private DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.US);
	
	/**
	 * Parses a complete http-header cookie list
	 * 
	 * @param header The http header content
	 * @return List with HttpCookies
	 */
	public List<HttpCookie> parse(String header)
	{
		List<HttpCookie> result = new ArrayList<HttpCookie>();		
		List<String> cookies = splitMultiCookies(header);
		
		HttpCookie singleCookie = null;
		
		for (String cookieString : cookies) 
		{
			// Unparseable cookies are logged and skipped, so the result can be shorter than the
			// split list.
			singleCookie = parseSingleCookie(cookieString);
			
			if (singleCookie != null)			
				result.add(singleCookie);			
			else
			if (Log.isLogging(ILoggingConstants.ERROR))								
				Log.log(ILoggingConstants.ERROR, "Failed parsing cookies");			
		}
		
		return result;
	}

	/**
	 * Parses a single http-header cookie string
	 * 
	 * @param cookieString The cookie content
	 * @return HttpCookie object or null, if failed
	 */
	public HttpCookie parseSingleCookie(String cookieString) 
	{
		String[] elements = cookieString.split(";");
		String value, attributeName, attributeValue;
		int separatorIndex;
		boolean secure;

		String expires = null;
		String path = null;
		String domain = null;
		
		String key = null;

		value = null;
		secure = false;
				
		for (String element : elements) 
		{
			attributeName = element;
			separatorIndex = attributeName.indexOf("=");

			if (separatorIndex >= 0) 
			{
				attributeName = element.substring(0, separatorIndex).trim();
				attributeValue = element.substring(separatorIndex + 1).trim();
			} 
			else
			{
				attributeName = element.trim();
				attributeValue = null;
			}
						
			if (attributeValue != null) 
			{
				// Attribute names match ignoring case.
				if (attributeName.equalsIgnoreCase("expires"))
				{
					// Quotes around the date are stripped before parsing.
					expires = attributeValue.replaceAll("\"", "");
				}
				else if (attributeName.equalsIgnoreCase("path"))
				{
				  path = attributeValue;
				}
				else if (attributeName.equalsIgnoreCase("domain"))
				{
					domain = attributeValue;
				}
				else if (attributeName.equalsIgnoreCase("max-age"))
				{
				  // TODO Handle max age value
				}
				else 
				{
					// Any other key=value pair becomes the cookie's name and value. If several
					// appear, the last one wins.
					key = attributeName;
					value = attributeValue;
				}
			} 
			else if (attributeName.equalsIgnoreCase("secure"))
			  secure = true;
		}

		// A segment without a name=value pair is no cookie.
		if (key == null)
			return null;

		// Otherwise only a ParseException from the expires date is turned into a null result.
		try 
		{
			HttpCookie result = new HttpCookie(key, value);
			result.setPath(path);
			result.setSecure(secure);
			result.setDomain(domain);
			
			if (expires != null)
			{
				// HttpCookie wants seconds from now; a date in the past expires the cookie.
				result.setMaxAge(Math.max(0, (dateFormat.parse(expires).getTime() - System.currentTimeMillis()) / 1000));
			}
			else
			{
				result.setMaxAge(Long.MAX_VALUE);        
			}
			
									
			return result;				
		}
		catch (ParseException e)
		{
			if (Log.isLogging(ILoggingConstants.ERROR))
			  Log.log(ILoggingConstants.ERROR, "Failed parsing cookies. Illegal expiration format.");
			  
			if (Log.isLogging(ILoggingConstants.EXCEPTION))			  
			Log.log(ILoggingConstants.EXCEPTION, "Failed parsing cookies. Illegal expiration format.", e);
		  
			return null;
		}			
	}
	
	/**
	 * Splits up multiple cookies in the http header
	 * 
	 * @param cookieString The http header cookie information string
	 * @return List of strings of single cookies
	 */
	public List<String> splitMultiCookies(String cookieString) 
	{
		List<String> cookies = new ArrayList<String>();
		// set after an "expires" token so the comma inside its date does not split the cookie
		boolean afterExpires = false;
		char ch;
		int start = 0, end = 0;
		int quoteCount = 0;
		String lowercaseString = cookieString.toLowerCase();
		
		for (int t = 0; t < cookieString.length(); t++) 
		{			
		  ch = cookieString.charAt(t);	
		  
      if (lowercaseString.substring(t).startsWith("expires"))      
				afterExpires = true;			
			
			if (ch == '"')			
				quoteCount++;			

			if (ch == ',') 
			{
				// Only the first comma after "expires" is skipped. For example, "a=1; expires=Wed,
				// 09 Jun 2021 10:18:14 GMT, b=2" splits into "a=1; expires=Wed, 09 Jun 2021
				// 10:18:14 GMT" and " b=2".
				if (afterExpires)				
					afterExpires = false;				
				else 
				{
					// A comma after an odd number of quotes is inside a quoted value and does not
					// split.
					if ((quoteCount % 2) == 0) 
					{
						end = t;
						cookies.add(cookieString.substring(start, end));
						start = end + 1;
					}
				}
			}			
		}
		
    // The last segment is always added, so a header without separators yields one element.
    cookies.add(cookieString.substring(start));
		
		return cookies;
	}

	/**
	 * Gets the custom date format pattern
	 * 
	 * @return A String containing the pattern, in which the date should be parsed
	 */
	public String getCustomDateFormatPattern()
	{
	  // Stays null until set, even though DATE_FORMAT is used for parsing meanwhile.
	  return customDateFormatPattern;
	}
	
	/**
	 * Sets a custom date format pattern
	 * 
	 * @param dateFormat A format pattern containing a valid date expression (@see SimpleDateFormat.class)
	 */
	public void setCustomDateFormatPattern(String dateFormat)
	{
		// Null restores the default pattern. The formatter is rebuilt, so later parses use the new
		// pattern.
		this.customDateFormatPattern = (dateFormat == null) ? CookieUtil.DATE_FORMAT : dateFormat;

		this.dateFormat = new SimpleDateFormat(customDateFormatPattern, Locale.US);
	}	
}
