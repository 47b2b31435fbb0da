/*
 * Runs a genetic algorithm that tunes DawkinsAI players by having them play whole games against
 * each other and scoring each DNA by its point margins. evolve seats the players and, if
 * generation.dat exists, restores the saved population through readCurrentGenerationData and
 * readPopulation. For each generation it plays many games with randomly drawn distinct DNAs,
 * averages fitness per game and sorts the population. It then appends statistics to log.txt and
 * stats.txt and calls breed, which overwrites the first POP_SIZE-SURVIVORS slots with children of
 * parents picked by fitness-weighted roulette among the last SURVIVORS. After the final
 * generation, writePopulation stores every DNA and the generation number under
 * evolution/players<n>, where the next run reads them back.
 */
package fenvoZo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Random;

/**
 * Holds one population of POP_SIZE DNA objects for the life of the instance; readPopulation and
 * breed overwrite those same objects rather than replacing the array entries.
 */
public class Evolver {
    // Evolver parameters - Trainingsparameter
    public static final boolean EVOLVER = false;
    /**
     * The fixed indices 100 and 199 in evolve's distance and log code match the middle and last
     * slot only while this is 200.
     */
    public static final int POP_SIZE = 200;
    /**
     * POP_SIZE - SURVIVORS must stay even so that breed's pair n, n+1 never reaches the survivor
     * slots.
     */
    public static final int SURVIVORS = 50;
    public static final int GAMES_PER_GENERATION = 100000;
    /**
     * Passed to each DawkinsDNA constructor.
     */
    public static final double CHANCE_OF_MUTATION = 0.001;
    
    private FenvoZo mainApp;
    private DawkinsDNA[] population;
    /**
     * One generator serves population creation, DNA drawing, dealer choice and the roulette spins.
     */
    private Random rnd;
        
