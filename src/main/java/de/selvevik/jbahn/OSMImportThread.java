package de.selvevik.jbahn;

import java.io.File;

import javax.swing.JOptionPane;

/**
 * Fuehrt den Import von OpenStreetMap-Daten in einem eigenen Thread durch,
 * um die GUI weiter nutzbar zu halten.
 *
 */
public class OSMImportThread extends Thread {

    private File f;
    private Gui g;


    /**
     * Erzeugt einen neuen Thread, der aus der uebergebenen Datei importiert
     * und dabei auf der uebergebenen GUI Meldungen ausgibt.
     * @param f Zu lesende Datei
     * @param g Ruckmeldungen ausgebende GUI
     */
    public OSMImportThread(File f, Gui g) {
        this.f = f;
        this.g = g;
    }

    /**
     * readOSM blocks until the file is read, so this thread waits, not the caller of start().
     */
    @Override
    public void run() {
        // A missing Osmosis library surfaces as NoClassDefFoundError on first use of OSMImport and
        // is reported as a dialog.
        try {
            OSMImport imp = new OSMImport();
            imp.readOSM(f, g);
        } catch (NoClassDefFoundError ex) {
            String msg = "Die Osmosis-Bibliotheken konnten nicht gefunden werden. Bitte den im Handbuch beschriebenen Schritten zur Installation folgen.";
            JOptionPane.showMessageDialog(g, msg,
                    "Fehler beim Laden der Osmosis-Bibliothek",
                    JOptionPane.ERROR_MESSAGE);
        }
    }
}
