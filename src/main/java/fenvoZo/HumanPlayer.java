package fenvoZo;

import fenvoZo.Game.State;

public class HumanPlayer extends Player {

  // divided per role:

  // Councillor
  private int cncToKeep;
  private int cncCardsDrawn;

  // Producer
  private int prdNumGoods;
  private int trdNumGoods;

  private int craneCardPos;
  private Card bldToBuild;

  // long messages for last action notifications
  private String prdLongMsg;
  private String trdLongMsg;

  public HumanPlayer(FenvoZo mainApp, int id, Deck hand, Deck table) {
    super(mainApp, id, hand, table);
    type = PlayerType.HUMAN;
  }

  // Initial game setup functions
  @Override
  public void doInitialDiscard() {

    // if player hand size is > 4, player needs to discard down to 4 cards
    Debug.out("Asking Player " + (ID + 1) + " to discard down to four cards...");
    // Clears old marks so that only cards picked in this dialog count as discards.
    hand.unmarkAll();
    mainApp.setOkayDialog("Please choose " + (plural(hand.size() - 4, "card")) + " to discard from your hand.",
        false);
    mainApp.game.setTmpState(State.GUI_EXACT_DISCARD);
    // This can only be positive because it is called when the hand holds more than 4 cards; e.g. 6
    // cards means 2 to discard.
    mainApp.toDiscard = hand.size() - 4;
  }

  public void processInitialDiscard() {
    // The count is taken before discardDarkenedHandCards() shrinks the hand; after the discard,
    // hand.size() - 4 would be 0.
    mainApp.noteLastAction(ID, "", "Discarded " + plural(hand.size() - 4, "card"), null);
    discardDarkenedHandCards();
    mainApp.game.setState(State.PLAYER_FINISHED);
    mainApp.game.playLoop();
  }

  // Normal game role functions
  @Override
  public void doChooseRole() {
    Debug.out("Asking Player " + (ID + 1) + " to choose a role...");
    mainApp.setOkayDialog("Please choose a role for this turn.", false);
    mainApp.game.setTmpState(State.GUI_CHOOSE_ROLE);
  }

  public void processChooseRole(int roleID) {
    setChosenRole(roleID);
    Debug.out("Player " + (ID + 1) + " has chosen role " + FenvoZo.roleNames[roleID] + ".\n");

    // if library is built and is not in use yet, see if player wants to use it
    if (table.exists(Card.CARD_LIBRARY) && !isLibraryUsed()) {
      // if two-player game, governor selects four roles, and put a card under
      // library now
      if (mainApp.game.getNumPlayers() == 2 &&
          mainApp.game.getGovernor() == getID() &&
          mainApp.game.countFreeRoles() == 5) {
        // ask to put card under library
        Debug.out("Asking Player " + (ID + 1) + " if library should be used...");
        mainApp.setYesNoDialog("Do you want to use the library?");
        mainApp.game.setState(State.GUI_LIBRARY);
      } else {
        // Also ends the player's turn, like the branch below.
        processLibraryChoice(true);
      }
    }

    else { // no need to ask for library
      mainApp.game.setState(State.PLAYER_FINISHED);
      mainApp.game.playLoop();
    }
  }

  public void processLibraryChoice(boolean wantToUseLibrary) {
    if (wantToUseLibrary)
      setLibraryRole(getChosenRole());
    mainApp.game.setState(State.PLAYER_FINISHED);
    mainApp.game.playLoop();
  }

