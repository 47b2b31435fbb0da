/*
 * Card pile backed by an ArrayList. draw removes a uniformly random card, so no shuffle step is
 * needed. Lookups scan the list linearly by ID or name and return the first match.
 */
package fenvoZo;

import java.util.ArrayList;
import java.util.Random;

public class Deck {

    private ArrayList<Card> deck = new ArrayList<>(110);
    private Random rnd;

    public Deck() {
        rnd = new Random();
    }

    public final void add(Card card) {
        deck.add(card);
    }

    public final void insertAt(Card card, int index) {
        deck.add(index, card);
    }

    public final Card draw() {
        if (deck.size() == 0)
            return null;
        else {
            // Returns null on an empty pile; otherwise each card has a 1/size chance of being
            // drawn.
            return deck.remove(rnd.nextInt(deck.size()));
        }
    }

    public final boolean exists(int ID) {
        for (int i = 0; i < deck.size(); i++) {
            if (deck.get(i).getID() == ID) {
                return true;
            }
        }
        return false;
    }

    public final Card getCardAt(int index) {
        return deck.get(index);
    }

    public final int getCardPos(int ID) {
        for (int i = 0; i < deck.size(); i++) {
            if (deck.get(i).getID() == ID) {
                return i;
            }
        }
        // Returns -1 when no card has the given ID.
        return -1;
    }

    /**
     * The name match uses equals, so it is case-sensitive. Only the first match is removed, and
     * the method returns null when nothing matches.
     */
    public Card remove(String name) {
        for (int i = 0; i < deck.size(); i++)
            if (deck.get(i).getName().equals(name))
                return deck.remove(i);

        return null;
    }

    public final Card remove(int index) {
        return deck.remove(index);
    }


    public final int size() {
        return deck.size();
    }

    /**
     * Clears both flags on every card so that the next selection starts unmarked.
     */
    public void unmarkAll()
    {
        for (int i = 0; i < deck.size(); i++)
        {
            getCardAt(i).setFlipped(false);
            getCardAt(i).setDarkened(false);
        }
    }

    public int countDarkened()
    {
        int count = 0;
        for (int i = 0; i < deck.size(); i++)
        {
            if (getCardAt(i).isDarkened())
                count++;
        }
        return count;
    }

}
