/*
 * Sets up a two-player game with the human at seat 0 and Bob at seat 1, then calls FenvoZo's click
 * and Okay handlers directly, as its buttons and panels would. deal fills the hands and tables
 * from the supply. act puts the game into one state and role with the human as governor, start
 * player and active player, and playLoop runs until the game waits for the human. Each test then
 * checks the state, the marked cards and where cards ended up.
 */
package fenvoZo;

import static fenvoZo.TestApp.edt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The human's turns at seat 1 against Bob, driven through FenvoZo's handlers as its buttons and
 * panels call them.
 */
public class HumanPlayerTest {

    /** A visible two-player game that the human starts, waiting for the human's initial discard. */
    static FenvoZo newGame() throws Exception {
        FenvoZo app = TestApp.start();
        edt(() -> {
            // Returns the cards of every seat from an earlier game before seating new players.
            for (int p = 0; p < 4; p++)
                if (app.player[p] != null)
                    app.player[p].returnCards();
            app.player[0] = new HumanPlayer(app, 0, app.hand[0], app.table[0]);
            app.player[1] = new HardwiredAI(Player.PlayerType.BOB_AI, app, 1, app.hand[1], app.table[1]);
            // Runs until the human must make the first discard.
            app.game.playGame(2, 0);
        });
        return app;
    }

    /**
     * Gives the human these hand cards and table cards (beside the dealt Indigo Plant); Bob's hand
     * goes back to the supply too, so that every card asked for is there.
     */
    private static FenvoZo deal(int[] handIds, int... tableIds) throws Exception {
        FenvoZo app = newGame();
        edt(() -> {
            app.removeOkayDialog();
            for (int p = 0; p < 2; p++)
                while (app.hand[p].size() > 0)
                    app.supply.add(app.hand[p].remove(0));
            for (int id : handIds)
                app.hand[0].add(app.supply.remove(app.supply.getCardPos(id)));
            for (int id : tableIds)
                app.table[0].add(app.supply.remove(app.supply.getCardPos(id)));
        });
        return app;
    }

    /** Lets the governor, the human, act in this state with this role, as the one who chose it. */
    private static void act(FenvoZo app, Game.State state, int role) throws Exception {
        edt(() -> {
            app.game.clearRoles();
            app.game.setGovernor(0);
            app.game.setStartPlayer(0);
            app.game.setActivePlayer(0);
            // The governor and chapel phase isn't a chosen role, so it leaves the chosen role
            // undefined.
            app.player[0].setChosenRole(role < Game.ROLE_GOVERNOR_CHAPEL ? role : Game.ROLE_UNDEFINED);
            app.game.setActiveRole(role);
            app.game.setState(state);
            // The state is set before playLoop, which runs until the human has to act.
            app.game.playLoop();
        });
    }

    private static void clickHand(FenvoZo app, int... cards) throws Exception {
        edt(() -> {
            for (int n : cards)
                app.processHandLeftClick(n);
        });
    }

    @Test
    void initialDiscardThenRoleChoice() throws Exception {
        FenvoZo app = newGame();
        assertEquals(Game.State.GUI_EXACT_DISCARD, app.game.getState());
        assertFalse(app.okayButton.isEnabled());
        // With one card to discard, the second click marks nothing.
        clickHand(app, 0, 1);
        assertTrue(app.okayButton.isEnabled());
        assertFalse(app.hand[0].getCardAt(1).isDarkened(), "only one card is to be discarded");
        edt(app::processOkay);
        assertEquals(4, app.hand[0].size());
        assertEquals(1 + 2, app.discard.size(), "one card of the human, two of Bob");
        assertEquals(Game.State.GUI_CHOOSE_ROLE, app.game.getState());

        // Clicking a role only selects it; Okay confirms it.
        edt(() -> app.processRoleClick(Game.ROLE_PROSPECTOR));
        assertTrue(app.okayButton.isEnabled());
        edt(app::processOkay);
        assertEquals(Game.ROLE_PROSPECTOR, app.player[0].getChosenRole());
        assertEquals(5, app.hand[0].size(), "the prospector draws a card");
        assertTrue(app.game.isRoleChosen(Game.ROLE_PROSPECTOR));
    }

