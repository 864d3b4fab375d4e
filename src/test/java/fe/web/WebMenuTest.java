/*
 * Checks the JavaScript that WebMenu writes from a menus XML file. This covers the script includes
 * and style values with the context put in place of P${CONTEXT}, one menuname block per menu that
 * has children, filtering by perfil bits, and where the menu is placed. The xml helper writes a
 * body inside a menus root to a temporary file, and script captures the output of genScriptMenu as
 * a string.
 */
package fe.web;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WebMenuTest
{

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String xml(String body) throws Exception
    {
        File f = tmp.newFile();
        Files.writeString(f.toPath(), "<menus>" + body + "</menus>");
        return f.getPath();
    }

    private String script(WebMenu wm)
    {
        StringWriter sw = new StringWriter();
        wm.genScriptMenu(new PrintWriter(sw));
        return sw.toString();
    }

    @Test
    public void menuScript() throws Exception
    {
        String file = tmp.newFile().getPath();
        // Users is a leaf with a url. Lists has children, so it should become both an item in
        // admin and a menu block of its own.
        Files.writeString(new File(file).toPath(), "<menus _menuCloseDelay=\"500\">"
                + "<style subimage=\"P${CONTEXT}/img/a.gif\"/>"
                + "<menu title=\"Admin\" name=\"admin\">"
                + "<subMenu title=\"Users\" name=\"users\" url=\"P${CONTEXT}/users.jsp\"/>"
                + "<subMenu title=\"Lists\" name=\"lists\">"
                + "<subMenu title=\"Countries\" name=\"countries\" url=\"P${CONTEXT}/c.jsp\"/>"
                + "</subMenu></menu></menus>");
        // A null profile shows every item. The context /app replaces each whole P${CONTEXT} token,
        // the leading P included.
        String s = script(new WebMenu(file, null, "/app"));
        assertTrue(s.startsWith("<SCRIPT language=JavaScript src=\"/app/menu/milonic_src.js\""));
        assertTrue(s.contains("src=/app/menu/mmenuns4.js>"));
        assertTrue(s.contains("src=/app/menu/mmenudom.js>"));
        assertTrue(s.contains("\n_menuCloseDelay=500\n"));
        assertTrue(s.contains(" subimage='/app/img/a.gif';\n"));
        String main = "\taI(\"text=Admin;showmenu=admin;\");\n}\n";
        String admin = "with( milonic=new menuname('admin') ) {\n style=menuStyle;\n overflow=\"scroll\";\n"
                + "\taI(\"text=Users;url=/app/users.jsp;\");\n"
                + "\taI(\"text=Lists;showmenu=lists;\");\n}\n";
        String lists = "with( milonic=new menuname('lists') ) {\n style=menuStyle;\n overflow=\"scroll\";\n"
                + "\taI(\"text=Countries;url=/app/c.jsp;\");\n}\n";
        // Blocks follow in document order: the top menu, then admin, then its nested lists, and
        // then drawMenus closes the script.
        assertTrue(s, s.contains(main + admin + lists + "drawMenus();\n</SCRIPT>"));
    }

    @Test
    public void profileShowsItemsSharingABit() throws Exception
    {
        // perfil is read in the given base, 2 here. The Decimal item has no base, and its value 8
        // is expected to be read as decimal.
        String file = xml("<menu title=\"Shown\" name=\"a\" perfil=\"1000\" base=\"2\">"
                + "<subMenu title=\"SubShown\" name=\"s1\" perfil=\"10000\" base=\"2\"/>"
                + "<subMenu title=\"SubHidden\" name=\"s2\" perfil=\"100\" base=\"2\"/></menu>"
                + "<menu title=\"Hidden\" name=\"b\" perfil=\"111\" base=\"2\"/>"
                + "<menu title=\"Decimal\" name=\"c\" perfil=\"8\"/>");
        // 24 is 11000 in binary. 1000 (8) and 10000 (16) share a bit with it and show; 100 (4) and
        // 111 (7) share none and hide; decimal 8 shares a bit and shows.
        String s = script(new WebMenu(file, 24L, ""));
        assertTrue(s.contains("text=Shown;"));
        assertTrue(s.contains("text=SubShown;"));
        assertTrue(s.contains("text=Decimal;"));
        assertFalse(s.contains("text=Hidden;"));
        assertFalse(s.contains("text=SubHidden;"));

        // Without a profile, nothing is filtered out.
        s = script(new WebMenu(file, null, ""));
        assertTrue(s.contains("text=Hidden;"));
        assertTrue(s.contains("text=SubHidden;"));
    }

    @Test
    public void positionFromArgumentsUnlessXmlHasIt() throws Exception
    {
        StringWriter sw = new StringWriter();
        // With no position element the arguments apply: top is 50, and relative true centres a
        // 700-wide menu.
        new WebMenu(xml(""), null, "").genScriptMenu(new PrintWriter(sw), 50, 700, true);
        assertTrue(sw.toString().contains("\tleft=(document.width - 700) / 2;\n\ttop=50;\n"));

        sw = new StringWriter();
        // The position element overrides the arguments. relative no turns left into the fixed
        // value 12.
        new WebMenu(xml("<position top=\"80\" left_width=\"12\" relative=\"no\"/>"), null, "")
                .genScriptMenu(new PrintWriter(sw), 50, 700, true);
        assertTrue(sw.toString().contains("\tleft=12;\n\ttop=80;\n"));
    }

    @Test
    public void shortConstructorsUseEmptyContext() throws Exception
    {
        String file = xml("<style image=\"P${CONTEXT}/img/a.gif\"/>"
                + "<menu title=\"M\" name=\"m\"><subMenu title=\"S\" name=\"s\" url=\"P${CONTEXT}/s.jsp\"/></menu>");
        // Both shorter constructors are expected to act like an empty context, leaving just the
        // path that follows P${CONTEXT}.
        for (WebMenu wm : new WebMenu[] {new WebMenu(file), new WebMenu(file, 24L)})
        {
            String s = script(wm);
            assertTrue(s.contains(" image='/img/a.gif';"));
            assertTrue(s.contains("\taI(\"text=S;url=/s.jsp;\");"));
        }
    }
}
