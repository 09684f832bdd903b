/*
 * Holds the program-wide state in static fields: the loaded route list, the network, the GUI, and
 * the reference values that map latitude/longitude to integer track coordinates. main sets the
 * look and feel and opens the Gui. The file methods read routes from XML into strlist or write
 * them back, and loadStrecken also replaces the reference point, scale and origin. getBAHNCoor
 * then converts a position using whichever reference values were set last, through either a UTM
 * formula or map pixel offsets chosen by BNAHandler.utm. Every accessor reads or writes the shared
 * statics, so all callers see the same values.
 */
package de.selvevik.jbahn;

import com.ibm.util.CoordinateConversion;

import java.awt.Point;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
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
import org.openstreetmap.gui.jmapviewer.JMapViewer;

public class JBahn {

    private static Gui gui;
    private static Netz netz;
    /**
     * Shared route list. Both loaders append to it and save writes it in order, so a route's index
     * becomes its id attribute.
     */
    private static List<Strecke> strlist = new ArrayList<Strecke>();
    /**
     * Reference latitude and longitude. In the map-pixel branch a point at exactly this position
     * converts to (bxref, byref), and other points are placed by their offset from it.
     */
    private static double latref = 49.020518;
    private static double lonref = 8.423768;
    /**
     * Scale used as 1000 / masstab per unit, so with 64 a 1000 m offset moves the result by 64
     * units.
     * Defaults stay in use until a .obs file supplies mass, latref, lonref, bxref and byref.
     */
    private static int masstab = 64;
    /**
     * Integer origin added to every converted coordinate; it defaults to 32768 on both axes.
     */
    private static int bxref = 32768;
    private static int byref = 32768;
    /**
     * Only stored and returned in this class; getBahnKoordinaten does not use it.
     */
    private static double winkkomp = 0;


    public static MapEditor mapedit;

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        try {
            // Picks the look and feel named Windows when it is installed; where none matches,
            // Swing's default stays.
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Windows".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(Gui.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(Gui.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(Gui.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(Gui.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Set before the Gui exists, so HTTP requests made through the JDK's URL connections send
        // this user agent.
        System.setProperty("http.agent", "BahnWerkzeuge");
        gui = new Gui();
        gui.setVisible(true);

        String hextest = "A";
        int hex = Integer.parseInt(hextest, 16);
        System.out.println(hex);
    }

    /**
     * Scales by 10^grad, rounds, and scales back, with halves rounding toward positive infinity:
     * round(3.14159, 2) gives round(314.159) = 314, then 3.14. Math.round saturates at the long
     * range, so very large d times 10^grad loses the value.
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
     * Uses the current static settings, so the result changes after loadStrecken or a setter
     * replaces the scale, origin or reference point.
     */
    public static int[] getBAHNCoor(double lat, double lon) {
        return getBahnKoordinaten(getMasstab(), getBxref(), getByref(), getLatref(), getLonref(), lat, lon);
    }