    @Test
    void builderRefusesWhatCannotBePaidThenBuildsAndPays() throws Exception {
        FenvoZo app = deal(new int[] { Card.CARD_SILVER_SMELTER, Card.CARD_SUGAR_MILL, Card.CARD_INDIGO_PLANT, Card.CARD_INDIGO_PLANT });
        act(app, Game.State.ACTION, Game.ROLE_BUILDER);
        assertEquals(Game.State.GUI_UPTO_DISCARD, app.game.getState());
        // Card 0 is the silver smelter, which costs 4 while only 3 other cards are held, so the
        // game keeps waiting for a build choice and the table keeps only the dealt indigo plant.
        clickHand(app, 0);
        edt(app::processOkay);
        assertEquals(Game.State.GUI_UPTO_DISCARD, app.game.getState(), "silver smelter costs 4 of the 3 other cards");
        assertEquals(1, app.table[0].size());

        // Card 1, the sugar mill, is affordable, so the game moves on to paying, and Okay stays
        // off until the one card to pay is marked.
        clickHand(app, 1);
        edt(app::processOkay);
        assertEquals(Game.State.GUI_EXACT_DISCARD, app.game.getState());
        assertFalse(app.okayButton.isEnabled());
        clickHand(app, 0);
        assertTrue(app.okayButton.isEnabled());
        edt(app::processOkay);
        assertEquals(Card.CARD_SUGAR_MILL, app.table[0].getCardAt(1).getID());
        assertFalse(app.table[0].getCardAt(1).isDarkened());
        assertEquals(2, app.hand[0].size());
        // Paying with card 0, the silver smelter, leaves the two indigo plants.
        assertEquals(Card.CARD_INDIGO_PLANT, app.hand[0].getCardAt(0).getID());
    }

    @Test
    void councillorKeepsTheCardLeftUnmarked() throws Exception {
        FenvoZo app = deal(new int[] { Card.CARD_INDIGO_PLANT, Card.CARD_SUGAR_MILL });
        act(app, Game.State.ACTION, Game.ROLE_COUNCILLOR);
        assertEquals(Game.State.GUI_EXACT_KEEP, app.game.getState());
        // Two dealt cards plus five drawn by the councillor.
        assertEquals(2 + 5, app.hand[0].size());
        // Only the drawn cards, indices 2 to 6, respond to clicks.
        clickHand(app, 0, 4);
        assertFalse(app.hand[0].getCardAt(0).isDarkened(), "only the drawn cards can be chosen");
        Card kept = app.hand[0].getCardAt(4);
        assertTrue(app.okayButton.isEnabled());
        edt(app::processOkay);
        assertEquals(3, app.hand[0].size());
        // The card at index 4 is kept, and it lands behind the two cards held before.
        assertSame(kept, app.hand[0].getCardAt(2));
        assertEquals(0, app.hand[0].countDarkened());
    }

    @Test
    void producerFillsTheChosenBuildings() throws Exception {
        FenvoZo app = deal(new int[0], Card.CARD_SUGAR_MILL, Card.CARD_TOBACCO_STORAGE, Card.CARD_COFFEE_ROASTER);
        // The table holds the dealt indigo plant at 0, then the sugar mill, tobacco storage and
        // coffee roaster.
        act(app, Game.State.ACTION, Game.ROLE_PRODUCER);
        assertEquals(Game.State.GUI_SELECT_PRODUCTION, app.game.getState());
        assertTrue(app.table[0].getCardAt(2).isDarkened() && app.table[0].getCardAt(3).isDarkened(), "the dearest two");
        edt(() -> {
            // Clicking 3 unmarks the coffee roaster and clicking 0 marks the indigo plant; with
            // two marked, the click on 1 changes nothing, so buildings 0 and 2 produce.
            app.processTableLeftClick(3);
            app.processTableLeftClick(0);
            app.processTableLeftClick(1);
            app.processOkay();
        });
        boolean[] goods = new boolean[4];
        for (int i = 0; i < 4; i++)
            goods[i] = app.table[0].getCardAt(i).hasGood();
        assertEquals(List.of(true, false, true, false), List.of(goods[0], goods[1], goods[2], goods[3]));
    }

    @Test
    void traderSellsTheChosenGoods() throws Exception {
        FenvoZo app = deal(new int[0], Card.CARD_SILVER_SMELTER);
        edt(() -> {
            // Both buildings, the dealt indigo plant and the silver smelter, get a good.
            app.table[0].getCardAt(0).setGood(app.supply.draw());
            app.table[0].getCardAt(1).setGood(app.supply.draw());
        });
        act(app, Game.State.ACTION, Game.ROLE_TRADER);
        assertEquals(Game.State.GUI_SELECT_TRADE, app.game.getState());
        int tradeCard = app.game.getCurrentTradeCard();
        edt(() -> {
            // The click on 1 leaves only the indigo plant's good marked, so one good is sold for
            // the price the current trade card gives at index 0.
            app.processTableLeftClick(1);
            app.processOkay();
        });
        assertFalse(app.table[0].getCardAt(0).hasGood());
        assertTrue(app.table[0].getCardAt(1).hasGood());
        assertEquals(Game.TRADE_VALUES[tradeCard][0], app.hand[0].size());
    }

