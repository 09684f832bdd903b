/*
 * Swing file-chooser filter that lists directories plus files whose names end in .nvv.
 */
package de.selvevik.jbahn;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class NVVFileFilter extends FileFilter {

    @Override
    public boolean accept(File f) {
        // Directories are accepted so the chooser still shows folders to browse, and the
        // case-sensitive suffix test hides X.NVV.
        if (f.getName().endsWith(".nvv") || f.isDirectory()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String getDescription() {
        return "Nahverkehrsverwaltung-Datei";
    }

}
