/*
 * Reads a network save file as XML with JDOM and builds a Netz from the root's format attribute
 * and its Prog, Allg and Netz children, reporting each stage on the Gui's label. The Netz child
 * becomes a Raster of quadrants. Each Q element's text is a compressed element list that
 * resolveZippedQ expands into comma-separated element strings, using the quadrant's e1 to e4
 * attributes to fill runs. Those strings are then placed into a 32×32 BElement grid. If a
 * quadrant's expanded count differs from dx times dy, the load aborts with NetzLoadException; XML
 * parse and read errors are logged and load returns null.
 */
package de.selvevik.jbahn;

import de.selvevik.jbahn.netzload.ASElement;
import de.selvevik.jbahn.netzload.EElement;
import de.selvevik.jbahn.netzload.HexElement;
import de.selvevik.jbahn.netzload.LoadElement;
import de.selvevik.jbahn.netzload.WidElement;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

public class Netz {

    private String format;
    private Prog_Info prog;
    private Allg_Dat allg;
    private List<Linie> linien;
    private List<Fahrziel> ziele;
    private Raster netz;

    /**
     * The Gui must be non-null, because every stage updates its label through setLabel. Only
     * JDOMException and IOException are caught here. A missing EditF attribute or a non-numeric
     * value throws NumberFormatException, and that propagates to the caller.
     */
    public static Netz load(File f, Gui g) throws NetzLoadException {
        try {
            System.out.println(f.getAbsolutePath());
            setLabel("Initialisiere", g);
            //Parser
            SAXBuilder builder = new SAXBuilder();
            //Keine externen Entities nachladen
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // Throws JDOMException for malformed XML and IOException when the file cannot be read;
            // both are caught below and turn into a null result.
            Document document = builder.build(f);
            Element rootNode = document.getRootElement();
            //Netzerstellung
            Netz netz = new Netz();
            //Dateiinfo
            setLabel("Lade Dateiheader", g);
            String format = rootNode.getAttributeValue("format");
            netz.setFormat(format);
            Element progNode = rootNode.getChild("Prog");
            String prog_name = progNode.getAttributeValue("name");
            String prog_vs_n = progNode.getAttributeValue("vs_n");
            String prog_reg = progNode.getAttributeValue("reg");
            Prog_Info prog_obj = new Prog_Info(prog_name, prog_vs_n, prog_reg);
            netz.setProg(prog_obj);
            //Allgemeine Daten
            setLabel("Lade Allgemeine Daten", g);
            Element allgNode = rootNode.getChild("Allg");            
            Allg_Dat allg = new Allg_Dat();
            Element allg_statusNode = allgNode.getChild("Status");
            String allg_status_pw = allg_statusNode.getAttributeValue("pw");
            // The pw, anhang and zufall attributes are optional and default to 0, false and 0.
            // Boolean.parseBoolean yields true only for "true" in any letter case.
            if (allg_status_pw != null) {
                allg.setStat_pw(Integer.parseInt(allg_status_pw));
            } else {
                allg.setStat_pw(0);
            }
            String allg_status_anhang = allg_statusNode.getAttributeValue("anhang");
            if (allg_status_anhang != null) {
                allg.setStat_anhang(Boolean.parseBoolean(allg_status_anhang));
            } else {
                allg.setStat_anhang(false);
            }
            String allg_status_zufall = allg_statusNode.getAttributeValue("zufall");
            if (allg_status_zufall != null) {
                allg.setStat_zufall(Integer.parseInt(allg_status_zufall));
            } else {
                allg.setStat_zufall(0);
            }
            // getChildText returns null for a missing child, and loadString calls replaceAll on
            // its argument, so the Titel, Autor and NetzInfo children must be present.
            String allg_titel = allgNode.getChildText("Titel");
            allg.setTitel(loadString(allg_titel));
            String allg_autor = allgNode.getChildText("Autor");
            allg.setAutor(loadString(allg_autor));
            String allg_netzInfo = allgNode.getChildText("NetzInfo");
            allg.setNetzinfo(loadString(allg_netzInfo));
            Element allg_editfNode = allgNode.getChild("EditF");
            String allg_editf_nxlo = allg_editfNode.getAttributeValue("nxlo");
            allg.setEditf_nxlo(Integer.parseInt(allg_editf_nxlo));
            String allg_editf_nylo = allg_editfNode.getAttributeValue("nylo");
            allg.setEditf_nylo(Integer.parseInt(allg_editf_nylo));
            String allg_editf_k3 = allg_editfNode.getAttributeValue("k3");
            allg.setEditf_k3(Koord3.getK3(allg_editf_k3));
            //Netzdaten
            setLabel("Lade Quadranten", g);
            Element netzNode = rootNode.getChild("Netz");
            //Quadranten laden
            netz.setNetz(getRasterfromSave(netzNode, g));
            netz.setAllg(allg);
            // On success the label ends showing the loaded file's path.
            setLabel(f.getAbsolutePath(), g);
            return netz;
        } catch (JDOMException ex) {
            Logger.getLogger(Netz.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(Netz.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    public static Raster getRasterfromSave(Element netzNode, Gui g) throws NetzLoadException {
        Raster netz = new Raster();
        String netz_typ = netzNode.getAttributeValue("typ");
        netz.setTyp(netz_typ);
        String netz_dx = netzNode.getAttributeValue("dx");
        netz.setDx(Integer.parseInt(netz_dx));
        String netz_dy = netzNode.getAttributeValue("dy");
        netz.setDy(Integer.parseInt(netz_dy));
        String netz_dz = netzNode.getAttributeValue("dz");
        netz.setDz(Integer.parseInt(netz_dz));
        List<Element> qlist = netzNode.getChildren("Q");
        List<Quadrant> ql = new ArrayList<>();
        // Each Q child is handled in document order and appended to the quadrant list.
        for (int i = 0; i < qlist.size(); i++) {
            System.out.println("Lade Quadranten(" + (i + 1) + "/" + qlist.size() + ")");
            setLabel("Lade Quadranten(" + (i + 1) + "/" + qlist.size() + ")", g);
            Quadrant q = new Quadrant();
            Element eq = qlist.get(i);
            String netz_q_k3 = eq.getAttributeValue("k3");
            q.setK3(Koord3.getK3(netz_q_k3));
            String netz_q_dx = eq.getAttributeValue("dx");
            // A missing dx or dy means the full quadrant size of 32.
            if (netz_q_dx == null) {
                q.setDx(32);
            } else {
                q.setDx(Integer.parseInt(netz_q_dx));
            }
            String netz_q_dy = eq.getAttributeValue("dy");
            if (netz_q_dy == null) {
                q.setDy(32);
            } else {
                q.setDy(Integer.parseInt(netz_q_dy));
            }
            String netz_q_s = eq.getText();
            //Elemente auslesen
            String e1 = "C000";
            String e1e = eq.getAttributeValue("e1");
            if (e1e != null) {
                e1 = e1e;
            }
            String e2 = "";
            String e2e = eq.getAttributeValue("e2");
            if (e2e != null) {
                e2 = e2e;
            }
            String e3 = "";
            String e3e = eq.getAttributeValue("e3");
            if (e3e != null) {
                e3 = e3e;
            }
            String e4 = "";
            String e4e = eq.getAttributeValue("e4");
            if (e4e != null) {
                e4 = e4e;
            }
            //Elemente einsetzen
            String elements = resolveZippedQ(netz_q_s, e1, e2, e3, e4);
            //Ausgabe
            System.out.println(elements);
            // The grid is always 32×32, whatever dx and dy say. A smaller quadrant fills only part
            // of it.
            q.setElements(new BElement[32][32]);
            //Netztransportvorbereitung
            int qx = q.getK3().x;
            int qy = q.getK3().y;
            // The offset inside the grid is the coordinate modulo 32. For example, k3.x = 70 with
            // dx = 16 gives modx = 6, so columns 6 to 21 are filled. Writes stay inside the array
            // only while mod plus size is at most 32.
            int modx = qx % 32;
            int mody = qy % 32;
            BElement[][] elestore = q.getElements();
            // String.split drops trailing empty strings, so the comma that ends each expanded
            // element does not add an extra entry to the count.
            String[] eles = elements.split(",");
            //Elementecheck
            int soll = q.getDx() * q.getDy();
            int ist = eles.length;
            System.out.println("SOLL:" + soll);
            System.out.println("IST:" + ist);
            if(soll != ist){
                throw new NetzLoadException(soll, ist);
            }
            //Das Element einspeisen
            for (int x = modx; x < q.getDx() + modx; x++) {
                for (int y = mody; y < q.getDy() + mody; y++) {
                    // The index simplifies to (y - mody) * dx + (x - modx), which is row-major
                    // with y as the row. With dx = 32 and both offsets 0, x = 3 and y = 2 read
                    // entry 2*32 - 29 + 32 = 67.
                    elestore[x][y] = new BElement(eles[ (y-mody)*q.getDx() - (q.getDx() - (x-modx)) + q.getDx()]);
                }
            }
            //Speichern
            q.setElements(elestore);
            ql.add(q);
        }
        netz.setQ(ql);
        return netz;
    }

    private static void setLabel(String text, Gui g) {
        g.getNetzls().setText(text);
    }

    /**
     * Decodes the text stored in Titel, Autor and NetzInfo. &amp; is replaced last so that
     * &amp;lt; ends as &lt; and not as <. The tab and line tags are matched after decoding, so
     * &lt;br /&gt; also becomes a newline.
     */
    private static String loadString(String s) {
        s = s.replaceAll("&lt;", "<");
        s = s.replaceAll("&gt;", ">");
        s = s.replaceAll("&quot;", "\"");
        s = s.replaceAll("&apos;", "'");
        s = s.replaceAll("&amp;", "&");
        s = s.replaceAll("<tb />", "\t");
        s = s.replaceAll("<br />", "\n");
        return s;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public Prog_Info getProg() {
        return prog;
    }

    public void setProg(Prog_Info prog) {
        this.prog = prog;
    }

    public Allg_Dat getAllg() {
        return allg;
    }

    public void setAllg(Allg_Dat allg) {
        this.allg = allg;
    }

    public List<Linie> getLinien() {
        return linien;
    }

    public void setLinien(List<Linie> linien) {
        this.linien = linien;
    }

    public List<Fahrziel> getZiele() {
        return ziele;
    }

    public void setZiele(List<Fahrziel> ziele) {
        this.ziele = ziele;
    }

    public Raster getNetz() {
        return netz;
    }

    public void setNetz(Raster netz) {
        this.netz = netz;
    }

    /**
     * Expands one quadrant's compressed text in two passes. The first pass turns characters into
     * LoadElements. The second pass writes them out as comma-terminated element strings. Uppercase
     * hex digits form literal values. Letters and bracket forms repeat one of e1 to e4. '+' or '-'
     * give a value relative to the last literal, and '*', '.' and ':' repeat that literal.
     */
    public static String resolveZippedQ(String s, String e1, String e2, String e3, String e4) {
        List<LoadElement> le = new ArrayList<>();
        // A closing comma writes out a +/- run at the very end; otherwise it adds only a null.
        char[] temp = (s + ",").toCharArray();
        // Boxed chars let the bracket handling null out characters it has consumed, and the main
        // loop then skips them.
        Character cs[] = transformCharArray(temp);
        String coll_last = "";
        String addsub_zahl = "";
        // Only uppercase hex digits count as digits here; lowercase letters are run codes handled
        // below.
        String mkz = "0123456789ABCDEF";
        boolean hexdigit = false;
        boolean coll_addsub = false;
        char addsub = 0;
        for (int i = 0; i < cs.length; i++) {
            if (cs[i] == null) {
                continue;
            }
            char c = cs[i];
            if (mkz.indexOf(c) != -1) {
                // While a '+' or '-' is open, digits become its count rather than a new literal.
                if (addsub != 0) {
                    if (coll_addsub) {
                        addsub_zahl += c;
                    }
                } else {
                    addsub = 0;
                    // Adjacent digits extend the same HexElement. A null added for a comma breaks
                    // that chain, so the next digit starts a new literal.
                    if (le.size() > 0 && le.get(le.size() - 1) instanceof HexElement) {
                        HexElement he = (HexElement) le.get(le.size() - 1);
                        he.setId(he.toString() + "" + c);
                    } else {
                        HexElement he = new HexElement(Integer.parseInt(String.valueOf(c), 16));
                        le.add(he);
                    }
                }
            } else {
                // The first non-digit after a sign closes the relative value. Its hex digits plus
                // one give the step, and no digits give a step of 1; for example '+2' steps by 3.
                if (coll_addsub) {
                    int addsub_i = 0;
                    if (addsub_zahl != "") {
                        addsub_i = Integer.parseInt(addsub_zahl, 16) + 1;
                    } else {
                        addsub_i = 1;
                    }
                    boolean aos = addsub == '+';
                    le.add(new ASElement(aos, addsub_i));
                    addsub_zahl = "";
                } else if (c == ',') {
                    le.add(null);
                }
                addsub = 0;
                coll_addsub = false;
                // g to k give 1 to 5 copies of e1, l to p of e2, q to u of e3, and v to z of e4.
                // The first EElement argument selects which string the switch in the second pass
                // uses.
                if (c == 'k') {
                    le.add(new EElement(1, 5));
                } else if (c == 'j') {
                    le.add(new EElement(1, 4));
                } else if (c == 'i') {
                    le.add(new EElement(1, 3));
                } else if (c == 'h') {
                    le.add(new EElement(1, 2));
                } else if (c == 'g') {
                    le.add(new EElement(1, 1));
                } else if (c == 'p') {
                    le.add(new EElement(2, 5));
                } else if (c == 'o') {
                    le.add(new EElement(2, 4));
                } else if (c == 'n') {
                    le.add(new EElement(2, 3));
                } else if (c == 'm') {
                    le.add(new EElement(2, 2));
                } else if (c == 'l') {
                    le.add(new EElement(2, 1));
                } else if (c == 'u') {
                    le.add(new EElement(3, 5));
                } else if (c == 't') {
                    le.add(new EElement(3, 4));
                } else if (c == 's') {
                    le.add(new EElement(3, 3));
                } else if (c == 'r') {
                    le.add(new EElement(3, 2));
                } else if (c == 'q') {
                    le.add(new EElement(3, 1));
                } else if (c == 'z') {
                    le.add(new EElement(4, 5));
                } else if (c == 'y') {
                    le.add(new EElement(4, 4));
                } else if (c == 'x') {
                    le.add(new EElement(4, 3));
                } else if (c == 'w') {
                    le.add(new EElement(4, 2));
                } else if (c == 'v') {
                    le.add(new EElement(4, 1));
                } else if (c == '[') {
                    int j = i + 1;
                    String counts = "";
                    int eleint = 0;
                    while (cs[j] != ']' & cs[j] != ')') {
                        j++;
                    }
                    for (int k = i + 1; k < j; k++) {
                        if (k < j) {
                            counts += cs[k];
                        }
                        cs[k] = null;
                    }
                    if (counts != "") {
                        int count = Integer.parseInt(counts, 16);
                        count += 6;
                        if (cs[j] == ']') {
                            eleint = 1;
                        } else if (cs[j] == ')') {
                            eleint = 3;
                        }
                        cs[j] = null;
                        le.add(new EElement(eleint, count));
                    }
                } else if (c == '(') {
                    int j = i + 1;
                    String counts = "";
                    int eleint = 0;
                    while (cs[j] != ']' & cs[j] != ')') {
                        j++;
                    }
                    for (int k = i + 1; k < j; k++) {
                        if (k < j) {
                            counts += cs[k];
                        }
                        cs[k] = null;
                    }
                    if (counts != "") {
                        int count = Integer.parseInt(counts, 16);
                        count += 6;
                        if (cs[j] == ']') {
                            eleint = 4;
                        } else if (cs[j] == ')') {
                            eleint = 2;
                        }
                        cs[j] = null;
                        le.add(new EElement(eleint, count));
                    }
                } else if (c == '+') {
                    addsub = c;
                    coll_addsub = true;
                } else if (c == '-') {
                    addsub = c;
                    coll_addsub = true;
                } else if (Pattern.quote("*.:").indexOf(c) != -1) {
                    WidElement wi;
                    if (le.size() > 0 && le.get(le.size()-1) instanceof WidElement){
                        wi = (WidElement) le.get(le.size()-1);
                        switch (c) {
                            case '*':
                                wi.setTimes(wi.getTimes()+4);
                                break;
                            case '.':
                                wi.setTimes(wi.getTimes()+3);
                                break;
                            case ':':
                                wi.setTimes(wi.getTimes()+2);
                                break;
                            default:
                                break;
                        }
                    } else {
                        wi = new WidElement(0, -1);
                        switch (c) {
                            case '*':
                                wi.setTimes(wi.getTimes()+4);
                                break;
                            case '.':
                                wi.setTimes(wi.getTimes()+3);
                                break;
                            case ':':
                                wi.setTimes(wi.getTimes()+2);
                                break;
                            default:
                                break;
                        }
                        le.add(wi);
                    }
                }
            }
        }
        // last_hex tracks the most recent literal. Any ASElement or WidElement must come after at
        // least one literal, because both read it.
        HexElement last_hex = null;
        String rets = "";
        for (int i = 0; i < le.size(); i++) {
            if (le.get(i) == null) {
                continue;
            }
            LoadElement l = le.get(i);
            if (l instanceof HexElement) {
                rets += l.getMyString();
                last_hex = (HexElement) l;
            } else if (l instanceof EElement) {
                EElement ee = (EElement) l;
                int e = ee.getE();
                int times = ee.getTimes();
                String es = "";
                String eres = "";
                // EElement kinds 1 to 4 pick e1 to e4; any other kind repeats an empty string.
                switch (e) {
                    case 1:
                        eres = e1;
                        break;
                    case 2:
                        eres = e2;
                        break;
                    case 3:
                        eres = e3;
                        break;
                    case 4:
                        eres = e4;
                        break;
                    default:
                        break;
                }
                for (int j = 0; j < times; j++) {
                    es += eres;
                    es += ',';
                }
                rets += es;
            } else if (l instanceof ASElement) {
                ASElement as = (ASElement) l;
                // The step is applied to the last literal, not to the previous relative value.
                // After a literal 5, "+0,+1" emits 6 and then 7.
                int id = last_hex.getId();
                if (as.getAdd()) {
                    id += as.getRange();
                } else {
                    id -= as.getRange();
                }
                rets += Integer.toHexString(id) + ",";
            } else if (l instanceof WidElement){
                WidElement wid = (WidElement) l;
                // The literal was already written once when it was read, so the run adds times
                // minus one further copies.
                int times = wid.getTimes()-1;
                
                for(int j = 0; j < times; j++){
                    rets += last_hex.getMyString();
                }
            }
        }
        return rets;
    }

    /**
     * Boxes each char so that resolveZippedQ can mark consumed positions with null.
     */
    private static Character[] transformCharArray(char[] temp) {
        Character[] cs = new Character[temp.length];
        for (int i = 0; i < temp.length; i++) {
            cs[i] = temp[i];
        }
        return cs;
    }
}
