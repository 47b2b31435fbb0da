package fenvoZo;

/*
    Random AI player - rather unintelligent, for reference mostly. All choices made here are random.
 */

public class RandomAI extends Player {

    /**
     * Marks this player as the random AI so the game can tell it apart from other player types.
     */
    public RandomAI(FenvoZo mainApp, int id, Deck hand, Deck table) {
        super(mainApp, id, hand, table);
        type = PlayerType.RANDOM_AI;
    }

    @Override
    public void doInitialDiscard() {
        // The count is taken before the loop because the loop shrinks the hand; a six-card hand is
        // noted as two discarded cards.
        mainApp.noteLastAction(ID, "", "Discarded " + (hand.size() - 4) + " cards", null);

        Card card;
        Debug.newLine("Player " + (ID + 1) + " discards: ");
        // Cards leave at uniformly random positions until exactly four remain; a hand of four or
        // fewer is left as is.
        while (hand.size() > 4) {
            card = hand.remove(rnd.nextInt(hand.size()));
            Debug.append(card.getName());
            mainApp.discard.add(card);
            if (hand.size() > 4)
                Debug.append(", ");
        }
        Debug.out();
        mainApp.game.setTmpState(Game.State.PLAYER_FINISHED);   // notification that the player finished this state
    }

    @Override
    public void doChooseRole() {

        // Counts the free roles among the five role indices. At least one must be free, since the
        // random pick below draws from this count.
        int freeRoles = 0;
        for (int i = 0; i < 5; i++) {
            if (!mainApp.game.isRoleChosen(i))
                freeRoles++;
        }

        // Choose a random role among the ones not taken yet
        int index = rnd.nextInt(freeRoles);
        // Walks k to the index-th free role (0-based), skipping taken ones. With roles 0 and 2
        // taken and index 1, the free roles are 1, 3 and 4, so k stops at 3.
        int k = 0;
        while (index > 0 || mainApp.game.isRoleChosen(k)) {
            if (!mainApp.game.isRoleChosen(k))
                index--;
            k++;
        }

        Debug.out("Player " + (ID + 1) + " chooses role " + FenvoZo.roleNames[k]);

        // Do stuff that happens during choosing a role
        // Library
        if (table.exists(Card.CARD_LIBRARY) && !isLibraryUsed())
            setLibraryRole(k);

        mainApp.game.setActiveRole(k);
        setChosenRole(k);

        // Show confirmation dialog / continue immediately
        // This dialog is shown to the human-AI to confirm the move taken by AI
        mainApp.setOkayDialog("Player " + (ID + 1) + " chooses to be a " + FenvoZo.roleNames[k] + ".", true);

        // Without a visible game there is nobody to confirm, so the turn ends at once.
        if (mainApp.isGameVisible())
            mainApp.game.setTmpState(Game.State.GUI_CONFIRM);
        else
            mainApp.game.setTmpState(Game.State.PLAYER_FINISHED);
    }

    //************ Role methods ***************************************

