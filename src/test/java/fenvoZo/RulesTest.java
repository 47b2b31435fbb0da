/*
 * Checks the game rules without a window: card scoring, build cost, goods produced and sold,
 * trade-card drawing and the winner's tie-break. Each test works on one initialised program,
 * builds a seat's table from chosen card ids taken out of the supply, then asserts the values the
 * player and game compute. Expected values are written as sums of the parts the card set should
 * contribute.
 */
package fenvoZo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The scoring, cost and trade rules, on the cards the program loads (no window needed).
 */
public class RulesTest {
    /**
     * JUnit creates a new test instance for each test method by default, so every test starts from
     * its own freshly initialised game.
     */
    private final FenvoZo app = new FenvoZo();

    RulesTest() {
        // Creates the supply, hands and tables that the helpers take cards from and lay them on.
        app.initGame();
    }

    private Card take(int id) {
        // Moves the card with this id out of the supply, so the same card cannot also sit on
        // another table.
        return app.supply.remove(app.supply.getCardPos(id));
    }

    private Player player(int seat, int... tableIds) {
        // Returns the seat's current table cards to the supply first, so a test can rebuild the
        // same seat and take those ids again; the hand is left as it is.
        while (app.table[seat].size() > 0)
            app.supply.add(app.table[seat].remove(0));
        Player p = new HumanPlayer(app, seat, app.hand[seat], app.table[seat]);
        // Cards are laid in argument order, so getCardAt(i) later refers to the i-th id given.
        for (int id : tableIds)
            app.table[seat].add(take(id));
        // Registers the player so game-level calls such as calcWinningPlayer see this seat.
        app.player[seat] = p;
        return p;
    }

    private int points(int... tableIds) {
        return player(0, tableIds).calcPoints();
    }

    @Test
    void scoring() {
        assertEquals(2 * 2 + 1 + 1, points(Card.CARD_GUILD_HALL, Card.CARD_INDIGO_PLANT, Card.CARD_SUGAR_MILL));
        assertEquals(3 + 3 + 1, points(Card.CARD_CITY_HALL, Card.CARD_STATUE, Card.CARD_WELL));
        assertEquals(2 + 2 * 2 + 5 + 4, points(Card.CARD_TRIUMPHAL_ARCH, Card.CARD_HERO, Card.CARD_VICTORY_COLUMN));
        assertEquals(0, points(Card.CARD_TRIUMPHAL_ARCH));
        // Integer division makes 9 / 4 equal 2, so the expected total is 11.
        assertEquals(9 + 9 / 4, points(Card.CARD_PALACE, Card.CARD_HERO, Card.CARD_STATUE, Card.CARD_INDIGO_PLANT));

        Player chapel = player(0, Card.CARD_CHAPEL);
        for (int i = 0; i < 3; i++)
            chapel.getChapelDeck().add(take(Card.CARD_INDIGO_PLANT));
        assertEquals(2 + 3, chapel.calcPoints());
        // Position 0 is the chapel, and darkening it removes all five of its points.
        app.table[0].getCardAt(0).setDarkened(true);
        assertEquals(0, chapel.calcPoints(), "darkened chapel");

        Player dark = player(0, Card.CARD_HERO, Card.CARD_PALACE, Card.CARD_GUILD_HALL, Card.CARD_INDIGO_PLANT);
        app.table[0].getCardAt(0).setDarkened(true);
        // Darkens the hero at position 0 and the indigo plant at position 3, which brings the
        // whole total to 0.
        app.table[0].getCardAt(3).setDarkened(true);
        assertEquals(0, dark.calcPoints());
    }