  @Override
  public void doBuilder() {
    // With an empty hand nothing can be built or paid for, so the role ends at once.
    if (hand.size() > 0) { // need at least one card
      Debug.out("Player " + (ID + 1) + " performs builder role...");

      // black market: ask for up to 2 cards to discard
      // can only use black market if there is at least one good on the table
      boolean blackMarketQualify = false;
      // The black market is offered only when some non-violet card on the table holds a good.
      for (int p1 = 0; p1 < table.size(); p1++) {
        if (!table.getCardAt(p1).isViolet() && table.getCardAt(p1).hasGood()) {
          blackMarketQualify = true;
          break;
        }
      }

      if (table.exists(Card.CARD_BLACK_MARKET) && blackMarketQualify) {
        // ask to discard one or two goods for black market
        mainApp.setOkayDialog("Please select up to two goods to discard for black market.", true);
        mainApp.maxGoodDiscard = 2;
        mainApp.game.setTmpState(State.GUI_BLACK_MARKET_DISCARD);
      }

      // no black market
      else
        builderCraneOrBuild();
    } // if hand.size() > 0

    else { // player builds nothing
      Debug.out("Player " + (ID + 1) + " builds nothing.");
      mainApp.noteLastAction(ID, "Builder: ", "Built nothing", "builds nothing.");
      mainApp.game.setTmpState(State.PLAYER_FINISHED);
      mainApp.game.playLoop();
    }
  }

  // either ask for crane, or ask for card to build immediately
  public void builderCraneOrBuild() {
    // ask about crane (simply ask if want to use it (if own), no matter
    // if card on table (because no card on table may be too expensive;
    // simply clicking on card will be the same as 'none', which is fine)
    if (table.exists(Card.CARD_CRANE)) {
      mainApp.setYesNoDialog("Do you want to use the crane?");
      mainApp.game.setTmpState(State.GUI_CRANE_USE);
    }

    // no crane
    else {
      // -1 means no building is being replaced; processBuilder() checks for it.
      craneCardPos = -1;
      // card to build: allow upto.
      Debug.out("Asking human " + (ID + 1) + " to select a card to build...");
      mainApp.setOkayDialog("Please select a card to build, or simply click 'okay'.", true);
      mainApp.toDiscard = 1;
      mainApp.game.setTmpState(State.GUI_UPTO_DISCARD);
    }
  }

  //// processing

  public void processBlackMarketDiscard() {
    // move goods to discard and take rebate
    setBuildingRebate(getBuildingRebate() + table.countDarkened());
    Debug.out("Current building rebate: " + getBuildingRebate());

    for (int p1 = 0; p1 < table.size(); p1++) {
      if (table.getCardAt(p1).isDarkened()) {
        mainApp.discard.add(table.getCardAt(p1).removeGood());
        table.getCardAt(p1).setDarkened(false);
      }
    }
    mainApp.playerTablePanel[0].repaint(); // only GUI func call this involves
    mainApp.game.restoreState();
    builderCraneOrBuild();
  }

  public void processCrane(boolean answer) {
    if (answer) { // use crane
      mainApp.setOkayDialog("Please select a card to build over.", false);
      mainApp.game.setState(State.GUI_CRANE_DISCARD);
    } // use crane
    else { // no crane
      craneCardPos = -1;
      // card to build: allow upto.
      Debug.out("Asking human " + (ID + 1) + " to select a card to build...");
      mainApp.setOkayDialog("Please select a card to build, or simply click 'okay'.", true);
      mainApp.toDiscard = 1;
      mainApp.game.setState(State.GUI_UPTO_DISCARD);
    }
  }

  public void processCraneDiscard() {
    // get position of card to discard
    int pos = 0;
    // There is no bound on this scan, so exactly one table card must be darkened when this is
    // called.
    while (!table.getCardAt(pos).isDarkened())
      pos++;

    // cannot be crane
    if (table.getCardAt(pos).getID() == Card.CARD_CRANE) {
      table.getCardAt(pos).setDarkened(false);
      mainApp.playerTablePanel[ID].repaint();
      mainApp.setOkayDialog("Cannot build over crane, please select a different card.", false);
      mainApp.game.setState(State.GUI_CRANE_DISCARD);
    }
    else {
      // Building over a card credits its full cost; e.g. replacing a cost-3 building adds 3 to the
      // rebate.
      setBuildingRebate(getBuildingRebate() + table.getCardAt(pos).getCost());
      craneCardPos = pos;
      Debug.out("Current building rebate: " + getBuildingRebate());
      // now, allow upto to build (can be no card from hand!)
      Debug.out("Asking human " + (ID + 1) + " to select a card to build...");
      mainApp.setOkayDialog("Please select a card to build, or simply click 'okay'.", true);
      mainApp.toDiscard = 1;
      mainApp.game.setState(State.GUI_UPTO_DISCARD);
    }
  }