    @Override
    public void doBuilder() {

        Card card;
        Deck affordable = new Deck();

        Debug.out("Player " + (ID + 1) + " performs builder role...");

        // Build list of buildable cards
        for (int i = 0; i < hand.size(); i++) {
            // a) building costs less (discounted) or equal, b) you don't already own this card, c) you don't build 2 same cards
            if ((calcBuildCost(hand.getCardAt(i)) <= hand.size() - 1)
                    && !table.exists(hand.getCardAt(i).getID())
                    && !affordable.exists(hand.getCardAt(i).getID()))
                affordable.add(hand.getCardAt(i));
        }

        Debug.newLine("Player " + (ID + 1) + " can build: ");
        for (int i = 0; i < affordable.size(); i++) {
            Debug.append(affordable.getCardAt(i).getName());
            if (i < affordable.size() - 1)
                Debug.append(", ");
        }
        Debug.out();

        // Build a random card chosen from buildable cards (note: +1 for doing nothing)
        int buildChoice = rnd.nextInt(affordable.size() + 1);
        if (buildChoice != affordable.size()) {  // Check if chose to do nothing
            Card toBuild = affordable.getCardAt(buildChoice);
            Debug.newLine("Player " + (ID + 1) + " builds " + toBuild.getName() + ", paying ");

            // Do buildings extra stuff here
            int paidCost = calcBuildCost(toBuild);

            // buildings and payments
            table.add(hand.remove(toBuild.getName()));
            mainApp.noteLastAction(ID, "Builder:", "Built " + toBuild.getName(), null);
            for (int i = 0; i < paidCost; i++) {
                card = hand.remove(rnd.nextInt(hand.size()));
                Debug.append(card.getName());
                if (i < paidCost - 1)
                    Debug.append(", ");
                mainApp.discard.add(card);
            }
            Debug.out();

            // Carpenter card bonus
            if (table.exists(Card.CARD_CARPENTER) && toBuild.getID() != Card.CARD_CARPENTER && toBuild.isViolet()) {
                hand.add(mainApp.game.drawNextCard());
                Debug.out("Bonus card from Carpenter: " + hand.getCardAt(hand.size() - 1).getName());
            }
            // Poor house card bonus
            if (table.exists(Card.CARD_POOR_HOUSE) && toBuild.getID() != Card.CARD_POOR_HOUSE && hand.size() <= 1) {
                hand.add(mainApp.game.drawNextCard());
                Debug.out("Bonus card from Poor House: " + hand.getCardAt(hand.size() - 1).getName());
            }
        } else {
            Debug.out("Player " + (ID + 1) + " builds nothing.");
            mainApp.noteLastAction(ID, "Builder", "Built nothing", null);
        }

        mainApp.game.setTmpState(Game.State.PLAYER_FINISHED);
    }

    @Override
    public void doCouncillor() {
        Card card;
        Deck draw = new Deck();

        Debug.out("Player " + (ID + 1) + " performs councillor role...");

        // Draw cards to temporary deck
        int draws = calcCncCards();
        for (int i = 0; i < draws; i++) {
            draw.add(mainApp.game.drawNextCard());
        }

        Debug.newLine("Player " + (ID + 1) + " draws: ");
        for (int i = 0; i < draw.size(); i++) {
            Debug.append(draw.getCardAt(i).getName());
            if (i != draw.size() - 1)
                Debug.append(", ");
        }
        Debug.out();

        // Choose random cards kept, based on keepers count
        int keeps = calcCncKeep();
        // Assumes keeps is no more than the number drawn; each kept card is removed from the draw.
        for (int i = 0; i < keeps; i++) {
            card = draw.remove(rnd.nextInt(draw.size()));
            Debug.out("Player " + (ID + 1) + " keeps " + card.getName());
            hand.add(card);
        }

        // Discard the rest
        while (draw.size() > 0) {
            mainApp.discard.add(draw.remove(0));
        }

        mainApp.noteLastAction(ID, "Councillor: ", "Kept " + keeps + " cards out of " + draws, null);

        mainApp.game.setTmpState(Game.State.PLAYER_FINISHED);
    }

