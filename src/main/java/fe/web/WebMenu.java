/*
 * Reads a menu definition XML into a JDOM document and writes it to a PrintWriter as script tags
 * plus JavaScript calls that build a horizontal main menu and its nested submenus. genScriptMenu
 * stores the writer in a field and then drives genMainMenu, which writes the root properties and
 * style, then the main menu items, and afterwards every submenu block collected from getSubMenu.
 * An item with a perfil attribute is shown only when its bits share at least one bit with the
 * profile given to the constructor; with no profile, every item is shown.
 */
package fe.web;

import java.io.FileInputStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * <pre>
 *  WebMenu  Generar menu con base a XML de configuración
 * 
 *  Los atributos del elemento raíz se imprimen como propiedades, los atributos
 *  de los elementos <style> forman el estilo del menú y el elemento <position>
 *  puede definir top, left_width y relative.
 *
 *  Cada <menu title="..." name="..."> genera un item del menú principal y sus
 *  <subMenu title="..." name="..." url="..."> los submenús. Los atributos
 *  perfil y base permiten filtrar los items por perfil.
 *
 *  El texto P${CONTEXT} en url y estilos se reemplaza por el path recibido.
 * </pre>
 */
public class WebMenu
{

    private Document doc;
    /**
     * Profile bit mask compared with each item's perfil; null turns the filter off.
     */
    private Long perf;
    /**
     * Set by genScriptMenu and used by the private generators, so they can only run after it is
     * set.
     */
    private PrintWriter pw;
    private String path;
    /**
     * Position defaults; attributes of a <position> element in the XML replace them when
     * genProperties runs.
     */
    private int top = 87;
    private int width = 10;
    private boolean relative = false;

    public WebMenu(String configPath)
    {
        this(configPath, null, "");
    }

    public WebMenu(String xmlMenuFile, Long perf)
    {
        this(xmlMenuFile, perf, "");
    }

