/*
 * Shows one card's large image in a modal dialog titled with the card's name, centred over the
 * owner frame, with an Okay button that hides it.
 */
package fenvoZo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class LargeCardDialog extends JDialog
{
  public LargeCardDialog(JFrame owner, Card card)
  {
    // Being modal, a caller's setVisible(true) blocks until the dialog is hidden.
    super(owner, card.getName(), true);
    Container contentPane = getContentPane();
    JPanel panel = new JPanel();
    panel.setBackground(FenvoZo.COLOR_BACKGROUND);
    panel.setBorder(BorderFactory.createEmptyBorder(16, 32, 16, 32));
    JLabel label = new JLabel(card.getLargeIcon());
    label.setBorder(BorderFactory.createLineBorder(Color.WHITE, 3));
    panel.add(label, BorderLayout.CENTER);
    contentPane.add(panel, BorderLayout.CENTER);
    
    JPanel panel2 = new JPanel();
    panel2.setBackground(FenvoZo.COLOR_BACKGROUND);
    JButton button = new JButton("Okay");
    button.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Hiding the dialog ends the blocking setVisible(true) call.
        setVisible(false);
      } });
    panel2.add(button);
    contentPane.add(panel2, BorderLayout.SOUTH);
    
    // Packing must come before setLocationRelativeTo, which centres using the dialog's current
    // size.
    pack();
    setResizable(false);
    setLocationRelativeTo(owner);
  }
}
