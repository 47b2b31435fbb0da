/*
 * Builds and runs a modal dialog that gathers new-game settings: how many players (2 to 4), a type
 * for each player seat, and who starts. Picking a player count runs processNumPlayers, which
 * enables only that many type combos and rebuilds the starting-player list to match. showDialog
 * clears ok, blocks while the dialog is shown, and returns true only if Okay closed it. The
 * getters then turn the widgets' state into counts, zero-based seat indices and PlayerType values
 * by comparing the displayed strings, so the labels added here and the strings the getters test
 * must stay identical.
 */
package fenvoZo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

public class NewGameDialog extends JDialog
{
   /**
    * Set to true only by the Okay handler; showDialog resets it before each showing.
    */
   private boolean ok;
   private ButtonGroup numPlayersGroup;
   /**
    * typeCombos always has four entries, one per seat, even when fewer players are chosen.
    */
   private JComboBox typeCombos[], startCombo;
   private JRadioButton playerButtons[];
   /**
    * The field is reassigned for the starting-player label, so after construction it refers to
    * that label, not the player-count one.
    */
   private JLabel infoLabel;

   public NewGameDialog(Frame frame)
   {
      // The true argument makes the dialog modal, which is what lets setVisible(true) in
      // showDialog block until a button hides it.
      super(frame, "Start new game", true);

      Container contentPane = getContentPane();

      JPanel mainPanel = new JPanel(new GridBagLayout());
      mainPanel.setBackground(FenvoZo.COLOR_BACKGROUND);
      mainPanel.setBorder(BorderFactory.createEmptyBorder(32, 16, 32, 16));
      // One constraints object is reused for every cell, so any inset changed for one component
      // must be reset afterwards or it carries over to later ones.
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.fill = GridBagConstraints.NONE;
      constraints.anchor = GridBagConstraints.CENTER;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.insets.left = 0;
      constraints.insets.right = 0;
      constraints.insets.top = 0;
      constraints.insets.bottom = 0;
      // Box that stores radio buttons.
      Box playersRow = Box.createHorizontalBox();
      playersRow.setBackground(FenvoZo.COLOR_BACKGROUND);

      playersRow.add(Box.createHorizontalGlue());
      playersRow.add(Box.createRigidArea(new Dimension(24, 32)));
      infoLabel = new JLabel("Number of players:");
      infoLabel.setForeground(FenvoZo.COLOR_DIALOGTEXT);
      playersRow.add(infoLabel);
      playersRow.add(Box.createHorizontalStrut(16));
      numPlayersGroup = new ButtonGroup();
      // Create 2-player, 3-player and 4-player buttons.
      playerButtons = new JRadioButton[3];
      for (int i = 0; i < 3; i++)
      {
         // Button i is labelled i+2, so indices 0, 1 and 2 mean 2, 3 and 4 players, the same
         // mapping getNumPlayers reads back.
         playerButtons[i] = new JRadioButton(""+(i+2), false);
         playerButtons[i].setBackground(FenvoZo.COLOR_BACKGROUND);
         playerButtons[i].setForeground(FenvoZo.COLOR_DIALOGTEXT);
         playerButtons[i].addActionListener(
            new ActionListener() { public void actionPerformed(ActionEvent event) { processNumPlayers(); } });
         numPlayersGroup.add(playerButtons[i]);
         playersRow.add(playerButtons[i]);
      }
      // setSelected fires no action event, so processNumPlayers does not run here; the four
      // enabled combos and the start list built below already match the 4-player default.
      playerButtons[2].setSelected(true);
      playersRow.add(Box.createRigidArea(new Dimension(24, 32)));
      playersRow.add(Box.createHorizontalGlue());
      constraints.fill = GridBagConstraints.NONE;
      addComponent(mainPanel, playersRow, constraints, 0, 0, 1, 1);
      // New panel to store player type combo-boxes.
      JPanel typePanel = new JPanel(new GridBagLayout());
      typePanel.setBackground(FenvoZo.COLOR_BACKGROUND);
      typeCombos = new JComboBox[4];
      for (int i = 0; i < 4; i++)
      {
         // Create panel label.
         JLabel label = new JLabel("Player "+(i+1)+": ", SwingConstants.RIGHT);
         label.setForeground(FenvoZo.COLOR_DIALOGTEXT);
         constraints.insets.left = 16;
         constraints.insets.right = 16;
         // The first row gets a top inset and the last row a bottom inset; both are cleared at the
         // end of each pass.
         if (i == 0)
            constraints.insets.top = 16;
         if (i == 3)
            constraints.insets.bottom = 16;
         addComponent(typePanel, label, constraints, 0, i, 1, 1);
         constraints.insets.left = 0;
         // Create combo-box for given player.
         typeCombos[i] = new JComboBox();
         typeCombos[i].setBackground(FenvoZo.COLOR_BACKGROUND);
         typeCombos[i].setForeground(FenvoZo.COLOR_DIALOGTEXT);
         typeCombos[i].setEditable(false);
         // Only seat 1 offers Human, so index 0 means Human there but Bob in the other seats.
         if (i == 0)
            typeCombos[i].addItem("Human");
         typeCombos[i].addItem("Bob");
         typeCombos[i].addItem("Dawkins");
         typeCombos[i].addItem("Darwin");
         typeCombos[i].addItem("Random");
         constraints.insets.right = 16;
         addComponent(typePanel, typeCombos[i], constraints, 1, i, 1, 1);
         constraints.insets.right = 0;
         constraints.insets.top = 0;
         constraints.insets.bottom = 0;
      }
      // Gives Human, Bob, Dawkins, Dawkins, since index 1 is Dawkins in the combos without a Human
      // entry.
      typeCombos[0].setSelectedIndex(0);
      typeCombos[1].setSelectedIndex(0);
      typeCombos[2].setSelectedIndex(1);
      typeCombos[3].setSelectedIndex(1);
      constraints.insets.top = 16;
      constraints.insets.bottom = 16;
      addComponent(mainPanel, typePanel, constraints, 0, 1, 1, 1);
      constraints.insets.top = 0;
      constraints.insets.bottom = 0;
      // Create box for user to select starting player.
      Box startRow = Box.createHorizontalBox();
      startRow.add(Box.createHorizontalGlue());
      infoLabel = new JLabel("Starting player:");
      infoLabel.setBackground(FenvoZo.COLOR_BACKGROUND);
      infoLabel.setForeground(FenvoZo.COLOR_DIALOGTEXT);
      startRow.add(infoLabel);
      startRow.add(Box.createRigidArea(new Dimension(16, 32)));
      // Create starting player combo-box and add to box.
      startCombo = new JComboBox();
      startCombo.setBackground(FenvoZo.COLOR_BACKGROUND);
      startCombo.setForeground(FenvoZo.COLOR_DIALOGTEXT);
      startCombo.setEditable(false);
      startCombo.addItem("Player 1");
      startCombo.addItem("Player 2");
      startCombo.addItem("Player 3");
      startCombo.addItem("Player 4");
      startCombo.addItem("Random");
      // Index 4 is Random, the same entry processNumPlayers would select for 4 players.
      startCombo.setSelectedIndex(4);
      startRow.add(startCombo);
      startRow.add(Box.createHorizontalGlue());
      addComponent(mainPanel, startRow, constraints, 0, 2, 1, 1);
      // Create box to store okay/cancel buttons.
      Box buttonRow = Box.createHorizontalBox();
      buttonRow.add(Box.createHorizontalGlue());
      // The two 64-pixel vertical struts set the height of the button row.
      buttonRow.add(Box.createVerticalStrut(64));
      JButton okayButton = new JButton("Okay");
      okayButton.addActionListener(
         new ActionListener()
         {
            public void actionPerformed(ActionEvent event)
            {
               // ok is set before hiding because hiding lets showDialog return and read it.
               ok = true;
               setVisible(false);
            }
         }
      );
      buttonRow.add(okayButton);
      buttonRow.add(Box.createHorizontalStrut(48));
      JButton cancelButton = new JButton("Cancel");
      cancelButton.addActionListener(
         new ActionListener()
         {
            public void actionPerformed(ActionEvent event)
            {
               // Cancel only hides the dialog, so showDialog returns false.
               setVisible(false);
            }
         }
      );
      buttonRow.add(cancelButton);
      buttonRow.add(Box.createVerticalStrut(64));
      buttonRow.add(Box.createHorizontalGlue());
      constraints.insets.top = 24;
      constraints.insets.bottom = 0;
      addComponent(mainPanel, buttonRow, constraints, 0, 3, 1, 1);
      contentPane.add(mainPanel, BorderLayout.SOUTH);
      // pack sizes the dialog to the panel's preferred size before resizing is turned off.
      pack();
      setResizable(false);
      setLocationRelativeTo(frame);
   }

