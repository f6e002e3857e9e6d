/*
 * Turns JSON-like text into a stream of JsonToken values, one per call to readTokenImpl, using a
 * stack of reflected Method objects as parser continuations. The constructor pushes parse, and
 * each read pops the top method and invokes it. That method reads just enough characters for one
 * token and pushes whichever method must produce the following token before returning. Nested
 * values push their continuation above the enclosing one, so an array or object resumes only after
 * its nested content is consumed. The grammar is lenient: it accepts single quotes, unquoted
 * words, comments, '=' or '=>' after keys, ';' separators, trailing commas and hex or octal
 * integers.
 */
package welmeto.protocols.jsonrpc;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class JsonTextReader extends JsonReader {

  /// This regular expression is used to check if a value is a valid JSON number.
  private static final Pattern VALID_NUMBER_PATTERN = Pattern.compile(
      "^[+-]?([0-9]+(\\.[0-9]*)?|\\.[0-9]+)([eE][+-]?[0-9]+)?$");

  /**
   * Pending continuations, newest on top; set to null once the stack has emptied, after which
   * every read yields EOF.
   */
  private Stack stack;
  /**
   * Set to null together with the stack when the top-level value has been fully read.
   */
  private BufferedCharReader reader;
  /**
   * Looked up lazily by name through getMethod, which only finds public methods, so parse and the
   * other continuation targets must stay public.
   */
  private Method methodParse;
  private Method methodParseArrayFirst;
  private Method methodParseArrayNext;
  private Method methodParseObjectMember;
  private Method methodParseObjectMemberValue;
  private Method methodParseNextMember;

  /**
   * Any of these in a leading-zero token means a fraction or exponent rather than an octal
   * candidate; e.g. "0.5" contains '.' and takes the decimal path.
   */
  static private final char[] numNonDigitChars = {'.', 'e', 'E', '+', '-'};

  private Method getParseMethod() throws Exception {
    if (methodParse == null) {
      methodParse = JsonTextReader.class.getMethod("parse");
    }
    return this.methodParse;
  }

  private Method getParseArrayFirstMethod() throws Exception {
    if (this.methodParseArrayFirst == null) {
      this.methodParseArrayFirst = JsonTextReader.class.getMethod("parseArrayFirst");
    }
    return this.methodParseArrayFirst;
  }

  private Method getParseArrayNextMethod() throws Exception {
    if (this.methodParseArrayNext == null) {
      this.methodParseArrayNext = JsonTextReader.class.getMethod("parseArrayNext");
    }
    return this.methodParseArrayNext;
  }

  private Method getParseObjectMemberMethod() throws Exception {
    if (this.methodParseObjectMember == null) {
      this.methodParseObjectMember = JsonTextReader.class.getMethod("parseObjectMember");
    }
    return this.methodParseObjectMember;
  }

  private Method getParseObjectMemberValueMethod() throws Exception {
    if (this.methodParseObjectMemberValue == null) {
      this.methodParseObjectMemberValue = JsonTextReader.class.getMethod("parseObjectMemberValue");
    }
    return this.methodParseObjectMemberValue;
  }

  private Method getParseNextMemberMethod() throws Exception {
    if (this.methodParseNextMember == null) {
      this.methodParseNextMember = JsonTextReader.class.getMethod("parseNextMember");
    }
    return this.methodParseNextMember;
  }

  /**
   * Create a new JSON text reader from a JSON text {@code InputStreamReader}.
   */
  public JsonTextReader(InputStreamReader reader) throws Exception {
    if (reader == null) {
      throw new IllegalArgumentException("reader is null");
    }
    this.reader = new BufferedCharReader(reader);
    // Seeds the stack so the first read starts one top-level value.
    this.push(getParseMethod());
  }

  /**
   * Get the current line in the input stream (if any) from which the current
   * token is being read.
   */
  public int getLineNumber() {
    return this.reader.getLineNumber();
  }

  public int getLinePosition() {
    return this.reader.getLinePosition();
  }

  @Override
  protected JsonToken readTokenImpl() throws Exception {
    JsonToken t;
    if (this.stack == null) {
      t = JsonToken.eof();
    }
    else if (this.stack.empty()) {
      // The stack empties once the top-level value and everything nested in it are read, so any
      // text after the first complete value is never read; dropping both references sends later
      // calls to the branch above.
      this.stack = null;
      this.reader = null;
      t = JsonToken.eof();
    }
    else {
      // Runs the continuation on top of the stack, which may push further continuations before it
      // returns its token.
      t = this.pop();
    }
    return t;
  }

  // Token providers.
  //
  // An LL(1) recursive-descent parser
  // logic is embedded in these methods.

  /**
   * parse a token. First shift over whitespace.
   */
  public JsonToken parse() throws Exception {

    // Step over whitespace

    char c = this.nextClean();
    JsonToken t = null;
    switch (c) {
    case '"':
    case '\'':
      // The opening quote, double or single, is also the only char that closes the string, so the
      // other kind may appear inside unescaped.
      t = this.yield(JsonToken.string(this.nextString(c)));
      break;
    case '{':
      // Pushes the bracket back so parseObject can read and check it again through nextClean.
      this.reader.back();
      t = this.parseObject();
      break;
    case '[':
      this.reader.back();
      t = this.parseArray();
      break;
    default:

      // Gather the token up to a punctuation character.
      {
        StringBuilder sb = new StringBuilder();
        char ch = c;
        // Stops at any control char, including 0 at end of input, or at punctuation that can
        // follow a value, then pushes the stop char back for the next continuation; e.g. "true ]"
        // gathers "true " and trims it to "true".
        while (ch >= ' ' && ",:]}/\\\"[{;=#".indexOf(ch) < 0) {
          sb.append(ch);
          ch = this.reader.next();
        }
        this.reader.back();
        String s = sb.toString().trim();
        // Reached when the stop char comes first, as with the second char of "[,]".
        if (s.length() == 0) {
          throw syntaxError("Missing value.");
        }
        if (s.equals("true") || s.equals("false")) {
          // Boolean
          t = this.yield(JsonToken.booleanToken(s.equals("true")));
        }
        else if (s.equals("null")) {
          t = this.yield(JsonToken.nullToken());
        }
        else if ((c >= '0' && c <= '9') || c == '.' || c == '-' || c == '+') {
          // Number. If the beginning is zero and it is neither a fraction nor an exponent, we will
          // try hex and octal
          if (c == '0' && (s.length() > 1) &&
              (s.charAt(1) == 'x' || s.charAt(1) == 'X' || !containsAny(s, numNonDigitChars))) {
            // If next char is x or X it must be a hex number
            if (s.length() > 2 && (s.charAt(1) == 'x' || s.charAt(1) == 'X')) {
              String parsedNum = tryParseHex(s);
              // A reference comparison suffices because both helpers hand back the very same
              // String object when they cannot convert.
              if (parsedNum != s) {
                return this.yield(JsonToken.number(parsedNum));
              }
            }
            else {
              String parsedNum = tryParseOctal(s);
              if (parsedNum != s) {
                return this.yield(JsonToken.number(parsedNum));
              }
            }
            // Neither hex nor octal, so the text is kept as a string
            t = this.yield(JsonToken.string(s));
          }
          else {
            // Otherwise the text must follow the number syntax
            if (!isValid(s)) {
              throw syntaxError(String.format("The text %1$s has the incorrect syntax for a number.", s));
            }
            return this.yield(JsonToken.number(s));
          }
        }
        else {
          t = this.yield(JsonToken.string(s));
        }
      }
    }
    return t;
  }

  /**
   * Check if the result string is a valid JSON number.
   */
  private boolean isValid(String numberString) {
    // Accepts forms such as "-1.5e3", "+.5" and "7." but needs at least one digit before any
    // exponent.
    Matcher matcher = VALID_NUMBER_PATTERN.matcher(numberString);
    return matcher.matches();
  }

  private JsonToken parseArray() throws Exception {
    if (this.nextClean() != '[') {
      throw syntaxError("An array must start with '['.");
    }
    // Emits the Array token now and leaves parseArrayFirst to run on the next read.
    return this.yield(JsonToken.array(), getParseArrayFirstMethod());
  }

  public JsonToken parseArrayFirst() throws Exception {
    JsonToken t;
    // An immediate ']' gives an empty array; otherwise the char is pushed back and the first
    // element is parsed right away.
    if (nextClean() == ']') {
      t = this.yield(JsonToken.endArray());
    }
    else {
      this.reader.back();
      // Pushed before parse, so if the element opens an object or array, its own continuation
      // lands on top and is served first.
      this.push(getParseArrayNextMethod());
      t = this.parse();
    }
    return t;
  }

  public JsonToken parseArrayNext() throws Exception {
    JsonToken t;
    // ';' works like ',', and a separator followed by ']' ends the array, so "[1,]" gives Number:1
    // then EndArray.
    switch (nextClean()) {
    default:
      throw syntaxError("Expected a ',' or ']'.");
    case ';':
    case ',':
      if (nextClean() == ']') {
        t = this.yield(JsonToken.endArray());
      }
      else {
        this.reader.back();
        this.push(getParseArrayNextMethod());
        t = this.parse();
      }
      break;
    case ']':
      t = this.yield(JsonToken.endArray());
      break;
    }
    return t;
  }

  private JsonToken parseObject() throws Exception {
    if (this.nextClean() != '{') {
      throw syntaxError("An object must begin with '{'.");
    }
    return this.yield(JsonToken.object(), getParseObjectMemberMethod());
  }

  public JsonToken parseObjectMember() throws Exception {
    JsonToken t;
    char c = nextClean();

    // Pairs.
    if (c == '}') {
      t = this.yield(JsonToken.endObject());
    }
    else if (c == 0) {
      throw syntaxError("An object must end with '}'.");
    }
    else {
      // Get the key name.
      this.reader.back();
      // The key name is a string.
      String keyname = this.parse().getText();
      // The Member token is returned now; the separator and value are read on the next call.
      t = this.yield(JsonToken.member(keyname), getParseObjectMemberValueMethod());
    }

    return t;
  }

  public JsonToken parseObjectMemberValue() throws Exception {
    char c = nextClean();
    // Accepts ':', '=' or '=>'; after '=' the following char is pushed back unless it is '>'.
    if (c == '=') {
      if (this.reader.next() != '>') {
        this.reader.back();
      }
    }
    else if (c == ':') {
      ;
    }
    else {
      throw syntaxError("Expected a ':' after a key.");
    }
    // Same ordering as in arrays: parseNextMember sits below any continuation the value pushes.
    push(getParseNextMemberMethod());
    return parse();
  }

  public JsonToken parseNextMember() throws Exception {
    JsonToken t;
    switch (nextClean()) {
    default:
      throw syntaxError("Expected a ',' or '}'.");
    case ';':
    case ',':
      // A separator followed by '}' ends the object, allowing a trailing comma.
      if (nextClean() == '}') {
        t = this.yield(JsonToken.endObject());
      }
      else {
        // Get the key name.
        this.reader.back();
        // The key name is a string.
        String keyname = this.parse().getText();
        t = this.yield(JsonToken.member(keyname), getParseObjectMemberValueMethod());
      }
      break;
    case '}':
      t = this.yield(JsonToken.endObject());
      break;
    }
    return t;
  }

  private JsonToken yield(final JsonToken token) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException, SecurityException, NoSuchMethodException, InstantiationException {
    return this.yield(token, null);
  }

  /**
   * The continuation is pushed before the token is returned, so it is the next method popped
   * unless the caller pushes another after it.
   */
  private JsonToken yield(final JsonToken token, final Method method) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException, SecurityException, NoSuchMethodException, InstantiationException {
    if (method != null) {
      this.push(method);
    }
    return token;
  }

  /**
   * Get the next clean character, ignoring whitespace and comments.
   */
  private char nextClean() throws Exception {

    // Step through the whitespace.
    for (;;) {
      // Loops until it finds 0 or a char above space, stepping over whitespace and three comment
      // styles; a line comment ends at '\n', '\r' or end of input, and the loop then carries on.
      char c = this.reader.next();
      if (c == '/') {
        switch (this.reader.next()) {
        case '/':
          // Step through a single line comment.
          do {
            c = this.reader.next() ;
          } while (c != '\n' && c != '\r' && c != 0 );
          break;
        case '*':
          // Step through a multi-line comment.
          for (;;) {
            c = this.reader.next();
            if (c == 0) {
              throw syntaxError("Unclosed comment.");
            }
            if (c == '*') {
              if (this.reader.next() == '/') {
                break;
              }
              this.reader.back();
            }
          }
          break;
        default:
          // A lone '/' is returned after the char that followed it is pushed back.
          this.reader.back();
          return '/';
        }
      } else if (c == '#') {
          // Step through a Ruby shell-style comment
          do {
              c = this.reader.next();
          } while (c != '\n' && c != '\r' && c != 0 );
      } else
        if (c == 0 || c > ' ') {
        return c;
      }
    }
  }

  private String nextString(char quote) throws Exception {

    String s;
    try {
      s = dequote(this.reader, quote, null).toString();
    } catch (Exception oe) {
      // Any failure inside the string, including a bad hex escape, is rewrapped with the line and
      // position.
      throw syntaxError(oe.getMessage(), oe);
    }
    return s;
  }

  /**
   * Reads characters up to the closing quote, resolving escape sequences.
   */
  static StringBuilder dequote(BufferedCharReader r, char quote, StringBuilder sb) throws Exception {
    if (sb == null) {
      sb = new StringBuilder();
    }
    // Add quoted chars to the string:
    char[] hex = null;
    for (;;)  {
      char c = r.next();
      // Raw line breaks are not allowed inside a string, and 0 means the input ended before the
      // closing quote.
      if (c == 0 || c == '\n' || c == '\r') {
        throw new Exception("Unterminated string.");
      }
      if (c == '\\') {
        c = r.next();
        switch (c) {
        default:
          // Unknown escapes keep the escaped char itself, so a backslash before a quote,
          // apostrophe or slash yields just that char.
          sb.append(c);
          break;
        case 'b':
          sb.append('\b');
          break;
        case 't':
          sb.append('\t');
          break;
        case 'n':
          sb.append('\n');
          break;
        case 'f':
          sb.append('\f');
          break;
        case 'r':
          sb.append('\r');
          break;
        case 'u':
          // The four-char buffer is made at most once per string and reused for every unicode
          // escape in it.
          if (hex == null) hex = new char[4];
          sb.append(parseHex(r, hex));
          break;
        }
      }
      else if (c == quote) {
        break;
      } else {
          sb.append(c);
      }
    }
    return sb;
  }

  private static char parseHex(BufferedCharReader r, char[] hex) throws IOException {
    hex[0] = r.next();
    hex[1] = r.next();
    hex[2] = r.next();
    hex[3] = r.next();
    // Reads exactly four chars; e.g. 0041 gives 'A', while a non-hex char makes parseInt throw
    // NumberFormatException.
    return (char) Integer.parseInt(new String(hex),16);
  }

  private void push(final Method method) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException, SecurityException, NoSuchMethodException, InstantiationException {
    if (this.stack == null) {
      this.stack = new Stack();
    }
    this.stack.push(method);
  }

  private JsonToken pop() throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
    // Invokes the popped method on this reader with no arguments; anything it throws comes out
    // wrapped in InvocationTargetException.
    return (JsonToken) ((Method) this.stack.pop()).invoke(this, (Object[] ) null);
  }

  /**
   * Returns rather than throws, so callers write "throw syntaxError(...)".
   */
  private Exception syntaxError(String message) {
    return syntaxError(message, null);
  }

  private Exception syntaxError(String message, Exception oe) {
    // The location is appended only when the reader reports a positive line number.
    String t = this.getLineNumber()>0 ? String.format("%1$s See line %2$s, position %3$s.", message,
                                                      this.getLineNumber(), this.getLinePosition()) : message;
    return new Exception(t, oe);
  }

  /**
   * The leading '0' is skipped, and any later char outside '0'..'7' gives back the input
   * unchanged. Example: "017" becomes "15".
   */
  private static String tryParseOctal(String s) {
    try
    {
      // Starts at 1 to skip the leading '0'.
      int l = 1;
      while (l < s.length()) {
        char c = s.charAt(l);
        if (c < '0' || c > '7')
        {
          return s;
        }
        l++;
      }
      // A value beyond the long range makes parseLong throw, and the text is then returned
      // unchanged.
      s = new Long(Long.parseLong(s, 8)).toString();
    }
    catch (NumberFormatException ex) {
      return s;
    }
    return s;
  }

  private static boolean containsAny(String s, char[] chars) {
    for (char c : chars) {
      if (s.indexOf(c) >= 0) {
        return true;
      }
    }
    return false;
  }

  private static String tryParseHex(String s) {
    try {
      // Drops the two-char prefix; e.g. "0x1F" becomes "31", and on failure the original object is
      // returned.
      s = new Long(Long.parseLong(s.substring(2), 16)).toString();
    }
    catch (NumberFormatException e) {
    }
    return s;
  }
}
