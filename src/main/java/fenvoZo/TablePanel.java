package fenvoZo;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.ToolTipManager;

public class TablePanel extends JPanel {
    private FenvoZo mainApp;

    /**
     * Shared reference: the panel repaints from whatever the deck holds now.
     */
    private Deck deck;    // Memory pointer to a deck to be displayed

    // Color which this table panel represents
    private Color backgroundColor;

    /**
     * Loaded once for all panels and drawn over a card to show it holds a good.
     */
    private static ImageIcon miniCardBack = new ImageIcon(TablePanel.class.getResource("graphics/mini_card_back.gif"));

    // Internal mouse handler class (handles both left and right clicks)
    private class MouseHandler extends MouseAdapter {
        /**
         * BUTTON1 is the left button and BUTTON3 the right one.
         */
        public void mouseClicked(MouseEvent e) {
            if (e.getButton() == MouseEvent.BUTTON1)
                processLeftClick(e.getX(), e.getY());
            if (e.getButton() == MouseEvent.BUTTON3)
                processRightClick(e.getX(), e.getY());
        }
    }

    public TablePanel() {
        mainApp = null;
        deck = null;

        addMouseListener(new MouseHandler());
        // ToolTipManager is shared, so these delays apply to every tooltip in the application.
        ToolTipManager.sharedInstance().setInitialDelay(0);
        ToolTipManager.sharedInstance().setDismissDelay(10000);

        setBackgroundColor(FenvoZo.COLOR_NONACTIVETABLE);
    }

    public void registerApp(FenvoZo app)    //set pointer to main dialog window
    {
        mainApp = app;
    }

    public void registerDeck(Deck inDeck)    // set pointer to deck
    {
        deck = inDeck;
    }

    /**
     * Handles the painting event.
     */
    @Override
    public void paintComponent(Graphics gc) {
        super.paintComponent(gc);
        gc.setColor(backgroundColor);
        gc.fillRect(0, 0, getWidth(), getHeight());
        if (deck != null && deck.size() > 0) {
            for (int i = 0; i < deck.size(); i++) {
                // Six columns 66 px wide, rows 100 px tall, 2 px margin. Card 7 is drawn at (68,
                // 102); its good marker is offset by (16, 24).
                if (deck.getCardAt(i).isDarkened())
                    deck.getCardAt(i).getSmallDarkenedIcon().paintIcon(this, gc, 2 + i % 6 * 66, 2 + i / 6 * 100);   // Coordinates: Divide by 6 for rows, modulo 6 for columns
                else
                    deck.getCardAt(i).getSmallIcon().paintIcon(this, gc, 2 + i % 6 * 66, 2 + i / 6 * 100);   // Coordinates: Divide by 6 for rows, modulo 6 for columns
                if (deck.getCardAt(i).hasGood())
                    miniCardBack.paintIcon(this, gc, 2 + i % 6 * 66 + 16, 2 + i / 6 * 100 + 24);
            }
        }
    }

    /**
     * Updates the tooltip to describe the card under the given point.
     *
     * @param x coordinate
     * @param y coordinate
     * @return whether the point lies within the panel
     */
    @Override
    public boolean contains(int x, int y) {
        // Swing calls contains as the mouse moves, so the tooltip is refreshed here.
        int cardNr = -1;

        if (deck != null) {
            // Only two rows are hit-tested (y below 200). Example: x=140, y=150 gives row 1,
            // column 2, card 8.
            if (y > 2 && y < 200) {    // determine card number
                if (x > 2 && x < 396) {
                    cardNr = 6 * ((y - 2) / 100) + ((x - 2) / 66);
                }
            }
            if (cardNr != -1 && cardNr < deck.size())
                setToolTipText(deck.getCardAt(cardNr).getDescription());
            else
                setToolTipText("");
        }
        return super.contains(x, y);
    }

    // Returns the index of selected card. -1 = selected nothing
    public int getCardNumber(int x, int y) {
        // Uses the same mapping as contains; indices past the deck size give -1.
        int cardNr = -1;

        if (deck != null) {
            if (y > 2 && y < 200) {    // determine card number
                if (x > 2 && x < 396) {
                    cardNr = 6 * ((y - 2) / 100) + ((x - 2) / 66);
                }
            }
            if (cardNr != -1 && cardNr < deck.size())
                return cardNr;
            else
                return -1;
        }
        return -1;
    }

    /**
     * Sends left mouse click event to main application
     *
     * @param x coordinate
     * @param y coordinate
     */
    public void processLeftClick(int x, int y) {
        // Left clicks are ignored until an app is registered.
        if (mainApp != null) {
            int cardNr = getCardNumber(x, y);
            if (cardNr != -1)
                mainApp.processTableLeftClick(cardNr);
        }
    }

    /**
     * Shows an enlarged card image
     *
     * @param x coordinate
     * @param y coordinate
     */
    public void processRightClick(int x, int y) {
        // A null deck yields -1, so no dialog opens. The cast requires the top-level window to be
        // a JFrame.
        int cardNr = getCardNumber(x, y);
        if (cardNr != -1) {
            LargeCardDialog dialog = new LargeCardDialog((JFrame) getTopLevelAncestor(), deck.getCardAt(cardNr));
            dialog.setVisible(true);
        }
    }

    /**
     * Takes effect on the next repaint; no repaint is requested here.
     */
    public void setBackgroundColor(Color color) {
        backgroundColor = color;
    }
}