   /**
    * Overwrites the grid position and span on the shared constraints before adding; GridBagLayout
    * keeps its own copy, so later changes to the shared object do not move earlier components.
    */
   private void addComponent(Container container, Component component, GridBagConstraints constraints, int gridx, int gridy, int gridwidth, int gridheight)
   {
      constraints.gridx = gridx;
      constraints.gridy = gridy;
      constraints.gridwidth = gridwidth;
      constraints.gridheight = gridheight;
      container.add(component, constraints);
   }

   // Method called when user changes how many players are participating.
   // Adjusts which players can be controlled by user or computer appropriately.
   private void processNumPlayers()
   {
      // Seats with an index below the player count stay enabled; the rest are greyed out but keep
      // their selection.
      for (int i = 0; i < 4; i++)
         if (i < getNumPlayers())
            typeCombos[i].setEnabled(true);
         else
            typeCombos[i].setEnabled(false);
      // The list is rebuilt with one entry per player plus Random. Selecting index getNumPlayers()
      // picks Random: with 3 players, Player 1 to 3 sit at 0 to 2 and Random at 3. Any earlier
      // start choice is therefore lost whenever the count changes.
      startCombo.removeAllItems();
      for (int i = 0; i < getNumPlayers(); i++)
         startCombo.addItem("Player " + (i+1));
      startCombo.addItem("Random");
      startCombo.setSelectedIndex(getNumPlayers());
   }

