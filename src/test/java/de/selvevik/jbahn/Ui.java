/*
 * Locates Swing components the way a test user would, so tests can drive the application's
 * windows. find walks a container's tree depth-first, matching by class and, optionally, by the
 * text that textOf reports. fieldAfter uses find to reach a label and takes the component right
 * after it in the same parent. waitFor polls every showing window until find succeeds.
 */
package de.selvevik.jbahn;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Finds the parts of the open windows as a user picks them: by kind and by the text they show.
 */
final class Ui {

    /**
     * A matching child is returned before its own descendants and later siblings are searched. A
     * null text matches any text, and the method returns null when nothing matches.
     */
    static <T extends Component> T find(Container c, Class<T> type, String text) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (text == null || text.equals(textOf(child)))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static JTextField fieldAfter(Container c, String label) {
        JLabel l = find(c, JLabel.class, label);
        Container row = l.getParent();
        for (int i = 0; i < row.getComponentCount(); i++) {
            if (row.getComponent(i) == l) {
                // The label must exist and be directly followed by a JTextField in its parent, or
                // this throws.
                return (JTextField) row.getComponent(i + 1);
            }
        }
        return null;
    }

    /**
     * Waits for a showing window that holds a component of the given kind.
     */
    static <T extends Component> T waitFor(Class<T> type) throws InterruptedException {
        while (true) {
            for (Window w : Window.getWindows()) {
                T found = w.isShowing() ? find(w, type, null) : null;
                if (found != null) {
                    return found;
                }
            }
            // Polls every 50 ms with no timeout, ending only on a match or an interrupt.
            Thread.sleep(50);
        }
    }

    private static String textOf(Component c) {
        if (c instanceof AbstractButton) {
            return ((AbstractButton) c).getText();
        }
        // Only buttons and labels report text, so other kinds match only when the text is null.
        return c instanceof JLabel ? ((JLabel) c).getText() : null;
    }
}
