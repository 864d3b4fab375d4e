package fe.logging;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

/**
 * FileXDate handler
 * Handler para guardar en diferentes directorios la información por fecha
 */
public class FileXDateHandler extends Handler
{

  private String type,path;

  public enum FOLDER_CHANGE {MONTH,DATE};

  private SimpleDateFormat sdf=new SimpleDateFormat("yyyyMM");

    /**
     * Constructor del handler
     * 
     * @param type  Tipo
     * @param path  Ruta
     */
    public FileXDateHandler(String type,String path)
    {
    this.type=type;
    this.path=path+(path.isEmpty()||path.endsWith("/")||path.endsWith("\\")?"":"/");
    }

    /**
     *
     * DUMMY metodo
     */
    public void close()
    {
    }
    /**
     *
     * DUMMY metodo
     */
    public void flush()
    {
    }
    public synchronized void publish(LogRecord record)
    {
    // The folder is the current year and month as six digits, so a new month starts a new folder
    // and file.
    String dir=sdf.format(new Date());
        if(checkDirectory(dir))
        {
            storeRecord(dir,record);
        }
    }

    /**
     * Chequear si el directorio existe, si no, se crea. Se usan directorios
     * por año y mes.
     **/
    private boolean checkDirectory(String dir)
    {
    // If the path exists but is not a directory, false is returned and the record is dropped.
    boolean resp=false;
    File f=new File(path+dir);
        try
        {
            if(!f.exists())resp=f.mkdirs();
            else resp=f.isDirectory();
        }
        catch(Exception ex)
        {
            ex.printStackTrace(System.out);
        }
    f=null;
    return resp;
    }

    /**
     * Synchronized so that concurrent records from different threads do not interleave within one
     * file. The type is also set on the shared formatter while the lock is held.
     */
    private synchronized void storeRecord(String dir,LogRecord record)
    {
      String logName=path+dir+"/"+type+".log";
      FileOutputStream fout=null;
      try
      {
        // The file is opened in append mode and closed again for every record.
        fout=new FileOutputStream(logName,true);
        String data=record.getMessage();
        // Any other formatter formats the record as it is. With no formatter the raw message is
        // written.
        if(this.getFormatter()instanceof FileXDateFormatter)
        {
          FileXDateFormatter  formatter=(FileXDateFormatter)getFormatter();
          formatter.setType(type);
          data=formatter.format(record);
        }
        else if(getFormatter()!=null)data=getFormatter().format(record);
        // The bytes use the platform default charset.
        fout.write(data.getBytes());
      }
      catch(Exception ex)
      {
         ex.printStackTrace(System.out);
      }
    try{fout.close();}catch(Exception ex){}
    }

    /**
     * Setear el tipo
     * 
     * @param type
     */
    public void setType(String type)
    {
    this.type=type;
    }

    /**
     * Setear la ruta
     * 
     * @param path
     */
    public void setPath(String path)
    {
    // The path is used exactly as given. storeRecord joins it directly to the folder name, so it
    // must end with a separator.
    this.path=path;
    }

    /**
     * Obtener el tipo
     * 
     * @return type
     **/
    public String getType()
    {
    return this.type;
    }

    /**
     * Obtener el path
     * 
     * @return path
     */
    public String getPath()
    {
    return this.path;
    }
}
