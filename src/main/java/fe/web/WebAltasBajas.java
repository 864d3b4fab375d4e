/*
 * Parses the given XML file into a JDOM document at construction and keeps it together with a
 * database connection; genHtmlCode only flushes the writer it receives.
 */
package fe.web;

import java.io.FileInputStream;
import java.io.PrintWriter;
import java.sql.Connection;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;

public class WebAltasBajas
{

    private Document doc;
    private Connection conn;

    public WebAltasBajas(String xmlFile, Connection conn)
    {
        try
        {
            // The connection is stored before parsing, so it is kept even when reading the file
            // fails and doc stays null.
            this.conn = conn;
            SAXBuilder sax = new SAXBuilder();
            // No resolver entidades externas
            sax.setFeature("http://xml.org/sax/features/external-general-entities", false);
            sax.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            try (FileInputStream in = new FileInputStream(xmlFile))
            {
                doc = sax.build(in);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void genHtmlCode(PrintWriter pw)
    {

        pw.flush();

    }
}
