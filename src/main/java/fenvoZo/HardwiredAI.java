/*
 * Replaces DawkinsAI's gene-based valuations with fixed numbers while keeping its actions. Roles
 * get a fixed rank, cards get their cost and the chapel gets a constant.
 */
package fenvoZo;

/**
 * A fixed-rule player without genes ("Bob"). It plays DawkinsAI's role actions, but values cards
 * and roles by fixed rules instead of DNA.
 */
public class HardwiredAI extends DawkinsAI {

	public HardwiredAI(PlayerType type, FenvoZo mainApp, int id, Deck hand, Deck table) {
		super(mainApp, id, hand, table);
		this.type = type;
	}

	/**
	 * Builder when a card is affordable, else Trader when there are goods, else Producer when a
	 * production building is empty, else Councillor, Prospector last.
	 */
	@Override
	public void updateRoleValues() {
		boolean goods = false;
		boolean emptyProduction = false;
		for(int i=0; i<table.size(); i++) {
			// Every non-violet card counts as a production building, either holding a good or
			// empty.
			if(!table.getCardAt(i).isViolet()) {
				if(table.getCardAt(i).hasGood())
					goods = true;
				else
					emptyProduction = true;
			}
		}
		// Ranks run from 5 down to 1; Councillor and Prospector are never 0, so some role always
		// has a value.
		roleValues[Game.ROLE_BUILDER] = getCardsPossibleToBuild().size() > 0 ? 5 : 0;
		roleValues[Game.ROLE_TRADER] = goods ? 4 : 0;
		roleValues[Game.ROLE_PRODUCER] = emptyProduction ? 3 : 0;
		roleValues[Game.ROLE_COUNCILLOR] = 2;
		roleValues[Game.ROLE_PROSPECTOR] = 1;
	}

	/**
	 * A card is worth its cost, a violet card already on the table nothing. Any affordable card is
	 * built, as building nothing is worth less than every card.
	 */
	@Override
	public void updateCardValues(Deck source) {
		for(int i=0; i<source.size(); i++) {
			Card card = source.getCardAt(i);
			// A violet card whose id is already on the table gets 0; any other card gets its cost.
			cardValues[card.getID()] = (card.isViolet() && table.exists(card.getID())) ? 0 : card.getCost();
		}
		nothingValue = Double.NEGATIVE_INFINITY;
	}

	/**
	 * The least valuable card goes under the chapel whenever the hand isn't empty.
	 */
	@Override
	public void updateChapelValue() {
		chapelValue = 1;
	}
}