    public Evolver(FenvoZo app) {
        mainApp = app;
        rnd = new Random();
        population = new DawkinsDNA[POP_SIZE];
        for (int n = 0; n < POP_SIZE; n++)
            population[n] = new DawkinsDNA(rnd, CHANCE_OF_MUTATION);
    }
    /**
     * Expects players to be at most POP_SIZE and no larger than mainApp's player, hand and table
     * arrays; it runs exactly generations generations, numbered on from the saved one.
     */
    public void evolve(int players, int generations, int gamesPerGeneration) {
        int generation; // aktuelle Generation
        int aborted, minR, maxR, minD, maxD, topD, middleD, endD; 
        double avgR, avgD;
        // Wins counted by the winner's seat relative to the dealer, so score[0] counts wins by the
        // dealer.
        long[] score = new long[players];
        long[] winnerCardCounts = new long[Card.NUM_CARDS]; // Häufigkeit je Karten-ID in der Auslage des Gewinners
        long[] roleCounts = new long[5]; // Anzahl der Rollen
        // Entries 0..players-1 sum points by seat relative to the dealer; the extra last entry
        // sums the winner's points.
        long[] totalScores = new long[players+1];
        for (int n = 0; n < players; n++) {
            // Each seat gets one DawkinsAI for the whole run; per game only its DNA is replaced.
            mainApp.player[n] = new DawkinsAI(mainApp, n, mainApp.hand[n], mainApp.table[n]);
        }

        // -1 means no generation.dat was found, so the random population from the constructor is
        // kept and numbering starts at 1.
        generation = readCurrentGenerationData(players);
        if (generation != -1) { 
            readPopulation(players, generation);
        } else {
            generation = 0;
        }
        // Continues after the saved generation: if generation.dat holds 7, this run starts with
        // generation 8.
        generation++;
        
        for (int gen = generation; gen < generation + generations; gen++) {
            // Vor jeder Generation: Reset der Fitness und der Spielanzahl
            for (int n = 0; n < POP_SIZE; n++) {
                // Needed because breed leaves shifted fitness values behind, and the game counters
                // must start at zero for the per-game average.
                population[n].setFitness(0.0);
                population[n].setGamesPlayed(0);
            }
        
            aborted = 0;
            minR = 100;
            maxR = 0;
            avgR = 0.0;


            for (int n = 0; n < players; n++) {
                score[n] = 0;
            }
            for (int n = 0; n < players+1; n++) {
                totalScores[n] = 0;
            }
            for (int n = 0; n < Card.NUM_CARDS; n++) {
                winnerCardCounts[n] = 0;
            }
            for (int n = 0; n < 5; n++) {
                roleCounts[n] = 0;
            }
            

            /*CALCULATION OF THE GAMES*/
            
            int winnerIndex;
            for (int n = 0; n < gamesPerGeneration; n++) {
                // Jeder Spieler erhält eine eigene DNA
                DawkinsDNA DNA;
                for (int m = 0; m < players; m++) {
                    int index;
                    boolean unique;
                    // Redraws until the DNA object is not already held by an earlier seat,
                    // comparing references; with players above POP_SIZE no draw could succeed.
                    do {
                        index = rnd.nextInt(POP_SIZE); // Take a randomized individual from Population 
                        DNA = population[index];
                        unique = true;
                        for (int k = 0; k < m; k++) { // DNA darf noch keinem anderen Spieler zugewiesen sein
                            if (((DawkinsAI) mainApp.player[k]).getDNA() == DNA) {
                                unique = false;
                            }   
                        }
                    } while (!unique);
                    ((DawkinsAI) mainApp.player[m]).setDNA(DNA);
                }
                                
                // The dealer is random, so score and totalScores record results by seat relative
                // to the dealer instead of by fixed seat.
                int dealer = rnd.nextInt(players);
                mainApp.game.playGame(players, dealer);
                avgR += mainApp.game.getRound();
                if (mainApp.game.getRound() < minR) {
                    minR = mainApp.game.getRound();
                }
                if (mainApp.game.getRound() > maxR) {
                    maxR = mainApp.game.getRound();
                }
                winnerIndex = mainApp.game.calcWinningPlayer();
                // Starts at index 1, so the card at index 0 is not counted. Card IDs must lie in
                // 0..28 to fit winnerCardCounts.
                for (int i = 1; i < mainApp.table[winnerIndex].size(); i++) {
                    winnerCardCounts[mainApp.table[winnerIndex].getCardAt(i).getID()]++;
                }
                for (int i = 0; i < 5; i++) {
                    roleCounts[i] += mainApp.game.roleStats[i];
                }
                for (int j = 0; j < players; j++) { // Punkte nach Sitzposition relativ zum Geber
                    // Example with 4 players and dealer 2: j = 0, 1, 2, 3 reads seats 2, 3, 0, 1,
                    // so totalScores[0] always holds the dealer's points.
                    int curPlayer = (dealer + j) % players;
                    totalScores[j] += mainApp.player[curPlayer].calcPoints();
                }
                totalScores[players] += mainApp.player[mainApp.game.calcWinningPlayer()].calcPoints();
                // Adding players keeps the left operand of % non-negative: winner 1, dealer 2 and
                // 4 players give (1-2+4)%4 = 3.
                score[(mainApp.game.calcWinningPlayer() - dealer + players) % players]++;
                
                
                
                // A game that ended with rounds left counts as aborted; it skips margin scoring,
                // and every seat is penalised.
                if (mainApp.game.calcRoundsLeft() != 0) {
                // Spiel wurde abgebrochen
                    aborted++;
                    for (int j = 0; j < players; j++) {
                        DNA = ((DawkinsAI) mainApp.player[j]).getDNA();
                        // A large flat penalty, softened by the cards on the player's table: with
                        // 6 table cards the DNA loses 9940.
                        DNA.setFitness(DNA.getFitness() -10000.0 + 10 * mainApp.player[j].table.size());
                    }
                } else {
                // Berechnen und Vergeben der Fitness
                    //
                    // Gewinner = Fitness + (Score - Second Score) + 100 // Punktunterschied + 100
                    // Andere = Fitness - (Winner Score - Score) - 100   // Punktunterschied - 100
                    int winnerScore = 0;
                    int secondScore = 0;
                    // A single pass keeps the two highest totals; a tie for first also sets
                    // secondScore, so 30, 30, 20 gives winnerScore 30 and secondScore 30.
                    for (int j = 0; j < players; j++) {
                        if (mainApp.player[j].calcPoints() > winnerScore) {
                            secondScore = winnerScore;
                            winnerScore = mainApp.player[j].calcPoints();
                        } else if (mainApp.player[j].calcPoints() > secondScore) {
                            secondScore = mainApp.player[j].calcPoints();
                        }
                    }
                    for (int j = 0; j < players; j++) {
                        DawkinsAI ai = (DawkinsAI) mainApp.player[j];
                        // Every seat equal to winnerScore is rewarded, so tied winners each gain
                        // 100 with margin 0; with 40, 25, 31 the winner gains 109, 31 loses 109
                        // and 25 loses 115.
                        if (mainApp.player[j].calcPoints() == winnerScore) {
                            ai.getDNA().setFitness(ai.getDNA().getFitness() + (winnerScore-secondScore) + 100.0);
                        } else {
                            ai.getDNA().setFitness(ai.getDNA().getFitness() - (winnerScore-mainApp.player[j].calcPoints()) - 100.0);
                        }
                    }
                }
                for (int j = 0; j < players; j++) {
                    DNA = ((DawkinsAI) mainApp.player[j]).getDNA();
                    // Counted for aborted and finished games alike, so the average below includes
                    // the penalties.
                    DNA.incGamesPlayed();
                }
            }
            // Normalize fitness
            for (int n = 0; n < POP_SIZE; n++) {
                if (population[n].getGamesPlayed() > 0) {
                    // Turns summed fitness into fitness per game; a DNA that played no game keeps
                    // the reset value 0.
                    population[n].setFitness(population[n].getFitness() / population[n].getGamesPlayed());
                }
            }

            // The code below treats index 0 as lowest and the last index as highest fitness: it
            // logs them as MinF and MaxF, and breed shifts all values by index 0's fitness.
            Arrays.sort(population); // Reorder DNA based on fitness
            
            // Distanz von Index 0 zu Index 1, 100 und 199
            topD = 0;
            middleD = 0;
            endD = 0;
            // Counts genes whose values differ between index 0 and, in turn, index 1, the middle
            // slot and the last slot.
            for (int n = 0; n < DawkinsAI.DNA_SIZE; n++) {
                if (population[0].get(n).getValue() != population[1].get(n).getValue()) {
                    topD++;
                }
                if (population[0].get(n).getValue() != population[100].get(n).getValue()) {
                    middleD++;
                }
                if (population[0].get(n).getValue() != population[199].get(n).getValue()) {
                    endD++;
                }
            }
            // min, max und avg. Distanz von Index 0 zu allen anderen
            minD = DawkinsAI.DNA_SIZE;
            maxD = 0;
            avgD = 0.0;
            // hit is the number of unequal gene values between index 0 and individual n; starting
            // at 1 skips comparing index 0 with itself.
            for (int hit, n = 1; n < POP_SIZE; n++) {
                hit = 0;
                for (int m = 0; m < DawkinsAI.DNA_SIZE; m++) {
                    if (population[0].get(m).getValue() != population[n].get(m).getValue()) {
                        hit++;
                    }
                }
                avgD += hit;
                if (hit < minD) {
                    minD = hit;
                }
                if (hit > maxD) {
                    maxD = hit;
                }
            }
            avgD /= POP_SIZE - 1; // Index 0 zu sich selbst (=0) wird nicht gezählt
            // Mean game length in rounds over this generation.
            avgR = avgR / gamesPerGeneration;

            // Daten pro Generation
            try {
                // Append mode adds one line per generation; if the evolution/players<n> folder is
                // missing, FileWriter throws and the program exits.
                PrintWriter out = new PrintWriter(new FileWriter("evolution/players" + players + File.separator + "log.txt", true));
                out.write( "" + gen  + " " 
                        + population[0].getFitness() + " " + population[199].getFitness()  + " " 
                        + aborted + " " + minR + " " + maxR + " " + avgR + " " 
                        + minD + " " + maxD + " " + avgD + " " 
                        + topD + " " + middleD + " " + endD + "\n");
                out.close();
            } catch (FileNotFoundException e) {
                System.err.println("File not found exception: " + e);
                System.exit(1);
            } catch (IOException e) {
                System.err.println("IO exception: " + e);
                System.exit(1);
            }
            
            // Daten per Generation + Gesamtbetrachtung
            try {
                long rolesChosen = 0; 
                for (int i = 0; i < 5; i++) {
                    rolesChosen += roleCounts[i];
                }
                PrintWriter out = new PrintWriter(new FileWriter("evolution" + "/players" + players + File.separator + "stats.txt", true));
                out.write( "" + gen  + " ");
                for (int n = 0; n < players; n++) {
                    // Win rate in percent and mean points per relative seat, both rounded to two
                    // decimals: 2600 wins in 10000 games gives round(2600.0)/100 = 26.0, and
                    // 254321 points give round(2543.21)/100 = 25.43.
                    out.write( (Math.round(10000.0 * (float) score[n] / (float) gamesPerGeneration) / 100.0) + ":" + (Math.round(100.0 * (float) totalScores[n] / (float) gamesPerGeneration) / 100.0) + " ");
                }
                out.write( "" + (Math.round(100.0 * (float) totalScores[players] / (float) gamesPerGeneration) / 100.0) + " ");
                for (int n = 0; n < 5; n++) {
                    // If no roles were counted this is 0.0/0.0, which is NaN, and Math.round(NaN)
                    // is 0, so each share prints 0.0.
                    out.write( (Math.round(10000.0 * (float) roleCounts[n] / (float) rolesChosen) / 100.0) + " ");
                }
                long winnerCards = 0;
                for (int i = 0; i < Card.NUM_CARDS; i++) {
                    winnerCards += winnerCardCounts[i];
                }
                // Writes card IDs by descending frequency. Each pick is set to -1 so it is not
                // chosen again, and ties go to the lower ID. winnerCardCounts is reset before the next
                // generation.
                for (int n = 0; n < Card.NUM_CARDS; n++) {
                    int l = 0;
                    for (int m = 1; m < Card.NUM_CARDS; m++) {
                        // Example: counts {4, 9, 9, 1} are written in the order 1, 2, 0, 3.
                        if (winnerCardCounts[m] > winnerCardCounts[l]) 
                            l = m;
                    }
                    // The share is a percentage of all winner cards counted this generation.
                    out.write(""+l+":"+(Math.round(10000.0 * (float) winnerCardCounts[l] / (float) winnerCards) / 100.0) + " ");
                    winnerCardCounts[l] = -1;
                }
                out.write("\n");
                out.close();                
            } catch (FileNotFoundException e) {
                System.err.println("File not found exception: " + e);
                System.exit(1);
            } catch (IOException e) {
                System.err.println("IO exception: " + e);
                System.exit(1);
            }
            
            // Debug Message for current generation
            System.out.println("Gen " + gen + ": MinF = " + population[0].getFitness() 
                                + ", MaxF = " + population[POP_SIZE-1].getFitness() 
                                + ", aborted = " + aborted 
                                + ", minR = " + minR
                                + ", maxR = " + maxR
                                + ", avgR = " + avgR
                                + ", minD = " + minD
                                + ", maxD = " + maxD 
                                + ", avgD = " + avgD 
                                + ", topD = " + topD 
                                + ", middleD = " + middleD 
                                + ", endD = " + endD);

            // nächste Generation erzeugen
            breed();
        }

        // generation + generations - 1 is the last generation evaluated; the saved DNAs are the
        // output of the final breed call.
        writePopulation(players, generation + (generations-1));
    }
    