  // this processBuilder uses values from the building rebate, craneCardPos, bldToBuild
  public void processBuilder() {
    if (hand.countDarkened() == 0) { // builds nothing
      table.unmarkAll();
      Debug.out("Player " + (ID + 1) + " builds nothing.");
      mainApp.noteLastAction(ID, "Builder: ", "Built nothing", null);
      mainApp.game.setState(State.PLAYER_FINISHED);
      mainApp.game.playLoop();
    }

    else { // builds a card
      // get position of card to be built in hand
      int pos = 0;
      // Takes the first darkened hand card only; one card is the most that can be chosen here.
      while (!hand.getCardAt(pos).isDarkened())
        pos++;
      // The mark is cleared before the checks, so a refused card is not left selected. No state is
      // changed on refusal, so the player picks again.
      hand.getCardAt(pos).setDarkened(false);
      mainApp.handPanel.repaint();

      // The chosen card is still in the hand, so only hand.size() - 1 cards can pay for it; e.g.
      // with 4 cards in hand, a cost of 3 is accepted and a cost of 4 is refused.
      if (calcBuildCost(hand.getCardAt(pos)) > hand.size() - 1) { // not enough cards to pay with
        Debug.out("Card " + hand.getCardAt(pos).getName() + " too expensive; ask for different one.");
        mainApp.setOkayDialog(hand.getCardAt(pos).getName() +
            " is too expensive, please select a different card.", true);
        mainApp.handPanel.repaint();
      }

      else if (hand.getCardAt(pos).isViolet() && table.exists(hand.getCardAt(pos).getID())) {
        Debug.out("Card " + hand.getCardAt(pos).getName() + " is already on table; ask for different one.");
        mainApp.setOkayDialog(hand.getCardAt(pos).getName() +
            " is already on your table, please select a different card.", true);
        mainApp.handPanel.repaint();
      }

      else { // can build selected card
        bldToBuild = hand.remove(pos);
        // The new building stays marked while payment is pending; processBuilderPayment() clears
        // it.
        bldToBuild.setDarkened(true);

        if (craneCardPos == -1) // no crane
          table.add(bldToBuild);

        else { // use crane

          // discard card over which it is built
          table.getCardAt(craneCardPos).setDarkened(false);
          if (table.getCardAt(craneCardPos).hasGood())
            mainApp.discard.add(table.getCardAt(craneCardPos).removeGood());
          mainApp.discard.add(table.remove(craneCardPos));
          // put the new building in the place of the old one
          table.insertAt(bldToBuild, craneCardPos);
        }

        // repaint so the changed table is visible
        mainApp.playerTablePanel[ID].repaint();

        if (calcBuildCost(bldToBuild) == 0) // pay for free
          this.processBuilderPayment();
        // for 0-cost payment: build before accepting cards to pay with
        else if (calcBuildCost(bldToBuild) == hand.size()) // card(s) cost whole hand
        {
          for (int p1 = 0; p1 < hand.size(); p1++)
            hand.getCardAt(p1).setDarkened(true);
          // discard cards needed
          this.processBuilderPayment();
        }

        else { // can't pay for free, and have enough cards in hand

          Debug.out("Asking player " + (ID + 1) + " for cards to pay with for " +
              bldToBuild.getName() + "...");
          if (calcBuildCost(bldToBuild) > 0)
            mainApp.setOkayDialog("Please select " +
                calcBuildCost(bldToBuild) + " cards from your hand to pay for " +
                bldToBuild.getName(), false);
          else
            mainApp.setOkayDialog("Please select " +
                calcBuildCost(bldToBuild) + " cards from your hand to pay for " +
                bldToBuild.getName(), true);
          mainApp.game.setState(State.GUI_EXACT_DISCARD);
          mainApp.toDiscard = calcBuildCost(bldToBuild);
        }
      } // can build
    } // build a card
  }