   // Method called to show dialog.  Returns whether user hit okay.
   public boolean showDialog()
   {
      // Clearing ok keeps an earlier Okay from counting when the dialog is shown again.
      ok = false;
      setVisible(true);
      return ok;
   }

   // Read-only methods useful for reading user choices.
   public int getNumPlayers()
   {
      // The button group always has exactly one selection, so falling through means the 4-player
      // button.
      if (playerButtons[0].isSelected())
         return 2;
      if (playerButtons[1].isSelected())
         return 3;
      return 4;
   }
   public int getStartPlayer()
   {
      // Returns a zero-based seat, for example "Player 3" gives 2; Random, or any other entry,
      // gives -1.
      if (startCombo.getSelectedItem().equals("Player 1"))
         return 0;
      if (startCombo.getSelectedItem().equals("Player 2"))
         return 1;
      if (startCombo.getSelectedItem().equals("Player 3"))
         return 2;
      if (startCombo.getSelectedItem().equals("Player 4"))
         return 3;
      return -1;
   }
   /**
    * Expects i from 0 to 3. A seat beyond the player count still returns its last choice, so only
    * the first getNumPlayers() seats describe the game. The Random entry matches no branch and
    * yields UNDEFINED.
    */
   public Player.PlayerType getPlayerType(int i)
   {
      if (typeCombos[i].getSelectedItem().equals("Human"))
         return Player.PlayerType.HUMAN;
      if (typeCombos[i].getSelectedItem().equals("Darwin"))
         return Player.PlayerType.DARWIN_AI;
      if (typeCombos[i].getSelectedItem().equals("Dawkins"))
         return Player.PlayerType.DAWKINS_AI;
      if (typeCombos[i].getSelectedItem().equals("Bob"))
         return Player.PlayerType.BOB_AI;
      return Player.PlayerType.UNDEFINED;
   }

}
