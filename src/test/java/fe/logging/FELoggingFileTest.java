/*
 * Checks FELogging's file output, using one shared instance that writes under a temporary folder.
 * Each log type gets a file named after it, inside a folder for the current yyyyMM month. The fe
 * loggers are expected to copy INFO and CONFIG records into fe.log as well as into their own type
 * file, and to leave FINE records out. A logger from getLoggerByType writes timestamped lines with
 * a padded level. Further tests cover the stack-trace text, the folder path FileXDateHandler
 * builds, and a month folder blocked by a plain file.
 */
package fe.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Logger;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** FELogging sets its loggers up once per JVM: this class runs in a JVM of its own. */
public class FELoggingFileTest
{

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static File dir;
    private static FELogging logging;
    /**
     * Uses the same pattern as the month folder names, so read looks in the folder the handlers
     * wrote to.
     */
    private static final String MONTH = new SimpleDateFormat("yyyyMM").format(new Date());
    private static final String NL = System.lineSeparator();

    @BeforeClass
    public static void setUp() throws Exception
    {
        dir = tmp.newFolder();
        logging = new FELogging(dir.getPath());
    }

    private static String read(File root, String type) throws Exception
    {
        return Files.readString(new File(root, MONTH + "/" + type + ".log").toPath());
    }

    @Test
    public void defaultLoggersWriteFormattedLinesPerType() throws Exception
    {
        logging.getLogger("fe").info("hello fe");
        logging.getLogger("fe.info").info("hello info");
        logging.getLogger("fe.info").fine("fine info");
        logging.getLogger("fe.config").config("hello config");
        logging.getLogger("test").warning("hello test");

        String fe = read(dir, "fe");
        assertTrue(fe, fe.contains("INFO: hello fe" + NL));
        assertTrue(fe, fe.contains("INFO: hello info" + NL));
        assertTrue(fe, fe.contains("CONFIG: hello config" + NL));
        // The test logger is not under fe, so its record should stay out of fe.log.
        assertFalse(fe.contains("hello test"));
        assertFalse(fe.contains("fine info"));
        String info = read(dir, "info");
        // endsWith shows the INFO record is the last line, so the FINE record logged after it was
        // not written.
        assertTrue(info, info.endsWith("INFO: hello info" + NL));
        assertFalse(info.contains("fine info"));
        assertTrue(read(dir, "config").endsWith("CONFIG: hello config" + NL));
        assertTrue(read(dir, "test").endsWith("WARNING: hello test" + NL));
    }

    @Test
    public void loggerByTypeWritesOneLinePerRecord() throws Exception
    {
        Logger audit = logging.getLoggerByType("audit");
        audit.warning("first");
        audit.info("second");
        // A two-digit date and a time, then the type name. The level follows, right-aligned inside
        // brackets, e.g. "[ WARNING]" and "[    INFO]".
        String line = "\\d\\d/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d audit ";
        String log = read(dir, "audit");
        // Lines of this logger are expected to end in a carriage return and line feed whatever the
        // platform, unlike the default loggers checked with NL.
        assertTrue(log, log.matches(line + "\\[ WARNING\\] first\r\n" + line + "\\[    INFO\\] second\r\n"));
    }

    @Test
    public void printStackTraceHoldsClassAndMessage()
    {
        String trace = FELogging.getPrintStackTrace(new IllegalStateException("broken job"));
        assertTrue(trace.startsWith("java.lang.IllegalStateException: broken job"));
    }

    @Test
    public void monthFolderIsNextToThePath() throws Exception
    {
        // An empty path stays empty, a path without a trailing separator gets a slash, and a path
        // already ending in a backslash is kept as it is.
        assertEquals("", new FileXDateHandler("x", "").getPath());
        assertEquals("logs/", new FileXDateHandler("x", "logs").getPath());
        assertEquals("logs\\", new FileXDateHandler("x", "logs\\").getPath());
    }

    @Test
    public void recordIsDroppedWhereTheMonthFolderIsAFile() throws Exception
    {
        File blocked = tmp.newFolder();
        // A plain file takes the month folder's name, so the handler cannot create that folder.
        new File(blocked, MONTH).createNewFile();
        Logger log = new FELogging(blocked.getPath()).getLoggerByType("blocked");
        // Logging must not throw here. The record is lost and the blocking file is left as it was.
        log.severe("dropped");
        assertTrue(new File(blocked, MONTH).isFile());
    }
}
