package de.selvevik.jbahn;

import com.ibm.util.CoordinateConversion;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.openstreetmap.gui.jmapviewer.Coordinate;

/**
 * Static application state shared by the whole program: the loaded Strecken, the network, and the
 * scale and reference values used to map latitude/longitude to integer BAHN coordinates.
 */
public class JBahn {

    private static Gui gui;
    private static Netz netz;
    /**
     * The load methods only append here and never clear the list.
     */
    private static List<Strecke> strlist = new ArrayList<Strecke>();
    private static double latref = 51.454435;
    private static double lonref = 7.01889;
    /**
     * Defaults stay in use until a .obs file supplies mass, latref, lonref, bxref and byref.
     */
    private static int masstab = 64;
    private static int bxref = 32768;
    private static int byref = 32768;
    private static double winkkomp;

    public static void main(String[] args) {

        //Look and feel setzen
        try {
            // Only a look and feel named "Windows" is picked. If none is installed, the default
            // stays. Failures are logged and startup goes on.
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Windows".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } 
        catch (ClassNotFoundException ex) {
            java.util.logging.Logger.getLogger(Gui.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } 
        catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(Gui.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } 
        catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(Gui.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } 
        catch (UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(Gui.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }

        //Hauptfenster aufrufen
        gui = new Gui();
        gui.setVisible(true);

        String hextest = "A";
        int hex = Integer.parseInt(hextest, 16);
        System.out.println(hex);
    }

    /**
     * Rounds to grad decimal places: round(3.14159, 2) gives 314.159, then 314, then 3.14. A
     * negative grad rounds to tens or hundreds: round(1234, -2) = 1200.
     */
    public static double round(double d, int grad) {
        return Math.round(d * Math.pow(10, grad)) / Math.pow(10, grad);
    }

    public static Gui getGui() {
        return gui;
    }

    public static void setGui(Gui gui) {
        JBahn.gui = gui;
    }

    public static Netz getNetz() {
        return netz;
    }

    public static void setNetz(Netz netz) {
        JBahn.netz = netz;
    }

    public static List<Strecke> getStrlist() {
        return strlist;
    }

    public static void setStrlist(List<Strecke> strlist) {
        JBahn.strlist = strlist;
    }

    public static double getLatref() {
        return latref;
    }

    public static void setLatref(double latref) {
        JBahn.latref = latref;
    }

    public static double getLonref() {
        return lonref;
    }

    public static void setLonref(double lonref) {
        JBahn.lonref = lonref;
    }

    public static int getMasstab() {
        return masstab;
    }

    public static void setMasstab(int masstab) {
        JBahn.masstab = masstab;
    }

    public static int getBxref() {
        return bxref;
    }

    public static void setBxref(int bxref) {
        JBahn.bxref = bxref;
    }

    public static int getByref() {
        return byref;
    }

    public static void setByref(int byref) {
        JBahn.byref = byref;
    }

    /**
     * Reads the static values on every call, so loading a .obs file changes the results of later
     * calls.
     */
    public static int[] getBAHNCoor(double lat, double lon) {
        return getBahnKoordinaten(JBahn.getMasstab(),
                JBahn.getBxref(),
                JBahn.getByref(),
                JBahn.getLatref(),
                JBahn.getLonref(),
                lat,
                lon);
    }

    /**
     * Converts both the point and the reference to UTM and measures the point relative to the
     * reference. The scale argument is first replaced by 1000 / mass, so the default 64 gives a
     * divisor of 15.625.
     */
    private static int[] getBahnKoordinaten(double mass, int refbx, int refby,
            double reflat, double reflon,
            double lat, double lon) {
        //Masstab berechnen
        mass = 1000 / mass;

        CoordinateConversion cov = new CoordinateConversion();
        String latLon2UTM = cov.latLon2UTM(lat, lon);
        // Fields 2 and 3 of the space-separated result are used as x and y. A different output
        // layout would break this parse.
        String[] str = latLon2UTM.split(" ");
        int[] result = new int[2];

        double valuy = Double.parseDouble(str[3]) - 5000000;
        double valux1 = Double.parseDouble(str[2]);

        double valux = valux1;

        // The reference point is converted again on every call.
        String latLon2UTMref = cov.latLon2UTM(reflat, reflon);
        String[] strref = latLon2UTMref.split(" ");

        double refuy = Double.parseDouble(strref[3]) - 5000000;
        double refux = Double.parseDouble(strref[2]);

        // vorz(btd(cond)) is 1 when cond holds and 0 otherwise, so these terms switch between the
        // two constant pairs depending on which side of 710000 valuy lies. The rounded long is
        // narrowed to int after bxref is added.
        result[0] = (int) (Math.round((valux + vorz(valuy - 710000) * (java.lang.Math.abs(valuy - 710000) * (vorz(btd(valuy - 710000 > -1)) * 0.04162 + vorz(btd(valuy - 710000 < 0)) * 0.04042)) * (valux - 500000) / (208204 + vorz(710000 - valuy) * (java.lang.Math.abs(valuy - 710000) * (vorz(btd(valuy - 710000 > -1)) * 0.04162 + vorz(btd(valuy - 710000 < 0)) * 0.04042)) - vorz(btd(valuy - 710000 > -1)) * (valuy - 960070) / 80 + vorz(btd(valuy - 710000 < 0)) * (460000 - valuy) / 65.5) - refux) / mass) + refbx);
        // y grows southward. With the divisor 15.625, a point 1000 north of the reference gives
        // round(-1000 / 15.625) = -64, so y = 32768 - 64 = 32704.
        result[1] = (int) (Math.round((valuy - refuy) * -1 / mass) + refby);

        return result;
    }

    /**
     * Sign of d: 1, -1, or 0 for zero. NaN also gives 0.
     */
    private static int vorz(double d) {
        if (d > 0) {
            return 1;
        } else if (d < 0) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Returns 1 for true and 0 for false, so a comparison can act as a numeric switch.
     */
    private static double btd(boolean b) {
        if (b) {
            return 1;
        } else {
            return 0;
        }
    }

    public static double getWinkkomp() {
        return winkkomp;
    }

    public static void setWinkkomp(double winkkomp) {
        JBahn.winkkomp = winkkomp;
    }

    /**
     * Reads an .nvv file and appends its Strecken. A missing "strecken" element or a missing
     * numeric attribute throws an unchecked exception that is not caught here. Strecken already
     * added stay in the list.
     */
    public static void importOldFormat(File f) {
        try {
            SAXBuilder builder = new SAXBuilder();
            // keine externen Entitaeten aufloesen
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            File xmlFile = f;

            Document document = (Document) builder.build(xmlFile);
            Element rootNode = document.getRootElement();

            Element strNode = rootNode.getChild("strecken");
            List<Element> strlistf = strNode.getChildren("str");

            for (int i = 0; i < strlistf.size(); i++) {
                // Pro Strecke

                Element str = (Element) strlistf.get(i);
                String name = lo(str.getAttributeValue("name"));
                List<Element> ecorlist = str.getChildren("cor");
                List<StrCoor> corlist = new ArrayList<StrCoor>();

                for (int j = 0; j < ecorlist.size(); j++) {
                    // Pro Koordinate

                    Element cor = ecorlist.get(j);
                    double lat = Double.parseDouble(cor.getAttributeValue("lat"));
                    double lon = Double.parseDouble(cor.getAttributeValue("lon"));
                    Coordinate coor = new Coordinate(lat, lon);

                    int ebe = Integer.parseInt(cor.getAttributeValue("ebe"));
                    int bre = Integer.parseInt(cor.getAttributeValue("bre"));

                    String typ = cor.getAttributeValue("typ");

                    // Any value other than "true" (case-insensitive), including a missing one,
                    // gives "" instead of "y".
                    boolean info = Boolean.parseBoolean(cor.getAttributeValue("info"));
                    String inofs = "";
                    if (info == true) {
                        inofs = "y";
                    }

                    corlist.add(new StrCoor(coor, typ, ebe, bre, inofs));

                }
                strlist.add(new Strecke(corlist, name));

                // With 4 Strecken this prints 25, 50, 75 and 100 percent.
                float prozent = (100f / strlistf.size()) * (i + 1);

                System.out.println("Lade Strecken: " + prozent + "% (" + i + "/" + strlistf.size() + ")");
            }
        } catch (IOException io) {
            System.err.println(io);
            Logger.getLogger(JBahn.class.getName()).log(Level.SEVERE, null, io);
        } catch (JDOMException jdomex) {
            System.err.println(jdomex);
            Logger.getLogger(JBahn.class.getName()).log(Level.SEVERE, null, jdomex);
        }
    }

    /**
     * Reads a .obs file. The five root attributes are applied before any Strecke is read, so they
     * change even if parsing fails later. Strecken are appended to the existing list.
     */
    public static void loadStrecken(File f) {
        try {
            SAXBuilder builder = new SAXBuilder();
            // keine externen Entitaeten aufloesen
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            File xmlFile = f;

            Document document = (Document) builder.build(xmlFile);
            Element rootNode = document.getRootElement();

            setMasstab(Integer.parseInt(rootNode.getAttributeValue("mass")));
            setLatref(Double.parseDouble(rootNode.getAttributeValue("latref")));
            setLonref(Double.parseDouble(rootNode.getAttributeValue("lonref")));
            setBxref(Integer.parseInt(rootNode.getAttributeValue("bxref")));
            setByref(Integer.parseInt(rootNode.getAttributeValue("byref")));

            Element strNode = rootNode.getChild("strecken");
            List<Element> strlistf = strNode.getChildren("str");

            for (int i = 0; i < strlistf.size(); i++) {
                // Pro Strecke

                Element str = (Element) strlistf.get(i);
                String name = lo(str.getAttributeValue("name"));
                List<Element> ecorlist = str.getChildren("cor");
                List<StrCoor> corlist = new ArrayList<StrCoor>();

                for (int j = 0; j < ecorlist.size(); j++) {
                    // Pro Koordinate

                    Element cor = ecorlist.get(j);
                    double lat = Double.parseDouble(cor.getAttributeValue("lat"));
                    double lon = Double.parseDouble(cor.getAttributeValue("lon"));
                    Coordinate coor = new Coordinate(lat, lon);

                    int ebe = Integer.parseInt(cor.getAttributeValue("ebe"));
                    int bre = Integer.parseInt(cor.getAttributeValue("bre"));

                    String typ = cor.getAttributeValue("typ");

                    String info = cor.getAttributeValue("info");
                    String inofs = "";

                    // Info is passed on as read, so a missing attribute yields null.
                    corlist.add(new StrCoor(coor, typ, ebe, bre, info));

                }
                strlist.add(new Strecke(corlist, name));

                float prozent = (100f / strlistf.size()) * (i + 1);

                System.out.println("Lade Strecken: " + prozent + "% (" + i + "/" + strlistf.size() + ")");
            }
        } catch (IOException io) {
            System.err.println(io);
            Logger.getLogger(JBahn.class.getName()).log(Level.SEVERE, null, io);
        } catch (JDOMException jdomex) {
            System.err.println(jdomex);
            Logger.getLogger(JBahn.class.getName()).log(Level.SEVERE, null, jdomex);
        }
    }

    /**
     * Writes all Strecken together with the current reference values. An existing file is
     * overwritten, and an IOException is only logged.
     */
    public static void save(File f) {
        try {
            // The check is case-sensitive: "netz" becomes "netz.obs", while "netz.OBS" becomes
            // "netz.OBS.obs".
            if (!f.getAbsolutePath().endsWith(".obs")) {
                File f2 = new File(f.getAbsolutePath() + ".obs");
                f = f2;
            }

            Element strecken = new Element("netz");

            strecken.setAttribute("bxref", Integer.toString(getBxref()));
            strecken.setAttribute("byref", Integer.toString(getByref()));
            strecken.setAttribute("mass", Integer.toString(getMasstab()));
            strecken.setAttribute("latref", Double.toString(getLatref()));
            strecken.setAttribute("lonref", Double.toString(getLonref()));

            Document doc = new Document(strecken);

            Element stren = new Element("strecken");

            for (int i = 0; i < strlist.size(); i++) {
                // Pro Strecke
                Strecke str = strlist.get(i);

                Element estr = new Element("str");
                // Names are written as stored. The (ae)-style placeholders are decoded on load but
                // never encoded on save.
                estr.setAttribute("name", str.getName());
                // The id is the list index. loadStrecken does not read it back.
                estr.setAttribute("id", Integer.toString(i));

                for (int j = 0; j < str.getCoors().size(); j++) {
                    // Pro Koordinate

                    Element ecor = new Element("cor");
                    ecor.setAttribute("lat", "" + ((StrCoor) str.getCoors().get(j)).getCoor().getLat());
                    ecor.setAttribute("lon", "" + ((StrCoor) str.getCoors().get(j)).getCoor().getLon());

                    ecor.setAttribute("typ", ((StrCoor) str.getCoors().get(j)).getType());

                    ecor.setAttribute("ebe", "" + ((StrCoor) str.getCoors().get(j)).getEbene());
                    ecor.setAttribute("bre", "" + ((StrCoor) str.getCoors().get(j)).getBreite());

                    // String concatenation turns a null info into the text "null", which is later
                    // read back as that string.
                    ecor.setAttribute("info", "" + ((StrCoor) str.getCoors().get(j)).getInfo());

                    estr.addContent(ecor);
                }
                stren.addContent(estr);
            }
            strecken.addContent(stren);

            XMLOutputter xmlOutput = new XMLOutputter();
            Format format = Format.getPrettyFormat();
            format.setEncoding("utf-8");
            xmlOutput.setFormat(format);

            try (FileWriter fw = new FileWriter(f)) {
                xmlOutput.output(doc, fw);
                fw.flush();
            }

        } catch (IOException io) {
            Logger.getLogger(JBahn.class.getName()).log(Level.SEVERE, null, io);
        }
    }

    /**
     * A missing attribute becomes an empty string before decoding.
     */
    private static String lo(String s) {

        if (s == null) {
            s = "";
        }

        return sload(s);
    }

    /**
     * Decodes bracketed placeholders into umlauts and ß, so "K(oe)ln" becomes "Köln". All other
     * text is left unchanged.
     */
    public static String sload(String s) {
        s = s.replace("(ae)", "ä");
        s = s.replace("(oe)", "ö");
        s = s.replace("(ue)", "ü");

        s = s.replace("(AE)", "Ä");
        s = s.replace("(OE)", "Ö");
        s = s.replace("(UE)", "Ü");

        s = s.replace("(ss)", "ß");

        return s;
    }
}