    /**
     * Returns the number on the first line of generation.dat, or -1 when the file is absent; an
     * empty file makes readLine return null, and parseInt then throws NumberFormatException.
     */
    private int readCurrentGenerationData(int playerCount) {
        String sGeneration = null;
        try {
            BufferedReader in = new BufferedReader(new FileReader("evolution/players" + playerCount + "/generation.dat"));
            sGeneration = in.readLine();
            in.close();
        } catch (FileNotFoundException e) {
            sGeneration = "-1";
        } catch (IOException e) {
            System.err.println("IO exception: " + e);
            System.exit(1);
        }

        return Integer.parseInt(sGeneration);
    }

    // Für "Fitness-Gesteuerte Wahrscheinlichkeit"
    private void breed() {
        // Roulette selection: each parent is picked with probability proportional to its shifted
        // fitness within the survivor block.
        DawkinsDNA p1, p2;
        double ptr1, ptr2, sum, tmpD;
        int ptr1Idx, ptr2Idx;
        
        // Normalize fitness, remove negative fitness
        tmpD = -1.0 * population[0].getFitness();
        // Subtracting index 0's fitness sets that entry to zero and, given the ascending order,
        // leaves every value non-negative, as the roulette needs.
        for (int n = 0; n < POP_SIZE; n++) {
            population[n].setFitness(population[n].getFitness() + tmpD);
        }
        // Die letzten SURVIVORS Individuen bleiben erhalten, die übrigen werden durch Kinder ersetzt
        
        // set up the roulette
        sum = 0.0;
        // Only the last SURVIVORS slots feed the wheel, so parents come from indices 150..199 and
        // sum is their total.
        for (int n = POP_SIZE-SURVIVORS; n < POP_SIZE; n++) {
            sum += population[n].getFitness();
        }
        
        // Kinder ersetzen die ersten POP_SIZE-SURVIVORS Individuen
        for (int n = 0; n < POP_SIZE-SURVIVORS; n+=2) {
            // Two independent spins in [0, sum); after the swap ptr1 is at most ptr2, so parent 1
            // is found first while walking down from the top.
            ptr1 = rnd.nextDouble() * sum; 
            ptr2 = rnd.nextDouble() * sum;
            
            // ptr1 soll der kleinere Zeiger sein
            if (ptr1 > ptr2) {
                tmpD = ptr1;
                ptr1 = ptr2;
                ptr2 = tmpD;
            }
            
            ptr1Idx = POP_SIZE - 1;
            ptr2Idx = POP_SIZE - 1;
            
            // look for the parent 1
            while (ptr1 > population[ptr1Idx].getFitness()) {
                ptr1 -= population[ptr1Idx].getFitness();
                ptr2 -= population[ptr2Idx].getFitness();
                ptr1Idx--;
                ptr2Idx--;
            }
            
            // look for parent 2
            while (ptr2 > population[ptr2Idx].getFitness()) {
                ptr2 -= population[ptr2Idx].getFitness();
                ptr2Idx--;
            }
            
            p1 = population[ptr1Idx];
            p2 = population[ptr2Idx];
            // Slots n and n+1 are the targets passed to mateWith; both lie below index 150, so
            // neither parent is among them.
            p2.mateWith(p1, population[n], population[n+1]);
        }         
    }
    
