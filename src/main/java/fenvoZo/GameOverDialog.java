/*
 * Lays out a modal dialog from a score table. It shows a header row, then for each player a name
 * cell followed by that player's row of values, then the winner's line and an Okay button that
 * hides the dialog.
 */
package fenvoZo;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modal score table at the end of a game: a row per player with the Game.GOT_* columns, and the
 * winner below it.
 */
@SuppressWarnings("serial")
public class GameOverDialog extends JDialog
{
  /**
   * Header labels in the order of the table's columns; the grid has Game.GOT_SIZE value columns,
   * so this array needs that many entries for the rows to line up.
   */
  private static final String COLUMNS[] = { "Buildings", "Chapel", "Bonus", "Sum", "Palace", "Total", "Goods" };

  public GameOverDialog(JFrame owner, Game game, int[][] table)
  {
    super(owner, "Game over", true);
    Container contentPane = getContentPane();
    // One extra row holds the header and one extra column holds the player names, with gaps of 16
    // pixels across and 4 down between cells.
    JPanel panel = new JPanel(new GridLayout(table.length + 1, Game.GOT_SIZE + 1, 16, 4));
    panel.setBackground(FenvoZo.COLOR_BACKGROUND);
    panel.setBorder(BorderFactory.createEmptyBorder(16, 32, 16, 32));
    // Fills the corner above the player names, so the headers start in the second column.
    panel.add(new JLabel(""));
    for (String column : COLUMNS)
      panel.add(new JLabel(column, JLabel.RIGHT));
    for (int p = 0; p < table.length; p++)
    {
      panel.add(new JLabel("Player " + (p + 1)));
      for (int c = 0; c < Game.GOT_SIZE; c++)
        panel.add(new JLabel("" + table[p][c], JLabel.RIGHT));
    }
    for (int i = 0; i < panel.getComponentCount(); i++)
      panel.getComponent(i).setForeground(FenvoZo.COLOR_DIALOGTEXT);
    contentPane.add(panel, BorderLayout.CENTER);

    JPanel panel2 = new JPanel(new BorderLayout());
    panel2.setBackground(FenvoZo.COLOR_BACKGROUND);
    // calcWinningPlayer counts from 0, while players are shown counting from 1.
    JLabel winner = new JLabel("Player " + (game.calcWinningPlayer() + 1) + " wins!", JLabel.CENTER);
    winner.setForeground(FenvoZo.COLOR_HIGHLIGHT);
    panel2.add(winner, BorderLayout.NORTH);
    JPanel buttonPanel = new JPanel();
    buttonPanel.setBackground(FenvoZo.COLOR_BACKGROUND);
    JButton button = new JButton("Okay");
    button.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        setVisible(false);
      } });
    buttonPanel.add(button);
    panel2.add(buttonPanel, BorderLayout.SOUTH);
    contentPane.add(panel2, BorderLayout.SOUTH);

    pack();
    setResizable(false);
    setLocationRelativeTo(owner);
  }
}
