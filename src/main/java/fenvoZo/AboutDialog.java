/*
 * Builds a modal, fixed-size dialog with a bordered card-back image beside an HTML credits label,
 * and an Okay button below that hides it. The image and text sit in a horizontal Box in the centre
 * of the content pane, and the button panel goes in the south.
 */
package fenvoZo;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AboutDialog extends JDialog {

    public AboutDialog(Frame parent) {
        // Passing true makes the dialog modal, so setVisible(true) blocks the caller until Okay
        // hides the dialog.
        super(parent, "About FenvoZo", true);
        getContentPane().setBackground(FenvoZo.COLOR_BACKGROUND);

        Box main = Box.createHorizontalBox();
        // The empty border pads the box by 16 px at the top and bottom and 32 px at the left and
        // right.
        main.setBorder(BorderFactory.createEmptyBorder(16, 32, 16, 32));

        // The path is resolved relative to the fenvoZo package, so the image must sit in a
        // graphics folder beside these classes.
        JLabel bckLabel = new JLabel(new ImageIcon(AboutDialog.class.getResource("graphics/large_card_back.gif")));
        bckLabel.setBorder(BorderFactory.createLineBorder(FenvoZo.COLOR_DIALOGTEXT, 2));
        main.add(bckLabel);

        main.add(Box.createHorizontalStrut(32));

        // JLabel renders text that starts with <HTML> as HTML, so the BR tags break lines and
        // CENTER centres the whole block.
        JLabel txtLabel = new JLabel(
                "<HTML><CENTER>"
                        + "<H1>San Juan</H1>"
                        + "<BR>The card game is (c) alea/Ravensburger, 2004"
                        + "<BR>http://www.aleaspiele.de"
                        + "<BR><BR>Author of the game:<BR>Jan Beispiel"
                        + "<BR><BR>Program:<BR>(c) Max Mustermann, 2005"
                        + "<BR>http://www.fenvozo.example/"
                        + "<BR><BR>Version 1.1</CENTER>");
        txtLabel.setForeground(FenvoZo.COLOR_DIALOGTEXT);
        main.add(txtLabel);

        getContentPane().add(main, BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setBackground(FenvoZo.COLOR_BACKGROUND);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(32, 0, 16, 0));
        JButton okButton = new JButton("Okay");
        okButton.setForeground(FenvoZo.COLOR_DIALOGTEXT);

        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // This only hides the dialog and does not dispose it, so the same instance can be
                // shown again.
                setVisible(false);
            }

        });

        buttonPanel.add(okButton);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        // pack sizes the window to its contents first, so setLocationRelativeTo centres the dialog
        // over parent using its final size.
        pack();
        setResizable(false);
        setLocationRelativeTo(parent);

    }

}
