/*
 * Loads a network file through Netz.load on its own thread and passes the result to JBahn.setNetz,
 * which receives null after a parse or I/O error. A NetzLoadException shows an error dialog over
 * the Gui and is logged.
 */
package de.selvevik.jbahn;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class NetzLoadThread extends Thread {

    private File f;
    private Gui g;

    public NetzLoadThread(File f, Gui g) {
        this.f = f;
        this.g = g;
    }

    @Override
    public void run() {
        try {
            JBahn.setNetz(Netz.load(f, g));
        } catch (NetzLoadException ex) {
            JOptionPane.showMessageDialog(g, "Fehler beim Laden des Netzes. Nicht alle Elemente geladen.");
            Logger.getLogger(NetzLoadThread.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