  // further processing of Builder (PROCESS OK): build card, note last action,
  // set state listen state
  public void processBuilderPayment() {
    // Clears the mark that was set when the building was placed. The payment cards are the marked
    // hand cards.
    bldToBuild.setDarkened(false);
    discardDarkenedHandCards();
    // bonus card for carpenter
    if (table.exists(Card.CARD_CARPENTER) && (bldToBuild.getID() != Card.CARD_CARPENTER) && bldToBuild.isViolet()) { // draw bonus card
      hand.add(mainApp.game.drawNextCard());
      Debug.out("Bonus card from Carpenter: " +
          hand.getCardAt(hand.size() - 1).getName());
    }

    // bonus card for poor house
    if (table.exists(Card.CARD_POOR_HOUSE) && (bldToBuild.getID() != Card.CARD_POOR_HOUSE) && hand.size() <= 1) { // draw bonus card
      hand.add(mainApp.game.drawNextCard());
      Debug.out("Bonus card from Poor House: " +
          hand.getCardAt(hand.size() - 1).getName());
    }

    mainApp.noteLastAction(ID, "Builder: ", "Built " + bldToBuild.getName(), null);
    mainApp.game.setState(State.PLAYER_FINISHED);
    mainApp.game.playLoop();
  }

  @Override
  public void doCouncillor() {
    Debug.out("Player " + (ID + 1) + " performs councillor role...");

    // draw cards according to libraries etc.
    cncCardsDrawn = calcCncCards();

    Debug.newLine("Player " + (ID + 1) + " draws: ");
    for (int p1 = 0; p1 < cncCardsDrawn; p1++) {
      hand.add(mainApp.game.drawNextCard());
      // Drawn cards start marked; processCouncillor() discards whatever is still marked, so the
      // player's choice has to leave only the discards marked.
      hand.getCardAt(hand.size() - 1).setDarkened(true);
      Debug.append(hand.getCardAt(hand.size() - 1).getName());
      if (p1 != cncCardsDrawn - 1)
        Debug.append(", ");
    }
    Debug.out();

    // ask player which cards to keep
    // check for preventions (i.e., courthouse)
    // check for bonuses (i.e., seminary)
    // len of preventions and bonus should be <= cardsDrawn - 2 (otherwise
    // player have to keep more than 2) (though this is a legal situation, i
    // don't think i should allow or deal with it)
    cncToKeep = calcCncKeep();

    // special case: keep all cards; no choice to be given
    if (cncToKeep == cncCardsDrawn) {
      hand.unmarkAll();
      mainApp.game.setTmpState(State.GUI_EXACT_KEEP);
      mainApp.toKeep = cncToKeep;
      mainApp.tmpCards = cncCardsDrawn;
      processCouncillor();
    }

    else { // some cards to discard, ask

      // guess: after all action cards including seminary are drawn, simply add the difference to cncKeep
      // this allows seminary to be planned for
      // seminary and courthouse together is too much additional logic to handle
      if (table.exists(Card.CARD_ARCHIVE)) { // archive added
        // With the seminary, every card already in hand joins the choice; e.g. 3 cards in hand and
        // 5 drawn with 1 to keep becomes keep 4 out of 8.
        cncToKeep += hand.size() - cncCardsDrawn;
        cncCardsDrawn = hand.size();
      }

      Debug.out("Asking Player " + (ID + 1) + " to keep " + (cncToKeep) + " cards...");
      // got choice.. not all cards
      mainApp.setOkayDialog("Please choose " + (cncToKeep) + " cards to keep.", false);
      mainApp.game.setTmpState(State.GUI_EXACT_KEEP);
      mainApp.toKeep = cncToKeep;
      mainApp.tmpCards = cncCardsDrawn;
    }
  }

