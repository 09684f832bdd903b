/*
 * Swing file-chooser filter that lists directories plus files whose names end in .nt3, so the user
 * can browse folders.
 */
package de.selvevik.jbahn;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class NT3FileFilter extends FileFilter{

    @Override
    public boolean accept(File f) {
        // The suffix test is case-sensitive, so a file named X.NT3 is hidden.
        if(f.getName().endsWith(".nt3") || f.isDirectory()){
            return true;
        }
        else{
            return false;
        }
    }

    @Override
    public String getDescription() {
        return ".nt3 BAHN-Netzdatei";
    }
    
}
