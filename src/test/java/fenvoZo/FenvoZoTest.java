/*
 * Drives the real window through its menu items, dialogs and handlers. menuItem finds items by
 * their visible texts. Modal dialogs are opened with invokeLater, so the test thread stays free to
 * find and close them. Event-thread work runs inside edt, and an empty edt call lets queued events
 * finish before the checks.
 */
package fenvoZo;

import static fenvoZo.TestApp.click;
import static fenvoZo.TestApp.edt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The program as a user starts it: its window, menus, dialogs and options.
 */
public class FenvoZoTest {

    static JMenuItem menuItem(FenvoZo app, String menu, String item) {
        for (int m = 0; m < app.mainFrame.getJMenuBar().getMenuCount(); m++) {
            JMenu jm = app.mainFrame.getJMenuBar().getMenu(m);
            // The menu's text is part of the loop test, so a menu with another name is passed over
            // without looking at its items; null entries are skipped too.
            for (int i = 0; jm.getText().equals(menu) && i < jm.getItemCount(); i++)
                if (jm.getItem(i) != null && jm.getItem(i).getText().equals(item))
                    return jm.getItem(i);
        }
        // Reached when no menu has the item, which fails the test.
        throw new AssertionError("no menu item " + menu + " > " + item);
    }

    @Test
    void startLoadsTheCardsAndBuildsTheWindow() throws Exception {
        // A FenvoZo without a window is enough to load the supply.
        FenvoZo cards = new FenvoZo();
        cards.initGame();
        // 110 cards in all, of NUM_CARDS distinct ids with NUM_CARDS - 1 the largest.
        assertEquals(110, cards.supply.size());
        Set<Integer> ids = new TreeSet<>();
        for (int i = 0; i < cards.supply.size(); i++)
            ids.add(cards.supply.getCardAt(i).getID());
        assertEquals(Card.NUM_CARDS, ids.size());
        assertEquals(Card.NUM_CARDS - 1, (int) ((TreeSet<Integer>) ids).last());

        FenvoZo app = TestApp.start();
        assertTrue(app.mainFrame.isShowing());
        menuItem(app, "File", "New game...");
        menuItem(app, "File", "Exit");
        menuItem(app, "Options", "Single step");
        // The About dialog is modal, so it is opened later on the event thread while the test
        // waits for it and clicks Okay.
        SwingUtilities.invokeLater(menuItem(app, "Help", "About...")::doClick);
        click(TestApp.waitForDialog("About FenvoZo"), "Okay");

        edt(menuItem(app, "Help", "Help...")::doClick);
        boolean helpShown = false;
        // Polls the open frames up to 100 times, 50 ms apart, about five seconds in all, until the
        // help frame shows.
        for (int i = 0; i < 100 && !helpShown; i++, Thread.sleep(50))
            for (Frame f : Frame.getFrames())
                helpShown |= f.isShowing() && f.getTitle().equals("FenvoZo Help");
        assertTrue(helpShown);
    }

    @Test
    void newGameTurnsARandomSeatIntoAComputerPlayer() throws Exception {
        FenvoZo app = TestApp.start();
        SwingUtilities.invokeLater(menuItem(app, "File", "New game...")::doClick);
        JDialog dialog = TestApp.waitForDialog("Start new game");
        click(dialog, "2");
        List<JComboBox> combos = TestApp.all(dialog, JComboBox.class);
        edt(() -> {
            combos.get(1).setSelectedItem("Random");
            combos.get(4).setSelectedItem("Player 1");
        });
        click(dialog, "Okay");
        // Lets the events queued by the Okay click run before the checks.
        edt(() -> { });

        assertEquals(2, app.game.getNumPlayers());
        assertTrue(app.player[0] instanceof HumanPlayer);
        assertTrue(Set.of(Player.PlayerType.BOB_AI, Player.PlayerType.DAWKINS_AI, Player.PlayerType.DARWIN_AI)
                .contains(app.player[1].getType()));
        // The human at seat 0 starts with five cards and must discard.
        assertEquals(Game.State.GUI_EXACT_DISCARD, app.game.getState());
        assertEquals(5, app.hand[0].size());
    }

    @Test
    void singleStepWaitsForOkayAfterAComputerAction() throws Exception {
        FenvoZo app = HumanPlayerTest.newGame();
        edt(() -> {
            app.singleStepItem.setSelected(true);
            // Discarding card 0 ends the human's turn, so the computer acts next, and with single
            // step the game stops after that action.
            app.processHandLeftClick(0);
            app.processOkay();
        });
        assertEquals(Game.State.GUI_SINGLE_STEP, app.game.getState());
        assertTrue(app.okayButton.isVisible());

        edt(app::processOkay);
        assertEquals(Game.State.GUI_CHOOSE_ROLE, app.game.getState());

        // Without single step, the same moves lead straight to the role choice.
        FenvoZo again = HumanPlayerTest.newGame();
        edt(() -> {
            again.processHandLeftClick(0);
            again.processOkay();
        });
        assertEquals(Game.State.GUI_CHOOSE_ROLE, again.game.getState());
    }

    @Test
    void debugTraceReceivesTheGamesLines() throws Exception {
        FenvoZo app = TestApp.start();
        JMenuItem trace = menuItem(app, "Options", "Debug trace");
        edt(trace::doClick);
        // The finally turns the trace off again, as Debug.debug is static and would stay on for
        // later tests.
        try {
            assertTrue(Debug.debug);
            HumanPlayerTest.newGame();
            JTextArea area = null;
            for (Frame f : Frame.getFrames())
                if (f.getTitle().equals("Debug trace")) {
                    assertTrue(f.isShowing());
                    area = TestApp.all(f, JTextArea.class).get(0);
                }
            assertTrue(area.getText().contains("***** NEW GAME *****"));
            assertTrue(area.getText().contains("Asking Player 1 to discard down to four cards..."));
        } finally {
            edt(trace::doClick);
        }
        assertFalse(Debug.debug);
    }

    @Test
    void aClickOnTheHandReachesTheCardUnderTheMouse() throws Exception {
        FenvoZo app = HumanPlayerTest.newGame();
        HandPanel panel = app.handPanel;
        edt(() -> {
            // Five dealt cards plus four make nine, so the cards overlap; toDiscard = 2 lets two
            // of them be marked.
            for (int i = 0; i < 4; i++)
                app.hand[0].add(app.supply.draw());
            app.toDiscard = 2;
            // nine cards overlap: each is 49 pixels right of the one before
            int left = panel.getInsets().left + 2, top = panel.getInsets().top + 2;
            // The first click is 10 pixels into card 6's step; the second lies past card 8's step
            // but within its width, so it still hits card 8.
            clickAt(panel, left + 6 * 49 + 10, top + 50);
            clickAt(panel, left + 8 * 49 + 60, top + 90);
        });
        for (int i = 0; i < 9; i++)
            assertEquals(i == 6 || i == 8, app.hand[0].getCardAt(i).isDarkened(), "card " + i);
    }

    private static void clickAt(HandPanel panel, int x, int y) {
        // Sends the click straight into the panel's listeners, with no real mouse involved.
        panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
    }
}