  // this processCouncillor is also used as a special case;
  // called without prompting when cncKeep = cncCardsDrawn
  public void processCouncillor() {
    discardDarkenedHandCards();
    // Keeping 2 of 2 in single-step mode gets the long message as well.
    if (cncToKeep == 2 && cncCardsDrawn == 2 && mainApp.isSingleStep()) // action card
      mainApp.noteLastAction(ID, "Councillor: ",
          "Kept " + (plural(cncToKeep, "card")) + " out of " + cncCardsDrawn,
          "draws and keeps 2 cards.");
    else // regular role
      mainApp.noteLastAction(ID, "Councillor: ",
          "Kept " + (plural(cncToKeep, "card")) + " out of " + cncCardsDrawn, null);
    mainApp.game.setState(State.PLAYER_FINISHED);
    mainApp.game.playLoop();
  }

  @Override
  public void doProducer() {
    Debug.out("Player " + (ID + 1) + " performs producer role...");
    // allowed prod limit can change due to preventions by hospital and
    // increase by other factors (i.e., quarry)
    // gold miner sub role: should happen in doProspector()
    prdNumGoods = calcGoodsToProduce();
    mainApp.maxProduction = prdNumGoods;

    // check if auto-produce should be used
    int eligibleTiles = 0;
    prdLongMsg = null;

    for (int p1 = 0; p1 < table.size(); p1++) {
      if (!table.getCardAt(p1).isViolet() && !table.getCardAt(p1).hasGood())
        eligibleTiles++;
    }

    // When there are no more empty production buildings than the limit, all of them produce
    // without a prompt; e.g. 2 empty buildings with a limit of 3 produce 2 goods.
    if (eligibleTiles <= prdNumGoods) { // no selection, produce automatically
      for (int p1 = 0; p1 < table.size(); p1++) {
        if (!table.getCardAt(p1).isViolet() && !table.getCardAt(p1).hasGood())
          table.getCardAt(p1).setDarkened(true);
      }
      prdLongMsg = "produces " + plural(eligibleTiles, "good") + ".";
      mainApp.game.setTmpState(State.GUI_SELECT_PRODUCTION);
      processProducer();
    }

    else { // more than enough cards for production; pick best ones

      // Preselects the prdNumGoods most expensive empty production buildings. Because the
      // comparison is strict, ties go to the leftmost. The player may change this choice.
      for (int p1 = 0; p1 < prdNumGoods; p1++) {
        int tempBest = -1;
        for (int p2 = 0; p2 < table.size(); p2++) {
          if (!table.getCardAt(p2).isViolet() && !table.getCardAt(p2).hasGood() &&
              !table.getCardAt(p2).isDarkened())
            if (tempBest == -1 ||
                table.getCardAt(p2).getCost() > table.getCardAt(tempBest).getCost())
              tempBest = p2;
        } // for p2
        if (tempBest != -1)
          table.getCardAt(tempBest).setDarkened(true);
      } // for p1

      Debug.out("Asking human " + (ID + 1) + " to select cards to produce goods...");
      mainApp.maxProduction = prdNumGoods;
      mainApp.setOkayDialog("Please select up to " + plural(prdNumGoods, "card") + " to produce goods.", true);
      mainApp.game.setTmpState(State.GUI_SELECT_PRODUCTION);
    } // produce best ones
  }

