package de.selvevik.jbahn;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Main window with file actions on the left panel, OpenStreetMap import on the right and a status
 * label below. Every chooser here starts in the working directory.
 */
public class Gui extends JFrame {

    private JLabel filelabel;
    private JButton jButton1;
    private JButton jButton3;
    private JButton jButton4;
    private JButton jButton5;
    private JButton jButton6;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JButton karteknopf;
    private JButton loadnetzbutton;
    private JLabel loadstate;
    private JLabel netzls;

    public Gui() {
        // Runs first so the fields exist. The texts set below then replace the placeholder texts
        // given during layout.
        initComponents();
        filelabel.setText("keine OSM-Datei geladen");
        loadstate.setText("");
        netzls.setText("");
    }

    private void initComponents() {

        jPanel1 = new JPanel();
        jButton4 = new JButton();
        jButton5 = new JButton();
        jButton6 = new JButton();
        jLabel1 = new JLabel();
        loadnetzbutton = new JButton();
        jPanel2 = new JPanel();
        jButton1 = new JButton();
        filelabel = new JLabel();
        karteknopf = new JButton();
        jButton3 = new JButton();
        loadstate = new JLabel();
        jLabel2 = new JLabel();
        netzls = new JLabel();

        // With EXIT_ON_CLOSE the windowClosing listener still runs before the exit, so the
        // autosave below happens on every close.
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        setTitle("BahnWerkzeuge");
        setLocationByPlatform(true);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jButton4.setText(".nvv laden (Altes Format)");
        jButton4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });

        jButton5.setText("Streckendatei laden (.obs)");
        jButton5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton5ActionPerformed(evt);
            }
        });

        jButton6.setText("Streckendatei speichern");
        jButton6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton6ActionPerformed(evt);
            }
        });

        jLabel1.setText("Dateiaktionen:");

        loadnetzbutton.setText("BAHN-Netz laden (3.88!)");
        // Starts disabled and this class never enables it, so other code can only turn it on
        // through getLoadnetzbutton.
        loadnetzbutton.setEnabled(false);
        loadnetzbutton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                loadnetzbuttonActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(jLabel1)
                    .add(jButton6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jButton5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jButton4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(loadnetzbutton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(0, 11, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jButton5)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jButton6)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jButton4)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(loadnetzbutton))
        );

        jButton1.setText("OSM/PBF-Datei importieren");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        filelabel.setText("jLabel1");

        karteknopf.setText("Karte anzeigen");
        karteknopf.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                karteknopfActionPerformed(evt);
            }
        });

        jButton3.setText("Aus Speicher entfernen");
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        loadstate.setText("jLabel2");

        jLabel2.setText("OpenStreetMap:");

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(karteknopf)
                    .add(jPanel2Layout.createSequentialGroup()
                        .add(jButton1)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jButton3))
                    .add(filelabel)
                    .add(loadstate)
                    .add(jLabel2))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel2)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jButton1)
                    .add(jButton3))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(filelabel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(loadstate)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(karteknopf)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        netzls.setText("m");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(layout.createSequentialGroup()
                        .add(10, 10, 10)
                        .add(netzls)
                        .add(0, 0, Short.MAX_VALUE)))
                )
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(layout.createSequentialGroup()
                        .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(netzls)))
                .addContainerGap(122, Short.MAX_VALUE))
        );

        pack();
    }

    private void jButton1ActionPerformed(ActionEvent evt) {

        JFileChooser chooser = new JFileChooser();
        chooser.setCurrentDirectory(new java.io.File(System.getProperty("user.dir")));

        int rueckgabeWert = chooser.showOpenDialog(null);
        if (rueckgabeWert == JFileChooser.APPROVE_OPTION) {

            // The import runs on its own thread, so this handler returns at once. The path is
            // shown as soon as the thread has been started.
            Thread t1 = new OSMImportThread(chooser.getSelectedFile(), this);

            t1.start();
            System.out.println(OSMImport.getNodelist().size() + " - " + OSMImport.getWaylist().size());
            filelabel.setText(chooser.getSelectedFile().getPath());
        }
    }

    private void karteknopfActionPerformed(ActionEvent evt) {
        // Each click opens a new, separate editor window.
        new MapEditor().setVisible(true);
    }

    private void jButton3ActionPerformed(ActionEvent evt) {
        // Clears the shared lists in place, so every holder of these list references sees them
        // empty.
        OSMImport.getNodelist().clear();
        OSMImport.getWaylist().clear();
        filelabel.setText("keine OSM-Datei geladen");
        loadstate.setText("");
    }

    private void jButton4ActionPerformed(ActionEvent evt) {

        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new NVVFileFilter());
        chooser.setCurrentDirectory(new java.io.File(System.getProperty("user.dir")));

        int rueckgabeWert = chooser.showOpenDialog(null);
        if (rueckgabeWert == JFileChooser.APPROVE_OPTION) {
            System.out.println("Importiere aus Nahverkehrsverwaltung...");
            // Appends to the current Strecken list. Scale and reference values stay unchanged.
            JBahn.importOldFormat(chooser.getSelectedFile());
        }
    }

    private void jButton5ActionPerformed(ActionEvent evt) {

        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new OBSFileFilter());
        chooser.setCurrentDirectory(new java.io.File(System.getProperty("user.dir")));

        int rueckgabeWert = chooser.showOpenDialog(null);
        if (rueckgabeWert == JFileChooser.APPROVE_OPTION) {
            System.out.println("Laden...");
            // Also appends, but replaces the scale and reference values with those from the file.
            JBahn.loadStrecken(chooser.getSelectedFile());
        }
    }

    private void jButton6ActionPerformed(ActionEvent evt) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new OBSFileFilter());
        chooser.setCurrentDirectory(new java.io.File(System.getProperty("user.dir")));

        // Save dialog. JBahn.save adds ".obs" when the chosen name lacks it.
        int rueckgabeWert = chooser.showSaveDialog(null);
        if (rueckgabeWert == JFileChooser.APPROVE_OPTION) {
            System.out.println("Speichern...");
            JBahn.save(chooser.getSelectedFile());
        }
    }

    private void loadnetzbuttonActionPerformed(ActionEvent evt) {

        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new NT3FileFilter());
        chooser.setCurrentDirectory(new java.io.File(System.getProperty("user.dir")));

        int rueckgabeWert = chooser.showOpenDialog(null);
        if (rueckgabeWert == JFileChooser.APPROVE_OPTION) {
            System.out.println("Laden...");
            // Loading runs on a separate thread that receives this window.
            Thread t1 = new NetzLoadThread(chooser.getSelectedFile(), this);
            t1.start();
        }
    }

    private void formWindowClosing(WindowEvent evt) {
        // Overwrites the same autosave.obs in the working directory on every close. Save failures
        // are only logged, and closing continues.
        JBahn.save(new java.io.File(System.getProperty("user.dir") + "/autosave.obs"));
    }

    public JLabel getLoadstate() {
        return loadstate;
    }

    public JButton getKarteknopf() {
        return karteknopf;
    }

    public JButton getLoadnetzbutton() {
        return loadnetzbutton;
    }

    public JLabel getNetzls() {
        return netzls;
    }
}