    private static int[] getBahnKoordinaten(double mass, int refbx, int refby, double reflat, double reflon, double lat, double lon) {
        int[] result = new int[2];
        // From here mass holds metres per output unit, and every distance below is divided by it;
        // 1000 / double keeps the fraction.
        mass = 1000 / mass;

        // The static flag selects the method: true uses UTM easting and northing, false measures
        // pixel offsets on a zoom-19 map.
        if (BNAHandler.utm) {
            CoordinateConversion cov = new CoordinateConversion();
            String latLon2UTM = cov.latLon2UTM(lat, lon); //Get UTM values for lat/lon
            // Fields 2 and 3 of the space-separated UTM text are taken as easting and northing.
            // The reference point goes through the same steps, so both share the same northing
            // offset.
            String[] str = latLon2UTM.split(" ");
            double valuy = Double.parseDouble(str[3]) - 5000000;
            double valux = Double.parseDouble(str[2]);
            String latLon2UTMref = cov.latLon2UTM(reflat, reflon); //Get UTM values for lat/lon
            String[] strref = latLon2UTMref.split(" ");
            double refuy = Double.parseDouble(strref[3]) - 5000000;
            double refux = Double.parseDouble(strref[2]);

            // The easting is corrected by a term that grows with the distance of valuy from 710000
            // and with valux - 500000. vorz(btd(...)) yields 1 or 0, so the factor on that
            // distance is 0.04162 when valuy - 710000 > -1 and 0.04042 when it is below 0; the
            // same switches pick the last two terms. The raw reference easting refux is then
            // subtracted, and the result is scaled by mass and shifted by refbx.
            result[0] = (int) (Math.round((valux + vorz(valuy - 710000) * (Math.abs(valuy - 710000) * (vorz(btd((valuy - 710000) > (-1))) * 0.04162 + vorz(btd((valuy - 710000) < 0)) * 0.04042)) * (valux - 500000) / (208204 + vorz(710000 - valuy) * (Math.abs(valuy - 710000) * (vorz(btd((valuy - 710000) > (-1))) * 0.04162 + vorz(btd((valuy - 710000) < 0)) * 0.04042)) - vorz(btd((valuy - 710000) > (-1))) * (valuy - 960070) / 80 + vorz(btd((valuy - 710000) < 0)) * (460000 - valuy) / 65.5) - refux) / mass) + refbx);
            // The northing difference is negated so y grows southward: a point 1000 m north with
            // mass 15.625 gets byref - 64.
            result[1] = (int) (Math.round(((valuy - refuy) * -1) / mass) + refby);
            return result;
        } else {
            // A fresh viewer is built on each call and used only for its pixel projection at zoom
            // 19; it is not added to any window.
            JMapViewer mapview = new JMapViewer();
            mapview.setZoom(19);
            // With false, getMapPosition returns a position even for points outside the viewer's
            // visible area, so distant points still give a Point.
            Point mapPosition = mapview.getMapPosition(lat, lon, false);
            Point refMapPos = mapview.getMapPosition(reflat, reflon, false);
            // Metres per pixel at the reference latitude: at zoom 19 the world spans 2^27 pixels
            // (256-pixel tiles), and the equator length is scaled by cos(latref). For latref
            // 49.020518 this is about 0.196 m, so a 100-pixel offset is about 19.6 m, which is 1
            // unit with mass 15.625.
            double distanceperonepixel = 40075000 * Math.cos(Math.toRadians(reflat)) / Math.pow(2, 27);
            // The reference sits at metre origin 0, so pos_m - ref_m below is just the pixel delta
            // in metres.
            double ref_m_x = 0.0;
            double ref_m_y = 0.0;

            double delta_ref_pos_p_x = mapPosition.x - refMapPos.x;
            double delta_ref_pos_m_x = delta_ref_pos_p_x * distanceperonepixel;
            // Both axes follow the pixel offset, as in the UTM branch: a point east of the reference
            // gets x above refbx, and a point north of it (up on the map) gets y below refby.
            double pos_m_x = ref_m_x + delta_ref_pos_m_x;

            double delta_ref_pos_p_y = mapPosition.y - refMapPos.y;
            double delta_ref_pos_m_y = delta_ref_pos_p_y * distanceperonepixel;
            double pos_m_y = ref_m_y + delta_ref_pos_m_y;

            result[0] = (int) (Math.round((pos_m_x - ref_m_x) / mass) + refbx);
            result[1] = (int) (Math.round((pos_m_y - ref_m_y) / mass) + refby);
            mapview.setZoom(19);
            return result;
        }
    }

    /**
     * Returns the sign of d as -1, 0 or 1. NaN fails both comparisons and gives 0.
     */
    private static int vorz(double d) {
        if (d > 0) {
            return 1;
        }
        if (d < 0) {
            return -1;
        }
        return 0;
    }