    /**
     * Any file or parse error is printed and leaves doc null.
     */
    public WebMenu(String xmlMenuFile, Long perf, String path)
    {
        this.perf = perf;
        this.path = path;
        try (FileInputStream in = new FileInputStream(xmlMenuFile))
        {
            SAXBuilder sax = new SAXBuilder();
            // No resolver entidades externas
            sax.setFeature("http://xml.org/sax/features/external-general-entities", false);
            sax.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            doc = sax.build(in);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public static void main(String[] args)
    {

        WebMenu wm = new WebMenu("config/WebMenu.xml", Long.valueOf(24L), "fe_web");
        wm.genScriptMenu(new PrintWriter(System.out));
    }

    /**
     * These values survive only where the XML <position> element lacks the matching attribute,
     * because genProperties runs later and overwrites them.
     */
    public void genScriptMenu(PrintWriter pw, int top, int width, boolean relative)
    {

        this.top = top;
        this.width = width;
        this.relative = relative;
        genScriptMenu(pw);
    }

    public void genScriptMenu(PrintWriter pw)
    {
        this.pw = pw;
        // Script URLs are built from path, so an empty path gives root-relative URLs such as
        // /menu/milonic_src.js.
        pw.println(
                "<SCRIPT language=JavaScript src=\""
                + path
                + "/menu/milonic_src.js\" type=text/javascript></SCRIPT>");
        pw.println("<script\tlanguage=JavaScript>");
        // The closing script tag is split and escaped so the browser does not end the enclosing
        // script block early.
        pw.println("  if(ns4)_d.write(\"<scr\"+\"ipt language=JavaScript src="
                + path
                + "/menu/mmenuns4.js><\\/scr\"+\"ipt>\");");
        pw.println("  else _d.write(\"<scr\"+\"ipt language=JavaScript src="
                + path
                + "/menu/mmenudom.js><\\/scr\"+\"ipt>\");");
        pw.println("</script>");
        pw.println("<SCRIPT language=JavaScript type=text/javascript>");
        genMainMenu();

        pw.println("drawMenus();");
        pw.print("</SCRIPT>");
        pw.flush();
    }

    private void genMainMenu()
    {
        // Submenu blocks are gathered here and printed only after the main menu block is closed,
        // so no block is written inside another.
        String sbm = "";
        Iterator i;
        boolean show = true;
        Long myPerf = 0L;
        int base = 10;
        // Must run first because it can change top, width and relative, which the next lines
        // print.
        genProperties();
        pw.println(" with( milonic=new menuname('Main Menu') ) {");
        pw.println("\tstyle=menuStyle;");
        // With relative and width 10 this prints left=(document.width - 10) / 2; otherwise it
        // prints left=10;.
        pw.println("\tleft=" + (relative ? "(document.width - " + width + ") / 2;" : width + ";"));
        pw.println("\ttop=" + top + ";");
        pw.println("\talwaysvisible=1;");
        pw.println("\torientation=\"horizontal\";");
        List l = doc.getRootElement().getChildren("menu");

        for (i = l.iterator(); i.hasNext();)
        {
            Element node = (Element) i.next();
            // base falls back to 10 for each item without a base attribute, so it never carries
            // over from the previous item.
            if (node.getAttribute("base") != null)
            {
                base = Integer.parseInt(node.getAttribute("base").getValue());
            }
            else
            {
                base = 10;
            }
            // perfil is parsed in that base and ANDed with the profile: perfil "110" with base 2
            // is 6, and 6 & 24 is 0, so the item is hidden for profile 24; perfil "8" gives 8 & 24
            // = 8, so it is shown.
            if (perf != null && node.getAttribute("perfil") != null)
            {
                myPerf = Long.valueOf(node.getAttribute("perfil").getValue(), base);
                show = (myPerf.longValue() & perf.longValue()) > 0;
            }
            else
            {
                show = true;
            }
            if (show)
            {
                // A hidden item is skipped along with all its submenus, since getSubMenu is only
                // called for shown items.
                genMenu(node.getAttribute("title").getValue(), node.getAttribute("name").getValue());
                sbm += getSubMenu(node);
            }
        }
        pw.println("}");
        pw.print(sbm);
    }

    private void genMenu(String title, String name)
    {
        pw.print("\taI(\"text=");
        pw.print(title);
        pw.print(";showmenu=");
        pw.print(name);
        pw.println(";\");");
    }

    /**
     * Builds one menuname block for the visible subMenu children of parent and returns it followed
     * by the blocks of their nested submenus, recursing depth first.
     */
    private String getSubMenu(Element parent)
    {
        StringBuffer sb = new StringBuffer();
        String sbm = "";
        boolean show = true;
        Iterator i;
        Long myPerf = 0L;
        int base = 10;
        List l = parent.getChildren("subMenu");
        sb.append("with( milonic=new menuname('");
        sb.append(parent.getAttribute("name").getValue());
        sb.append("') ) {\n");
        sb.append(" style=menuStyle;\n");
        sb.append(" overflow=\"scroll\";\n");
        for (i = l.iterator(); i.hasNext();)
        {
            Element child = (Element) i.next();
            if (child.getAttribute("base") != null)
            {
                base = Integer.parseInt(child.getAttribute("base").getValue());
            }
            else
            {
                base = 10;
            }
            // Same profile filter as the main menu, applied to each child on its own.
            if (perf != null && child.getAttribute("perfil") != null)
            {
                myPerf = Long.valueOf(child.getAttribute("perfil").getValue(), base);
                show = (myPerf.longValue() & perf.longValue()) > 0;
            }
            else
            {
                show = true;
            }
            if (show)
            {
                sb.append("\taI(\"text=");
                sb.append(child.getAttribute("title").getValue());

                // A child with its own subMenu elements links to them by name through showmenu,
                // and their block is appended after this one.
                boolean hasChilds = child.getChildren("subMenu").iterator().hasNext();
                if (hasChilds)
                {
                    sb.append(";showmenu=");
                    sb.append(child.getAttribute("name").getValue());
                    sbm += getSubMenu(child);
                }
                // An item can carry both showmenu and url; P${CONTEXT} in url is replaced by path.
                if (child.getAttribute("url")
                        != null)
                {
                    sb.append(";url=");
                    sb.append(child.getAttribute("url")
                            .getValue().replace("P${CONTEXT}", path));
                }
                sb.append(";\");\n");
            }
        }
        sb.append("}\n");
        sb.append(sbm);
        return sb.toString();
    }

    private void genProperties()
    {
        Iterator i, j;
        List l, chi;
        // Each root attribute is written as a bare name=value line with no quoting added.
        chi = doc.getRootElement().getAttributes();
        for (i = chi.iterator(); i.hasNext();)
        {
            Attribute att = (Attribute) i.next();
            pw.println(getPropertie(att.getName(), att.getValue()));
        }
        pw.println("with ( menuStyle=new mm_style() ) {");
        // Attributes of all <style> elements go into the single menuStyle object, in document
        // order.
        l = doc.getRootElement().getChildren("style");
        for (i = l.iterator(); i.hasNext();)
        {
            chi = ((Element) i.next()).getAttributes();
            for (j = chi.iterator(); j.hasNext();)
            {
                Attribute att = (Attribute) j.next();
                pw.println(getStyle(att.getName(), att.getValue()));
            }
        }
        pw.println("}");
        //position

        if (doc.getRootElement().getChild("position") != null)
        {
            // Each position attribute is optional; top and left_width must be integers or parseInt
            // throws, and relative is true only for "yes" in any letter case.
            if (doc.getRootElement().getChild("position").getAttribute("top") != null)
            {
                top = Integer.parseInt(doc.getRootElement().getChild("position").getAttribute("top").getValue());
            }
            if (doc.getRootElement().getChild("position").getAttribute("left_width") != null)
            {
                width = Integer.parseInt(doc.getRootElement().getChild("position").getAttribute("left_width").getValue());
            }
            if (doc.getRootElement().getChild("position").getAttribute("relative") != null)
            {
                relative = doc.getRootElement().getChild("position").getAttribute("relative").getValue().toUpperCase().equals("YES");
            }
        }
    }

    private String getPropertie(String name, String value)
    {
        return name + "=" + value;
    }

    private String getStyle(String name, String value)
    {
        // The value is wrapped in single quotes after P${CONTEXT} is replaced by path.
        return " " + name + "='" + value.replace("P${CONTEXT}", path) + "';";
    }
}
