/*
 * Runs a map window for turning imported OpenStreetMap ways into Strecken and editing their points
 * before the BNA export. Ways from OSMWyLM are joined through ShrinkWayThread or
 * OSMImport.shrinkWay and taken over as Strecken into strLM. Selecting a Strecke binds coorlist to
 * a StrCoorLM over it, so map clicks and point edits change that Strecke. showMarkers redraws the
 * map from whatever way and Strecke are selected at that moment. The UTM checkbox and the angle
 * field write static state in BNAHandler and JBahn, which both the BAHN position label and
 * BNAHandler.generate read.
 */
package de.selvevik.jbahn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.openstreetmap.gui.jmapviewer.Coordinate;
import org.openstreetmap.gui.jmapviewer.JMapViewer;
import org.openstreetmap.gui.jmapviewer.MapMarkerDot;
import org.openstreetmap.gui.jmapviewer.interfaces.ICoordinate;
import org.openstreetmap.osmosis.core.domain.v0_6.Node;

/**
 * Map window: joins the imported ways, turns them into Strecken, edits Strecken and their points
 * and starts the BNA export.
 */
public class MapEditor extends JFrame {

    /**
     * Backs streckenlist. New, taken-over and deleted Strecken go through this model, while point
     * changes go through the StrCoorLM built for the selected Strecke.
     */
    private StrLM strLM = new StrLM();

