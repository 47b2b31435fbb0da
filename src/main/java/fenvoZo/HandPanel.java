/*
 * Draws the deck it was given as a row of small card icons, and maps a mouse position back to a
 * card index for clicks and tooltips. Painting and hit-testing share getStep, so both agree on
 * where each card lies. A left click goes to the main app; a right click opens the large view of
 * that card.
 */
package fenvoZo;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.ToolTipManager;

/**
 * Shows the human's hand in one row of 464x102 pixels inside the border. Up to seven cards stand
 * side by side; more cards overlap, each drawn over the one before it.
 */
public class HandPanel extends JPanel {
    private FenvoZo mainApp;

    /**
     * Shared reference: the panel repaints from whatever the deck holds now.
     */
    private Deck deck;

    // Internal mouse handler class (handles both left and right clicks)
    private class MouseHandler extends MouseAdapter {
        public void mouseClicked(MouseEvent e) {
            int cardNr = getCardNumber(e.getX(), e.getY());
            if (cardNr == -1)
                return;
            if (e.getButton() == MouseEvent.BUTTON1)
                mainApp.processHandLeftClick(cardNr);
            if (e.getButton() == MouseEvent.BUTTON3)
                new LargeCardDialog((JFrame) getTopLevelAncestor(), deck.getCardAt(cardNr)).setVisible(true);
        }
    }

    public HandPanel(FenvoZo app) {
        mainApp = app;
        addMouseListener(new MouseHandler());
        ToolTipManager.sharedInstance().registerComponent(this);
    }

    /**
     * Must be called before the panel paints or gets a mouse event, as all of these read deck.
     */
    public void registerDeck(Deck inDeck)    // set pointer to deck
    {
        deck = inDeck;
    }

    /**
     * Horizontal distance between two cards: 66 for up to seven cards, less when they must
     * overlap to fit the 464 pixels.
     */
    private int getStep() {
        if (deck.size() <= 7)
            return Card.SMALL_WIDTH + Card.SMALL_GAP_X;
        // Only reached with eight or more cards, so the divisor is at least 7; nine cards give a
        // step of 49, the division rounding down so the last card ends inside the row.
        return (464 - 2 * Card.SMALL_GAP_X - Card.SMALL_WIDTH) / (deck.size() - 1);
    }

    @Override
    public void paintComponent(Graphics gc) {
        super.paintComponent(gc);
        Insets in = getInsets();
        // Drawn in index order, so each card covers the right part of the one before it.
        for (int i = 0; i < deck.size(); i++) {
            Card card = deck.getCardAt(i);
            (card.isDarkened() ? card.getSmallDarkenedIcon() : card.getSmallIcon())
                    .paintIcon(this, gc, in.left + Card.SMALL_GAP_X + i * getStep(), in.top + Card.SMALL_GAP_Y);
        }
    }

    // Returns the index of the card shown at this point, the topmost where cards overlap; -1 for none.
    public int getCardNumber(int x, int y) {
        Insets in = getInsets();
        x -= in.left + Card.SMALL_GAP_X;
        y -= in.top + Card.SMALL_GAP_Y;
        if (deck.size() == 0 || x < 0 || y < 0 || y >= Card.SMALL_HEIGHT
                || x >= (deck.size() - 1) * getStep() + Card.SMALL_WIDTH)
            return -1;
        // x / step picks the card whose left edge is the nearest on the left, which is the one
        // drawn on top; past the last step the min keeps the last card. With a step of 49, x = 452
        // gives 9, clamped to 8.
        return Math.min(x / getStep(), deck.size() - 1);
    }

    @Override
    public String getToolTipText(MouseEvent e) {
        int cardNr = getCardNumber(e.getX(), e.getY());
        return cardNr == -1 ? null : deck.getCardAt(cardNr).getDescription();
    }
}