  // this processProducer() (and the corresponding state) cannot be used for
  // both producing and trading, as the trading version checks if action cards
  // are trade-able or not (there should probably be a seperate function and
  // state for determining this)
  public void processProducer() { // darken
    Debug.newLine("Player " + (ID + 1) + " produces: ");
    // produce: put a good on each darkened card, then un-darkened
    int producedGoods = 0;
    for (int p1 = 0; p1 < table.size(); p1++) {
      if (table.getCardAt(p1).isDarkened()) {
        table.getCardAt(p1).setDarkened(false);
        table.getCardAt(p1).setGood(
            mainApp.game.drawNextCard());
        producedGoods++;
        Debug.append(table.getCardAt(p1).getName());
        // Marks are cleared as the loop goes, so a remaining count above zero means more names
        // follow.
        if (table.countDarkened() > 0)
          Debug.append(", ");
      }
    }
    Debug.out();

    // well: bonus card if player produces at least two goods
    if (table.exists(Card.CARD_WELL) && producedGoods >= 2) {
      hand.add(mainApp.game.drawNextCard());
      Debug.out("Bonus card from well: " + hand.getCardAt(hand.size() - 1).getName());
    }
    mainApp.noteLastAction(ID, "Producer: ", "Produced " + plural(producedGoods, "good"), prdLongMsg);
    mainApp.game.setState(State.PLAYER_FINISHED);
    mainApp.game.playLoop();
  }

  // doProspector():
  // --check for goldmine request to make selection
  @Override
  public void doProspector() {
    Debug.out("Player " + (ID + 1) + " performs prospector role...");

    // Only the prospector draws prospector cards; the gold mine check below runs for every role.
    if (getChosenRole() == Game.ROLE_PROSPECTOR) { // ordinary prospector role
      int cardsDrawn = calcPrsDraw();
      Card temp = null;
      for (int p1 = 0; p1 < cardsDrawn; p1++) {
        temp = mainApp.game.drawNextCard();
        Debug.out("Player " + (ID + 1) + " draws " + temp.getName());
        hand.add(temp);
      } // draw
      mainApp.noteLastAction(ID, "Prospector: ", "Drew " + plural(cardsDrawn, "card"), null);
    }

    // gold mine: all roles
    // ask or state if gold is found
    // put top four cards in hand and darken
    // at end of processGoldMine, discard dardkenedHandCards()
    if (table.exists(Card.CARD_GOLD_MINE)) {
      boolean hasfoundGold = checkGoldMine();
      // Marks the last four hand cards and relies on checkGoldMine() having just added four cards
      // to the end of the hand; with fewer than four cards in hand this index goes negative.
      for (int p1 = 0; p1 < 4; p1++)
        hand.getCardAt(hand.size() - 1 - p1).setDarkened(true);
      mainApp.handPanel.repaint();

      if (hasfoundGold) { // select one card to keep
        mainApp.setOkayDialog("Gold mine: You have found gold! Please select one card to keep.",
            false);
        mainApp.toKeep = 1;
        mainApp.tmpCards = 4;
        mainApp.game.setTmpState(State.GUI_EXACT_KEEP);
      }

      else { // no gold found, discard new four
        mainApp.setOkayDialog("Gold mine: You haven't found gold.",
            true);
        mainApp.game.setTmpState(State.GUI_CONFIRM);
      }
    }

    // no gold mines, nothing else to do. Simply finish the role
    else
      mainApp.game.setTmpState(State.PLAYER_FINISHED);
  }

  // processGoldMine: discards handCards, also does processProspector stuff (set state PLAYER_FINISHED, call playLoop())
  public void processGoldMine() {
    discardDarkenedHandCards();
    mainApp.game.setState(State.PLAYER_FINISHED);
    mainApp.game.playLoop();
  }

