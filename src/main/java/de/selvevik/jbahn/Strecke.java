package de.selvevik.jbahn;

import java.util.ArrayList;
import java.util.List;

import org.openstreetmap.gui.jmapviewer.Coordinate;

/**
 * Speichert eine Streckeninformation bestehend aus Namen
 * und einer Liste mit StrCoor-Objekten
 *
 */
public class Strecke {
    
    // Liste mit allen Punkten, Namen
    private String name;
    private List<StrCoor> coors;
    /**
     * false unless setExport is called.
     */
    private boolean export;
    
    // Streckeninformationen aus Coords initialisieren
    public Strecke(String name, List<Coordinate> coors1){
        this.name = name;
        coors = new ArrayList<StrCoor>();
        for(int i=0; i<coors1.size(); i++) {
            coors.add(new StrCoor(coors1.get(i)));
        }
    }
    
    // Streckeninformationen übernehmen
    public Strecke(List<StrCoor> coors, String name){
        // The list is kept as passed, so later changes to it show up in this Strecke. The argument
        // order tells this constructor apart from the one above.
        this.name = name;
        this.coors = coors;
    }
    
    // Strecke mit Namen aber ohne Daten initialisieren
    public Strecke(String name){
        this.name = name;
        coors = new ArrayList<StrCoor>();
    }

    public boolean getExport() {
        return export;
    }

    public void setExport(boolean export) {
        this.export = export;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<StrCoor> getCoors() {
        return coors;
    }

    public void setCoors(List<StrCoor> coors) {
        this.coors = coors;
    }

    @Override
    public String toString() {
        return "Punkte: " + coors.size() + " \"" + this.getName()+ "\" ";
    }
    
}
