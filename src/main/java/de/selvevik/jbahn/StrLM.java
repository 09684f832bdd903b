/*
 * Presents the Strecke objects in JBahn's strlist as a Swing list model, so every StrLM instance
 * shows the same list. Add, insert and remove cast to Strecke and fire a contents-changed event
 * from index 0 to the new size.
 */
package de.selvevik.jbahn;

import javax.swing.DefaultListModel;

/**
 * ListModell für Strecken-Objekte
 *
 */
public class StrLM extends DefaultListModel{

    @Override
    public int getSize() {
        // Backed by JBahn's static strlist; edits change that list directly.
        return JBahn.getStrlist().size();
    }

    @Override
    public Object getElementAt(int index) {
        return JBahn.getStrlist().get(index);
    }

    @Override
    public void addElement(Object obj) {
        Strecke str = (Strecke)obj;
        JBahn.getStrlist().add(str);
        this.fireContentsChanged(this, 0, getSize());
    }

    @Override
    public void insertElementAt(Object element, int index) {
        Strecke str = (Strecke)element;
        // An index equal to the current size appends at the end.
        JBahn.getStrlist().add(index, str);
        this.fireContentsChanged(this, 0, getSize());
    }

    @Override
    public void removeElementAt(int index) {
        JBahn.getStrlist().remove(index);
        this.fireContentsChanged(this, 0, getSize());
    }
}