  @Override
  public void doTrader() {
    Debug.out("Player " + (ID + 1) + " performs trader role...");
    Debug.out("Asking human " + (ID + 1) + " to select goods to sell...");

    // "sells at least one good and may sell as many goods as it wishes"
    trdNumGoods = calcGoodsToSell();
    mainApp.maxGoodDiscard = trdNumGoods;

    trdLongMsg = null;
    // check for Ivory Hall, Harbor etc.; check if fewer goods, than allowed to sell,
    // are on table (don't agree with implementation: if fewer goods than limit
    // are available how to account for upto?)
    Deck tempDeck = new Deck();
    for (int p1 = 0; p1 < table.size(); p1++) {
      if (!table.getCardAt(p1).isViolet() && table.getCardAt(p1).hasGood())
        tempDeck.add(table.getCardAt(p1));
    }
    // With no goods on the table the role finishes without a prompt.
    if (tempDeck.size() == 0) { // no goods to sell
      mainApp.game.setTmpState(State.GUI_SELECT_TRADE);
      if (mainApp.isSingleStep())
        trdLongMsg = "sells nothing.";
      processTrader();
    }

    else { // pick limit best goods
      // Preselects up to trdNumGoods goods by highest trade value, with the lower card cost
      // winning a tie. The player may change this choice.
      for (int p1 = 0; p1 < tempDeck.size() &&
          p1 < trdNumGoods; p1++) {
        int tempBest = -1;
        for (int p2 = 0; p2 < tempDeck.size(); p2++) {
          if (!tempDeck.getCardAt(p2).isDarkened()) {
            if (tempBest == -1 ||
                mainApp.game.calcTradeValue(tempDeck.getCardAt(p2)) > mainApp.game.calcTradeValue(tempDeck.getCardAt(tempBest)) ||
                (mainApp.game.calcTradeValue(tempDeck.getCardAt(p2)) == mainApp.game.calcTradeValue(tempDeck.getCardAt(tempBest)) &&
                    // when equal value, choose cheapest (calc: cost won't change)
                    tempDeck.getCardAt(p2).getCost() < tempDeck.getCardAt(tempBest).getCost()))
              tempBest = p2;
          } // if not darkened
        } // for p2
        if (tempBest != -1)
          tempDeck.getCardAt(tempBest).setDarkened(true);
      } // for p1

      mainApp.playerTablePanel[ID].repaint();

      mainApp.setOkayDialog("Please select up to " + plural(trdNumGoods, "good") + " to sell.",
          true);
      mainApp.game.setTmpState(State.GUI_SELECT_TRADE);
    } // more than trdNumGoods goods to sell
  }

  // processProducer() (and the corresponding state) cannot be used for
  // both producing and trading, so processTrader() is seperate;
  // should implement a seperate function and state to deal with this
  public void processTrader() {
    Debug.newLine("Player " + (ID + 1) + " sells goods on: ");
    int goodsSold = 0;
    int tradeVal = 0;
    // trade: remove the good from each darkened card, then un-darken it
    for (int p1 = 0; p1 < table.size(); p1++) {
      if (table.getCardAt(p1).isDarkened()) {
        table.getCardAt(p1).setDarkened(false);
        mainApp.discard.add(table.getCardAt(p1).removeGood());
        goodsSold++;
        tradeVal += mainApp.game.calcTradeValue(table.getCardAt(p1));
        Debug.append(table.getCardAt(p1).getName());
        if (table.countDarkened() > 0)
          Debug.append(", ");
      }
    } // for p1
    Debug.out();

    // bonus cards (market hall; market stand)
    if (table.exists(Card.CARD_MARKET_HALL) && goodsSold >= 1)
      tradeVal++;
    if (table.exists(Card.CARD_MARKET_STAND) && goodsSold >= 2)
      tradeVal++;

    // cards drawn
    Debug.newLine("Profit made: " + tradeVal + ", cards drawn: ");
    // One card is drawn for each point of trade value, so zero value draws nothing.
    for (int p1 = 0; p1 < tradeVal; p1++) {
      hand.add(mainApp.game.drawNextCard());
      Debug.append(hand.getCardAt(hand.size() - 1).getName());
      if (p1 < tradeVal - 1)
        Debug.append(", ");
    }
    Debug.out();
    if (goodsSold == 0)
      mainApp.noteLastAction(ID, "Trader: ", "Sold nothing", trdLongMsg);
    else
      mainApp.noteLastAction(ID, "Trader: ", "Sold " + goodsSold + " for " + tradeVal, trdLongMsg);
    mainApp.game.setState(State.PLAYER_FINISHED);
    mainApp.game.playLoop();
  }