    @Test
    void chapelThenGovernorDiscard() throws Exception {
        // Ten cards with the chapel on the table; the id-4 card at index 9 goes under the chapel.
        FenvoZo app = deal(new int[] { 1, 1, 1, 2, 2, 2, 3, 3, 3, 4 }, Card.CARD_CHAPEL);
        act(app, Game.State.ACTION, Game.ROLE_GOVERNOR_CHAPEL);
        assertEquals(Game.State.GUI_UPTO_DISCARD, app.game.getState());
        clickHand(app, 9);
        edt(app::processOkay);
        assertEquals(Card.CARD_COFFEE_ROASTER, app.player[0].getChapelDeck().getCardAt(0).getID());

        // Nine cards remain after the chapel, two more than the seven allowed.
        assertEquals(Game.State.GUI_EXACT_DISCARD, app.game.getState());
        assertEquals(9 - 7, app.toDiscard);
        clickHand(app, 0, 1);
        edt(app::processOkay);
        assertEquals(7, app.hand[0].size());
        assertEquals(Game.State.GUI_CHOOSE_ROLE, app.game.getState(), "the governor chooses the next role");
    }

    @Test
    void libraryQuestion() throws Exception {
        FenvoZo app = deal(new int[0], Card.CARD_LIBRARY);
        // The human picks the role; with a library on the table, the game then asks whether to use
        // it.
        act(app, Game.State.CHOOSE_ROLE, Game.ROLE_UNDEFINED);
        edt(() -> {
            app.processRoleClick(Game.ROLE_PROSPECTOR);
            app.processOkay();
        });
        assertTrue(app.yesButton.isVisible());
        edt(() -> app.processYesNo(true));
        assertFalse(app.yesButton.isVisible());
        assertEquals(Game.ROLE_PROSPECTOR, app.player[0].getLibraryRole());
        // The library's extra card gives two cards from an empty hand.
        assertEquals(2, app.hand[0].size(), "the library doubles the prospector's card");
    }

    @Test
    void craneBuildsOverAnotherBuilding() throws Exception {
        // The table is the dealt indigo plant at 0 and the crane at 1; hand card 0 has id 5 and
        // ends up as the silver smelter.
        FenvoZo app = deal(new int[] { 5, 1, 2, 3, 4 }, Card.CARD_CRANE);
        act(app, Game.State.ACTION, Game.ROLE_BUILDER);
        assertEquals(Game.State.GUI_CRANE_USE, app.game.getState());
        edt(() -> {
            app.processYesNo(true);
            // Picking the crane itself as the building to replace doesn't count, so the game still
            // asks.
            app.processTableLeftClick(1);
            app.processOkay();
        });
        assertEquals(Game.State.GUI_CRANE_DISCARD, app.game.getState(), "not over the crane itself");
        edt(() -> {
            // The indigo plant at 0 is the building to be replaced.
            app.processTableLeftClick(0);
            app.processOkay();
        });
        clickHand(app, 0);
        edt(app::processOkay);
        // Five for the silver smelter, less one for the builder and one for the replaced indigo
        // plant's cost, so 3 of the 4 remaining cards are paid.
        assertEquals(5 - 1 - 1, app.toDiscard, "builder and the indigo plant's cost off");
        clickHand(app, 0, 1, 2);
        edt(app::processOkay);
        assertEquals(Card.CARD_SILVER_SMELTER, app.table[0].getCardAt(0).getID());
        assertEquals(2, app.table[0].size());
        assertEquals(1, app.hand[0].size());
    }

    @Test
    void gameOverShowsTheScoresAndTheWinner() throws Exception {
        // The dealt indigo plant and ten more buildings make eleven, so building the trading post
        // makes twelve and ends the game.
        FenvoZo app = deal(new int[] { Card.CARD_TRADING_POST, Card.CARD_INDIGO_PLANT }, 2, 3, 4, 5, 7, 10, 13, 19, 20, 21);
        act(app, Game.State.ACTION, Game.ROLE_BUILDER);
        clickHand(app, 0);
        // The game-over dialog is modal, so Okay is pressed later on the event thread while the
        // test waits for the dialog.
        SwingUtilities.invokeLater(app::processOkay);
        JDialog dialog = TestApp.waitForDialog("Game over");

        List<String> texts = new ArrayList<>();
        for (JLabel label : TestApp.all(dialog, JLabel.class))
            texts.add(label.getText());
        int[][] table = app.game.calcGameOverTable();
        for (int p = 0; p < 2; p++) {
            List<String> row = new ArrayList<>(List.of("Player " + (p + 1)));
            for (int value : table[p])
                row.add("" + value);
            // Each player's name and values must appear as consecutive labels, the way the dialog
            // adds them row by row.
            assertTrue(Collections.indexOfSubList(texts, row) >= 0, "row " + row + " in " + texts);
            assertEquals(app.player[p].calcPoints(), table[p][Game.GOT_TOTAL]);
        }
        assertEquals(26, table[0][Game.GOT_TOTAL]);
        assertTrue(texts.contains("Player 1 wins!"));
        TestApp.click(dialog, "Okay");
        // Lets the dialog's closing finish before the final state check.
        edt(() -> { });
        assertEquals(Game.State.GAME_OVER, app.game.getState());
    }
}