    @Override
    public void doProducer() {
        Debug.out("Player " + (ID + 1) + " performs producer role...");
        Card card = null;

        // Collect the cards that can produce a good
        Deck producable = new Deck();   // violet cards can't produce so only check others
        // Only non-violet buildings without a good can take one.
        for (int i = 0; i < table.size(); i++) {
            if (!table.getCardAt(i).isViolet() && !table.getCardAt(i).hasGood())
                producable.add(table.getCardAt(i));
        }

        Debug.newLine("Player " + (ID + 1) + " produces: ");
        int produced = 0;
        // Each building that produces leaves the list, so no building gets two goods in one turn.
        // When there are fewer free buildings than allowed goods, the extra passes do nothing.
        for (int i = 0; i < calcGoodsToProduce(); i++) {
            if (producable.size() > 0) {
                int rand = rnd.nextInt(producable.size());
                produced++;
                // A good is a card drawn from the deck and placed on the building.
                producable.getCardAt(rand).setGood(mainApp.game.drawNextCard());
                Debug.append(producable.getCardAt(rand).getName());
                if (i < calcGoodsToProduce() - 1)
                    Debug.append(", ");
                if (card == null || producable.getCardAt(rand).getCost() > card.getCost())
                    card = producable.getCardAt(rand);
                producable.remove(rand);
            }
        }
        Debug.out();

        // If you have a well, draw a card if produced at least two goods
        if (table.exists(Card.CARD_WELL))
            if (produced >= 2) {
                hand.add(mainApp.game.drawNextCard());
                Debug.out("Bonus card from well: " + hand.getCardAt(hand.size() - 1).getName());
            }

        if (card == null)
            mainApp.noteLastAction(ID, "Producer: ", "Produced " + produced + " goods", null);

        else
            mainApp.noteLastAction(ID, "Producer: ", "Produced " + produced + " goods", null);

        mainApp.game.setTmpState(Game.State.PLAYER_FINISHED);
    }

    @Override
    public void doProspector() {
        Debug.out("Player " + (ID + 1) + " performs prospector role...");
        int prospectedCards = 0;

        // The prospector draws only for the player who chose it; others reach this method only for
        // the Goldmine.
        if (getChosenRole() == Game.ROLE_PROSPECTOR) {
            // Get cards
            prospectedCards = calcPrsDraw();
            Debug.newLine("Player " + (ID + 1) + " draws: ");
            for (int i = 0; i < prospectedCards; i++) {
                hand.add(mainApp.game.drawNextCard());
                Debug.append(hand.getCardAt(hand.size() - 1).getName());
                if (i != prospectedCards - 1)
                    Debug.append(", ");
            }
            Debug.out();
            mainApp.noteLastAction(ID, "Prospector: ", "Drew " + prospectedCards + " cards.", null);
        }

        // If you have a Goldmine, search for gold
        if (table.exists(Card.CARD_GOLD_MINE)) {   // Goldmine
            // The last four cards in the hand are treated as the revealed mine cards. On gold, the
            // top three are discarded and the fourth stays; otherwise all four are discarded.
            if (checkGoldMine()) {
                Debug.newLine("Gold found! Cards discarded: ");
                // Gold found! Keep 1 card, discard 3
                for (int i = 0; i < 3; i++) {
                    Debug.append(hand.getCardAt(hand.size() - 1).getName());
                    mainApp.discard.add(hand.remove(hand.size() - 1));
                    Debug.append(", ");
                }
                Debug.append("card kept: " + hand.getCardAt(hand.size() - 1).getName());
                Debug.out();
                mainApp.noteLastAction(ID, "Prospector: ", "Found gold!", null);
            } else {    // no gold, discard everything
                Debug.newLine("No gold found. Discarded cards: ");
                for (int i = 0; i < 4; i++) {
                    Debug.append(hand.getCardAt(hand.size() - 1).getName());
                    mainApp.discard.add(hand.remove(hand.size() - 1));
                    if (i < 3)
                        Debug.append(", ");
                }
                Debug.out();
                mainApp.noteLastAction(ID, "Prospector: ", "No gold found", null);
            }
        } else {    // no goldmine build
            // A non-chooser without a Goldmine did nothing, so an empty action is noted.
            if (!(getChosenRole() == Game.ROLE_PROSPECTOR)) {
                mainApp.noteLastAction(ID, "", "", null);
            }
        }

        mainApp.game.setTmpState(Game.State.PLAYER_FINISHED);
    }

