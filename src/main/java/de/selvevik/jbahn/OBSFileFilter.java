/*
 * File chooser filter that accepts directories and files whose name ends in ".obs" (matched
 * case-sensitively), described as an .obs track file.
 */
package de.selvevik.jbahn;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class OBSFileFilter extends FileFilter {

    public OBSFileFilter() {
    }

    @Override
    public boolean accept(File f) {
        if (!f.getName().endsWith(".obs") && !f.isDirectory()) {
            return false;
        }
        return true;
    }

    @Override
    public String getDescription() {
        return ".obs-Streckendatei";
    }
}
