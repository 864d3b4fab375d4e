/*
 * Checks the database side of FELogging. A severe record on the fe.db logger should land as one
 * row in the FELogger table and also in the monthly fe.log file. DBSimpleHandler with
 * DBSimpleFormatter should fill a table with any column names, splitting each message at its pipe
 * into a code and a text. Before each test, setUp creates a fresh database with both the FELogger
 * schema and the LOG2 table.
 */
package fe.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Logger;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** FELogging sets its loggers up once per JVM: this class runs in a JVM of its own. */
public class FELoggingDbTest
{

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Connection conn;

    @Before
    public void setUp() throws Exception
    {
        // An unnamed in-memory URL gives each connection its own empty database, so rows from one
        // test never show up in another.
        conn = DriverManager.getConnection("jdbc:h2:mem:");
        String schema = new String(getClass().getResourceAsStream("/fe/logging/FELogger.sql").readAllBytes(),
                StandardCharsets.UTF_8);
        try (Statement st = conn.createStatement())
        {
            st.execute(schema);
            // LOG2's column names differ from FELogger's, so the handler test shows it writes to
            // whatever names setColums supplies.
            st.execute("CREATE TABLE LOG2 (WHEN_ TIMESTAMP, CLS VARCHAR(255), MTH VARCHAR(255),"
                    + " LVL VARCHAR(20), MSG VARCHAR(4000), CODE VARCHAR(255))");
        }
    }

    private ResultSet rows(String table) throws Exception
    {
        return conn.createStatement().executeQuery("SELECT * FROM " + table);
    }

    @Test
    public void severeOnFeDbIsStoredAndWrittenToFeFile() throws Exception
    {
        File dir = tmp.newFolder();
        FELogging logging = new FELogging(conn, dir.getPath());
        Logger db = logging.getLogger("fe.db");
        db.severe("E42|disk full");
        // The database should not keep this record: the single-row check below expects only the
        // severe one to be stored.
        db.warning("W1|not stored");

        ResultSet rs = rows("FELogger");
        assertTrue(rs.next());
        // The stored time must be within five seconds of now. This allows for a slow run but still
        // catches a wrong or zero timestamp.
        assertTrue(Math.abs(rs.getTimestamp("FECHA").getTime() - System.currentTimeMillis()) < 5000);
        // CLASE and METODO are expected to name the calling test class and method, not the logging
        // classes.
        assertEquals(getClass().getName(), rs.getString("CLASE"));
        assertEquals("severeOnFeDbIsStoredAndWrittenToFeFile", rs.getString("METODO"));
        assertEquals("SEVERE", rs.getString("NIVEL"));
        assertEquals("disk full", rs.getString("MENSAJE"));
        assertEquals("E42", rs.getString("ID"));
        assertFalse(rs.next());

        String month = new SimpleDateFormat("yyyyMM").format(new Date());
        String fe = Files.readString(new File(dir, month + "/fe.log").toPath());
        // The file keeps the message as logged, with the code and pipe included.
        assertTrue(fe, fe.contains("SEVERE: E42|disk full"));
    }

    @Test
    public void handlerWritesOtherColumnsAndKeepsMessagesAsLogged() throws Exception
    {
        Logger log = Logger.getAnonymousLogger();
        // Keeps records away from the parent handlers, so only the database handler sees them.
        log.setUseParentHandlers(false);
        DBSimpleHandler handler = new DBSimpleHandler(conn, "LOG2");
        handler.setFormatter(new DBSimpleFormatter());
        // The names are given in the same order as the FELogger columns: time, class, method,
        // level, message, id.
        handler.setColums(new String[] {"WHEN_", "CLS", "MTH", "LVL", "MSG", "CODE"});
        log.addHandler(handler);

        // With no pipe, the test expects both MSG and CODE to be empty strings, not null.
        log.severe("no separator");
        // Quotes and apostrophes must reach the column unchanged.
        log.warning("A7|it's \"down\"");
        log.info("A8|about ~5 left");

        ResultSet rs = rows("LOG2");
        assertTrue(rs.next());
        assertEquals("SEVERE", rs.getString("LVL"));
        assertEquals("", rs.getString("MSG"));
        assertEquals("", rs.getString("CODE"));
        assertTrue(rs.next());
        assertEquals("WARNING", rs.getString("LVL"));
        assertEquals("it's \"down\"", rs.getString("MSG"));
        assertEquals("A7", rs.getString("CODE"));
        assertTrue(rs.next());
        assertEquals("about ~5 left", rs.getString("MSG"));
        assertEquals("A8", rs.getString("CODE"));
        assertFalse(rs.next());
    }
}