  @Override
  public void doGovernorChapel() {
    Debug.out("Player " + (ID + 1) + " performs governor chapel role...");

    if (table.exists(Card.CARD_CHAPEL)) {

      // card to put under chapel: allow upto discard
      if (hand.size() == 0)
        mainApp.game.setTmpState(State.PLAYER_FINISHED);

      else {
        Debug.out("Asking Player " + (ID + 1) + " to put card under chapel...");
        mainApp.setOkayDialog("Please choose up to one card to put under chapel.",
            true);
        // set actionReturnState GUI_UPTO_DISCARD
        mainApp.game.setTmpState(State.GUI_UPTO_DISCARD);
        mainApp.toDiscard = 1;
      }
    }

    else
      mainApp.game.setTmpState(State.PLAYER_FINISHED);
  } // doGovernorChapel()

  // put the selected card (if any) under the chapel and finish the role
  public void processGovernorChapel() {
    // At most one card is moved; only the first marked card is used.
    if (hand.countDarkened() > 0) {
      int pos = 0;
      while (!hand.getCardAt(pos).isDarkened())
        pos++;

      // remove as darkened
      hand.getCardAt(pos).setDarkened(false);
      // The name is logged before the card leaves the hand.
      mainApp.noteLastAction(ID, "", "Put card under chapel", null);
      Debug.out("Player " + (ID + 1) + "puts under chapel: " + hand.getCardAt(pos).getName());
      getChapelDeck().add(hand.remove(pos));
    } else
      mainApp.noteLastAction(ID, "", "Didn't use chapel", null);
    mainApp.game.setState(State.PLAYER_FINISHED);
    mainApp.game.playLoop();
  }

  @Override
  public void doGovernorDiscard() {
    Debug.out("Player " + (ID + 1) + " performs governor discard role...");
    int handLimit = calcMaxHandSize();

    if (hand.size() > handLimit) {
      Debug.out("Asking Player " + (ID + 1) + " to discard down to " + handLimit + " cards...");
      hand.unmarkAll();
      mainApp.setOkayDialog("Please choose " + (hand.size() - handLimit) + " cards to discard from your hand.",
          false);
      // the game needs to know that state is player-finished once cards have been discarded
      mainApp.game.setTmpState(State.GUI_EXACT_DISCARD);
      // e.g. 9 cards with a hand limit of 7 means 2 to discard.
      mainApp.toDiscard = hand.size() - handLimit;
    } else
      mainApp.game.setTmpState(State.PLAYER_FINISHED);
  }

  // discardDarkenedHandCards() and set state listen
  public void processGovernorDiscard() {
    discardDarkenedHandCards();
    mainApp.game.setState(State.PLAYER_FINISHED);
    mainApp.game.playLoop();
  }

  // SUPPORT FUNCTIONS
  public void discardDarkenedHandCards() {
    Debug.newLine("Discard: ");
    int p1 = 0;
    while (p1 < hand.size()) {
      if (hand.getCardAt(p1).isDarkened()) {
        hand.getCardAt(p1).setDarkened(false);
        Debug.append(hand.getCardAt(p1).getName());
        if (hand.countDarkened() > 0)
          Debug.append(", ");
        mainApp.discard.add(hand.remove(p1));
      }
      // do NOT increment p1 inside if(), as the deck gets smaller
      else
        p1++;
    }
    Debug.out();
  }
}
