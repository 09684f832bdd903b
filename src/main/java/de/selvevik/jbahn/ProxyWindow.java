/*
 * Swing form for proxy settings, with a checkbox, fields for host, port, user and password, and an
 * Anwenden button. Pressing the button calls apply. When the checkbox is on, apply installs the
 * entered values as JVM-wide system properties plus a default Authenticator; when it is off, it
 * removes them. The settings take effect for the whole process, not just this window, and nothing
 * is applied until the button is pressed.
 */
package de.selvevik.jbahn;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

public class ProxyWindow extends javax.swing.JFrame {

    /**
     * Creates new form ProxyWindow
     */
    public ProxyWindow() {
        // Builds and packs the components; the window is not made visible here.
        initComponents();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        pserver = new javax.swing.JTextField();
        pport = new javax.swing.JTextField();
        puser = new javax.swing.JTextField();
        ppass = new javax.swing.JPasswordField();
        proxybox = new javax.swing.JCheckBox();
        jButton1 = new javax.swing.JButton();

        proxybox.setText("Proxy verwenden");

        jButton1.setText("Anwenden");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        // GroupLayout stacks the checkbox, host, port, user and password top to bottom and puts
        // the button at the bottom right. The host field has a preferred width of 122 pixels.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(proxybox)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                        .addComponent(ppass, javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(puser, javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(pport, javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(pserver, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.PREFERRED_SIZE, 122, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jButton1)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(proxybox)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pserver, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pport, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(puser, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(ppass, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jButton1)
                .addContainerGap())
        );

        // pack sizes the frame to the preferred sizes of its components.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        // All the work is in apply, and this button is its only trigger in this class.
        apply();
    }//GEN-LAST:event_jButton1ActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButton1;
    /**
     * Public, so other classes can read or prefill the entered values.
     */
    public javax.swing.JPasswordField ppass;
    public javax.swing.JTextField pport;
    public javax.swing.JCheckBox proxybox;
    public javax.swing.JTextField pserver;
    public javax.swing.JTextField puser;
    // End of variables declaration//GEN-END:variables

    private void apply() {
        // The checkbox is read when the button is pressed; changing it later has no effect until
        // the button is pressed again.
        if (proxybox.isSelected()) {
            System.setProperty("proxySet", "true");
            System.setProperty("proxyHost", pserver.getText());
            // The port is passed as entered text, with no check that it is a number.
            System.setProperty("proxyPort", pport.getText());
            final String authUser = puser.getText();
            // The password is copied into a String that the Authenticator and the system
            // properties below keep for the life of the process.
            final String authPassword = new String(ppass.getPassword());
            // Replaces any default Authenticator already installed for the process. It answers the
            // proxy alone, so no other server is handed the proxy credentials.
            Authenticator.setDefault(
                    new Authenticator() {
                @Override
                public PasswordAuthentication getPasswordAuthentication() {
                    if (getRequestorType() != RequestorType.PROXY) {
                        return null;
                    }
                    return new PasswordAuthentication(authUser, authPassword.toCharArray());
                }
            }
            );
            // The same credentials are also stored as the http.proxyUser and http.proxyPassword
            // properties, which any code in the process can read.
            System.setProperty("http.proxyUser", authUser);
            System.setProperty("http.proxyPassword", authPassword);
        } else {
            // Host, port, credentials and the Authenticator from an earlier apply are removed, so
            // connections go direct again.
            System.setProperty("proxySet", "false");
            System.clearProperty("proxyHost");
            System.clearProperty("proxyPort");
            System.clearProperty("http.proxyUser");
            System.clearProperty("http.proxyPassword");
            // Passing null removes the default Authenticator, so later proxy challenges get no
            // credentials.
            Authenticator.setDefault(null);
        }
    }
}