    @Test
    void buildCost() {
        Player p = player(0);
        Card coffee = take(Card.CARD_COFFEE_ROASTER);
        Card hero = take(Card.CARD_HERO);
        assertEquals(4, p.calcBuildCost(coffee));
        p.setChosenRole(Game.ROLE_BUILDER);
        assertEquals(3, p.calcBuildCost(coffee));
        p.setLibraryRole(Game.ROLE_BUILDER);
        // Choosing the library role gives no extra discount until a library is on the table.
        assertEquals(3, p.calcBuildCost(coffee), "library without the library on the table");

        app.table[0].add(take(Card.CARD_LIBRARY));
        app.table[0].add(take(Card.CARD_SMITHY));
        app.table[0].add(take(Card.CARD_QUARRY));
        assertEquals(4 - 1 - 1 - 1, p.calcBuildCost(coffee));
        assertEquals(5 - 1 - 1 - 1, p.calcBuildCost(hero));
        app.table[0].getCardAt(app.table[0].getCardPos(Card.CARD_SMITHY)).setDarkened(true);
        // Once the smithy is darkened, its discount no longer applies.
        assertEquals(4 - 1 - 1, p.calcBuildCost(coffee));

        p.setBuildingRebate(1);
        assertEquals(1, p.calcBuildCost(hero));
        p.setBuildingRebate(5);
        // A rebate larger than the remaining cost gives 0, never a negative cost.
        assertEquals(0, p.calcBuildCost(hero));
    }

    @Test
    void goodsToProduceAndSell() {
        Player p = player(0);
        assertEquals(1, p.calcGoodsToProduce());
        assertEquals(1, p.calcGoodsToSell());
        p.setChosenRole(Game.ROLE_PRODUCER);
        p.setLibraryRole(Game.ROLE_PRODUCER);
        assertEquals(2, p.calcGoodsToProduce());
        assertEquals(1, p.calcGoodsToSell());
        app.table[0].add(take(Card.CARD_LIBRARY));
        app.table[0].add(take(Card.CARD_AQUEDUCT));
        app.table[0].add(take(Card.CARD_TRADING_POST));
        assertEquals(4, p.calcGoodsToProduce());
        assertEquals(2, p.calcGoodsToSell());
        p.setChosenRole(Game.ROLE_TRADER);
        // Moving away from the producer role drops both role bonuses, so production falls from 4
        // to 2.
        assertEquals(2, p.calcGoodsToProduce());
        assertEquals(3, p.calcGoodsToSell());
        p.setLibraryRole(Game.ROLE_TRADER);
        assertEquals(4, p.calcGoodsToSell());
    }

    @Test
    void tradeCardsAreDrawnOnceEachThenShuffledAgain() {
        app.game.shuffleTradeCards();
        Set<Integer> drawn = new HashSet<>();
        for (int i = 0; i < 5; i++)
            drawn.add(app.game.drawNextTrade());
        assertEquals(Set.of(0, 1, 2, 3, 4), drawn);
        // After the fifth draw all drawn flags are reset, so the sixth draw below starts a new
        // round.
        for (int i = 0; i < 5; i++)
            assertEquals(false, app.game.tradeCardDrawn[i]);
        app.game.drawNextTrade();
    }

    @Test
    void tieBreakByHandCardsAndGoods() {
        app.game.setNumPlayers(2);
        player(0, Card.CARD_STATUE);
        player(1, Card.CARD_STATUE, Card.CARD_INDIGO_PLANT);
        app.hand[0].add(take(Card.CARD_WELL));
        // The extra indigo plant outweighs seat 0's one hand card.
        assertEquals(1, app.game.calcWinningPlayer(), "more points win");

        app.table[0].add(take(Card.CARD_SUGAR_MILL));
        // The sugar mill evens the points, so seat 0's one hand card decides.
        assertEquals(0, app.game.calcWinningPlayer(), "tie, more hand cards");

        app.table[1].getCardAt(1).setGood(take(Card.CARD_WELL));
        // The good placed on seat 1's indigo plant makes hand cards plus goods 1 each, and the tie
        // then goes to seat 0.
        assertEquals(0, app.game.calcWinningPlayer(), "tie on hand cards and goods too, the first player");

        app.hand[1].add(take(Card.CARD_WELL));
        assertEquals(1, app.game.calcWinningPlayer(), "tie, more hand cards and goods");
    }
}
