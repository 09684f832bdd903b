package de.selvevik.jbahn;

import javax.swing.SwingUtilities;

public class ShrinkWayThread extends Thread{
    
    private int runs;
    
    private MapEditor g;
    
    public ShrinkWayThread(int runs, MapEditor g) {
        this.runs = runs;
        this.g = g;
    }

    @Override
    public void run() {
        // Connect button and list stay disabled for all runs; with runs = 0 only the UI is reset.
        // The Swing parts are changed on the event thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                g.getConnectbutton().setEnabled(false);
                g.getWaylist().setEnabled(false);
            }
        });
        for(int i=0; i<runs; i++){
            OSMImport.shrinkWays(g);
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                g.getConnectbutton().setText("Pfade aneinanderhängen");
                g.getConnectbutton().setEnabled(true);
                g.getWaylist().setEnabled(true);
                // A fresh model makes the list re-read the joined ways.
                g.getWaylist().setModel(new OSMWyLM());
            }
        });
        
    }
    
}
