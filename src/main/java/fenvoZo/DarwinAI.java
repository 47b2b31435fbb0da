/*
 * Turns a Darwin gene file into the larger DNA that DawkinsAI reads, so a Darwin player runs
 * entirely on its parent's valuation and action code. loadDNA reads DNA_SIZE values into a
 * temporary DarwinDNA. It then copies each role, card and chapel block into the inherited DNA,
 * widening the goods groups and zeroing every VP-lead group. updateCardValues afterwards takes
 * away the option of building nothing.
 */
package fenvoZo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * A player driven by a DarwinDNA, which is DawkinsAI's scheme with a smaller layout: five role
 * blocks of 141 genes, 29 card blocks of 79 and one chapel block of 108. Each is the Dawkins block
 * without its 3-gene VP-lead group, and a role block's four goods groups have 4 slots (0 to 3)
 * instead of 9. loadDNA lays these genes into the Dawkins layout, so DawkinsAI's valuations and
 * actions run on them: the missing VP-lead groups weigh 0, and goods slots above 3 repeat slot 3.
 * There is no "build nothing" block, so Darwin builds its best-valued affordable card whenever it
 * has one.
 */
public class DarwinAI extends DawkinsAI {
	/**
	 * 5*141 + 29*79 + 108 = 705 + 2291 + 108 = 3104, the blocks in the order the file lists them.
	 */
	public static final int DNA_SIZE = 3104;
	private static final int DNA_ROLE_SIZE = 141;
	private static final int DNA_ROLE_GOODS = 125;
	private static final int DNA_CARD_OFFSET = 5*DNA_ROLE_SIZE;
	private static final int DNA_CARD_SIZE = 79;
	private static final int DNA_CHAPEL_OFFSET = DNA_CARD_OFFSET + Card.NUM_CARDS*DNA_CARD_SIZE;
	private static final int DNA_CHAPEL_SIZE = 108;

	public DarwinAI(FenvoZo mainApp, int id, Deck hand, Deck table) {
		super(mainApp, id, hand, table);
		type = PlayerType.DARWIN_AI;
	}

	/**
	 * Reads the resource data/DarwinAI_<filenum>.dna, DNA_SIZE lines of one double each, the way
	 * DawkinsAI.loadDNA does.
	 */
	@Override
	public void loadDNA(int filenum) {
		// Holds the file's values only until they are copied; the player's own DNA is reached
		// through getDNA.
		DarwinDNA genes = new DarwinDNA(rnd, 0.0);
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(DarwinAI.class.getResourceAsStream("data/DarwinAI_" + filenum + ".dna")));
			for(int i=0; i<DNA_SIZE; i++)
				genes.get(i).setValue(Double.parseDouble(in.readLine()));
			in.close();
		} catch(IOException ex) {
			System.err.println("IO exception: " + ex);
			System.exit(1);
		}

		// Goods slot k of group g in the Dawkins block reads Darwin slot min(k, 3) of the same
		// group: i = 13 gives g = 1 and k = 4, so it reads from + 125 + 4 + 3 = from + 132.
		for(int role=0; role<5; role++) {
			int from = role*DNA_ROLE_SIZE;
			int to = role*DawkinsAI.DNA_ROLE_SIZE;
			copyGenes(genes, from, to, DNA_ROLE_GOODS);
			// Goods groups: slot k of the 9 takes Darwin's slot min(k, 3)
			for(int i=0; i<4*9; i++)
				getDNA().get(to + DNA_ROLE_GOODS + i).setValue(genes.get(from + DNA_ROLE_GOODS + i/9*4 + Math.min(i%9, 3)).getValue());
			clearVPLead(to + DawkinsAI.DNA_ROLE_SIZE - 3);
		}
		for(int card=0; card<Card.NUM_CARDS; card++) {
			copyGenes(genes, DNA_CARD_OFFSET + card*DNA_CARD_SIZE, DawkinsAI.DNA_CARD_OFFSET + card*DawkinsAI.DNA_CARD_SIZE, DNA_CARD_SIZE);
			// A Darwin card block is the first DNA_CARD_SIZE genes of the Dawkins block, so the
			// Dawkins VP-lead group starts right after them.
			clearVPLead(DawkinsAI.DNA_CARD_OFFSET + card*DawkinsAI.DNA_CARD_SIZE + DNA_CARD_SIZE);
		}
		copyGenes(genes, DNA_CHAPEL_OFFSET, DawkinsAI.DNA_CHAPEL_OFFSET, DNA_CHAPEL_SIZE);
		clearVPLead(DawkinsAI.DNA_CHAPEL_OFFSET + DNA_CHAPEL_SIZE);
	}

	private void copyGenes(DarwinDNA genes, int from, int to, int count) {
		for(int i=0; i<count; i++)
			getDNA().get(to + i).setValue(genes.get(from + i).getValue());
	}

	private void clearVPLead(int offset) {
		for(int i=0; i<3; i++)
			getDNA().get(offset + i).setValue(0.0);
	}

	@Override
	public void updateCardValues(Deck source) {
		super.updateCardValues(source);
		// Set after the superclass call, so it replaces whatever value that call left for building
		// nothing, and building nothing never beats a card.
		nothingValue = Double.NEGATIVE_INFINITY;
	}
}
