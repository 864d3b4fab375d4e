package fe.logging;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

/**
 * DBSimpleHandler   Handler base de datos
 * 
 * Ofrece un Handler para guardar información en una tabla de una Base de datos
 * que tenga por default los siguientes campos:
 *
 * FECHA
 * CLASE
 * METODO
 * NIVEL
 * MENSAJE
 * ID
 *
 */
public class DBSimpleHandler extends Handler
{

    private Connection c;
    private String table;
    private String[] columns = {"FECHA", "CLASE", "METODO", "NIVEL", "MENSAJE", "ID"};

    /**
     * Constructor
     *
     * @param c     Conexion a la base de datos
     * @param table Tabla donde se van a imprimir los logs
     */
    public DBSimpleHandler(Connection c,String table)
    {
    this.c=c;
    this.table=table;
    }

    /**
     * No hacer nada
     */
    public void close()
    {
    }

    /**
     * No hacer nada
     */
    public void flush()
    {
    }

    /**
     * Guardar la información en la base de datos
     *
     * @param record   Record a guardar
     */
    public void publish(LogRecord record)
    {
    // The SQL needs only the field count, so it is built separately from the bound values. A
    // failure is printed and not thrown, so logging never raises an error to the caller.
    String sql=getSql(record);
    // A new statement is prepared for each record, and closed even when binding or the insert
    // fails.
    try(PreparedStatement statement=c.prepareStatement(sql))
        {
          setStatement(record,statement);
          statement.executeUpdate();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Setear valores al prepare statement
     *
     * @param record      Record con la información a guardar
     * @param statement    PrepareStatement donde se va a guardar
     */
    private void setStatement(LogRecord record,PreparedStatement statement)
    {
    SimpleDateFormat format=new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        try
        {
            // The record is formatted again here, so this must split into the same number of
            // fields that getSql counted. The message may hold "~" itself, so the id is cut off at
            // the last "~" and the message keeps the rest; empty fields are kept.
            String f=getFormatter().format(record);
            int last=f.lastIndexOf("~");
            String[] ss=f.substring(0,last).split("~",columns.length-1);
            // Parameter 1 is the date, parsed back from the formatted text, so it keeps only whole
            // seconds.
            statement.setTimestamp(1,new  Timestamp(format.parse(ss[0]).getTime()));
            // The parts after the date go to parameters 2 onward, because JDBC parameters start at
            // 1 and 1 is already taken.
            for(int i=1;i<ss.length;i++)
            {
                statement.setString(i+1,ss[i]);
            }
            statement.setString(ss.length+1,f.substring(last+1));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Generar SQL
     *
     * @param record  Record base para generar el sql
     * 
     * @return Sql generado
     */
    private String getSql(LogRecord record)
    {
    String s="";

        try
        {
          // The record is formatted only to count its "~" fields, at most one per column, empty
          // ones included. That count sets the number of "?" placeholders.
          String[]ss=getFormatter().format(record).replaceAll("\"","\"\"").
                  replaceAll("'","''").split("~",columns.length);

          String  head="INSERT INTO "+table+" ("; // debe de generar algo asi INSERT INTO tabla(FECHA,CLASE,METODO,...) VALUES(?,?,...)
          // The column list comes from columns while the placeholders come from the field count.
          // Both must have the same length, six by default.
          head+=columns[ 0];
          for(int i=1;i<columns.length;i++)
            head+=","+columns[i];
          head+=") VALUES(";
          head+="?";
          for(int i=1;i<ss.length;i++)
              head+=",?";
          head+=")";
          s=head;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

    return s;
    }

    /**
     * Setear el nombre de las columnas que se van a imprimir, el orden
     * de aparición debe de estar de acuerdo al orden de aprición en el LogRecord
     *
     * @param columns Arreglo de columnas a imprimir
     */
    public void setColums(String[]columns)
    {
    // The order must match the formatter's field order: date, class, method, level, message, id.
    this.columns=columns;
    }

    /**
     * Obtener las columnas en las cuales se imprime la información
     *
     * @return Arreglo con las columnas a imprimir
     */
    public String[] getColumns()
    {
        return columns;
    }
}
