package de.selvevik.jbahn;

import com.ibm.util.CoordinateConversion;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import math.geom2d.Vector2D;

/**
 * Writes a BNA text file as a sequence of commands: a version header, then stop markers and line
 * segments, then END. Every write method logs an IOException and carries on, so one failed write
 * does not stop the rest of the export.
 */
public class BNAHandler {

    private File file;
    private FileWriter fw;
    public static boolean utm = false;

    public BNAHandler() {
    }

    /**
     * Must run before any other write method, because all of them use the writer opened here.
     * FileWriter truncates an existing file, so an earlier export at the same path is replaced.
     */
    public void initFile(File file) {
        try {
            file.createNewFile();
            fw = new FileWriter(file);
            fw.write("BNAFILEVERSION 3870\n");
        } catch (IOException ex) {
            Logger.getLogger(BNAHandler.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Writes an absolute position followed by its info text. The name is placed between double
     * quotes exactly as given.
     */
    public void setzeHaltestelle(int x, int y, int z, String name, boolean kr) {
        try {
            fw.write("SETPOSABS " + x + ", " + y + ", " + z + "\n");
            fw.write("INFOTEXT \"" + name + "\"\n");
        } catch (IOException ex) {
            Logger.getLogger(BNAHandler.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * END closes the command sequence. The writer is closed even when a write fails, and cannot be
     * used after close, so this must be the last call on the handler.
     */
    public void finalisieren() {
        try (FileWriter w = fw) {
            fw.write("END");
            fw.write("\n");
            fw.flush();
        } catch (IOException ex) {
            Logger.getLogger(BNAHandler.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void initStrecke(String mode, int breite) {
        try {
            fw.write("WIDTH " + breite + "\n");
            fw.write("LINEMODE " + mode + "\n");
        } catch (IOException ex) {
            Logger.getLogger(BNAHandler.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * The segment is written as a start point plus an offset, so its end point is (x1 + dx, y1 +
     * dy).
     */
    public void setzeStrecke(int x1, int y1, int dx, int dy, int z) {
        try {
            fw.write("SETPOSABS " + x1 + ", " + y1 + ", " + z + "\n");
            fw.write("LINEREL " + dx + ", " + dy + "\n");
        } catch (IOException ex) {
            Logger.getLogger(BNAHandler.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * WIDTH and LINEMODE are written only when the segment's flags ask for them. Both flags start
     * true, so by default every segment repeats its width and mode.
     */
    public void strecke(BNALineRel lin) {
        try {
            if (lin.getNeu_b()) {
                fw.write("WIDTH " + lin.getBreite() + "\n");
            }
            if (lin.getNeu_t()) {
                fw.write("LINEMODE " + lin.getType() + "\n");
            }
            fw.write("SETPOSABS " + lin.getX1() + ", " + lin.getY1() + ", " + lin.getEbene() + "\n");
            fw.write("LINEREL " + lin.getDx() + ", " + lin.getDy() + "\n");
        } catch (IOException ex) {
            Logger.getLogger(BNAHandler.class.getName()).log(Level.SEVERE, null, ex);

        }
    }

    /**
     * Returns null while utm is false. Otherwise it converts lat/lon with latLon2UTM and takes the
     * third and fourth space-separated fields of the result. It then scales them by mass relative
     * to the given reference values.
     */
    public int[] getBahnKoordinaten(double mass, int refbx, int refby, double refuy, double refux, double lat, double lon) {

        if (utm == false) {
            return null;
        } else {
            CoordinateConversion cov = new CoordinateConversion();
            String latLon2UTM = cov.latLon2UTM(lat, lon);
            String parts[] = latLon2UTM.split(" ");
            int[] result = new int[2];
            double valuy = Double.parseDouble(parts[3]) - 5000000d;
            double valux = Double.parseDouble(parts[2]);
            // vorz(btd(c)) is 1 when c holds and 0 otherwise, so these terms pick one factor or
            // the other depending on which side of 710000 valuy lies. After refux is subtracted,
            // the result is divided by mass and shifted by refbx.
            result[0] = (int) Math.round((valux + vorz(valuy - 710000d) * (Math.abs(valuy - 710000d) * (vorz(btd((valuy - 710000d) > -1)) * 0.04162 + vorz(btd((valuy - 710000d) < 0)) * 0.04042)) * (valux - 500000d) / (208204d + vorz(710000d - valuy) * (Math.abs(valuy - 710000d) * (vorz(btd((valuy - 710000d) > -1)) * 0.04162 + vorz(btd((valuy - 710000d) < 0)) * 0.04042)) - vorz(btd((valuy - 710000d) > -1)) * (valuy - 960070d) / 80d + vorz(btd((valuy - 710000d) < 0)) * (460000d - valuy) / 65.5d) - refux) / mass) + refbx;
            // The vertical axis is flipped, so a larger valuy gives a smaller result. Example:
            // valuy - refuy = 200 and mass = 2 give refby - 100.
            result[1] = (int) Math.round(((valuy - refuy) * -1) / mass) + refby;
            return result;
        }
    }

    /**
     * Sign of d: 1 or -1, and 0 for zero. NaN also gives 0, since both comparisons fail.
     */
    private int vorz(double d) {
        if (d > 0d) {
            return 1;
        }
        if (d < 0d) {
            return -1;
        }
        return 0;
    }

    /**
     * 1.0 for true and 0.0 for false. Wrapped in vorz it acts as a 0/1 selector.
     */
    private double btd(boolean b) {
        if (b) {
            return 1d;
        } else {
            return 0d;
        }
    }

    /**
     * Asks for a target file and builds one relative segment per pair of consecutive coordinates
     * of each exported route. It merges the segments and then writes them. Cancelling the dialog
     * writes nothing, and a file that cannot be opened is reported and gets nothing.
     */
    public static void generate() {
        final JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new BNAFileFilter());
        chooser.setCurrentDirectory(new File(System.getProperty("user.dir")));
        int rueckgabeWert = chooser.showSaveDialog(null);
        /* Abfragen, ob auf "Übernehmen" geklickt wurde */
        if (rueckgabeWert == JFileChooser.APPROVE_OPTION) {
            BNAHandler bna = new BNAHandler();
            bna.initFile(chooser.getSelectedFile());
            if (bna.fw == null) {
                JOptionPane.showMessageDialog(null, "BNA-Datei konnte nicht angelegt werden", "Fehler", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Angle limit in degrees; adjacent segments whose directions differ by less than this
            // are merged.
            double winkkomp = JBahn.getWinkkomp();

            // Von Ort zu Ort:
            List<BNALineRel> bnalist = new ArrayList<BNALineRel>();
            List<Strecke> strlist = JBahn.getStrlist();
            for (int i = 0; i < strlist.size(); i++) {
                if (strlist.get(i).getExport()) {
                    // Starts at 1 to pair each coordinate with its predecessor, so a route with
                    // fewer than two coordinates contributes nothing.
                    for (int j = 1; j < strlist.get(i).getCoors().size(); j++) {
                        StrCoor c1 = strlist.get(i).getCoors().get(j - 1);
                        int ebene = c1.getEbene();
                        // Stops are written immediately, before any segment, so in the file all
                        // stops come before all lines. The first point of each pair is checked,
                        // and the last point of a route with its last pair.
                        if (c1.getInfob()) {
                            int[] pos = JBahn.getBAHNCoor(c1.getCoor().getLat(), c1.getCoor().getLon());
                            bna.setzeHaltestelle(pos[0], pos[1], ebene, c1.getInfo(), false);
                        }

                        StrCoor c2 = strlist.get(i).getCoors().get(j);

                        // Uses the part before the first '&', or the whole type if it has none.
                        String type = c1.getType().split("&")[0];
                        int[] c1i = JBahn.getBAHNCoor(c1.getCoor().getLat(), c1.getCoor().getLon());
                        int[] c2i = JBahn.getBAHNCoor(c2.getCoor().getLat(), c2.getCoor().getLon());
                        if (j == strlist.get(i).getCoors().size() - 1 && c2.getInfob()) {
                            bna.setzeHaltestelle(c2i[0], c2i[1], c2.getEbene(), c2.getInfo(), false);
                        }
                        // The start point's info flag is kept so that segments beginning at a stop
                        // are never merged.
                        bnalist.add(new BNALineRel(c2i[0] - c1i[0], c2i[1] - c1i[1], c1i[0], c1i[1], ebene, type, c1.getBreite(), c1.getInfob()));
                    }
                }
            }
            System.out.println(bnalist.size() + " Streckenanweisungen vor Komprimierung");
            // Drops zero-length segments. remove(Object) matches by identity here, since
            // BNALineRel does not override equals. The i-- revisits the index that the next
            // element shifted into.
            for (int i = 0; i < bnalist.size(); i++) {
                BNALineRel rel = bnalist.get(i);
                if ((rel.getDx() == 0) && (rel.getDy() == 0)) {
                    bnalist.remove(rel);
                    i--;
                }
            }
            // Merges a segment into its predecessor when layer, type and width match, it starts
            // exactly at the predecessor's end, does not turn back along it, and neither is
            // flagged as a stop. After a merge, i-- keeps the enlarged predecessor in place, so a
            // whole chain collapses into one segment. Example: (0,3) then (0,5) becomes (0,8),
            // while (0,3) then (0,-2) stays two segments.
            for (int i = 1; i < bnalist.size(); i++) {
                BNALineRel rel1 = bnalist.get(i - 1);
                BNALineRel rel2 = bnalist.get(i);
                if ((rel1.getEbene() == rel2.getEbene()) && (rel1.getType().equals(rel2.getType())) && (rel1.getBreite() == rel2.getBreite()) && (rel2.getX1() == rel1.getX1() + rel1.getDx()) && (rel2.getY1() == rel1.getY1() + rel1.getDy()) && !(rel1.isInfo() | rel2.isInfo())) {
                    if ((rel1.getDx() == 0) && (rel2.getDx() == 0) && (rel1.getDy() > 0 == rel2.getDy() > 0)) {
                        //vorgänger verlängern, nachfolger löschen
                        rel1.setDy(rel1.getDy() + rel2.getDy());
                        bnalist.remove(rel2);
                        i--;
                    } else if ((rel1.getDy() == 0) && (rel2.getDy() == 0) && (rel1.getDx() > 0 == rel2.getDx() > 0)) {
                        //vorgänger verlängern, nachfolger löschen
                        rel1.setDx(rel1.getDx() + rel2.getDx());
                        bnalist.remove(rel2);
                        i--;
                    } else {
                        Vector2D vec1 = new Vector2D(rel1.getDx(), rel1.getDy());
                        Vector2D vec2 = new Vector2D(rel2.getDx(), rel2.getDy());
                        if (vec1.isColinear(vec2) && vec1.dot(vec2) > 0) {
                            //vorgänger verlängern, nachfolger löschen
                            rel1.setDx(rel1.getDx() + rel2.getDx());
                            rel1.setDy(rel1.getDy() + rel2.getDy());
                            bnalist.remove(rel2);
                            i--;
                        } else if (Math.abs(Math.toDegrees(vec2.angle()) - Math.toDegrees(vec1.angle())) < winkkomp) {
                            //vorgänger verlängern, nachfolger löschen
                            rel1.setDx(rel1.getDx() + rel2.getDx());
                            rel1.setDy(rel1.getDy() + rel2.getDy());
                            bnalist.remove(rel2);
                            i--;
                        }
                    }
                }
            }
            System.out.println(bnalist.size() + " Streckenanweisungen nach Komprimierung");
            // Segments are written only after merging, and finalisieren must follow the last one.
            for (int i = 0; i < bnalist.size(); i++) {
                bna.strecke(bnalist.get(i));
            }
            bna.finalisieren();
            JOptionPane.showMessageDialog(null, "BNA-Datei mit " + bnalist.size() + " Bauanweisungen exportiert", "Erfolg", JOptionPane.INFORMATION_MESSAGE);

        }
    }
}
