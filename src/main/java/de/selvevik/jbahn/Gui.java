/*
 * Main window of the tool, built as two button panels plus a status label. Each button opens a
 * file chooser or a helper window and hands the chosen file to JBahn, OSMImport or a worker
 * thread. The OSM import and the network load run on their own threads, which receive this frame.
 * The getters give code that holds the frame access to the status labels and the buttons. Closing
 * the window saves the current routes to autosave.obs in the working directory before the program
 * exits.
 */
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

public class Gui extends JFrame {

    /**
     * Creates new form Gui
     */
    public Gui() {
        // initComponents sets placeholder texts ("jLabel1", "jLabel2", "m"), so the real start
        // texts must be set after it; before it runs, these label fields are still null.
        initComponents();
        filelabel.setText("keine OSM-Datei geladen");
        loadstate.setText("");
        netzls.setText("");
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Every component is created before any layout group is built, because the groups
        // reference these fields and would receive null otherwise.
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
        jButton2 = new JButton();
        netzls = new JLabel();

        // EXIT_ON_CLOSE ends the program only after the windowClosing listeners have run, so the
        // autosave in formWindowClosing still happens.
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
        loadnetzbutton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                loadnetzbuttonActionPerformed(evt);
            }
        });

        // The inner parallel group is non-resizable (false) and each button may grow to
        // Short.MAX_VALUE, so all file buttons take the width of the widest one. The trailing gap
        // of 0 to 11 pixels absorbs extra width.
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
        // The stacking order here (load, save, old format, network) differs from the order of
        // creation. The stretchable leading gap pushes the column to the bottom of its panel.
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

        jButton2.setText("Proxy");
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        // The OSM panel puts the import and remove buttons side by side, aligned on their text
        // baselines, above the file label, the load state label and the map and proxy buttons.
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
                .add(jLabel2)
                .add(jButton2))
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
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jButton2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
                );

        // This placeholder is replaced by an empty text in the constructor.
        netzls.setText("m");

        // jPanel1 sits on the left and jPanel2 on the right, with a stretchable gap between them.
        // netzls sits below jPanel1, indented by 10 pixels.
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
                .addContainerGap(19, Short.MAX_VALUE))
                );

        // pack sizes the frame to the preferred sizes that the layouts compute.
        pack();
    }

    /**
     * This chooser has no file filter, unlike the other open dialogs. Cancelling changes nothing.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {

        JFileChooser chooser = new JFileChooser();
        /* Aktuelles Verzeichnis als Basis nehmen */
        chooser.setCurrentDirectory(new File(System.getProperty("user.dir")));
        int rueckgabeWert = chooser.showOpenDialog(null);
        /* Abfragen, ob auf "Übernehmen" geklickt wurde */
        if (rueckgabeWert == chooser.APPROVE_OPTION) {

            // The import runs on its own thread, and this handler does not wait for it. The counts
            // printed just after start show only what the lists hold at that moment, and filelabel
            // names the file before the import has finished.
            Thread t1 = new OSMImportThread(chooser.getSelectedFile(), this);
            t1.start();
            System.out.println(OSMImport.getNodelist().size() + " - " + OSMImport.getWaylist().size());
            filelabel.setText(chooser.getSelectedFile().getPath());
        }
    }

    /**
     * Each press creates a new MapEditor and stores it in the static JBahn.mapedit, replacing the
     * earlier reference. This code does not close the earlier window.
     */
    private void karteknopfActionPerformed(ActionEvent evt) {
        JBahn.mapedit = new MapEditor();
        JBahn.mapedit.setVisible(true);
    }

    /**
     * Empties the node and way lists kept statically in OSMImport, which other code shares, and
     * resets both labels to the "nothing loaded" state.
     */
    private void jButton3ActionPerformed(ActionEvent evt) {
        OSMImport.getNodelist().clear();
        OSMImport.getWaylist().clear();
        filelabel.setText("keine OSM-Datei geladen");
        loadstate.setText("");
    }

    /**
     * The old-format import runs directly on the event thread, so the window does not respond
     * until JBahn.importOldFormat returns.
     */
    private void jButton4ActionPerformed(ActionEvent evt) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new NVVFileFilter());
        /* Aktuelles Verzeichnis als Basis nehmen */
        chooser.setCurrentDirectory(new File(System.getProperty("user.dir")));
        int rueckgabeWert = chooser.showOpenDialog(null);
        /* Abfragen, ob auf "Übernehmen" geklickt wurde */
        if (rueckgabeWert == chooser.APPROVE_OPTION) {

            System.out.println("Importiere aus Nahverkehrsverwaltung...");
            JBahn.importOldFormat(chooser.getSelectedFile());
        }
    }

    /**
     * Loading also runs on the event thread. Only the chooser's filter limits the selection to
     * .obs files; the chosen file is passed on unchecked.
     */
    private void jButton5ActionPerformed(ActionEvent evt) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new OBSFileFilter());
        /* Aktuelles Verzeichnis als Basis nehmen */
        chooser.setCurrentDirectory(new File(System.getProperty("user.dir")));
        int rueckgabeWert = chooser.showOpenDialog(null);
        /* Abfragen, ob auf "Übernehmen" geklickt wurde */
        if (rueckgabeWert == chooser.APPROVE_OPTION) {

            System.out.println("Laden...");

            JBahn.loadStrecken(chooser.getSelectedFile());
        }
    }

    /**
     * Saving uses the same .obs filter, and the chosen file goes straight to JBahn.save.
     */
    private void jButton6ActionPerformed(ActionEvent evt) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new OBSFileFilter());
        /* Aktuelles Verzeichnis als Basis nehmen */
        chooser.setCurrentDirectory(new File(System.getProperty("user.dir")));
        int rueckgabeWert = chooser.showSaveDialog(null);
        /* Abfragen, ob auf "Übernehmen" geklickt wurde */
        if (rueckgabeWert == chooser.APPROVE_OPTION) {

            System.out.println("Speichern...");

            JBahn.save(chooser.getSelectedFile());

        }
    }

    /**
     * The network load runs on a NetzLoadThread that receives this frame; the handler returns at
     * once.
     */
    private void loadnetzbuttonActionPerformed(ActionEvent evt) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new NT3FileFilter());
        /* Aktuelles Verzeichnis als Basis nehmen */
        chooser.setCurrentDirectory(new File(System.getProperty("user.dir")));
        int rueckgabeWert = chooser.showOpenDialog(null);
        /* Abfragen, ob auf "Übernehmen" geklickt wurde */
        if (rueckgabeWert == chooser.APPROVE_OPTION) {

            System.out.println("Laden...");

            Thread t1 = new NetzLoadThread(chooser.getSelectedFile(),this);
            t1.start();

        }
    }

    /**
     * The target path is fixed, so every close writes to the same autosave.obs in the working
     * directory.
     */
    private void formWindowClosing(WindowEvent evt) {
        JBahn.save(new File(System.getProperty("user.dir") + "/autosave.obs"));

    }

    /**
     * Each press opens a new ProxyWindow.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {
        new ProxyWindow().setVisible(true);
    }

    /**
     * The component fields are assigned in initComponents; no field may be used before the
     * constructor has called it.
     */
    private JLabel filelabel;
    private JButton jButton1;
    private JButton jButton2;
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

    /**
     * @return the loadstate
     */
    public JLabel getLoadstate() {
        // Returned so that code outside the frame can set the OSM load status text.
        return loadstate;
    }

    /**
     * @return the karteknopf
     */
    public JButton getKarteknopf() {
        // Exposes the map button to code holding the frame, for example to enable or disable it.
        return karteknopf;
    }

    /**
     * @return the loadnetzbutton
     */
    public JButton getLoadnetzbutton() {
        // Exposes the network load button to code holding the frame.
        return loadnetzbutton;
    }

    /**
     * @return the netzls
     */
    public JLabel getNetzls() {
        // Exposes the network status label below the file panel, which the constructor initially
        // blanks.
        return netzls;
    }
}