    @Override
    public void doTrader() {
        int rand;
        Card card = null;

        Debug.out("Player " + (ID + 1) + " performs trader role...");

        // Trade something
        Deck tradeable = new Deck();
        for (int i = 0; i < table.size(); i++)
            if (!table.getCardAt(i).isViolet() && table.getCardAt(i).hasGood())
                tradeable.add(table.getCardAt(i));

        int actualTrades = calcGoodsToSell();

        // Sales are capped by the number of buildings holding a good.
        if (actualTrades > tradeable.size())
            actualTrades = tradeable.size();

        int profit = 0;
        Debug.newLine("Player " + (ID + 1) + " sells goods from: ");
        for (int i = 0; i < actualTrades; i++) {
            rand = rnd.nextInt(tradeable.size());
            mainApp.discard.add(tradeable.getCardAt(rand).removeGood());
            Debug.append(tradeable.getCardAt(rand).getName());
            if (i < actualTrades - 1)
                Debug.append(", ");

            // Add the trade value of the sold good
            profit += mainApp.game.calcTradeValue(tradeable.getCardAt(rand));

            if (card == null || tradeable.getCardAt(rand).getCost() > card.getCost())
                card = tradeable.getCardAt(rand);

            // A sold building leaves the list, so no building sells twice.
            tradeable.remove(rand);
        }
        Debug.out();
        // Market hall and market stand
        if (table.exists(Card.CARD_MARKET_HALL) && actualTrades >= 1)   // Market hall
            profit++;
        if (table.exists(Card.CARD_MARKET_STAND) && actualTrades >= 2)   // Market stand
            profit++;

        // Get profit bonus
        Debug.newLine("Profit made: " + profit + ", cards drawn: ");
        for (int i = 0; i < profit; i++) {
            hand.add(mainApp.game.drawNextCard());
            Debug.append(hand.getCardAt(hand.size() - 1).getName());
            if (i < profit - 1)
                Debug.append(", ");
        }
        Debug.out();

        // card stays null only when nothing was sold.
        if (card == null)
            mainApp.noteLastAction(ID, "Trader: ", "Sold nothing", null);
        else
            mainApp.noteLastAction(ID, "Trader: ", "Sold " + actualTrades + " for " + profit, null);

        mainApp.game.setTmpState(Game.State.PLAYER_FINISHED);
    }

    //*********** Governor step methods **************************

    @Override
    public void doGovernorChapel() {

        Debug.out("Player " + (ID + 1) + " performs Governor chapel role...");

        // Chapel: put one random card from hand under it, if any
        if (table.exists(Card.CARD_CHAPEL)) {   // Chapel
            // The Chapel (15) takes one random card, and only when the hand is not empty.
            if (hand.size() > 0) {
                // Add a random card from hand
                getChapelDeck().add(hand.remove(rnd.nextInt(hand.size())));
                mainApp.noteLastAction(ID, "", "Put card under chapel", null);
                Debug.out("Player " + (ID + 1) + " puts under chapel: " + getChapelDeck().getCardAt(getChapelDeck().size() - 1).getName());
            } else {
                mainApp.noteLastAction(ID, "", "Didn't use chapel", null);
            }
        } else {
            mainApp.noteLastAction(ID, "", "", null);
        }

        mainApp.game.setTmpState(Game.State.PLAYER_FINISHED);
    }

    @Override
    public void doGovernorDiscard() {

        Debug.out("Player " + (ID + 1) + " performs Governor discard role...");

        // Discard down to max hand size

        // Store the amount of cards allowed to keep on hand
        int maxHand = calcMaxHandSize();

        // Random cards are discarded until the hand equals the maximum; the name is read back from
        // the top of the discard pile.
        if (hand.size() > maxHand) {
            Debug.newLine("Player " + (ID + 1) + " discards: ");
            while (hand.size() > maxHand) {
                mainApp.discard.add(hand.remove(rnd.nextInt(hand.size())));
                Debug.append(mainApp.discard.getCardAt(mainApp.discard.size() - 1).getName());
                if (hand.size() > maxHand)
                    Debug.append(", ");
            }
            Debug.out();
        }
        mainApp.game.setTmpState(Game.State.PLAYER_FINISHED);
    }

}