    /**
     * Creates new form MapEditor
     */
    public MapEditor() {
        // Every field is created here, and the handlers below dereference them without null
        // checks, so this call must run before the frame is shown.
        initComponents();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Each component is created before any listener, model or layout call, so the handlers
        // below never see a null field.
        map = new JMapViewer();
        jPanel1 = new JPanel();
        jPanel2 = new JPanel();
        jPanel3 = new JPanel();
        jPanel4 = new JPanel();
        jPanel5 = new JPanel();
        jPanel6 = new JPanel();
        jPanel7 = new JPanel();
        jPanel8 = new JPanel();
        jPanel9 = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        jLabel8 = new JLabel();
        jLabel9 = new JLabel();
        jLabel10 = new JLabel();
        jLabel11 = new JLabel();
        waylist = new JList();
        streckenlist = new JList();
        coorlist = new JList();
        // The join handler parses this text as an int, so non-numeric text throws
        // NumberFormatException on the event thread and no thread is started.
        runsfield = new JTextField("1");
        namefield = new JTextField();
        typefield = new JTextField();
        ebenefield = new JTextField();
        breitefield = new JTextField();
        infofield = new JTextField();
        // The export handler parses this as a double into JBahn.winkkomp before each export.
        winkelfield = new JTextField("0");
        connectbutton = new JButton();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jButton3 = new JButton();
        jButton4 = new JButton();
        jButton5 = new JButton();
        jButton6 = new JButton();
        jButton7 = new JButton();
        exportbox = new JCheckBox();
        utmbox = new JCheckBox();
        bahnlabel = new JLabel();

        // Closing disposes only this frame, so the rest of the program keeps running.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Karte");

        // A single left click adds a point to the selected Strecke; the map's own controller
        // still moves and zooms.
        map.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                mapMouseClicked(evt);
            }
        });

        jLabel1.setText("Pfade (OpenStreetMap):");
        // A new OSMWyLM is also set after a single way is appended, which makes the list reread
        // its data and drops the selection.
        waylist.setModel(new OSMWyLM());
        waylist.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                // Passing true zooms the view to fit all markers on every selection change.
                showMarkers(true);
            }
        });
        jLabel2.setText("Durchläufe:");
        connectbutton.setText("Pfade aneinanderhängen");
        connectbutton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                connectbuttonActionPerformed(evt);
            }
        });
        jButton1.setText("Pfad einzeln anhängen");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        jButton2.setText("Pfad als Strecke übernehmen");
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        // Zero rows with two columns lets the grid grow, pairing components in add order: the
        // label beside runsfield, the join button beside the single-append button, and the
        // take-over button alone in the third row.
        jPanel5.setLayout(new GridLayout(0, 2, 4, 4));
        jPanel5.add(jLabel2);
        jPanel5.add(runsfield);
        jPanel5.add(connectbutton);
        jPanel5.add(jButton1);
        jPanel5.add(jButton2);
        jPanel1.setLayout(new BorderLayout());
        jPanel1.add(jLabel1, BorderLayout.NORTH);
        jPanel1.add(new JScrollPane(waylist), BorderLayout.CENTER);
        jPanel1.add(jPanel5, BorderLayout.SOUTH);

        jLabel3.setText("Strecken:");
        // Because the shared strLM is used, Strecken added or removed by the handlers appear in
        // the list at once.
        streckenlist.setModel(strLM);
        streckenlist.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                streckenlistValueChanged(evt);
            }
        });
        jLabel4.setText("Name:");
        jButton3.setText("Neue Strecke");
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });
        jButton4.setText("Strecke löschen");
        jButton4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });
        exportbox.setText("Exportieren");
        exportbox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                exportboxActionPerformed(evt);
            }
        });
        jPanel6.setLayout(new GridLayout(0, 2, 4, 4));
        jPanel6.add(jLabel4);
        jPanel6.add(namefield);
        jPanel6.add(jButton3);
        jPanel6.add(jButton4);
        jPanel6.add(exportbox);
        jPanel2.setLayout(new BorderLayout());
        jPanel2.add(jLabel3, BorderLayout.NORTH);
        jPanel2.add(new JScrollPane(streckenlist), BorderLayout.CENTER);
        jPanel2.add(jPanel6, BorderLayout.SOUTH);

        jLabel5.setText("Punkte:");
        // Until a Strecke is selected this list keeps JList's empty default model, so it has no
        // elements to select.
        coorlist.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                coorlistValueChanged(evt);
            }
        });
        jLabel6.setText("Typ:");
        jLabel7.setText("Ebene:");
        jLabel8.setText("Breite:");
        jLabel9.setText("Info:");
        jButton5.setText("Punkt ändern");
        jButton5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton5ActionPerformed(evt);
            }
        });
        jButton6.setText("Punkt löschen");
        jButton6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton6ActionPerformed(evt);
            }
        });
        jLabel10.setText("BAHN:");
        jPanel7.setLayout(new GridLayout(0, 2, 4, 4));
        jPanel7.add(jLabel6);
        jPanel7.add(typefield);
        jPanel7.add(jLabel7);
        jPanel7.add(ebenefield);
        jPanel7.add(jLabel8);
        jPanel7.add(breitefield);
        jPanel7.add(jLabel9);
        jPanel7.add(infofield);
        jPanel7.add(jButton5);
        jPanel7.add(jButton6);
        jPanel7.add(jLabel10);
        jPanel7.add(bahnlabel);
        jPanel3.setLayout(new BorderLayout());
        jPanel3.add(jLabel5, BorderLayout.NORTH);
        jPanel3.add(new JScrollPane(coorlist), BorderLayout.CENTER);
        jPanel3.add(jPanel7, BorderLayout.SOUTH);

        jLabel11.setText("Winkel (Grad):");
        utmbox.setText("UTM");
        // The box starts from the static BNAHandler.utm and writes straight back to it, switching
        // how JBahn.getBAHNCoor converts in every later call, for the BAHN label and the export
        // alike.
        utmbox.setSelected(BNAHandler.utm);
        utmbox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                BNAHandler.utm = utmbox.isSelected();
            }
        });
        jButton7.setText("BNA exportieren");
        jButton7.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton7ActionPerformed(evt);
            }
        });
        jPanel4.setLayout(new GridLayout(0, 2, 4, 4));
        jPanel4.add(jLabel11);
        jPanel4.add(winkelfield);
        jPanel4.add(utmbox);
        jPanel4.add(jButton7);

        // Two rows and one column put the ways panel above the Strecken panel in the west column.
        jPanel8.setLayout(new GridLayout(2, 1));
        jPanel8.add(jPanel1);
        jPanel8.add(jPanel2);
        jPanel9.setLayout(new BorderLayout());
        jPanel9.add(jPanel3, BorderLayout.CENTER);
        jPanel9.add(jPanel4, BorderLayout.SOUTH);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(jPanel8, BorderLayout.WEST);
        getContentPane().add(map, BorderLayout.CENTER);
        getContentPane().add(jPanel9, BorderLayout.EAST);

        // A fixed size is set instead of pack, so the map gets the space left over by the side
        // columns.
        setSize(1200, 750);
    }

    /**
     * Right clicks, double clicks and clicks made while no Strecke is selected add nothing.
     */
    private void mapMouseClicked(MouseEvent evt) {
        Strecke str = (Strecke) streckenlist.getSelectedValue();
        if (str == null || !SwingUtilities.isLeftMouseButton(evt) || evt.getClickCount() != 1) {
            return;
        }
        // The pixel is turned into lat/lon using the map's current center and zoom.
        ICoordinate pos = map.getPosition(evt.getPoint());
        Coordinate coor = new Coordinate(pos.getLat(), pos.getLon());
        StrCoorLM model = (StrCoorLM) coorlist.getModel();
        // A new point takes type, ebene and breite of the last point of the Strecke.
        if (model.getSize() > 0) {
            model.addElement(new StrCoor(coor, (StrCoor) model.getElementAt(model.getSize() - 1)));
        } else {
            model.addElement(new StrCoor(coor));
        }
        // Passing false keeps the view from jumping while points are clicked in. The Strecken list
        // is repainted because the selected Strecke changed.
        showMarkers(false);
        streckenlist.repaint();
    }

    private void connectbuttonActionPerformed(ActionEvent evt) {
        // The editor itself is handed to the thread, and the work runs off the event thread. A
        // parse failure stops the action before the thread starts.
        new ShrinkWayThread(Integer.parseInt(runsfield.getText()), this).start();
    }

    /**
     * Unlike the join button, this joins the selected way on the event thread, and the window
     * waits until it is done.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
        OSMWay way = (OSMWay) waylist.getSelectedValue();
        if (way != null) {
            OSMImport.shrinkWay(way, this);
            waylist.setModel(new OSMWyLM());
        }
    }

    /**
     * The Strecke is named after the way's numeric id, and the way stays in the way list, so
     * taking it twice gives two Strecken with the same name.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {
        OSMWay way = (OSMWay) waylist.getSelectedValue();
        if (way != null) {
            List<Coordinate> coors = new ArrayList<Coordinate>();
            for (Node nd : way.getNodelist()) {
                coors.add(new Coordinate(nd.getLatitude(), nd.getLongitude()));
            }
            strLM.addElement(new Strecke(Long.toString(way.getId()), coors));
        }
    }

    /**
     * The new StrCoorLM wraps the selected Strecke, so later point edits change it directly. When
     * the selection is cleared, coorlist keeps the previous model while the markers are still
     * redrawn.
     */
    private void streckenlistValueChanged(ListSelectionEvent evt) {
        Strecke str = (Strecke) streckenlist.getSelectedValue();
        if (str != null) {
            coorlist.setModel(new StrCoorLM(str));
            exportbox.setSelected(str.getExport());
        }
        showMarkers(true);
    }

    /**
     * The name is taken as typed, so empty and duplicate names are both accepted.
     */
    private void jButton3ActionPerformed(ActionEvent evt) {
        strLM.addElement(new Strecke(namefield.getText()));
    }

    /**
     * clearSelection fires streckenlistValueChanged with no selection. An empty StrCoorLM is then
     * set, so points of the deleted Strecke can no longer be edited.
     */
    private void jButton4ActionPerformed(ActionEvent evt) {
        int i = streckenlist.getSelectedIndex();
        if (i >= 0) {
            strLM.removeElementAt(i);
            streckenlist.clearSelection();
            coorlist.setModel(new StrCoorLM(new Strecke("")));
        }
    }

    /**
     * With no Strecke selected, ticking the box changes no data.
     */
    private void exportboxActionPerformed(ActionEvent evt) {
        Strecke str = (Strecke) streckenlist.getSelectedValue();
        if (str != null) {
            str.setExport(exportbox.isSelected());
        }
    }

    /**
     * The position uses whatever reference, scale and UTM mode are set now; with UTM off and the
     * default settings, a point at the reference lat/lon shows 32768, 32768.
     */
    private void coorlistValueChanged(ListSelectionEvent evt) {
        StrCoor c = (StrCoor) coorlist.getSelectedValue();
        if (c != null) {
            typefield.setText(c.getType());
            ebenefield.setText("" + c.getEbene());
            breitefield.setText("" + c.getBreite());
            infofield.setText(c.getInfo());
            int[] pos = JBahn.getBAHNCoor(c.getCoor().getLat(), c.getCoor().getLon());
            bahnlabel.setText(pos[0] + ", " + pos[1]);
        }
    }

    /**
     * The type is stored before the numbers are parsed, so non-numeric Ebene text throws after the
     * type has already changed, leaving Breite and Info as they were.
     */
    private void jButton5ActionPerformed(ActionEvent evt) {
        StrCoor c = (StrCoor) coorlist.getSelectedValue();
        if (c != null) {
            c.setType(typefield.getText());
            c.setEbene(Integer.parseInt(ebenefield.getText()));
            c.setBreite(Integer.parseInt(breitefield.getText()));
            c.setInfo(infofield.getText());
            coorlist.repaint();
        }
    }

    private void jButton6ActionPerformed(ActionEvent evt) {
        int i = coorlist.getSelectedIndex();
        // Nothing can be selected in the empty default model, so an index of 0 or more means the
        // model is the StrCoorLM set by streckenlistValueChanged.
        if (i >= 0) {
            ((StrCoorLM) coorlist.getModel()).removeElementAt(i);
            coorlist.clearSelection();
            showMarkers(false);
            streckenlist.repaint();
        }
    }

    /**
     * The angle is stored in JBahn before generate runs, so the export uses it; non-numeric text
     * throws here and the export does not start.
     */
    private void jButton7ActionPerformed(ActionEvent evt) {
        JBahn.setWinkkomp(Double.parseDouble(winkelfield.getText()));
        BNAHandler.generate();
    }

    /**
     * Points of the selected Strecke in red, nodes of the selected way in blue.
     */
    private void showMarkers(boolean fit) {
        // Clearing first makes the map show only the current selections, never markers left from
        // an earlier call.
        map.removeAllMapMarkers();
        Strecke str = (Strecke) streckenlist.getSelectedValue();
        if (str != null) {
            for (StrCoor c : str.getCoors()) {
                MapMarkerDot dot = new MapMarkerDot(c.getCoor().getLat(), c.getCoor().getLon());
                dot.setBackColor(Color.RED);
                map.addMapMarker(dot);
            }
        }
        OSMWay way = (OSMWay) waylist.getSelectedValue();
        if (way != null) {
            for (Node nd : way.getNodelist()) {
                MapMarkerDot dot = new MapMarkerDot(nd.getLatitude(), nd.getLongitude());
                dot.setBackColor(Color.BLUE);
                map.addMapMarker(dot);
            }
        }
        // With no markers the view is left unchanged.
        if (fit && !map.getMapMarkerList().isEmpty()) {
            map.setDisplayToFitMapMarkers();
        }
    }

    /**
     * Exposed for code that holds this editor, which the join button hands to ShrinkWayThread.
     */
    public JButton getConnectbutton() {
        return connectbutton;
    }

    public JList getWaylist() {
        return waylist;
    }

    /**
     * All of these are assigned in initComponents.
     */
    private JMapViewer map;
    private JLabel bahnlabel;
    private JTextField breitefield;
    private JButton connectbutton;
    private JList coorlist;
    private JTextField ebenefield;
    private JCheckBox exportbox;
    private JTextField infofield;
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JButton jButton4;
    private JButton jButton5;
    private JButton jButton6;
    private JButton jButton7;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JPanel jPanel8;
    private JPanel jPanel9;
    private JTextField namefield;
    private JTextField runsfield;
    private JList streckenlist;
    private JTextField typefield;
    private JCheckBox utmbox;
    private JTextField winkelfield;
    private JList waylist;
}
