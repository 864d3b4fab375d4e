/*
 * Turns a log record into one line of six "~"-separated fields: date, source class, method, level
 * name, message and id. The id and message are taken from a record message in the form id|message.
 */
package fe.logging;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public class DBSimpleFormatter extends Formatter
{

  /**
   * Formatear un LogRecord
   *
   * @param record  a formatear
   *
   * @return String formateado
   */
  public String format(LogRecord record)
  {
    String token = "~";
    String id = "", message = "";
    SimpleDateFormat df = new SimpleDateFormat ("MM/dd/yyyy HH:mm:ss");

      // StringTokenizer skips empty tokens, so "42|disk full" gives id 42, while "|disk full"
      // leaves both fields empty.
      StringTokenizer st = new StringTokenizer(record.getMessage(),"|");
      if(st.countTokens()>1)
        {
          id = st.nextToken();
          message = st.nextToken();
        }
     return df.format(new Date(record.getMillis()))+token+record.getSourceClassName()+token+
             record.getSourceMethodName()+token+record.getLevel().getName()+token+
             message+token+id;
   }
}
