/*
 * Writes JSON text to a Writer, falling back to an in-memory StringWriter, by implementing the
 * Impl hooks of JsonWriter and reading the base class's getBracket and getIndex to decide where
 * commas go. All output passes through writeDelimiter or writeScalar, and both call prettyIndent,
 * so indentation appears only at the start of a line. When pretty printing is on, each object
 * member gets its own indented line, while array elements stay on one line separated by ", ".
 */
package welmeto.protocols.jsonrpc;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Arrays;

public class JsonTextWriter extends JsonWriter {

  private static final long serialVersionUID = 1L;
  /**
   * Set after a line break in pretty mode and cleared once the indent for that line is written.
   */
  private boolean newLine;
  private Writer writer;
  private boolean prettyPrint;
  /**
   * Object nesting depth; each level becomes four spaces.
   */
  private int indent;
  private char[] indentBuffer;

  /**
   * Create a new {@code JsonWriter} based upon a
   * {@code StringWriter}.  The  writer's  output  is  consumable
   * using the writer's {@code toString()} method.
   */
  public JsonTextWriter() {
    this(null);
  }

  /**
   * Create a new {@code JsonWriter} based upon a {@code Writer}.
   */
  public JsonTextWriter(Writer writer) {
    // A null writer falls back to a StringWriter, whose text toString can later return.
    this.writer = (writer == null) ? new java.io.StringWriter() : writer;
  }

  /**
   * Indicates if the JSON text output is formatted (pretty-printed) with
   * indentation and line-breaks.
   */
  public boolean getPrettyPrint() {
    return this.prettyPrint;
  }

  /**
   * Set to {@code true} to indent the JSON text output with newlines and
   * indentation. The default value is {@code false}.
   */
  public void setPrettyPrint(boolean value) {
    this.prettyPrint = value;
  }

  /**
   * Get the wrapped {@code Writer}.
   */
  protected Writer getInnerWriter() {
    return this.writer;
  }

  public void flush() throws IOException {
    this.writer.flush();
  }

  /**
   * Return the entire JSON text if the writer was constructed without an
   * inner stream.
   */
  public String toString() {
    // Only a StringWriter, default or passed in, yields the JSON text; any other writer falls back
    // to the inherited toString.
    StringWriter sw = (StringWriter) ((this.writer instanceof StringWriter) ? this.writer : null);
    return (sw != null) ? sw.toString() : super.toString();
  }

  protected void writeStartObjectImpl() throws IOException {
    this.onWritingValue();
    this.writeDelimiter('{');
    this.prettySpace();
  }

  protected void writeEndObjectImpl() throws IOException {
    // The indent is undone only when getIndex() is positive, the same test writeMemberImpl uses to
    // raise it for the first member, so an empty object writes "{}" or "{ }" in pretty mode.
    if (this.getIndex() > 0) {
      this.prettyLine();
      this.indent--;
    }
    this.writeDelimiter('}');
  }

  protected void writeMemberImpl(String memberName) throws IOException {
    // The first member opens a new line and raises the indent once for the whole object; each
    // later member gets a comma and a new line.
    if (this.getIndex() > 0) {
      this.writeDelimiter(',');
      this.prettyLine();
    }
    else {
      this.prettyLine();
      this.indent++;
    }
    // The member name is quoted and escaped like any string value.
    this.writeStringImpl(memberName);
    this.writeDelimiter(':');
    this.prettySpace();
  }

  public void writeCachedJSON(String json) throws Exception {
    // The text goes out verbatim, without escaping or checking.
    this.ensureMemberOnObjectBracket();
    this.writeScalar(json);
    this.onValueWritten();
  }

  protected void writeStringImpl(String string) throws IOException {
    this.writeScalar(enquote(string, null).toString());
  }

  private static StringBuilder enquote(String s, StringBuilder sb) {
    StringBuilder result;
    // Null and empty input both give a pair of quotes.
    if (s == null || s.length() == 0) {
      result = new StringBuilder("\"\"");
    }
    else {
      s = (s == null) ? "" : s;
      int len = s.length();
      char c = 0;
      char previous;
      if (sb == null) {
        sb = new StringBuilder(len + 4);
      }
      sb.append('"');
      for (int i = 0; i < len; i += 1) {
        previous = c;
        c = s.charAt(i);
        switch (c) {
        case '\\':
        case '"':
          sb.append('\\');
          sb.append(c);
          break;
        case '/':
          // '/' is escaped only right after '<', so "</" becomes "<\/".
          if (previous == '<') {
            sb.append('\\');
          }
          sb.append(c);
          break;
        case '\b':
          sb.append("\\b");
          break;
        case '\t':
          sb.append("\\t");
          break;
        case '\n':
          sb.append("\\n");
          break;
        case '\f':
          sb.append("\\f");
          break;
        case '\r':
          sb.append("\\r");
          break;
        default:
          // Other control chars get a four-digit uppercase hex escape; e.g. char 1 becomes a
          // backslash, 'u' and 0001.
          if (c < ' ') {
            sb.append(String.format("\\u%04X", (int) c));
          }
          else {
            sb.append(c);
          }
        }
      }
      result = sb.append('"');
    }
    return result;
  }

  protected void writeNumberImpl(String text) throws IOException {
    this.writeScalar(text);
  }

  protected void writeBooleanImpl(boolean value) throws IOException {
    this.writeScalar(value ? "true" : "false");
  }

  protected void writeNullImpl() throws IOException {
    this.writeScalar("null");
  }

  protected void writeStartArrayImpl() throws IOException {
    this.onWritingValue();
    this.writeDelimiter('[');
    this.prettySpace();
  }

  protected void writeEndArrayImpl() throws IOException {

    // In pretty mode a space goes before ']' only when the array has elements.
    if (this.isNonEmptyArray()) {
      this.prettySpace();
    }

    this.writeDelimiter(']');
  }

  public void writeScalar(String text) throws IOException {
    // Adds the comma needed before a second or later array element.
    this.onWritingValue();
    this.prettyIndent();
    this.writer.write(text);
  }

  private boolean isNonEmptyArray() {
    // Compares the base class's bracket with Array and requires a positive index.
    return (this.getBracket().equals(JsonWriterBracket.Array) && (this.getIndex() > 0));
  }

  private void onWritingValue() throws IOException {
    if (this.isNonEmptyArray()) {
      this.writeDelimiter(',');
      this.prettySpace();
    }
  }

  private void writeDelimiter(char delimiter) throws IOException {
    this.prettyIndent();
    this.writer.write(delimiter);
  }

  private void prettySpace() throws IOException {
    if (this.prettyPrint) {
      this.writeDelimiter(' ');
    }
  }

  private void prettyLine() throws IOException {
    if (this.prettyPrint) {
      this.writer.write("\n");
      this.newLine = true;
    }
  }

  private void prettyIndent() throws IOException {
    if (this.prettyPrint && this.newLine) {
      // E.g. indent 2 writes 8 spaces; the buffer only grows, so shallower levels reuse a prefix
      // of it.
      if (this.indent > 0) {
        int n = (4 * this.indent);
        if ( this.indentBuffer == null || this.indentBuffer.length < n ) {
          this.indentBuffer = new char[ n ];
          Arrays.fill(this.indentBuffer, ' ');
        }
        this.writer.write(this.indentBuffer, 0, n);
      }
      // Cleared even at indent 0, so the next write on this line adds no spaces.
      this.newLine = false;
    }
  }
}
