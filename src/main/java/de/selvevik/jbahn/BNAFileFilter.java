package de.selvevik.jbahn;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class BNAFileFilter extends FileFilter {

    @Override
    public boolean accept(File f) {
        // Directories are accepted so the chooser can navigate through them. The suffix check is
        // case-sensitive, so ".BNA" files are hidden.
        if (f.getName().endsWith(".bna") || f.isDirectory()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String getDescription() {
        return ".bna BAHN-Bauanweisungsdatei";
    }

}
