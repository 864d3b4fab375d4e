/*
 * Sets up an H2 in-memory database with the FELogger table, logs three records through FELogging,
 * then prints every table row and every log file written. The schema must be loaded before
 * FELogging gets the connection, because the records are expected in that table.
 */
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.stream.Stream;

import fe.logging.FELogging;

/**
 * Example of fe.logging: the FELogger table in an H2 in-memory database, the log files under
 * target/example-logs.
 */
public class LoggingExample
{

    public static void main(String[] args) throws Exception
    {
        // A named in-memory H2 database lasts only while this connection stays open, so it is kept
        // open until the rows are read back.
        Connection conn = DriverManager.getConnection("jdbc:h2:mem:example");
        try (InputStream in = FELogging.class.getResourceAsStream("/fe/logging/FELogger.sql"))
        {
            // The whole schema script runs as one statement. It is read from the classpath next to
            // FELogging.
            conn.createStatement().execute(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }

        FELogging logging = new FELogging(conn, "target/example-logs");
        logging.getLogger("fe.info").info("example started");
        // The part before the pipe is expected in the ID column and the rest in MENSAJE, as
        // FELoggingDbTest checks.
        logging.getLogger("fe.db").severe("E42|disk full");
        logging.getLoggerByType("audit").warning("user admin logged in");

        System.out.println("FELogger rows (FECHA | CLASE | METODO | NIVEL | MENSAJE | ID):");
        ResultSet rs = conn.createStatement().executeQuery("SELECT * FROM FELogger");
        while (rs.next())
        {
            System.out.println("  " + rs.getTimestamp("FECHA") + " | " + rs.getString("CLASE") + " | "
                    + rs.getString("METODO") + " | " + rs.getString("NIVEL") + " | "
                    + rs.getString("MENSAJE") + " | " + rs.getString("ID"));
        }
        // The walk goes into the month subfolders too. Sorting keeps the printed order the same
        // between runs.
        try (Stream<Path> files = Files.walk(Path.of("target/example-logs")))
        {
            for (Path file : files.filter(Files::isRegularFile).sorted().toList())
            {
                System.out.println(file + ":");
                for (String line : Files.readAllLines(file))
                {
                    System.out.println("  " + line);
                }
            }
        }
    }
}
