/*
 * List model that stores nothing itself. It reads and writes OSMImport's static waylist directly,
 * so it shows whatever the import and the join passes left there.
 */
package de.selvevik.jbahn;

import javax.swing.DefaultListModel;

/**
 * ListModell fuer OpenStreetMap-Ways in Listendarstellung
 *
 */
public class OSMWyLM extends DefaultListModel{

    public OSMWyLM() throws NoClassDefFoundError{
        // Zugriff auf OSMImport, damit fehlende Osmosis-Bibliotheken sofort auffallen
        OSMImport.getWaylist();
    }

    @Override
    public int getSize() {
        return OSMImport.getWaylist().size();
    }

    @Override
    public Object getElementAt(int index) {
        return OSMImport.getWaylist().get(index);
    }

    @Override
    public void addElement(Object obj) {
        OSMWay way = (OSMWay)obj;
        OSMImport.getWaylist().add(way);
        // Every mutation fires a contents-changed event over 0..size instead of an interval add or
        // remove event; the insert and remove methods below do the same.
        this.fireContentsChanged(this, 0, getSize());
    }

    @Override
    public void insertElementAt(Object element, int index) {
        OSMWay way = (OSMWay)element;
        OSMImport.getWaylist().add(index, way);
        this.fireContentsChanged(this, 0, getSize());
    }

    @Override
    public void removeElementAt(int index) {
        OSMImport.getWaylist().remove(index);
        this.fireContentsChanged(this, 0, getSize());
    }
}
