/*
 * Genome for an evolved player, kept as a flat Vector of Gene objects created in a fixed order and
 * read back by position through get. The constructor lays out three blocks: five repeats of
 * card-value and factor genes, one repeat per card, and a final single set. It calls mutate once
 * on each new gene using the shared Random. mateWith fills two existing child genomes from this
 * genome and another by two-point crossover plus per-gene mutation. Fitness and a games-played
 * counter are stored for the caller, and compareTo orders genomes by fitness.
 */
package fenvoZo;

import java.util.Random;
import java.util.Vector;

public class DarwinDNA implements Comparable {
    public static final double CARD_VALUE_MAX = 10000.0;
    public static final double FACTOR_MAX = 100.0;
    /**
     * The gene order is the contract with callers of get, so inserting or removing genes shifts
     * every later index.
     */
    private Vector<Gene> dna = new Vector<Gene>();
    private Random rnd;
    private double chanceOfMutation;
    private double fitness;
    private int gamesPlayed;

    public DarwinDNA(Random rnd, double chanceOfMutation) {
        this.rnd = rnd;
        this.chanceOfMutation = chanceOfMutation;

        // First gene block (x5); the gene order is relied upon by index
        for (int p = 0; p < 5; p++) {
            // card values
            for (int c = 0; c < 3; c++)
                for (int i = 0; i < Card.NUM_CARDS; i++) {
                    // Each new gene starts from 0.0 with the CARD_VALUE_MAX limits and is mutated
                    // once, so its starting value depends on the shared Random.
                    Gene g = new Gene(0.0, -DarwinDNA.CARD_VALUE_MAX, DarwinDNA.CARD_VALUE_MAX);
                    g.mutate(rnd);
                    dna.add(g);
                }

            // Each repeat adds 3 × 29 card genes, plus these 5, then 11 + 9 + 9 + 4 + 16 factor
            // genes, which is 141 genes; five repeats give 705.
            for (int i = 0; i < 5; i++) {
                Gene g = new Gene(0.0, -DarwinDNA.CARD_VALUE_MAX, DarwinDNA.CARD_VALUE_MAX);
                g.mutate(rnd);
                dna.add(g);
            }

            // factors

            for (int i = 0; i < 11; i++) {
                Gene g = new Gene(0.0, -DarwinDNA.FACTOR_MAX, DarwinDNA.FACTOR_MAX);
                g.mutate(rnd);
                dna.add(g);
            }

            for (int i = 0; i < 9; i++) {
                Gene g = new Gene(0.0, -DarwinDNA.FACTOR_MAX, DarwinDNA.FACTOR_MAX);
                g.mutate(rnd);
                dna.add(g);
            }

            for (int i = 0; i < 9; i++) {
                Gene g = new Gene(0.0, -DarwinDNA.FACTOR_MAX, DarwinDNA.FACTOR_MAX);
                g.mutate(rnd);
                dna.add(g);
            }

            for (int i = 0; i < 4; i++) {
                Gene g = new Gene(0.0, -DarwinDNA.FACTOR_MAX, DarwinDNA.FACTOR_MAX);
                g.mutate(rnd);
                dna.add(g);
            }

            for (int i = 0; i < 4; i++) {
                for (int j = 0; j < 4; j++) {
                    Gene g = new Gene(0.0, -DarwinDNA.FACTOR_MAX, DarwinDNA.FACTOR_MAX);
                    g.mutate(rnd);
                    dna.add(g);
                }
            }


        }

        // Second gene block (one per card)
        for (int p = 0; p < Card.NUM_CARDS; p++) {
            // card values
            for (int c = 0; c < 2; c++) {
                // Each card adds 2 × 29 card genes, then 12 + 9 factor genes, which is 79 genes;
                // 29 cards give 2291.
                for (int i = 0; i < Card.NUM_CARDS; i++) {
                    Gene g = new Gene(0.0, -DarwinDNA.CARD_VALUE_MAX, DarwinDNA.CARD_VALUE_MAX);
                    g.mutate(rnd);
                    dna.add(g);
                }
            }

            // factors

            for (int i = 0; i < 12; i++) {
                Gene g = new Gene(0.0, -DarwinDNA.FACTOR_MAX, DarwinDNA.FACTOR_MAX);
                g.mutate(rnd);
                dna.add(g);
            }

            for (int i = 0; i < 9; i++) {
                Gene g = new Gene(0.0, -DarwinDNA.FACTOR_MAX, DarwinDNA.FACTOR_MAX);
                g.mutate(rnd);
                dna.add(g);
            }

        }

        // Third gene block: card values (x3)
        for (int p = 0; p < 3; p++) {
            // The final block adds 3 × 29 = 87 card genes plus 12 + 9 factor genes, which is 108
            // genes and brings the total to 3104.
            for (int i = 0; i < Card.NUM_CARDS; i++) {
                Gene g = new Gene(0.0, -DarwinDNA.CARD_VALUE_MAX, DarwinDNA.CARD_VALUE_MAX);
                g.mutate(rnd);
                dna.add(g);
            }
        }

        // factors

        for (int i = 0; i < 12; i++) {
            Gene g = new Gene(0.0, -DarwinDNA.FACTOR_MAX, DarwinDNA.FACTOR_MAX);
            g.mutate(rnd);
            dna.add(g);
        }

        for (int i = 0; i < 9; i++) {
            Gene g = new Gene(0.0, -DarwinDNA.FACTOR_MAX, DarwinDNA.FACTOR_MAX);
            g.mutate(rnd);
            dna.add(g);
        }

    }

