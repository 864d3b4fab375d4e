package fe.logging;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public class FileXDateFormatter extends Formatter
{

  private final char[] newLine= {'\r','\n'};

  private String type="";
  private SimpleDateFormat sdfr=new SimpleDateFormat("dd/MM/yy HH:mm:ss");

  /** Constructor
   *
   */
  public FileXDateFormatter()
  {
  }


  /**
   * Format for standard formatting
   *
   * @param record LogRecord a formatear
   *
   * @return String formateado
   */
  public String format(LogRecord record)
  {
    // The time printed is the moment of formatting, not the record's own time.
    String data = sdfr.format(new Date());
    data+=" "+type+" ";
    data+= "["+getFixName(record.getLevel().getName())+"] ";
    data+= record.getMessage();
    // Lines always end with CR LF, whatever the platform.
    data+=new String(newLine);
    return data;
  }

    /**
     * Fijar el nombre del nivel, independientemente del tamaño se forma una
     * cadena de 8 caracteres
     *
     * @param name  Elemento a formatear
     * 
     * @return Elemento con sólo 8 caracteres
     */
    private String getFixName(String name)
    {
    // The level name is left-padded with spaces to 8 characters, for example "INFO" becomes "
    // INFO". Standard level names are at most 7 characters.
    return "        ".substring(0,8-name.length())+name;
    }

    /**
     * Obtener el nombre del tipo
     *
     * @return Tipo de logger
     */
    public String getType()
    {
    return type;
    }

    /**
     * Setear el nombre del tipo
     *
     * @param type  Tipo a setear
     */
    public void setType(String type)
    {
    this.type=type;
    }
}
