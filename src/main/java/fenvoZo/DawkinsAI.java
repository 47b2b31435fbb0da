package fenvoZo;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class DawkinsAI extends Player {
	/**
	 * Each section of a role block is indexed by one feature value. There are 29 slots per card
	 * ID, 5 for the roles still open, 11 for rounds left (0 to 10), 9 each for hand sizes and
	 * goods counts (0 to 8), 4 for turns until governor (0 to 3) and 3 for the lead band. Callers
	 * clamp values to these ranges, because an index past its section reads the next section's
	 * weight.
	 */
	private static final int DNA_ROLE_OFFSET = 0;
	private static final int DNA_ROLE_OWNTABLECARDS = 0;
	private static final int DNA_ROLE_HANDCARDS = 29;
	private static final int DNA_ROLE_OPPTABLECARDS = 58;
	private static final int DNA_ROLE_ROLESNOTCHOSEN = 87;
	private static final int DNA_ROLE_TURNSLEFT = 92;
	private static final int DNA_ROLE_NUMHANDCARDS = 103;
	private static final int DNA_ROLE_NUMOPPHANDCARDS = 112;
	private static final int DNA_ROLE_TURNSTOBEGOV = 121;
	private static final int DNA_ROLE_GOODSTHERE = 125;
	private static final int DNA_ROLE_GOODSMISSING = 134;
	private static final int DNA_ROLE_OPPGOODSTHERE = 143;
	private static final int DNA_ROLE_OPPGOODSMISSING = 152;
	private static final int DNA_ROLE_VPS = 161;
	protected static final int DNA_ROLE_SIZE = 164;
	
	/**
	 * The five role blocks come first, one block of DNA_ROLE_SIZE weights per role, so the card
	 * blocks start at 5*164 = 820. Each card ID then gets its own block of 82 weights.
	 */
	protected static final int DNA_CARD_OFFSET = DNA_ROLE_OFFSET + 5*DNA_ROLE_SIZE;
	/**
	 * Card blocks give rounds left 12 slots (0 to 11), hand size 9 slots (0 to 8) and the lead
	 * band 3 slots.
	 */
	private static final int DNA_CARD_OWNTABLECARDS = 0;
	private static final int DNA_CARD_OPPTABLECARDS = 29;
	private static final int DNA_CARD_TURNSLEFT = 58;
	private static final int DNA_CARD_NUMHANDCARDS = 70;
	private static final int DNA_CARD_VPS = 79;
	protected static final int DNA_CARD_SIZE = 82;
	
	/**
	 * 29 card blocks of 82 weights put the chapel block at 820 + 29*82 = 3198, and the nothing
	 * block follows at 3198 + 111 = 3309.
	 */
	protected static final int DNA_CHAPEL_OFFSET = DNA_CARD_OFFSET + Card.NUM_CARDS*DNA_CARD_SIZE;
	/**
	 * Chapel and nothing blocks share one layout: 29 slots each for own table, opponent table and
	 * hand cards, 12 for rounds left, 9 for hand size (0 to 8) and 3 for the lead band.
	 */
	private static final int DNA_CHAPEL_OWNTABLECARDS = 0;
	private static final int DNA_CHAPEL_OPPTABLECARDS = 29;
	private static final int DNA_CHAPEL_HANDCARDS = 58;
	private static final int DNA_CHAPEL_TURNSLEFT = 87;
	private static final int DNA_CHAPEL_NUMHANDCARDS = 99;
	private static final int DNA_CHAPEL_VPS = 108;
	private static final int DNA_CHAPEL_SIZE = 111;

	private static final int DNA_NOTHING_OFFSET = DNA_CHAPEL_OFFSET + DNA_CHAPEL_SIZE;
	private static final int DNA_NOTHING_OWNTABLECARDS = 0;
	private static final int DNA_NOTHING_OPPTABLECARDS = 29;
	private static final int DNA_NOTHING_HANDCARDS = 58;
	private static final int DNA_NOTHING_TURNSLEFT = 87;
	private static final int DNA_NOTHING_NUMHANDCARDS = 99;
	private static final int DNA_NOTHING_VPS = 108;
	private static final int DNA_NOTHING_SIZE = 111;
	
	/**
	 * Total genome length is 3309 + 111 = 3420 weights, which is also the number of lines loadDNA
	 * reads.
	 */
	public static final int DNA_SIZE = DNA_NOTHING_OFFSET + DNA_NOTHING_SIZE;
	private DawkinsDNA dna;

	public double[] cardValues = new double[Card.NUM_CARDS];
	protected double[] roleValues = new double[5];
	protected double nothingValue;
	protected double chapelValue;
	private double[] expectedTradeValues = new double[5];
	int bmDiscount;
	
	public DawkinsAI(FenvoZo mainApp, int id, Deck hand, Deck table) {
		super(mainApp, id, hand, table);

		type = PlayerType.DAWKINS_AI;
		dna = new DawkinsDNA(rnd, 0.001);
	}
	
	/**
	 * Reads the resource data/DawkinsAI_<filenum>.dna relative to this class's package. It must
	 * hold at least DNA_SIZE lines, one double per line, in the layout order above. Any read error
	 * ends the whole process.
	 */
	public void loadDNA(int filenum) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(DawkinsAI.class.getResourceAsStream("data/DawkinsAI_" + filenum + ".dna")));
			
			for(int i=0; i<DNA_SIZE; i++) {
				String line = in.readLine();
				dna.get(i).setValue(Double.parseDouble(line));
			}
				
			in.close();
		} catch(FileNotFoundException ex) {
			System.err.println("File not found exception: " + ex);
			System.exit(1);
		} catch(IOException ex) {
			System.err.println("IO exception: " + ex);
			System.exit(1);
		}
	}
	
	// If card != null, then the lead is calculated if that card was built
	public final int calcVPLead(Card card) {
		// Add the card to the player's table to simulate building on it
		if(card!=null)
			table.add(card);
		
		// Compute the points for the other player with most points
		int opponentPoints = 0;
		// Players are indexed 0 to getNumPlayers()-1, and this player's own slot is skipped.
		// opponentPoints starts at 0, so the lead equals calcPoints() when no opponent has more
		// than 0 points.
		for(int i=0; i<mainApp.game.getNumPlayers(); i++) {
			if(i != ID && mainApp.player[i].calcPoints() > opponentPoints)
				opponentPoints = mainApp.player[i].calcPoints();
		}
		
		// Compute the lead 
		int lead = calcPoints() - opponentPoints;
		
		// Remove the card again if the card was added before
		if(card!=null)
			table.remove(table.size()-1);
		
		// A positive value means ahead of the best opponent; for example, 20 points against 17
		// gives 3.
		return lead;
	}
	
	/**
	 * Averages the trade value rows of the trade cards not yet drawn, giving the expected payout
	 * per building cost. For example, with only rows i and j undrawn, expectedTradeValues[c] =
	 * (TRADE_VALUES[i][c] + TRADE_VALUES[j][c]) / 2.
	 */
	public void updateExpectedTradeValues() {
		// The values are accumulated with += below, so they must be reset first.
		for(int i=0; i<5; i++)
			expectedTradeValues[i] = 0;
		
		int num = 0;
		for(int i=0; i<5; i++) {
			if(mainApp.game.tradeCardDrawn[i] == false) {
				num++;
				for(int j=0; j<5; j++)
					expectedTradeValues[j] += Game.TRADE_VALUES[i][j];
			}
		}
		for(int i=0; i<5; i++)
			expectedTradeValues[i] /= num;
	}
	
	public void updateRoleValues() {
		int numPlayers = mainApp.game.getNumPlayers();
		
		// oppHandSize = average hand size of all other players (rounded down, at most 8)
		// ownHandSize = own hand size (at most 8)
		int ownHandSize = hand.size();
		if(ownHandSize > 8)
			ownHandSize = 8;
		int oppHandSize = 0;
		for(int i=0; i<numPlayers; i++) {
			if(i != ID)
				oppHandSize += mainApp.hand[i].size();
		}
		// Integer division runs before Math.round, so the average is truncated. For example, hands
		// of 5 and 6 with three players give 11/2 = 5. The result is capped at 8 to stay inside
		// the 9 hand-size slots.
		oppHandSize = Math.round(oppHandSize / (numPlayers-1));
		if(oppHandSize > 8)
			oppHandSize = 8;
		
		// govInFive: Indicator specifying in how many turns it is 
		// going to be the player's turn to be the governor.
		int govInFive = 0;
		// The result indexes the turns-to-governor section, which holds slots 0 to 3.
		if(numPlayers == 2) {
			// If there are 2 players, we count down one turn per role that is already chosen.
			govInFive = 2;
			for(int i=0; i<5; i++)
				if(mainApp.game.isRoleChosen(i) == true)
					govInFive--;
		} else {
			// If there is more than 2 players, we count one turn per player between the governor and current player 
			govInFive = (ID - mainApp.game.getGovernor() + numPlayers) % numPlayers;
		}
		
		updateExpectedTradeValues();

		// Calculate the targets of each opponent
		Deck[] sellGoods = new Deck[numPlayers];
		Deck[] buildGoods = new Deck[numPlayers];
		double[] tradeTarget = new double[numPlayers];
		double[] buildTarget = new double[numPlayers];
		for(int i=0; i<numPlayers; i++) {
			sellGoods[i] = new Deck();
			buildGoods[i] = new Deck();
			tradeTarget[i] = 0;
			buildTarget[i] = 0;
		}
		for(int i=0; i<numPlayers; i++) {
			int tableSize = mainApp.table[i].size();
			
			// Split the non-violet cards into those holding a good and those without one
			for(int j=0; j<tableSize; j++) {
				if(mainApp.table[i].getCardAt(j).isViolet() == false) {
					if(mainApp.table[i].getCardAt(j).hasGood())
						sellGoods[i].add(mainApp.table[i].getCardAt(j));
					else
						buildGoods[i].add(mainApp.table[i].getCardAt(j));
				}
			}
			
			// Compute how many we can produce here
			int goodsToProd = mainApp.player[i].calcGoodsToProduce();
			// Only this player is credited with the role chooser's extra good. One more is added
			// when the library is built and it is is still unused.
			if(i == ID) {
				goodsToProd++;
				if(table.exists(Card.CARD_LIBRARY) && isLibraryUsed() == false)
					goodsToProd++;
			}
			
			// For the target value, we will compute how much we can produce if this
			// role was chosen.
			int emptyBuildings = buildGoods[i].size();
			// emptyBuildings holds the count of empty production buildings from before this greedy loop
			// removes them. The market bonuses below test that original count.
			for(int j=0; j<goodsToProd && buildGoods[i].size() > 0; j++) {
				int max = 0;
				for(int k=1; k<buildGoods[i].size(); k++) {
					if(buildGoods[i].getCardAt(k).getCost() > buildGoods[i].getCardAt(max).getCost()) {
						max = k;
					}
				}
				// Greedy choice: the most expensive empty buildings are filled first. Costs 1 to 5
				// index expectedTradeValues at cost-1.
				buildTarget[i] += expectedTradeValues[buildGoods[i].getCardAt(max).getCost()-1];
				buildGoods[i].remove(max);
			}
			// Bonuses are added as expected cards: 0.5 for the market hall, 1/numPlayers for the market stand (e.g.
			// 1/3 with three players) and 1 for the trading post.
			if(emptyBuildings > 0 && mainApp.table[i].exists(Card.CARD_MARKET_HALL))
				buildTarget[i] += 1.0/2;
			if(emptyBuildings > 1 && goodsToProd > 1 && mainApp.table[i].exists(Card.CARD_MARKET_STAND))
				buildTarget[i] += 1.0/numPlayers;
			if(emptyBuildings > 1 && goodsToProd > 1 && mainApp.table[i].exists(Card.CARD_TRADING_POST))
				buildTarget[i] += 1.0;
			
			// Compute how much we can sell here
			int goodsToSell = mainApp.player[i].calcGoodsToSell();
			if(i == ID) {
				goodsToSell++;
				if(table.exists(Card.CARD_LIBRARY) && isLibraryUsed() == false)
					goodsToSell++;
			}
			
			// For the target value, we will compute how much we can sell if this
			// role was chosen.
			if(mainApp.table[i].exists(Card.CARD_MARKET_HALL) && goodsToSell>=1 && sellGoods[i].size() >= 1)
				tradeTarget[i] += 1.0;
			// Here the market hall and stand each add a full card, needing at least one and two sellable
			// goods respectively, matching the profit bonuses in doTrader.
			if(mainApp.table[i].exists(Card.CARD_MARKET_STAND) && goodsToSell>1 && sellGoods[i].size() > 1)
				tradeTarget[i] += 1.0;
			for(int j=0; j<goodsToSell && sellGoods[i].size() > 0; j++) {
				int max = 0;
				for(int k=1; k<sellGoods[i].size(); k++) {
					if(sellGoods[i].getCardAt(k).getCost() > sellGoods[i].getCardAt(max).getCost()) {
						max = k;
					}
				}
				tradeTarget[i] += expectedTradeValues[sellGoods[i].getCardAt(max).getCost()-1];
				sellGoods[i].remove(max);
			}
		}

		// Calculate rounded values for sell and building goods for ourselves
		// and for our opponents.
		long tradeTargetOwn = Math.round(tradeTarget[ID]); 
		// Rounded and capped at 8 to fit the 9 goods slots. For example, a target of 2.6 becomes
		// 3.
		if(tradeTargetOwn > 8)
			tradeTargetOwn = 8;
		long buildTargetOwn = Math.round(buildTarget[ID]); 
		if(buildTargetOwn > 8)
			buildTargetOwn = 8;
		double tradeTargetOpp = 0;
		double buildTargetOpp = 0;
		for(int i=0; i<numPlayers; i++) {
			if(i != ID) {
				buildTargetOpp += buildTarget[i];
				tradeTargetOpp += tradeTarget[i];
			}
		}
		// Opponent targets are averaged over numPlayers-1 players before rounding. For example,
		// 1.4 and 2.0 average to 1.7, which is stored as 2.
		long tradeTargetOppAvg = Math.round(tradeTargetOpp / (numPlayers-1));
		if(tradeTargetOppAvg > 8)
			tradeTargetOppAvg = 8;
		long buildTargetOppAvg = Math.round(buildTargetOpp / (numPlayers-1));
		if(buildTargetOppAvg > 8)
			buildTargetOppAvg = 8;
			
		// Compute the lead band we are in ranging from 0 to 2
		int vpBand;
		int leadTarget = calcVPLead(null);
		// Lead band: behind by 3 or more is 0, within 2 either way is 1, and ahead by 3 or more is
		// 2. For example, a lead of -3 gives 0 and -2 gives 1.
		if(leadTarget < -2)
			vpBand = 0;
		else if(leadTarget > 2) 
			vpBand = 2;
		else 
			vpBand = 1;
		
		// Calculate table and hand sizes once
		int tableSize = table.size();
		int handSize  = hand.size();
		
		// Calculate the value of each role (that is not already chosen)
		for(int role=0; role<5; role++) {
			// Roles already chosen keep their old roleValues entries. doChooseRole never reads
			// them.
			if(mainApp.game.isRoleChosen(role) == false) {
				double valOwnTable = 0;
				int baseOffset = DNA_ROLE_OFFSET + role*DNA_ROLE_SIZE;
				for(int i=0; i<tableSize; i++)
					valOwnTable += dna.get(baseOffset + DNA_ROLE_OWNTABLECARDS + table.getCardAt(i).getID()).getValue();
				
				double valHand = 0;
				for(int i=0; i<handSize; i++)
					valHand += dna.get(baseOffset + DNA_ROLE_HANDCARDS + hand.getCardAt(i).getID()).getValue();

				double valOppTable = 0;
				for(int i=0; i<numPlayers; i++) {
					if(i != ID) {
						for(int j=0; j<mainApp.table[i].size(); j++) {
							valOppTable += dna.get(baseOffset + DNA_ROLE_OPPTABLECARDS + mainApp.table[i].getCardAt(j).getID()).getValue();
						}
					}
				}
				
				double valROV = 0;
				for(int i=0; i<5; i++) {
					if(mainApp.game.isRoleChosen(i) == false) {
						valROV += dna.get(baseOffset + DNA_ROLE_ROLESNOTCHOSEN + i).getValue();
					}
				}
								
				// The card and open-role weights above form one sum that multiplies the sum of the
				// situation weights below. A negative first sum flips the sign of every situation
				// weight.
				double valTurnsLeft = dna.get(baseOffset + DNA_ROLE_TURNSLEFT + mainApp.game.calcRoundsLeft()).getValue();
				double valOwnHandSize = dna.get(baseOffset + DNA_ROLE_NUMHANDCARDS + ownHandSize).getValue();
				double valOppHandSize = dna.get(baseOffset + DNA_ROLE_NUMOPPHANDCARDS + oppHandSize).getValue();
				double valTurnsTillGov = dna.get(baseOffset + DNA_ROLE_TURNSTOBEGOV + govInFive).getValue();
				// The targets are long, so the index is cast back to int for dna.get.
				double valGoods = dna.get((int)(baseOffset + DNA_ROLE_GOODSTHERE + tradeTargetOwn)).getValue();
				double valBuild = dna.get((int)(baseOffset + DNA_ROLE_GOODSMISSING + buildTargetOwn)).getValue();
				double valOppStats = dna.get((int)(baseOffset + DNA_ROLE_OPPGOODSTHERE + tradeTargetOppAvg)).getValue();
				double valOppBuildStats = dna.get((int)(baseOffset + DNA_ROLE_OPPGOODSMISSING + buildTargetOppAvg)).getValue();
				double vpLead = dna.get(baseOffset + DNA_ROLE_VPS + vpBand).getValue();
				
				// Store the computed value
				roleValues[role] = (valOwnTable+valHand+valOppTable+valROV) * (valTurnsLeft + valOwnHandSize + valOppHandSize + valTurnsTillGov
						+ valGoods + valBuild	+ valOppStats + valOppBuildStats + vpLead);
			}
		}

		// We want to win, right?
		Card win = getMaxCardToBuild();
		// getMaxCardToBuild also refreshes bmDiscount. Builder is pushed when 11 cards are already
		// on the table and building the best card would leave a lead above 2.
		if(table.size() == 11 && win != null && calcVPLead(win) > 2) {
			// Suggest builder when it seems we can win!
			roleValues[Game.ROLE_BUILDER] = Double.MAX_VALUE;
			Debug.out("Player " + (ID+1) + " is about to win: Suggesting builder role");
		} else if(mainApp.game.calcRoundsLeft()==1 && calcVPLead(win) < 2) {
			// Prevent the other player to win!
			roleValues[Game.ROLE_BUILDER] = -Double.MAX_VALUE;
			// Builder ranks below every other open role. Councillor gets Double.MAX_VALUE
			// and is picked unless it is already chosen. win may be null here, which calcVPLead
			// treats as building nothing.
			roleValues[Game.ROLE_COUNCILLOR] = Double.MAX_VALUE;
			Debug.out("Player " + (ID+1) + " is about to lose: Preventing builder and suggest councillor role");
		}
	}
	
	public void updateCardValues(Deck source) {
		// Count the number of players
		int numPlayers = mainApp.game.getNumPlayers();
		
		// table size, hand size, and source size
		int tableSize = table.size();
		int handSize = hand.size();
		int sourceSize = source.size();
		
		// ownHandSize = own hand size (at most 8)
		int ownHandSize = handSize;
		if(ownHandSize > 8)
			ownHandSize = 8;
	
		int turnsLeft = mainApp.game.calcRoundsLeft();
		
		// Compute the lead band we are in ranging from 0 to 2
		int vpBand;
		int leadTarget = calcVPLead(null);
		if(leadTarget < -2)
			vpBand = 0;
		else if(leadTarget > 2) 
			vpBand = 2;
		else 
			vpBand = 1;
		
		// Only cards in source are rescored, and other entries of cardValues keep their values
		// from earlier calls. Callers must therefore pass the same deck they compare next. A
		// violet card already built gets Double.MIN_VALUE, a tiny positive value that still
		// outranks any negative score.
		for(int j=0; j<sourceSize; j++) {
			Card card = source.getCardAt(j);

			// If the card is violet, and we already have one of them on our table,
			// do not bother.  Set the desirability of it close to zero
			if(card.isViolet() && table.exists(card.getID()))
				cardValues[card.getID()] = Double.MIN_VALUE;
			else {
				int cardId = card.getID();
				double ownTableCards = 0;
				int baseOffset = DNA_CARD_OFFSET + cardId * DNA_CARD_SIZE;
				for(int i=0; i<tableSize; i++)
					ownTableCards += dna.get(baseOffset + DNA_CARD_OWNTABLECARDS + table.getCardAt(i).getID()).getValue();
				
				double oppTableCards = 0;
				for(int i=0; i<numPlayers; i++) {
					if(i != ID) {
						for(int k=0; k<mainApp.table[i].size(); k++) {
							oppTableCards += dna.get(baseOffset + DNA_CARD_OPPTABLECARDS + mainApp.table[i].getCardAt(k).getID()).getValue();
						}
					}
				}
				
				double valueRounds = dna.get(baseOffset + DNA_CARD_TURNSLEFT + turnsLeft).getValue();
				double valueHandSize = dna.get(baseOffset + DNA_CARD_NUMHANDCARDS + ownHandSize).getValue();
				double valueVpLead = dna.get(baseOffset + DNA_CARD_VPS + vpBand).getValue();
				
				cardValues[cardId] = (ownTableCards+oppTableCards) * (valueRounds+valueHandSize+valueVpLead);
			}
		}
		
		// nothingValue is the score for building nothing. getCardToBuild builds only when the best
		// card scores above it.
		double ownTableCards = 0;
		for(int i=0; i<tableSize; i++)
			ownTableCards += dna.get(DNA_NOTHING_OFFSET + DNA_NOTHING_OWNTABLECARDS + table.getCardAt(i).getID()).getValue();
		
		double oppTableCards = 0;
		for(int i=0; i<numPlayers; i++) {
			if(i != ID) {
				for(int k=0; k<mainApp.table[i].size(); k++) {
					oppTableCards += dna.get(DNA_NOTHING_OFFSET + DNA_NOTHING_OPPTABLECARDS + mainApp.table[i].getCardAt(k).getID()).getValue();
				}
			}
		}
		
		double handCards = 0;
		for(int i=0; i<handSize; i++)
			handCards += dna.get(DNA_NOTHING_OFFSET + DNA_NOTHING_HANDCARDS + hand.getCardAt(i).getID()).getValue();
		
		double valTurnsLeft = dna.get(DNA_NOTHING_OFFSET + DNA_NOTHING_TURNSLEFT + turnsLeft).getValue();
		double valOwnHandSize = dna.get(DNA_NOTHING_OFFSET + DNA_NOTHING_NUMHANDCARDS + ownHandSize).getValue();
		double valVPBand = dna.get(DNA_NOTHING_OFFSET + DNA_NOTHING_VPS + vpBand).getValue();
		
		nothingValue = (ownTableCards+oppTableCards+handCards) * (valTurnsLeft+valOwnHandSize+valVPBand);
	}
	
	/**
	 * Scores putting a hand card under the chapel. doGovernorChapel acts only when chapelValue is
	 * above 0.
	 */
	public void updateChapelValue() {
		double ownTableCards = 0;
		for(int i=0; i<table.size(); i++)
			ownTableCards += dna.get(DNA_CHAPEL_OFFSET + DNA_CHAPEL_OWNTABLECARDS + table.getCardAt(i).getID()).getValue();
		
		double oppTableCards = 0;
		for(int i=0; i<mainApp.game.getNumPlayers(); i++) {
			if(i != ID) {
				for(int k=0; k<mainApp.table[i].size(); k++) {
					oppTableCards += dna.get(DNA_CHAPEL_OFFSET + DNA_CHAPEL_OPPTABLECARDS + mainApp.table[i].getCardAt(k).getID()).getValue();
				}
			}
		}
		
		double handCards = 0;
		for(int i=0; i<hand.size(); i++)
			handCards += dna.get(DNA_CHAPEL_OFFSET + DNA_CHAPEL_HANDCARDS + hand.getCardAt(i).getID()).getValue();
		
		double valTurnsLeft = dna.get(DNA_CHAPEL_OFFSET + DNA_CHAPEL_TURNSLEFT + mainApp.game.calcRoundsLeft()).getValue();
		int ownHandSize = hand.size();
		if(ownHandSize > 8)
			ownHandSize = 8;
		double valHandSize = dna.get(DNA_CHAPEL_OFFSET + DNA_CHAPEL_NUMHANDCARDS + ownHandSize).getValue();
		int vpBand;
		int leadTarget = calcVPLead(null);
		if(leadTarget < -2)
			vpBand = 0;
		else if(leadTarget > 2) 
			vpBand = 2;
		else 
			vpBand = 1;
		double valLead = dna.get(DNA_CHAPEL_OFFSET + DNA_CHAPEL_VPS + vpBand).getValue();
		
		chapelValue = (ownTableCards+oppTableCards+handCards) * (valTurnsLeft+valHandSize+valLead);
	}
	
	/**
	 * Values are recomputed on each pass because the hand shrinks, and the lowest-valued card is
	 * removed. The hand must hold at least num cards; num of 0 or less discards nothing.
	 */
	public void discard(int num) {
		Debug.newLine("Player " + (ID+1) + " discards: ");
		for(int i=0; i<num; i++) {
			updateCardValues(hand);

			int min = getMinValueCardIndex(hand);
			
			Debug.append(hand.getCardAt(min).getName());
			mainApp.discard.add(hand.remove(min));
			if(i < num-1) 
				Debug.append(", ");
		}
		Debug.out();
	}
	
	/**
	 * Ties keep the earliest index. An empty source returns 0, which is not a valid index, so
	 * callers check the size first. cardValues must already be updated for every card in source.
	 */
	public int getMaxValueCardIndex(Deck source) {
		int maxCard = 0;
		int size = source.size();
		for(int i=1; i<size; i++) {
			if(cardValues[source.getCardAt(i).getID()] > cardValues[source.getCardAt(maxCard).getID()])
				maxCard = i;
		}
		return maxCard;		
	}
	
	public int getMinValueCardIndex(Deck source) {
		int minCard = 0;
		int size = source.size();
		for(int i=1; i<size; i++) {
			if(cardValues[source.getCardAt(i).getID()] < cardValues[source.getCardAt(minCard).getID()])
				minCard = i;
		}
		return minCard;		
	}
	
	@Override
	public void doInitialDiscard() {
		// Always leaves exactly four cards in hand.
		mainApp.noteLastAction(ID, "", "Discarded " + plural(hand.size()-4, "card"), "discards down to four cards.");
		discard(hand.size() - 4);
		mainApp.game.setTmpState(Game.State.PLAYER_FINISHED);
	}
	
	@Override
	public void doChooseRole() {
		updateRoleValues();
		
		// Determine the best role that is still unchosen
		int role = 0;
		// Starts from the first open role, so at least one role must be open. Ties go to the lower
		// role index.
		while(mainApp.game.isRoleChosen(role) == true)
			role++;
		for(int i=role+1; i<5; i++)
			if(mainApp.game.isRoleChosen(i) == false && roleValues[i] > roleValues[role])
				role = i;

		// Set the new chosen role
		chosenRole = role;
		Debug.out("Player " + (ID+1) + " chooses role " + FenvoZo.roleNames[chosenRole]);
		
		// Record the chosen role for the library
		if(this.table.exists(Card.CARD_LIBRARY) && this.isLibraryUsed() == false)
			this.setLibraryRole(chosenRole);
		
		// Set the active role in the game
		mainApp.game.setActiveRole(chosenRole);
		setChosenRole(chosenRole);
		
		// Show the dialog saying what you have picked if the GUI is visible
		mainApp.setOkayDialog("Player " + (ID+1) + " chooses to be " + FenvoZo.roleNames[chosenRole] + ".", true);
		if(mainApp.isGameVisible())
			mainApp.game.setTmpState(Game.State.GUI_CONFIRM);
		else
			mainApp.game.setTmpState(Game.State.PLAYER_FINISHED);
	}

	protected Deck getCardsPossibleToBuild() {
		// See if you have a black market
		bmDiscount = 0;
		// With the black market, up to two indigo and sugar goods count toward paying for a
		// build. The count is stored in the field bmDiscount, which doBuilder spends later, so
		// this method must run before paying.
		if(table.exists(Card.CARD_BLACK_MARKET)) {
			for(int i=0; i<table.size(); i++) {
				if((table.getCardAt(i).getID() == Card.CARD_INDIGO_PLANT || table.getCardAt(i).getID() == Card.CARD_SUGAR_MILL) && table.getCardAt(i).hasGood()) {
					bmDiscount++;
				}						
			}
		}
		
		if(bmDiscount > 2)
			bmDiscount = 2;
		
		// Collect the distinct cards you can afford to build
		Deck buildable = new Deck();
		for(int i=0; i<hand.size(); i++) {
			boolean okValue = true;
			
			// The built card leaves the hand, so the other hand.size()-1 cards must cover cost
			// minus discount. For example, cost 4 with discount 1 needs 3 other cards.
			if(calcBuildCost(hand.getCardAt(i)) - bmDiscount > hand.size()-1)
				okValue = false;
			if(hand.getCardAt(i).isViolet() && table.exists(hand.getCardAt(i).getID()))
				okValue = false;
			// One entry per card ID, so duplicate cards in hand are considered once.
			if(buildable.exists(hand.getCardAt(i).getID()))
				okValue = false;
			
			if(okValue)
				buildable.add(hand.getCardAt(i));
		}
		return buildable;
	}
	
	private Card getMaxCardToBuild() {
		Deck buildable = getCardsPossibleToBuild();
		
		// Return the card with the most VP lead
		if(buildable.size() > 0) {
			int max = 0;
			int size = buildable.size();
			for(int i=1; i<size; i++) {
				// The highest lead wins, and on equal lead the cheaper card is preferred.
				// calcVPLead is recomputed for every comparison.
				if(calcVPLead(buildable.getCardAt(i)) > calcVPLead(buildable.getCardAt(max))) {
					max = i;
				} else if(calcVPLead(buildable.getCardAt(i)) == calcVPLead(buildable.getCardAt(max)) && buildable.getCardAt(i).getCost() < buildable.getCardAt(max).getCost()) {
					// If equal, choose the one that costs the least
					max = i;
				}
			}
			return buildable.getCardAt(max);
		}
		return null;
	}
	
	private Card getCardToBuild() {
		Deck buildable = getCardsPossibleToBuild();
		
		// Return the card you want to build 
		if(buildable.size() > 0) {
			updateCardValues(buildable);
			
			int max = getMaxValueCardIndex(buildable);
			if(cardValues[buildable.getCardAt(max).getID()] > nothingValue) {
				return buildable.getCardAt(max);
			}
		}
		return null;
	}
	
	public boolean isPossibleLastRound() {
		boolean lastRound = false;
		// Walks the players seated after this one, up to but not including the start player. If
		// this player is the start player, the loop does not run and the result is false. A player
		// counts with 11 table cards, more than 2 hand cards, and points at most 2 below ours.
		for(int i=ID; i!=mainApp.game.getStartPlayer(); ) {
			i++;
			if(i==mainApp.game.getNumPlayers())
				i=0;
			
			if(i!=mainApp.game.getStartPlayer()) {
				if(mainApp.table[i].size() == 11 && mainApp.hand[i].size() > 2 && mainApp.player[i].calcPoints() >= calcPoints()-2)
					lastRound= true;
			}
		}
		return lastRound;
	}

	@Override
	public void doBuilder() {
		int buildReplace = -1;
		Debug.out("Player " + (ID+1) + " performs builder role...");
		
		// Get the card you want to build
		Card cardToBuild = getCardToBuild();
		
		// FORCING CURRENT PLAN IF LAST TURN
		if(isPossibleLastRound() || mainApp.game.calcRoundsLeft() == 0 || (table.size() == 11 && calcVPLead(getMaxCardToBuild()) > 2)) {
			Debug.out("Player " + (ID+1) + ": Game is about to end, forcing max VP card" 
					+ " instead of " + (cardToBuild==null ? "nothing" : cardToBuild.getName()));
			// Near the end, the VP-lead choice replaces the DNA choice. It is null when nothing is
			// affordable.
			cardToBuild = getMaxCardToBuild();
		}
		
		// If the card we are building will cause the game to end
		// Force no build if the lead will be less than 2
		if(table.size() == 11 && mainApp.game.calcRoundsLeft() > 0 
				&& calcVPLead(cardToBuild) < 2 && table.exists(Card.CARD_CRANE)==false && isPossibleLastRound()==false) {
			// If you lose do not build at last turn
			cardToBuild = null;
			Debug.out("Player " + (ID+1) + ": Forcing to build nothing to prevent ending the game");
		}
		
		// cardToBuild can be null at this point from either override above.
		if(cardToBuild != null) {
			// Remove the card to build
			Card card = hand.remove(cardToBuild.getName());
			
			// If the crane lets us build over another card, and building this card would end the game,
			// see if we can build over the card of least value instead
			if(table.size() == 11 && calcVPLead(card) < 3 && table.exists(Card.CARD_CRANE) 
					&& isPossibleLastRound()==false) {
				// 100 is a sentinel above any adjusted VP. If every table card is skipped,
				// lowCardIndex stays -1 and no replacement happens. The crane itself and cards whose
				// getvps() is -1 are never replaced.
				int lowCard = 100;
				int	lowCardIndex = -1;
				boolean guild = table.exists(Card.CARD_GUILD_HALL);
				boolean violetBonus = table.exists(Card.CARD_CITY_HALL);
				int size = table.size();
				for(int i=0; i<size; i++) {
					if(table.getCardAt(i).getID() == Card.CARD_CRANE || table.getCardAt(i).getvps()==-1)
						continue;
					
					int lowValue = table.getCardAt(i).getvps();
					// The guild hall adds 2 to non-violet cards and the city hall adds 1 to violet ones, the
					// same bonus applied to the new card below. Replacement needs a strictly
					// higher adjusted value.
					if(guild == true && !table.getCardAt(i).isViolet()) {
						lowValue+=2;
					} else if(violetBonus && table.getCardAt(i).isViolet()) {
						lowValue++;
					}
					
					if(lowValue < lowCard) {
						lowCard = lowValue;
						lowCardIndex = i;
					}
				}
				
				int maxCard = card.getvps();
				if(guild == true && !card.isViolet()) {
					maxCard+=2;
				} else if(violetBonus && card.isViolet()) {
					maxCard++;
				}
				if(maxCard > lowCard)
					buildReplace = lowCardIndex;
			}
			
			// Compute the cost of building this card
			int cost = calcBuildCost(card);
			
			// If we replace another card with this card, remove its cost from the cost of the new card
			if(buildReplace != -1) {
				Debug.out("Player " + (ID+1) + " builds " + card.getName() + " over " + table.getCardAt(buildReplace).getName());
				// The replaced card's cost is credited, floored at 0. For example, cost 5 built
				// over a cost-3 card leaves 2 to pay.
				cost-=table.getCardAt(buildReplace).getCost();
				if(cost < 0) 
					cost = 0;
			} else {
				Debug.out("Player " + (ID+1) + " builds " + card.getName());
			}
				
			// Check for black market discounts
			int i=0;
			if(bmDiscount > 0)
				Debug.newLine("Player " + (ID+1) + " uses with black market: ");
			// Pays with goods from indigo plants and sugar mills in table order until either the discount or the
			// cost runs out. bmDiscount comes from the last getCardsPossibleToBuild call, and the
			// loop relies on that many such goods being on the table.
			while(bmDiscount>0 && cost>0) {
				if(table.getCardAt(i).getID()==Card.CARD_INDIGO_PLANT || table.getCardAt(i).getID()==Card.CARD_SUGAR_MILL) {
					if(table.getCardAt(i).hasGood()) {
						mainApp.discard.add(table.getCardAt(i).removeGood());
						Debug.append(table.getCardAt(i).getName());
						cost--;
						bmDiscount--;
						if(bmDiscount > 0)
							Debug.append(", ");
					}
				}
				i++;
			}
			if(i>0)
				Debug.out();
			
			// If we are replacing a card, move that card to the discard deck
			if(buildReplace != -1) {
				// The replaced card's good goes to the discard before the card itself. insertAt
				// puts the new card in the old position.
				if(!table.getCardAt(buildReplace).isViolet() && table.getCardAt(buildReplace).hasGood()) {
					mainApp.discard.add(table.getCardAt(buildReplace).removeGood());
				}
					
				mainApp.noteLastAction(ID, "Builder:", "Built " + card.getName(), "builds " + card.getName() + " over " + table.getCardAt(buildReplace).getName());
				mainApp.discard.add(table.remove(buildReplace));
				table.insertAt(card, buildReplace);
			} else {
				// Add the card to the table
				table.add(card);
				mainApp.noteLastAction(ID, "Builder:", "Built " + card.getName(), "builds " + card.getName());
			}
			
			
			// Now discard the remaining cost
			discard(cost);
			
			// Check for carpenter and poor house, add 1 card for each
			if(table.exists(Card.CARD_CARPENTER) && card.getID() != Card.CARD_CARPENTER && card.isViolet()) {
				// The carpenter gives one card for each violet card built, except for itself.
				hand.add(mainApp.game.drawNextCard());
				Debug.out("Bonus card from Carpenter: " + hand.getCardAt(hand.size()-1).getName());
			}
			// This checks the hand after the remaining cost was discarded, so the payment must run
			// first.
			if(table.exists(Card.CARD_POOR_HOUSE) && card.getID() != Card.CARD_POOR_HOUSE && hand.size() <= 1) {
				hand.add(mainApp.game.drawNextCard());
				Debug.out("Bonus card from Poor House: " + hand.getCardAt(hand.size()-1).getName());
			}
		} else {
			Debug.out("Player " + (ID+1) + " builds nothing.");	
			mainApp.noteLastAction(ID, "Builder:", "Built nothing", "builds nothing.");
		}
		mainApp.game.setTmpState(Game.State.PLAYER_FINISHED);
	}

	@Override
	public void doCouncillor() {
		Deck drawCards = new Deck();
		Debug.out("Player " + (ID+1) + " performs councillor role...");

		// Calculate number of cards to draw
		int cardsToAdd = calcCncCards();
		
		// Add the cards to be looked at
		for(int i=0; i<cardsToAdd; i++) 
			drawCards.add(mainApp.game.drawNextCard());

		Debug.newLine("Player " + (ID+1) + " draws: ");
		for(int i=0; i<drawCards.size(); i++) {
			Debug.append(drawCards.getCardAt(i).getName());
			if(i != drawCards.size()-1)
				Debug.append(", ");
		}
		Debug.out();
		
		// Calculate number of cards to keep
		int numToKeep = calcCncKeep();
		
		mainApp.noteLastAction(ID, "Councillor: ", "Kept " + plural(numToKeep, "card") + " out of " + cardsToAdd, "draws " + plural(cardsToAdd, "card") + " and keeps " + numToKeep + ".");
		
		// Add your own hand cards to the selection if the archive is on the table
		if(table.exists(Card.CARD_ARCHIVE)) {
			// With the archive, the whole hand joins the pool and the keep count grows by the hand
			// size, so the hand is re-chosen together with the drawn cards.
			numToKeep += hand.size();
			while(hand.size() > 0)
				drawCards.add(hand.remove(0));
		}
		
		// Updated the cardValues array with the newly drawn cards
		updateCardValues(drawCards);

		// Keep the best cards and add them to hand
		for(int i=0; i<numToKeep; i++) {
			// Takes the highest-valued card on each pass, the earliest one on ties. numToKeep must
			// not exceed the pool size.
			int max = 0;
			for(int j=1; j<drawCards.size(); j++)
			{
				if(cardValues[drawCards.getCardAt(j).getID()] > cardValues[drawCards.getCardAt(max).getID()])
					max = j;
			}
			hand.add(drawCards.remove(max));
			Debug.out("Player " + (ID+1) + " keeps " + hand.getCardAt(hand.size()-1).getName());
		}
		
		// Now discard the remaining cards
		while(drawCards.size() > 0)
			mainApp.discard.add(drawCards.remove(0));
		
		mainApp.game.setTmpState(Game.State.PLAYER_FINISHED);
	}
		
	@Override
	public void doProducer() {
		Debug.out("Player " + (ID+1) + " performs producer role...");
		
		// Add the valid cards to 'produce'
		Deck produce = new Deck();
		int size = table.size();
		for(int i=0; i<size; i++) {
			if(!table.getCardAt(i).isViolet() && !table.getCardAt(i).hasGood())
				produce.add(table.getCardAt(i));
		}

		// Draw the next card and place it on a production card
		Debug.newLine("Player " + (ID+1) + " produces: ");
		int goodsProduced = 0;
		
		int numGoods = calcGoodsToProduce();
		for(int i=0; i<numGoods; i++) {
			if(produce.size() > 0) {
				// Fills the most expensive empty production buildings first. Goods beyond the
				// number of empty buildings are not produced.
				int max = 0;
				for(int j=1; j<produce.size(); j++) {
					if(produce.getCardAt(j).getCost() > produce.getCardAt(max).getCost())
						max = j;
				}
				produce.getCardAt(max).setGood(mainApp.game.drawNextCard());
				goodsProduced++;
				Debug.append(produce.getCardAt(max).getName());
				// Only the separator depends on this call; goodsProduced counts the actual goods.
				if(i < calcGoodsToProduce()-1)
					Debug.append(", ");
				produce.remove(max);
			}
		}
		Debug.out();
		
		// If the well exists, draw an extra card if 2 goods were produced
		if(table.exists(Card.CARD_WELL) && goodsProduced >= 2) {
			// The well gives one card only when at least two goods were produced.
			hand.add(mainApp.game.drawNextCard());
			Debug.out("Bonus card from well: " + hand.getCardAt(hand.size()-1).getName());
		}
		
		mainApp.noteLastAction(ID, "Producer: ", "Produced " + plural(goodsProduced, "good"), "produces " + plural(goodsProduced, "good") + ".");
		mainApp.game.setTmpState(Game.State.PLAYER_FINISHED);
	}
	
	@Override
	public void doProspector() {
		Debug.out("Player " + (ID+1) + " performs prospector role...");

		// Check for prospector role
		if(this.getChosenRole() == Game.ROLE_PROSPECTOR) {
			// Draw a card
			int drawNum = calcPrsDraw();
			
			Debug.newLine("Player " + (ID+1) + " draws: ");
			for(int i=0; i<drawNum; i++) {
				hand.add(mainApp.game.drawNextCard());
				Debug.append(hand.getCardAt(hand.size()-1).getName());
				if(i != drawNum-1)
					Debug.append(", ");
			}
			Debug.out();

			mainApp.noteLastAction(ID, "Prospector: ", "Drew " + plural(drawNum, "card") + ".", "draws " + plural(drawNum, "card") + ".");
		}
		
		// Check for gold mine
		if(table.exists(Card.CARD_GOLD_MINE)) {
			if(checkGoldMine()) {
				// Takes the last four hand cards, so the hand must hold at least four. On gold,
				// the best of them is kept.
				Deck discard = new Deck();
				for(int i=0; i<4; i++)
					discard.add(hand.remove(hand.size()-1));
				
				// Save the best card and discard the rest
				updateCardValues(discard);
				hand.add(discard.remove(getMaxValueCardIndex(discard)));
				Debug.newLine("Gold mine: Gold found! Cards discarded: ");
				while(discard.size() > 0) {
					Debug.append(discard.getCardAt(0).getName());
					mainApp.discard.add(discard.remove(0));
					if(discard.size() > 0)
						Debug.append(", ");
				}
				Debug.append(", Card kept: " + hand.getCardAt(hand.size()-1).getName());
				Debug.out();
		
				if (calcPrsDraw()>0)
					mainApp.noteLastAction(ID, "Prospector: ", "Found gold!", "draws " + plural(calcPrsDraw(), "card") + " and then finds gold!");
				else 
					mainApp.noteLastAction(ID, "Prospector: ", "Found gold!", "finds gold!");
				
			} else {
				Debug.newLine("Gold mine: No gold found. Discarded cards: ");
				for(int i=0; i<4; i++) { 	
					Debug.append(hand.getCardAt(hand.size()-1).getName());
					mainApp.discard.add(hand.remove(hand.size()-1));
						if(i<3)
							Debug.append(", ");
				}
				Debug.out();

				if (calcPrsDraw()>0)
					mainApp.noteLastAction(ID, "Prospector: ", "No gold found", "draws " + plural(calcPrsDraw(), "card") + ", then finds no gold.");
				else if(mainApp.isSingleStep())
					mainApp.noteLastAction(ID, "Prospector: ", "No gold found", "finds no gold.");
				else 
					mainApp.noteLastAction(ID, "Prospector: ", "No gold found", null);
			}
		} else if(this.getChosenRole() != Game.ROLE_PROSPECTOR) {
			mainApp.noteLastAction(ID, "", "", null);
		}
		
		mainApp.game.setTmpState(Game.State.PLAYER_FINISHED);
	}
	
	@Override
	public void doTrader() {
		Deck goods = new Deck();
		Debug.out("Player " + (ID+1) + " performs trader role...");

		// Add all valid cards to the goods stack
		int tableSize = table.size();
		for(int i=0; i<tableSize; i++) {
			if(!table.getCardAt(i).isViolet() && table.getCardAt(i).hasGood())
				goods.add(table.getCardAt(i));
		}

		// Count the number to sell
		int sold = calcGoodsToSell();
		// No more goods can be sold than the table holds.
		if(sold > goods.size()) 
			sold = goods.size();

		// Loop through, selling the goods on a buildings
		int profit = 0;
		Debug.newLine("Player " + (ID+1) + " sells goods from: ");
		for(int i=0; i<sold; i++) {
			int max = 0;
			for(int j=1; j<goods.size(); j++) {
				// Sells the highest trade value first. On a tie, the cheaper building goes first.
				if(mainApp.game.calcTradeValue(goods.getCardAt(j)) > mainApp.game.calcTradeValue(goods.getCardAt(max))) {
					max = j;
				} else if(mainApp.game.calcTradeValue(goods.getCardAt(j)) == mainApp.game.calcTradeValue(goods.getCardAt(max)) 
						&& goods.getCardAt(j).getCost() < goods.getCardAt(max).getCost()) {
					max = j;
				}
			}
			mainApp.discard.add(goods.getCardAt(max).removeGood());
			Debug.append(goods.getCardAt(max).getName());
			if(i<sold-1)
				Debug.append(", ");

			// Calculate the profit
			profit += mainApp.game.calcTradeValue(goods.getCardAt(max));
			goods.remove(max);
		}
		Debug.out();

		// Check for the buildings that give additional payment
		if(table.exists(Card.CARD_MARKET_HALL) && sold >= 1)
			profit++;
		if(table.exists(Card.CARD_MARKET_STAND) && sold >= 2)
			profit++;
		Debug.newLine("Profit made: " + profit + ", cards drawn: ");
		
		// Now draw the cards
		for(int i=0; i<profit; i++) {
			hand.add(mainApp.game.drawNextCard());
			Debug.append(hand.getCardAt(hand.size()-1).getName());
			if(i<profit-1)
				Debug.append(", ");
		}
		Debug.out();
		if(sold == 0)
			mainApp.noteLastAction(ID, "Trader: ", "Sold nothing", "sells nothing.");
		else 
			mainApp.noteLastAction(ID, "Trader: ", "Sold " + sold + " for " + profit, "sells " + plural(sold, "good") + ", getting " + plural(profit, "card") + ".");
		
		mainApp.game.setTmpState(Game.State.PLAYER_FINISHED);
	}
	
	@Override
	public void doGovernorChapel() {
		Debug.out("Player " + (ID+1) + " performs Governor chapel role...");
		
		if(table.exists(Card.CARD_CHAPEL)) {
			updateChapelValue();
			
			// The chapel is used only with a non-empty hand and a positive chapel score. The
			// lowest-valued hand card goes under it.
			if(hand.size() > 0 && chapelValue > 0) {
				updateCardValues(hand);
				int min = getMinValueCardIndex(hand);
				
				getChapelDeck().add(hand.remove(min));
				mainApp.noteLastAction(ID, "", "Put card under chapel", "puts a card under the chapel.");
				Debug.out("Player " + (ID+1) + " puts under chapel: " + getChapelDeck().getCardAt(getChapelDeck().size()-1).getName());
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
		Debug.out("Player " + (ID+1) + " performs Governor discard role...");
		
		int max = calcMaxHandSize();
		// Discards down to calcMaxHandSize and does nothing when the hand is already within it.
		if(hand.size() > max)
			discard(hand.size() - max);

		mainApp.game.setTmpState(Game.State.PLAYER_FINISHED);
	}
	
	public final DawkinsDNA getDNA() {
		return dna;
	}

	public final void setDNA(DawkinsDNA d) {
		dna = d;
	}
}