    // mate with other DNA and produce two children. This applies
    // two-point cross-over and mutation
    public void mateWith(DarwinDNA other, DarwinDNA c1, DarwinDNA c2) {
        // Must equal the count the constructor adds (3104).
        int numGenes = (5 * 3 * Card.NUM_CARDS) + (5 * 5) + (5 * 11) + (5 * 9) + (5 * 9) + (5 * 4) + (5 * 4 * 4)
                + (Card.NUM_CARDS * 2 * Card.NUM_CARDS) + (Card.NUM_CARDS * 12) + (Card.NUM_CARDS * 9)
                + (3 * Card.NUM_CARDS) + 12 + 9;

        // get two cut points
        int p1 = rnd.nextInt(numGenes);
        // Both cut points fall in 0..3103 and may be equal, in which case only that one gene is
        // exchanged. The random draws use this genome's rnd and chanceOfMutation, not the
        // children's.
        int p2 = rnd.nextInt(numGenes);

        // correct order
        if (p1 > p2) {
            int tmp = p1;
            p1 = p2;
            p2 = tmp;
        }

        // interchange genes
        for (int i = 0; i < numGenes; i++) {

            // Inside the inclusive range [p1, p2], each child takes the opposite parent's gene,
            // and outside it each keeps its own side. For example, with p1 = 10 and p2 = 20, c1
            // gets genes 10 to 20 from other and the rest from this, and c2 gets the reverse. The
            // children should not be the parents themselves, because c1's gene i is written before
            // this gene i is read for c2.
            if (i >= p1 && i <= p2) {
                c1.get(i).setValue(other.get(i).getValue());
                c2.get(i).setValue(dna.elementAt(i).getValue());
            } else {
                c1.get(i).setValue(dna.elementAt(i).getValue());
                c2.get(i).setValue(other.get(i).getValue());
            }

            // mutate if we hit the chance

            if (rnd.nextDouble() < chanceOfMutation)
                c1.get(i).mutate(rnd);

            // Each child gene gets its own independent draw, so with chanceOfMutation 0.01 about
            // 31 of the 3104 genes mutate per child.
            if (rnd.nextDouble() < chanceOfMutation)
                c2.get(i).mutate(rnd);

        }

    }

    // compares this DNA to another according to its fitness
    // (NOTE: this makes the class inconsistent with equals())
    public int compareTo(Object o) {
        // Throws ClassCastException for any other type. Sorting with this comparison gives
        // ascending fitness, and a NaN fitness compares as 0 against anything.
        DarwinDNA dna = (DarwinDNA) o;

        if (fitness < dna.fitness)
            return -1;
        else if (fitness > dna.fitness)
            return 1;
        return 0;
    }

    // returns gene
    public final Gene get(int index) {
        // Vector.elementAt throws ArrayIndexOutOfBoundsException for indexes outside 0..3103.
        return dna.elementAt(index);
    }

    // get/set fitness
    public final double getFitness() {
        return fitness;
    }

    /**
     * Fitness is only stored here; nothing in this class computes it.
     */
    public final void setFitness(double value) {
        fitness = value;
    }

    // get/set games played
    public final int getGamesPlayed() {
        return gamesPlayed;
    }

    public final void setGamesPlayed(int value) {
        gamesPlayed = value;
    }

    // increases number of games played
    public final void incGamesPlayed() {
        gamesPlayed++;
    }

}