    /**
     * Writes one gene value per line to <index>.dna in a folder named after the generation; mkdir
     * creates only that last folder, so evolution/players<n> must already exist.
     */
    private void writePopulation(int playerCount, int generation) {
        System.out.print("Saving current generation...");
        try {
            File f = new File("evolution" + File.separator + "players" + playerCount + File.separator + generation);
            if (!f.exists()) {
                f.mkdir();
            }

            PrintWriter out;
            for (int j = 0; j < POP_SIZE; j++) {
                out = new PrintWriter(new FileWriter("evolution" + "/players" + playerCount + "/" + generation + "/" + j + ".dna")); 
                for (int n = 0; n < DawkinsAI.DNA_SIZE; n++) {
                    out.write(population[j].get(n).getValue() + "\n");
                }
                out.close();
            }
            // Written only after every DNA file, because any earlier write error exits first;
            // generation.dat therefore only names a folder whose files were all saved.
            out = new PrintWriter(new FileWriter("evolution" + "/players" + playerCount + "/generation.dat"));
            out.write("" + generation);
            out.close();
        } catch (FileNotFoundException e) {
            System.err.println("File not found exception: " + e);
            System.exit(1);
        } catch (IOException e) {
            System.err.println("IO exception: " + e);
            System.exit(1);
        }

        System.out.println("done.");
    }

    /**
     * Overwrites gene values of the existing DNA objects in place from the files writePopulation
     * produced; each file 0..POP_SIZE-1 must exist, or the program exits.
     */
    private void readPopulation(int playerCount, int generation) {
        System.out.print("Reading DNAs...");

        int j = 0;
        String tmpStr;

        try {
            BufferedReader in;
            while (j < POP_SIZE) {
                in = new BufferedReader(new FileReader("evolution" + "/players" + playerCount + "/" + generation + "/" + j + ".dna"));
                for (int n = 0; n < DawkinsAI.DNA_SIZE; n++) {
                    tmpStr = in.readLine();
                    population[j].get(n).setValue(Double.parseDouble(tmpStr));
                }
                in.close();
                j++;
            }
        } catch (FileNotFoundException e) {
            System.err.println("File not found exception: " + e);
            System.exit(1);
        } catch (IOException e) {
            System.err.println("IO exception: " + e);
            System.exit(1);
        }

        System.out.println("done.");
    }
}