    /**
     * Turns a condition into 1 or 0, so it can act as a multiplier that switches a term on or off
     * in the UTM formula.
     */
    private static double btd(boolean b) {
        if (b) {
            return 1;
        }
        return 0;
    }

    public static double getWinkkomp() {
        return winkkomp;
    }

    public static void setWinkkomp(double winkkomp) {
        JBahn.winkkomp = winkkomp;
    }

    /**
     * Reads the older route layout. It has the same str/cor structure as loadStrecken but no root
     * reference attributes, so the current scale and reference stay. The info attribute is a
     * boolean, mapped to "y" when true and "" otherwise. Routes are appended to strlist, not
     * replacing it.
     */
    public static void importOldFormat(File f) {
        try {
            SAXBuilder builder = new SAXBuilder();
            // do not resolve external entities
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

            // Only IOException and JDOMException are caught below. A missing strecken element or a
            // missing or non-numeric cor attribute throws an unchecked exception out of this
            // method, and routes parsed so far stay in strlist.
            Document document = builder.build(f);
            Element rootNode = document.getRootElement();
            Element strNode = rootNode.getChild("strecken");
            List<Element> strlistf = strNode.getChildren("str");
            for (int i = 0; i < strlistf.size(); i++) {
                Element str = strlistf.get(i);
                String name = loadName(str.getAttributeValue("name"));
                List<Element> ecorlist = str.getChildren("cor");
                List<StrCoor> corlist = new ArrayList<StrCoor>();
                for (int j = 0; j < ecorlist.size(); j++) {
                    Element cor = ecorlist.get(j);
                    double lat =  Double.parseDouble(cor.getAttributeValue("lat"));
                    double lon =  Double.parseDouble(cor.getAttributeValue("lon"));
                    Coordinate coor = new Coordinate(lat, lon);
                    int ebe =  Integer.parseInt(cor.getAttributeValue("ebe"));
                    int bre =  Integer.parseInt(cor.getAttributeValue("bre"));
                    String typ =  cor.getAttributeValue("typ");
                    // parseBoolean is true only for "true", ignoring case; a missing attribute or
                    // any other text gives false, so infos stays "".
                    boolean info = Boolean.parseBoolean(cor.getAttributeValue("info"));
                    String infos = "";
                    if (info) {
                        infos = "y";
                    }
                    corlist.add(new StrCoor(coor, typ, ebe, bre, infos));
                }
                strlist.add(new Strecke(corlist, name));
                // For 4 routes this prints 25, 50, 75 and 100 percent, the last line with (4/4).
                float prozent = (100f / strlistf.size()) * (i + 1);
                System.out.println("Lade Strecken: " + prozent + "% (" + (i + 1) + "/" + strlistf.size() + ")");
            }

        } catch (IOException | JDOMException ex) {
            System.err.println(ex);
            Logger.getLogger(JBahn.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Reads the .obs layout written by save. The root's mass, latref, lonref, bxref and byref
     * replace the conversion settings before any route is read, and then each str becomes a
     * Strecke appended to strlist.
     */
    public static void loadStrecken(File f) {
        try {
            SAXBuilder builder = new SAXBuilder();
            // do not resolve external entities
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

            Document document = builder.build(f);
            Element rootNode = document.getRootElement();
            // The settings are replaced one by one, so a missing or bad attribute throws midway
            // and leaves the earlier ones already changed. Integer.parseInt also rejects a
            // fractional mass.
            setMasstab(Integer.parseInt(rootNode.getAttributeValue("mass")));
            setLatref(Double.parseDouble(rootNode.getAttributeValue("latref")));
            setLonref(Double.parseDouble(rootNode.getAttributeValue("lonref")));
            setBxref(Integer.parseInt(rootNode.getAttributeValue("bxref")));
            setByref(Integer.parseInt(rootNode.getAttributeValue("byref")));

            Element strNode = rootNode.getChild("strecken");
            List<Element> strlistf = strNode.getChildren("str");
            for (int i = 0; i < strlistf.size(); i++) {
                Element str = strlistf.get(i);
                String name = loadName(str.getAttributeValue("name"));
                List<Element> ecorlist = str.getChildren("cor");
                List<StrCoor> corlist = new ArrayList<StrCoor>();
                for (int j = 0; j < ecorlist.size(); j++) {
                    Element cor = ecorlist.get(j);
                    double lat =  Double.parseDouble(cor.getAttributeValue("lat"));
                    double lon =  Double.parseDouble(cor.getAttributeValue("lon"));
                    Coordinate coor = new Coordinate(lat, lon);
                    int ebe =  Integer.parseInt(cor.getAttributeValue("ebe"));
                    int bre =  Integer.parseInt(cor.getAttributeValue("bre"));
                    String typ =  cor.getAttributeValue("typ");
                    String info = cor.getAttributeValue("info", "");

                    // Info is passed on as read, so a missing attribute yields "", no stop.
                    // info is kept as the raw string written by save.
                    corlist.add(new StrCoor(coor, typ, ebe, bre, info));
                }
                strlist.add(new Strecke(corlist, name));
                float prozent = (100f / strlistf.size()) * (i + 1);
                System.out.println("Lade Strecken: " + prozent + "% (" + (i + 1) + "/" + strlistf.size() + ")");
            }

        } catch (IOException | JDOMException ex) {
            System.err.println(ex);
            Logger.getLogger(JBahn.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Writes the reference settings as attributes of the root element netz, each route as str, and
     * each point as cor, which is the layout loadStrecken reads back.
     */
    public static void save(File f) {
        try {
            // Adds .obs when missing, so "netz" is saved as "netz.obs". The check is
            // case-sensitive, so "a.OBS" becomes "a.OBS.obs".
            if (!f.getAbsolutePath().endsWith(".obs")) {
                f = new File(f.getAbsolutePath() + ".obs");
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
                Strecke str = strlist.get(i);
                Element estr = new Element("str");
                estr.setAttribute("name", str.getName());
                // id is the list index; neither loader reads it.
                estr.setAttribute("id", Integer.toString(i));
                for (int j = 0; j < str.getCoors().size(); j++) {
                    Element ecor = new Element("cor");
                    ecor.setAttribute("lat", "" + str.getCoors().get(j).getCoor().getLat());
                    ecor.setAttribute("lon", "" + str.getCoors().get(j).getCoor().getLon());
                    ecor.setAttribute("typ", str.getCoors().get(j).getType());
                    ecor.setAttribute("ebe", "" + str.getCoors().get(j).getEbene());
                    ecor.setAttribute("bre", "" + str.getCoors().get(j).getBreite());
                    ecor.setAttribute("info", "" + str.getCoors().get(j).getInfo());
                    estr.addContent(ecor);
                }
                stren.addContent(estr);
            }
            strecken.addContent(stren);
            XMLOutputter xmlOutput = new XMLOutputter();
            Format f1 = Format.getPrettyFormat();
            // The encoding named in the XML declaration matches the UTF-8 writer below, so umlauts
            // in names read back unchanged.
            f1.setEncoding("utf-8");
            xmlOutput.setFormat(f1);

            // try-with-resources closes the writer and stream even if output fails; the
            // IOException then reaches the catch below and is only logged.
            try (OutputStreamWriter fw
                    = new OutputStreamWriter(
                            new FileOutputStream(f), "UTF-8")) {
                xmlOutput.output(doc, fw);
                fw.flush();
            }

        } catch (IOException ex) {
            Logger.getLogger(JBahn.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * A missing name attribute becomes "", so sload, which calls replace on it, never gets null.
     */
    private static String loadName(String s) {
        if (s == null) {
            s = "";
        }
        return sload(s);
    }

    /**
     * Turns bracketed markers into German letters, so "M(ue)nchen" becomes "München". Lowercase
     * and uppercase markers are separate replacements.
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
