package fenvoZo;

import java.util.Random;

// Abstract class that exists to be inherited from to provide special behavior to different types of players.
public abstract class Player
{
   /**
    * Kind of controller behind a seat. It starts as UNDEFINED in the constructor.
    */
   public enum PlayerType {UNDEFINED, HUMAN, RANDOM_AI, DARWIN_AI, DAWKINS_AI, BOB_AI}

   protected FenvoZo mainApp;
   protected Deck hand;
   protected Deck table;
   protected Deck chapelDeck;

   protected int ID;
   /**
    * Role numbers used throughout are 0 builder, 1 counselor, 2 producer, 3 prospector and 4
    * trader. -1 means none.
    */
   protected int chosenRole;    // What role did player choose?
   protected int libraryRole;   // -1 if library not used, role ID if library is used by player.
   /**
    * Subtracted from every build cost in calcBuildCost.
    */
   protected int buildingRebate;

   protected PlayerType type;
   protected Random rnd;

   /**
    * hand and table are supplied by the caller. The chapel deck is created and held here.
    */
   public Player(FenvoZo mainApp, int ID, Deck hand, Deck table)
   {
      this.mainApp = mainApp;
      this.ID = ID;
      this.hand = hand;
      this.table = table;
      chapelDeck = new Deck();
      type = PlayerType.UNDEFINED;
      chosenRole = Game.ROLE_UNDEFINED;
      libraryRole = Game.ROLE_UNDEFINED;
      buildingRebate = 0;
      rnd = new Random();
   }

   /**
    * Always draws four cards into the hand, whether or not it succeeds. Succeeds only when all
    * four costs differ; for example, costs 1,2,2,5 give 3 distinct costs and fail. A card cost
    * outside 1 to 6 would index past costSeen.
    */
   public boolean checkGoldMine()
   {
      // Flags for which costs we've seen so far in drawing 4.
      boolean costSeen[] = {false, false, false, false, false, false};
      for (int i = 0; i < 4; i++)
      {
         hand.add(mainApp.game.drawNextCard());
         costSeen[hand.getCardAt(hand.size()-1).getCost()-1] = true;
      }
      // Count costs.
      int distinctCosts = 0;
      for (int c = 0; c < 6; c++)
         if (costSeen[c])
            distinctCosts++;
      // If 4 distinct costs, success.
      if (distinctCosts == 4)
         return true;
      return false;
   }

   // Builder methods.

   // Returns the number of doubloons it will cost to build a card.
   public final int calcBuildCost(Card card)
   {
      // The builder and library discounts apply only to the builder. The quarry and smithy count only while
      // not darkened; for example, cost 5 as builder with library and the smithy on a production
      // building gives 5-1-1-1 = 2.
      int cost = card.getCost();
      // Builder cost discount if player chose builder.
      if (getChosenRole() == Game.ROLE_BUILDER)
      {
         cost--;
         // Library builder cost discount.
         if (table.exists(Card.CARD_LIBRARY) && getLibraryRole() == Game.ROLE_BUILDER)
            cost--;
      }
      // Cost reduction for violet buildings.
      if (table.exists(Card.CARD_QUARRY) && !table.getCardAt(table.getCardPos(Card.CARD_QUARRY)).isDarkened() && card.isViolet())
         cost--;
      // Smithy cost reduction.
      if (table.exists(Card.CARD_SMITHY) && !table.getCardAt(table.getCardPos(Card.CARD_SMITHY)).isDarkened() && !card.isViolet())
         cost--;
      // Additional builder cost discount if relevant.
      int result = cost - buildingRebate;
      // Floor at 0, so a large rebate never yields a negative cost.
      if (result < 0)
         result = 0;
      return result;
   }

   // Producer methods.
   public final int calcGoodsToProduce()
   {
      // Base 1. For example, producer with the library role and the aqueduct gives 1+1+1+1 = 4.
      int goods = 1;
      // Producer power and library producer power.
      if (getChosenRole() == Game.ROLE_PRODUCER)
      {
         goods++;
         if (table.exists(Card.CARD_LIBRARY) && getLibraryRole() == Game.ROLE_PRODUCER)
            goods++;
      }
      // Extra good from the aqueduct.
      if (table.exists(Card.CARD_AQUEDUCT))
         goods++;
      // Return result.
      return goods;
   }

   // Trader methods.
   public final int calcGoodsToSell()
   {
      // Normally, you can sell one good.
      int goods = 1;
      // If you took trader, you can sell one additional good.
      if (getChosenRole() == Game.ROLE_TRADER)
      {
         goods++;
         // Library trader good.
         if (table.exists(Card.CARD_LIBRARY) && getLibraryRole() == Game.ROLE_TRADER)
            goods++;
      }
      // Extra trade from the trading post.
      if (table.exists(Card.CARD_TRADING_POST))
         goods++;
      // Return result.
      return goods;
   }

   // Counselor methods.
   public final int calcCncCards()
   {
      // The library replaces the counselor count rather than adding to it: 2 normally, 5 as
      // counselor, 8 with the library role as well.
      int cards = 2;
      // Counselor power and library counselor power.
      if (getChosenRole() == Game.ROLE_COUNCILLOR)
      {
         if (table.exists(Card.CARD_LIBRARY) && getLibraryRole() == Game.ROLE_COUNCILLOR)
            cards = 8;
         else
            cards = 5;
      }
      return cards;
   }
   public final int calcCncKeep()
   {
      int keep = 1;
      // Extra kept card from the prefecture.
      if (table.exists(Card.CARD_PREFECTURE))
         keep++;
      return keep;
   }

