package fe.logging;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * FELogging
 * Clase para facilitar el manejo de loggers
 * <p>
 * Ofrece los metodos para inicializar los loggers ya sea manejados por BD o por
 * archivos planos, inicializados por default
 * <p>
 * Implementación:
 * <p>
 * LogManager.getLogManager().getLogger(<Logger name (fe,fe.info,etc..)>).log(level,msg);
 * <Level>.SEVERE,<Level>.INFO,<level>.CONFIG,<Level>.FINE,<Level>.FINER,<Level>.All
 *
 */
public class FELogging
{

  private Connection connection;
  private String rootPath="";

  /** Constructor
   * 
   */
  public FELogging()
  {
  }

    /**
     * Constructor, inicializar loggers en un path específico
     * 
     * @param rootPath    Ruta raiz de los logger
     */
    public FELogging(String rootPath)
    {
    this.rootPath=rootPath;
        // Loggers are set up only if "fe" is not yet registered. Once any instance has run this,
        // later instances keep the first path and add no handlers.
        initLogger();
    }

  /** Constructor, inicializar loggers con una conexión a la base de datos
   *
   * @param connection  Conexión con la base de datos para guardar los logs
   */
  public FELogging(Connection connection)
  {
    this.connection=connection;
    this.rootPath=rootPath;
    initLogger(true);
  }

    /** Constructor, inicializar loggers con una conexión a la base de datos, en un path espeficico
   *
   * @param connection  Conexion con la base de datos para guardar los logs
   * @param rootPath    Path raiz de los loggers
   **/
  public FELogging(Connection connection,String rootPath)
  {
    this.connection=connection;
    this.rootPath=rootPath;
    initLogger(true);
  }

    /**
     * Obtener el printStackTrace de una exception
     * 
     * @param ex  Excepción que se quiere guardar el PrinStackTrace
     * 
     * @return Printstack trace en forma de String
     */
    public static String getPrintStackTrace(Exception ex)
    {
    // The trace is written and read back with the platform default charset.
    ByteArrayOutputStream out=new ByteArrayOutputStream();
    PrintStream ps=new PrintStream(out);
    ex.printStackTrace(ps);
    return new String(out.toByteArray());
    }

    /**
     * Inicializar los loggers del sistema
     * <p>
     * Los loggers son diferentes loggers, algunos son inicializados por default
     * y otros a petición. El valor string que se utilice será el nombre del log
     * con el que se imprimirán los archivos
     * <p>
     * Loggers iniciales son fe, fe.info, fe.config y test
     */
  public void initLogger()
    {
    // This form never creates fe.db. Database logging needs initLogger(true).
    initLogger(false);
    }

  public void initLogger(boolean dbLogging)
  {
    //Revisar a ver si hay loggers previos inicializados
    if(LogManager.getLogManager().getLogger("fe")==null)
    {
      try
      {
        //Inicializar los loggers
        if(!rootPath.equals(""))if(!rootPath.endsWith("/"))rootPath+="/";
        Logger logger=Logger.getLogger("fe");
        Logger info=Logger.getLogger("fe.info");
        Logger config=Logger.getLogger("fe.config");
          Logger testing=Logger.getLogger("test");

          // This keeps fe and test records away from the root console handler. fe.info and
          // fe.config keep their parent handlers, so their records are also written to the fe
          // file.
          logger.setUseParentHandlers(false);
          testing.setUseParentHandlers(false);
          
          LogManager.getLogManager().addLogger(logger);
          LogManager.getLogManager().addLogger(info);
          LogManager.getLogManager().addLogger(config);
          LogManager.getLogManager().addLogger(testing);

          logger.setLevel(Level.ALL);
          // fe.info drops anything below INFO, and fe.config anything below CONFIG, before their
          // handlers see it.
          info.setLevel(Level.INFO);
          config.setLevel(Level.CONFIG);
          testing.setLevel(Level.ALL);


          FileXDateHandler fh=new FileXDateHandler("fe",rootPath);
          fh.setFormatter(new SimpleFormatter());
          logger.addHandler(fh);

          fh=new FileXDateHandler("info",rootPath);
          fh.setFormatter(new SimpleFormatter());
          info.addHandler(fh);

          fh=new FileXDateHandler("config",rootPath);
          fh.setFormatter(new SimpleFormatter());
          config.addHandler(fh);
          
          fh=new FileXDateHandler("test",rootPath);
          fh.setFormatter(new SimpleFormatter());
          testing.addHandler(fh);

          //Checar si se inicializan los logs de DB
          if(dbLogging)
          {
            //Crear y registrar el logger de DB
            Logger logDB=Logger.getLogger("fe.db");
            LogManager.getLogManager().addLogger(logDB);

            // Only SEVERE records reach the FELogger table. Because fe.db is a child of fe, they
            // also go to the fe file.
            logDB.setLevel(Level.SEVERE);
            // The connection set at construction is used. A null connection is only noticed when a
            // record is published.
            DBSimpleHandler fhDB=new DBSimpleHandler(getConnection(),"FELogger");
            fhDB.setFormatter(new DBSimpleFormatter());

            logDB.addHandler(fhDB);
  }
      }
      catch(Exception ex)
      {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Obtener la conexión
   *
     * @return Connection
     */
    public Connection getConnection()
  {
    return connection;
  }

    /**
     * Obtener un logger dado un identificador
     *
     * @param logger  Logger
     * 
     * @return LogManager.getLogManager().getLogger(logger)
     */
    public Logger getLogger(String logger)
    {
    return LogManager.getLogManager().getLogger(logger);
    }

    /** Obtener un logger por tipo, si el logger no esta inicalizado se crea uno
   *
   * @param type  Tipo del logger
   *
     * @return Logger especifico
     */
    public Logger getLoggerByType(String type)
  {
    // Loggers created here write to a file named after type and use FileXDateFormatter, so each
    // line carries a time, type and padded level.
    Logger log=LogManager.getLogManager().getLogger(type);
    if(log==null)
    {
      log=Logger.getLogger(type);
      log.setUseParentHandlers(false);
      log.setLevel(Level.ALL);
      FileXDateHandler hand=new FileXDateHandler(type,rootPath);
      hand.setFormatter(new FileXDateFormatter());
      log.addHandler(hand);
      LogManager.getLogManager().addLogger(log);
    }
    return log;
  }
}
