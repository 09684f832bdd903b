/*
 * Adapts a Strecke's coordinate list to a Swing list model: size, lookup, add, insert and remove
 * go to str.getCoors(), not to DefaultListModel's own storage. Each change fires one
 * contents-changed event over the whole range instead of an add or remove event.
 */
package de.selvevik.jbahn;

import javax.swing.DefaultListModel;

/**
 * ListModell für StrCoor-Objekte
 *
 */
public class StrCoorLM extends DefaultListModel{
    
    private Strecke str;
    
    /**
     * View over str's coordinate list, so every edit writes straight through to the Strecke.
     */
    public StrCoorLM(Strecke str) {
        this.str = str;
    }

    @Override
    public int getSize() {
        return str.getCoors().size();
    }

    @Override
    public Object getElementAt(int index) {
        return str.getCoors().get(index);
    }

    @Override
    public void addElement(Object obj) {
        // Anything other than a StrCoor fails here with ClassCastException, before the list is
        // changed.
        StrCoor coor = (StrCoor)obj;
        str.getCoors().add(coor);
        this.fireContentsChanged(this, 0, getSize());
    }

    @Override
    public void insertElementAt(Object element, int index) {
        StrCoor coor = (StrCoor)element;
        str.getCoors().add(index, coor);
        this.fireContentsChanged(this, 0, getSize());
    }

    @Override
    public void removeElementAt(int index) {
        str.getCoors().remove(index);
        this.fireContentsChanged(this, 0, getSize());
    }
}