   // Prospector methods.
   public final int calcPrsDraw()
   {
      // The library draw needs the prospector as library role, but not as chosen role.
      int draw = 0;
      // Draw a card if chose prospector.
      if (chosenRole == Game.ROLE_PROSPECTOR)
         draw = 1;
      // Draw a card if have library prospector.
      if (table.exists(Card.CARD_LIBRARY) && getLibraryRole() == Game.ROLE_PROSPECTOR)
         draw++;
      return draw;
   }

   /**
    * Darkened cards score nothing. A vps of -1 marks a card scored by the rules below.
    */
   public final int calcPoints()
   {
      int points = 0;
      int size = table.size();
      // Checks each card to see if it's worth points.
      for (int c = 0; c < size; c++)
         if (!table.getCardAt(c).isDarkened())
         {
            // Cards worth fixed amounts.
            if (table.getCardAt(c).getvps() != -1)
               points += table.getCardAt(c).getvps();
            else if (table.getCardAt(c).getID() == Card.CARD_CITY_HALL)
            {
               // 1 point for each active violet building.
               for (int j = 0; j < size; j++)
                  if (!table.getCardAt(j).isDarkened() && table.getCardAt(j).isViolet())
                     points++;
            }
            else if (table.getCardAt(c).getID() == Card.CARD_GUILD_HALL)
            {
               // 2 points per active production building.
               for (int j = 0; j < size; j++)
                  if (!table.getCardAt(j).isDarkened() && !table.getCardAt(j).isViolet())
                     points += 2;
            }
            else if (table.getCardAt(c).getID() == Card.CARD_TRIUMPHAL_ARCH)
            {
               // Worth 2 plus 2 per active hero, statue or victory column, if there is any.
               int count = 0;
               // For example, two active cards among 19 to 21 give 2 + 4 = 6, and none gives 0.
               for (int k = 0; k < size; k++)
                  if (!table.getCardAt(k).isDarkened() && (table.getCardAt(k).getID() == Card.CARD_HERO || table.getCardAt(k).getID() == Card.CARD_STATUE || table.getCardAt(k).getID() == Card.CARD_VICTORY_COLUMN))
                     count++;
               if (count > 0)
                  points += 2 + 2*count;
            }
         }
      // Points for chapel cards.
      if (table.exists(Card.CARD_CHAPEL) && !table.getCardAt(table.getCardPos(Card.CARD_CHAPEL)).isDarkened())
         points += getChapelDeck().size();
      // Bonus of a quarter of the points if the palace is active.
      if (table.exists(Card.CARD_PALACE) && !table.getCardAt(table.getCardPos(Card.CARD_PALACE)).isDarkened())
         points += points/4;
      return points;
   }

   // Returns maximum allowable hand size for player.
   public final int calcMaxHandSize()
   {
      // 12 cards if has the tower, 7 otherwise.
      return table.exists(Card.CARD_TOWER) ? 12 : 7;
   }

   // Returns all cards the user has in chapel back to main discard pile.
   public void returnCards()
   {
      // Moves cards from the front, so the discard pile receives them in chapel order.
      while (chapelDeck.size() > 0)
         mainApp.discard.add(chapelDeck.remove(0));
   }

   // Utility function for constructing message strings in appropriate format ("one house" or "5 houses", etc.)
   protected final String plural(int n, String word)
   {
      // For example, (0, "house") gives "no houses", 1 gives "one house" and 5 gives "5 houses".
      // Negative counts fall to the last branch. Only "s" is appended.
      if (n == 0)
      {
         StringBuffer buffer = new StringBuffer("no ");
         buffer.append(word);
         buffer.append("s");
         return buffer.toString();
      }
      else if (n == 1)
      {
         StringBuffer buffer = new StringBuffer("one ");
         buffer.append(word);
         return buffer.toString();
      }
      else
      {
         StringBuffer buffer = new StringBuffer();
         buffer.append(n);
         buffer.append(" ");
         buffer.append(word);
         buffer.append("s");
         return buffer.toString();
      }
   }

   // AI-powered or human-powered discard to pick 2.
   public abstract void doInitialDiscard();

   // AI-powered or human-powered role choice.
   public abstract void doChooseRole();

   // AI-powered or human-powered builder methods.
   public abstract void doBuilder();

   // AI-powered or human-powered counselor methods.
   public abstract void doCouncillor();

   // AI-powered or human-powered producer methods.
   public abstract void doProducer();

   // AI-powered or human-powered prospector methods.
   public abstract void doProspector();

   // AI-powered or human-powered trader methods.
   public abstract void doTrader();

   // AI-powered or human-powered discard-to-chapel at end of governor turn.
   public abstract void doGovernorChapel();

   // AI-powered or human-powered discard-down to max hand size at end of governor turn.
   public abstract void doGovernorDiscard();

   // Read-only methods.
   public final PlayerType getType() { return type; }
   public final Deck getHand() { return hand; }
   public final int getID() { return ID; }
   public final Deck getTable() { return table; }
   public final int getChosenRole() { return chosenRole; }
   public final void setChosenRole(int chosenRole) { this.chosenRole = chosenRole; }
   /**
    * True when the game's current governor ID equals this player's ID.
    */
   public final boolean isGovernor() { return mainApp.game.getGovernor() == ID; }
   public final boolean isLibraryUsed() { return libraryRole != Game.ROLE_UNDEFINED; }
   public final int getLibraryRole() { return libraryRole; }
   public final void setLibraryRole(int libraryRole) { this.libraryRole = libraryRole; }
   public final Deck getChapelDeck() { return chapelDeck; }
   public final int getBuildingRebate() { return buildingRebate; }
   public final void setBuildingRebate(int buildingRebate) { this.buildingRebate = buildingRebate; }
}
