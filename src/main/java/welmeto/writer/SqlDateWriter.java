package welmeto.writer;

/**
 * java.sql.Date, Time and Timestamp, written as the dates they extend.
 */
class SqlDateWriter extends DateWriter
{
}
