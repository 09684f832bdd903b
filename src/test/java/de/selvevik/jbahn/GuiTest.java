/*
 * Tests the main window's start, the autosave written when the window closes, and the proxy
 * dialog's effect on system properties and on the default Authenticator. The user.dir property is
 * changed only for the duration of a test and restored in finally.
 */
package de.selvevik.jbahn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.io.File;
import java.net.Authenticator;
import java.net.Authenticator.RequestorType;
import java.net.PasswordAuthentication;

import javax.swing.JButton;
import javax.swing.WindowConstants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GuiTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void startOpensTheMainWindow() {
        // main builds and shows the window, and JBahn.getGui returns it.
        JBahn.main(new String[0]);
        Gui gui = JBahn.getGui();
        assertTrue(gui.isShowing());
        assertEquals("BahnWerkzeuge", gui.getTitle());
        assertTrue(gui.getLoadnetzbutton().isEnabled());
        gui.dispose();
    }

    @Test
    public void closingTheWindowSavesAutosaveInTheWorkingFolder() {
        String dir = System.getProperty("user.dir");
        // Autosave goes to the working folder, so user.dir is pointed at the temporary folder. The
        // finally block restores it for later tests.
        System.setProperty("user.dir", tmp.getRoot().getPath());
        try {
            JBahn.getStrlist().clear();
            JBahn.getStrlist().add(new Strecke("Ring"));
            Gui gui = new Gui();
            // With DISPOSE_ON_CLOSE, the dispatched closing event disposes the window while its
            // close handling still writes autosave.obs.
            gui.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            gui.dispatchEvent(new WindowEvent(gui, WindowEvent.WINDOW_CLOSING));

            JBahn.getStrlist().clear();
            JBahn.loadStrecken(new File(tmp.getRoot(), "autosave.obs"));
            assertEquals("Ring", JBahn.getStrlist().get(0).getName());
        } finally {
            System.setProperty("user.dir", dir);
        }
    }

    private static PasswordAuthentication ask(RequestorType type) {
        // Asks the default Authenticator for credentials, as a connection to localhost:3128 would,
        // with the given requestor type.
        return Authenticator.requestPasswordAuthentication("localhost", null, 3128, "http", "", "basic", null, type);
    }

    @Test
    public void proxyOnSetsHostPortAndCredentialsForTheProxyAloneAndOffRemovesThem() {
        ProxyWindow pw = new ProxyWindow();
        JButton apply = Ui.find(pw, JButton.class, "Anwenden");
        pw.proxybox.setSelected(true);
        pw.pserver.setText("localhost");
        pw.pport.setText("3128");
        pw.puser.setText("nutzer");
        apply.doClick();
        assertEquals("localhost", System.getProperty("proxyHost"));
        assertEquals("3128", System.getProperty("proxyPort"));
        assertEquals("nutzer", ask(RequestorType.PROXY).getUserName());
        // Server requests get no credentials, even while the proxy is on.
        assertNull(ask(RequestorType.SERVER));

        pw.proxybox.setSelected(false);
        apply.doClick();
        assertNull(System.getProperty("proxyHost"));
        assertNull(System.getProperty("proxyPort"));
        assertNull(System.getProperty("http.proxyUser"));
        assertNull(ask(RequestorType.PROXY));
    }
}
