package fenvoZo;

import java.util.Random;

import javax.swing.BorderFactory;

/**
 * This class implements all game logic and acts as a top-level wrapper for the state machine.
 */

public class Game {
    // Defines for game roles
    public static final int ROLE_UNDEFINED = -1;
    public static final int ROLE_BUILDER = 0;
    public static final int ROLE_COUNCILLOR = 1;
    public static final int ROLE_PRODUCER = 2;
    public static final int ROLE_PROSPECTOR = 3;
    public static final int ROLE_TRADER = 4;
    public static final int ROLE_GOVERNOR_CHAPEL = 5;
    public static final int ROLE_GOVERNOR_DISCARD = 6;

    // Defines for game outcome tables (see calcGameOverTable() below)
    public static final int GOT_BUILDINGS = 0;
    public static final int GOT_CHAPEL = 1;
    public static final int GOT_BIGBLDGS = 2;
    public static final int GOT_SUM = 3;
    public static final int GOT_PALACE = 4;
    public static final int GOT_TOTAL = 5;
    public static final int GOT_GOODS = 6;
    public static final int GOT_SIZE = 7;
    
    public FenvoZo mainApp;
    
    private State state;
    private State lastState;
    private int round;
    private int numPlayers;
    private int governor;
    private int startPlayer;
    private int activePlayer;
    private int activeRole;
    private int currentTradeCard;
    
    public int[] roleStats; // Counts of each role chosen
    
    // Table of Trading House goods values (rows: trade cards, columns: production buildings 1 to 5)
    public static final int[][] TRADE_VALUES = { { 1, 1, 1, 2, 2 },
                                                { 1, 1, 2, 2, 2 },
                                                { 1, 1, 2, 2, 3 },
                                                { 1, 2, 2, 3, 3 },
                                                { 1, 2, 2, 2, 3 } };
    /**
     * One flag for each row of TRADE_VALUES. true means that trade card has already been drawn.
     */
    public boolean[] tradeCardDrawn;                                        
    
    Random rnd;

    /**
     * Initializes board state and controls game play.
     * Note that all players are initialized in
     * playGame().
     * @param pp_MainApp pointer to GUI class instance
     */
    public Game(FenvoZo pp_MainApp) {
        // Point to GUI
        mainApp = pp_MainApp;
        
        // Init random generator
        rnd = new Random();
        
        // -1 means unset until playGame() sets these values.
        numPlayers = -1;
        governor = -1;
        startPlayer = -1;
        activePlayer = -1;
        
        tradeCardDrawn = new boolean[5];
        
        // One counter for each of the five selectable roles.
        roleStats = new int[5];
    }
    
    /**
     * Initialize game state and run main loop
     * @param pp_numPlayers number of players
     * @param pp_firstPlayer player ID
     */
    public void playGame(int pp_numPlayers, int pp_firstPlayer) {
        // Remove old dialogs, if any
        mainApp.removeOkayDialog();
        mainApp.removeYesNoDialog();
        
        // Init game state
        round = 0;
        state = State.UNDEFINED;
        activeRole = ROLE_UNDEFINED;
        setNumPlayers(pp_numPlayers);
        setStartPlayer(pp_firstPlayer);
        setGovernor(pp_firstPlayer);
        
        for (int i = 0; i < 5; i++)
            roleStats[i] = 0;
        
        // Move all cards to supply
        Debug.out("Retrieving all cards...");
        while (mainApp.discard.size() > 0)
            mainApp.supply.add(mainApp.discard.remove(0));
        // All four seats are cleared whatever numPlayers is, because the previous game may have
        // had more players.
        for (int i = 0; i < 4; i++) {
            while (mainApp.table[i].size() > 0) { mainApp.supply.add(mainApp.table[i].remove(0)); }
            while (mainApp.hand[i].size() > 0) { mainApp.supply.add(mainApp.hand[i].remove(0)); }
            
            if (mainApp.player[i] != null)
                { while (mainApp.player[i].getChapelDeck().size() > 0) { mainApp.supply.add(mainApp.player[i].getChapelDeck().remove(0)); } }
        }
        // Remove any good tokens
        for (int i = 0; i < mainApp.supply.size(); i++)
            if (mainApp.supply.getCardAt(i).hasGood())
                mainApp.supply.add(mainApp.supply.getCardAt(i).removeGood());
        
        mainApp.supply.unmarkAll(); // Just to be sure
        shuffleTradeCards(); // Shuffle trade cards
        
        Debug.out("\n***** NEW GAME *****");
        Debug.out("Numer of players: " + pp_numPlayers);
        Debug.out("Starting player: " + pp_firstPlayer);
        
        // Init players
        for (int i = 0; i < 4; i++) {
            if (i < pp_numPlayers) {
                // Each active player starts with one Indigo Plant on the table.
                mainApp.table[i].add(mainApp.supply.remove("Indigo Plant"));           
                mainApp.playerStatusPanel[i].setEnabled(true);
            } else
                mainApp.playerStatusPanel[i].setEnabled(false);
        }
        
        // Draw hand cards
        Debug.out("Draw starting hands...");
        int cDealer = pp_firstPlayer;
        for (int i = 0; i < pp_numPlayers; i++) {
            // The start player gets 5 cards and each next player one more, wrapping at numPlayers.
            // Example: 4 players starting at 2 gives player 2 five cards, 3 six, 0 seven and 1
            // eight.
            for (int j = 0; j < 5 + i; j++)
                mainApp.hand[cDealer].add(drawNextCard());
            cDealer++;
            if (cDealer == pp_numPlayers)
                cDealer = 0;
        }
        Debug.outHands();
        
        // Hide empty player informations
        mainApp.clearUnusedDisplays();
        
        // Ready, let's go...
        mainApp.mainFrame.setVisible(mainApp.isGameVisible());
        setActivePlayer(getStartPlayer());
        setState(State.INITIAL_DISCARDING);
        
        playLoop();
    }
    
    /**
     * Draw card and reshuffle
     * @return card
     */
    public final Card drawNextCard() {
        // When the supply runs out, the discard deck becomes the supply and a new empty discard
        // deck is created.
        if (mainApp.supply.size() == 0) {
            mainApp.supply = mainApp.discard;
            mainApp.discard = new Deck();
        }
        return mainApp.supply.draw();
    }     
    
    /**
     * Activate next player
     * @return true, if all players processed
     */
    public boolean doNextPlayer() {
        // Advances in seat order and wraps from numPlayers - 1 to 0.
        setActivePlayer(getActivePlayer()+1);
        if (getActivePlayer() == getNumPlayers())
            setActivePlayer(0);
        return ( getActivePlayer() == getStartPlayer() );
    }
    
    /**
     * Main loop
     */
    public final void playLoop() {
        // Keeps stepping until a state needs user input or the game is over. play() exits if it is
        // called in any of these GUI states, so it must not run until the state changes.
        while (state != State.GUI_EXACT_DISCARD
            && state != State.GUI_UPTO_DISCARD
            && state != State.GUI_EXACT_KEEP
            && state != State.GUI_CHOOSE_ROLE
            && state != State.GUI_CONFIRM
            && state != State.GUI_SINGLE_STEP
            && state != State.GUI_SELECT_PRODUCTION
            && state != State.GUI_SELECT_TRADE
            && state != State.GUI_GOVERNOR_CONFIRM
            && state != State.GUI_BLACK_MARKET_DISCARD
            && state != State.GUI_CRANE_DISCARD
            && state != State.GUI_CRANE_USE
            && state != State.GAME_OVER) {
            play();
        }
        
        // Update GUI
        mainApp.updateDisplay();
        
        // Game over?
        if (state == State.GAME_OVER) {
            mainApp.gameOver();
        }
    }
    
    /**
     * Central state machine loop.
     * Note that this method does not loop internally,
     * but rather returns after performing one step.
     */
    public void play() {        
        switch (state) {
            // Unknown state: bail!
            case UNDEFINED:
                System.err.println("FATAL: game.state = STATE_UNDEFINED");
                System.exit(1);
                
            case PLAYER_FINISHED:
                if (mainApp.isSingleStep() && mainApp.newSingleStep) {
                    mainApp.setOkayDialog(mainApp.singleStepText, true);
                    mainApp.newSingleStep = false;
                    setState(State.GUI_SINGLE_STEP);
                }
                else {
                    // Returns to the state saved by setTmpState(). If that was CHOOSE_ROLE, the
                    // chooser now performs the role's action first. Otherwise the turn passes on.
                    restoreState();
                    if (getState() == State.CHOOSE_ROLE) {
                        // Indexed by the chosen role, which must be 0 to 4 to fit roleStats.
                        roleStats[mainApp.player[getActivePlayer()].getChosenRole()]++; // Player role statistics
                        setState(State.ACTION);
                    }
                    else {
                        // true only after the turn has gone round to the start player again, so
                        // every player has acted.
                        if (doNextPlayer()) {
                            Debug.out("\nEnd of turn.");
                            Debug.outHands();

                            // The initial discard pass is over, so the first role choice begins
                            // with the start player as governor.
                            if (getState() == State.INITIAL_DISCARDING) {
                                setActivePlayer(getStartPlayer());
                                setGovernor(getStartPlayer());
                                clearRoles();
                                setState(State.CHOOSE_ROLE);
                            }
                            else if (getActiveRole() == ROLE_BUILDER && calcRoundsLeft() == 0) {
                                if (mainApp.isGameVisible()) {
                                    mainApp.updateDisplay();
                                    new GameOverDialog(mainApp.mainFrame, this, calcGameOverTable()).setVisible(true);
                                }
                                mainApp.removeOkayDialog();
                                setState(State.GAME_OVER);
                            }
                            // Governor has turn special step?
                            else if (getActiveRole() == ROLE_GOVERNOR_CHAPEL) {
                                setStartPlayer(getGovernor());
                                setActivePlayer(getGovernor());
                                setActiveRole(ROLE_GOVERNOR_DISCARD);
                                setState(State.ACTION);
                            }
                            else if (getActiveRole() == ROLE_GOVERNOR_DISCARD) {
                                setStartPlayer(getGovernor());
                                setActivePlayer(getGovernor());
                                setState(State.CHOOSE_ROLE);
                            }
                            else {
                                // Round is done - clean up old role
                                mainApp.roleLabel[getActiveRole()].setEnabled(false);
                                // Reset any Trading House flag
                                mainApp.tradeLabel.setIcon(null);
                                mainApp.tradeLabel.setVisible(false);
                                // Find new startplayer
                                setStartPlayer(getStartPlayer()+1);
                                if (getStartPlayer() == getNumPlayers())
                                    setStartPlayer(0);
                                // Governor determined, move turn marker
                                if ((getStartPlayer() == getGovernor() && getNumPlayers() != 2) || (getNumPlayers() == 2 && countFreeRoles() == 2)) {
                                    setGovernor(getGovernor()+1);
                                    setRound(getRound()+1);
                                    Debug.out("\nNEW ROUND: " + getRound() + "\n--------------");
                                    if (getGovernor() == getNumPlayers())
                                        setGovernor(0);
                                    setStartPlayer(getGovernor());
                                    setActivePlayer(getGovernor());
                                    clearRoles(); // Free all roles
                                    Debug.out("New Governor: " + (getGovernor()+1));
                                    // Reset player role markers
                                    for (int i = 0; i < getNumPlayers(); i++) {
                                        // -1 clears each player's chosen and library role for the
                                        // new round.
                                        mainApp.player[i].setChosenRole(ROLE_UNDEFINED);
                                        mainApp.player[i].setLibraryRole(ROLE_UNDEFINED);
                                    }
                                    // Special trigger
                                    setActiveRole(ROLE_GOVERNOR_CHAPEL);
                                    mainApp.setOkayDialog("Player " + (getGovernor()+1) + " is new governor.", true);
                                    // Active player marker visibility
                                    mainApp.markActivePlayer();

                                    // A visible game waits for the governor confirmation. A hidden
                                    // game goes straight into the chapel step.
                                    setState(State.GUI_GOVERNOR_CONFIRM);
                                    if (!mainApp.isGameVisible())
                                        setState(State.ACTION);
                                }
                                else {
                                    setActivePlayer(getStartPlayer());
                                    setState(State.CHOOSE_ROLE);
                                }
                            }
                        }
                        // else: Let next player move
                    }
                }
            break;
            
            case GAME_OVER:
                break;

            // Invalid game states while GUI waits for user input!
            case GUI_EXACT_DISCARD:
            case GUI_UPTO_DISCARD:
            case GUI_EXACT_KEEP:
            case GUI_CHOOSE_ROLE:
            case GUI_CONFIRM:
            case GUI_SELECT_PRODUCTION:
            case GUI_SELECT_TRADE:
            case GUI_GOVERNOR_CONFIRM:
            case GUI_SINGLE_STEP:
            case GUI_BLACK_MARKET_DISCARD:
            case GUI_CRANE_USE:
            case GUI_CRANE_DISCARD:
                System.err.println("FATAL: game.state = GUI_* and play() has been called!");
                System.exit(1);
                
            case INITIAL_DISCARDING:
                mainApp.markActivePlayer();
                mainApp.player[getActivePlayer()].doInitialDiscard();
                break;
                
            case CHOOSE_ROLE:
                mainApp.markActivePlayer();
                mainApp.player[getStartPlayer()].doChooseRole();
                break;
            
            case ACTION:
                // Check if enough cards are available
                if (mainApp.discard.size() + mainApp.supply.size() < 10) {
                  Debug.out("WARNING: Too few cards left!");
                  setState(State.GAME_OVER);
                  break;
                }
                
                // Safety stop for games without a human first player
                if (getRound() > 30 && mainApp.player[0].getType() != Player.PlayerType.HUMAN) {
                    Debug.out("WARNING: Too many rounds played!");
                    setState(State.GAME_OVER);
                    break;
                }
                
                // Available roles
                switch (getActiveRole()) {
                    case ROLE_BUILDER:
                        mainApp.markActivePlayer();
                        mainApp.player[getActivePlayer()].setBuildingRebate(0); // Reset
                        mainApp.player[getActivePlayer()].doBuilder();
                        mainApp.playerTablePanel[getActivePlayer()].repaint();
                        break;
                    case ROLE_COUNCILLOR:
                        mainApp.markActivePlayer();
                        mainApp.player[getActivePlayer()].doCouncillor();
                        break;
                    case ROLE_PRODUCER:
                        mainApp.markActivePlayer();
                        mainApp.player[getActivePlayer()].doProducer();
                        break;
                    case ROLE_PROSPECTOR:
                        mainApp.markActivePlayer();
                        mainApp.player[getActivePlayer()].doProspector();
                        break;
                    case ROLE_TRADER:
                        mainApp.markActivePlayer();
                        // Only the player who chose Trader draws a trade card. Everyone after them
                        // in the same phase trades with the same currentTradeCard.
                        if (mainApp.player[getActivePlayer()].getChosenRole() == getActiveRole()) {
                            setCurrentTradeCard(drawNextTrade());
                            mainApp.tradeLabel.setIcon(mainApp.tradeCards[mainApp.game.getCurrentTradeCard()]);
                            mainApp.tradeLabel.setVisible(true);
                        }
                        mainApp.player[getActivePlayer()].doTrader();                                
                        break;
                    case ROLE_GOVERNOR_CHAPEL:
                        mainApp.player[getActivePlayer()].doGovernorChapel();
                        break;
                    case ROLE_GOVERNOR_DISCARD:
                        mainApp.player[getActivePlayer()].doGovernorDiscard();
                        break;
                    // Unknown role: bail! ;-)
                    default:
                        System.err.println("FATAL: Unknown active role " + getActiveRole() + "!");
                        System.exit(1);
                }
                break;
                
            // Unknown state: bail!
            default:
                System.err.println("FATAL: Unknown game state!");
                System.exit(1);
        }
    }
    
    /**
     * Count the rounds left before game end
     * @return number of rounds to go
     */
    public int calcRoundsLeft() {
        int maxCards = 0;
        for (int i = 0; i < getNumPlayers(); i++) {
            if (mainApp.table[i].size() > maxCards)
                maxCards = mainApp.table[i].size();
        }
        // The game ends when any player has 12 cards on the table. Example: table sizes 9, 11 and
        // 12 give 0 rounds left.
        return (12 - maxCards);
    }
    
    /**
     * Calculate the values for the game over table
     * @return array[players][values] (see GOT_* definitions)
     */
    public int[][] calcGameOverTable() {
        int[][] GOTable = new int[getNumPlayers()][GOT_SIZE];
        for (int i = 0; i < getNumPlayers(); i++) {
            // good counts hand cards plus goods on non-violet cards. It ends up in GOT_GOODS, the
            // tie-breaker column.
            int bld = 0, chap = 0, big = 0, palace = 0, good = 0, vio = 0, brown = 0;
            
            good += mainApp.hand[i].size();            
            for (int j = 0; j < mainApp.table[i].size(); j++) {
                Card card = mainApp.table[i].getCardAt(j);
                if (card.isViolet())
                    vio++;
                else {
                    brown++;
                    if (card.hasGood()) {
                        good++;
                    }
                }
                if (card.getID() == Card.CARD_STATUE || card.getID() == Card.CARD_VICTORY_COLUMN || card.getID() == Card.CARD_HERO)
                    big++;
                if (card.getvps() != -1)
                    bld += card.getvps();                
            }
            
            GOTable[i][GOT_BUILDINGS] = bld;
            
            // Chapel cards score only while the chapel is on the table.
            if (mainApp.table[i].exists(Card.CARD_CHAPEL)) {
                chap = mainApp.player[i].getChapelDeck().size();
            }
            GOTable[i][GOT_CHAPEL] = chap;
            
            int biggie = 0;
            // The city hall adds 1 per violet card, the guild hall 2 per non-violet card, and the arch
            // 2 + 2 per hero, statue or victory column, if any. Example: with the arch and two of those
            // cards, the bonus is 6.
            if (mainApp.table[i].exists(Card.CARD_CITY_HALL))
                biggie += vio;
            if (mainApp.table[i].exists(Card.CARD_GUILD_HALL))
                biggie += 2*brown;
            if (mainApp.table[i].exists(Card.CARD_TRIUMPHAL_ARCH) && big > 0)
                biggie += 2 + 2*big;
            GOTable[i][GOT_BIGBLDGS] = biggie;
            
            GOTable[i][GOT_SUM] = GOTable[i][GOT_BUILDINGS] + GOTable[i][GOT_CHAPEL] + GOTable[i][GOT_BIGBLDGS];
            
            if (mainApp.table[i].exists(Card.CARD_PALACE))
                palace = GOTable[i][GOT_SUM] / 4;
            GOTable[i][GOT_PALACE] = palace;
            
            GOTable[i][GOT_TOTAL] = GOTable[i][GOT_SUM] + GOTable[i][GOT_PALACE];
            
            GOTable[i][GOT_GOODS] = good;
        }
        
        return GOTable;
    }    
    
    /**
     * Calculates the winner by total victory points
     * and breaks ties by the number of hand cards plus goods.
     * @return id of winning player
     */
    public int calcWinningPlayer() {
        int winner = 0;
        for (int i = 1; i < getNumPlayers(); i++) {
            // calcPoints() decides first. On a tie the player with more hand cards plus goods
            // wins. If that is still equal, the lower index keeps the win because the test is
            // strictly greater.
            if (mainApp.player[i].calcPoints() == mainApp.player[winner].calcPoints()) {
                int winnerGoods = mainApp.hand[winner].size();
                for (int j = 0; j < mainApp.table[winner].size(); j++) {
                    if (mainApp.table[winner].getCardAt(j).hasGood())
                        winnerGoods++;
                }
                
                int otherGoods = mainApp.hand[i].size();
                for (int j = 0; j < mainApp.table[i].size(); j++) {
                    if (mainApp.table[i].getCardAt(j).hasGood())
                        otherGoods++;
                }       
                
                if (otherGoods > winnerGoods)
                    winner = i;
            }
            else if (mainApp.player[i].calcPoints() > mainApp.player[winner].calcPoints())
                winner = i;
        }
        
        return winner;
    }
    
    /**
     * Configures a GUI state storing the last game state.
     * @param pp_NewState the new GUI state to use
     * @see #restoreState() 
     */
    public final void setTmpState(State pp_NewState) {
        // Only one level is saved. Calling this again before restoreState() overwrites the earlier
        // saved state.
        lastState = state;
        state = pp_NewState;
    }
    
    /**
     * Restores the game state that was active prior to calling setTmpState().
     * @see #setTmpState(State) 
     */
    public final void restoreState() {
        if (lastState == null) {
            System.err.println("FATAL: lastState = null!");
            System.exit(1);
        }
        state = lastState;
        // Clearing the saved state means a second restoreState() without a new setTmpState() stops
        // the program.
        lastState = null;
    }
    
    /**
     * Checks whether a given role has been chosen.
     * @param pp_roleID role (0 = Builder, 1 = Councillor, 2 = Producer, 3 = Prospector, 4 = Trader)
     * @return true, if role is taken
     */
    public final boolean isRoleChosen(int pp_roleID) {
        // The chosen/free status of a role lives only in its label's enabled flag: a disabled
        // label means the role is taken.
        return !mainApp.roleLabel[pp_roleID].isEnabled();
    }
    
    /**
     * Marks a role as chosen or not chosen.
     * @param pp_roleID role (0 = Builder, 1 = Councillor, 2 = Producer, 3 = Prospector, 4 = Trader)
     * @param pp_chosen true, if chosen
     */
    public final void setRoleStatus(int pp_roleID, boolean pp_chosen) {
        mainApp.roleLabel[pp_roleID].setEnabled(!pp_chosen);
    }
    
    /**
     * Frees all roles for a new round.
     */
    public void clearRoles() {
        // Only the five selectable roles (0 to 4) are freed. The two governor pseudo-roles have no
        // chosen status.
        for (int i = 0; i < ROLE_GOVERNOR_CHAPEL; i++)
            setRoleStatus(i,false);
    }
    
    /**
     * Reset tradecard deck. Must be done even if trading house is currently not in use.
     */
    public void shuffleTradeCards() {
        // This only marks all five cards as undrawn. The random choice happens in drawNextTrade().
        for (int i = 0; i < 5; i++)
            tradeCardDrawn[i] = false;
    }
    
    /**
     * Draws a new trade chip value card.
     * @return trade card id (0, 1, 2, 3 or 4)
     */
    public final int drawNextTrade() {
        int maxCards = 0;
        
        // Count undrawn cards
        for (int i = 0; i < 5; i++)
            if (!tradeCardDrawn[i])
                maxCards++;
        
        // Draw next card
        int nextCard = rnd.nextInt(maxCards);
        
        // Find according card number
        int tCard = 0;
        // Walks to the nextCard-th undrawn slot, skipping drawn ones. Example: drawn = {false,
        // true, false, false, true} and nextCard = 1 skips slot 0 (nextCard becomes 0), passes
        // drawn slot 1 and stops at slot 2.
        while (tradeCardDrawn[tCard] || nextCard > 0) {
            if (!tradeCardDrawn[tCard]) {
                nextCard--;                
            }
            tCard++;
        }        
        tradeCardDrawn[tCard] = true;
        // Resetting right after the last card means the next call always has five cards to choose
        // from.
        if (maxCards == 1) // Just drawn the last card
            shuffleTradeCards();
        
        Debug.newLine("Trade card drawn: " + tCard + " (");
        for (int y = 0; y < 5; y++) {
            Debug.append("" + TRADE_VALUES[tCard][y]);
            if (y < 4)
                Debug.append(", ");
        }
        Debug.append(")");
        Debug.out();
        
        return tCard;
    }
    
    /**
     * Returns the current trade value of a given trade good card.
     * See {@link #TRADE_VALUES} for details.
     * @param pp_card good card
     * @return trade value
     */
    public final int calcTradeValue(Card pp_card) {
        int column = -1;
        // Production buildings map to TRADE_VALUES columns 0 to 4. Any other ID exits the program. The
        // result depends on currentTradeCard, so drawNextTrade() must have run first.
        if (pp_card.getID() == Card.CARD_INDIGO_PLANT)
            column = 0;
        else if (pp_card.getID() == Card.CARD_SUGAR_MILL)
            column = 1;
        else if (pp_card.getID() == Card.CARD_TOBACCO_STORAGE)
            column = 2;
        else if (pp_card.getID() == Card.CARD_COFFEE_ROASTER)
            column = 3;
        else if (pp_card.getID() == Card.CARD_SILVER_SMELTER)
            column = 4;
        else { // Unknown production building: bail!
            System.err.println("FATAL: Unknown production building: " + pp_card.getName());
            System.exit(1);
        }
        return TRADE_VALUES[getCurrentTradeCard()][column];
    }

    public enum State {
    // Game states
    UNDEFINED,
    INITIAL_DISCARDING,
    CHOOSE_ROLE,
    ACTION,
    PLAYER_FINISHED,
    GAME_OVER,

    // GUI states
    GUI_EXACT_DISCARD,
    GUI_UPTO_DISCARD,
    GUI_EXACT_KEEP,
    GUI_SELECT_PRODUCTION,
    GUI_SELECT_TRADE,
    GUI_CHOOSE_ROLE,
    GUI_LIBRARY,
    GUI_CHAPEL,
    GUI_CONFIRM,
    GUI_SINGLE_STEP,
    GUI_GOVERNOR_CONFIRM,
    GUI_GOVERNOR_DISCARD,
    GUI_BLACK_MARKET_DISCARD,
    GUI_CRANE_USE,
    GUI_CRANE_DISCARD
}
    
    /**
     * @return the activePlayer
     */
    public final int getActivePlayer() {
        return activePlayer;
    }

    /**
     * @param pp_activePlayer the activePlayer to set
     */
    public final void setActivePlayer(int pp_activePlayer) {
        activePlayer = pp_activePlayer;
    }

    /**
     * @return the numPlayers
     */
    public final int getNumPlayers() {
        return numPlayers;
    }

    /**
     * @param pp_numPlayers the numPlayers to set
     */
    public final void setNumPlayers(int pp_numPlayers) {
        numPlayers = pp_numPlayers;
    }

    /**
     * @return the startPlayer
     */
    public final int getStartPlayer() {
        return startPlayer;
    }

    /**
     * @param pp_startPlayer the startPlayer to set
     */
    public final void setStartPlayer(int pp_startPlayer) {
        startPlayer = pp_startPlayer;
    }

    /**
     * @return the state
     */
    public final State getState() {
        return state;
    }

    /**
     * @param pp_state the state to set
     */
    public final void setState(State pp_state) {
        state = pp_state;
    }

    /**
     * @return the round
     */
    public final int getRound() {
        return round;
    }

    /**
     * @param pp_round the round to set
     */
    public final void setRound(int pp_round) {
        round = pp_round;
    }

    /**
     * @return the governor
     */
    public final int getGovernor() {
        return governor;
    }

    /**
     * @param pp_governor the governor to set
     */
    public final void setGovernor(int pp_governor) {
        governor = pp_governor;
    }   
    
    /**
     * @return the active role
     */
    public final int getActiveRole() {
        return activeRole;
    }    
    
    /**
     * Counts all free roles
     * @return free roles count
     */
    public int countFreeRoles() {
        int count = 0;
        for (int i = 0; i < 5; i++)
            if (!isRoleChosen(i))
                count++;
        return count;
    }

    /**
     * @param pp_Active the active role to set
     */
    public void setActiveRole(int pp_Active) {
        activeRole = pp_Active;
        
        // Visualize active role
        for (int i = 0; i < 5; i++) {
            // The active role gets a highlighted border. For the governor pseudo-roles (5 and 6)
            // no label matches, so all five show as inactive.
            if (i == pp_Active)
                mainApp.roleLabel[i].setBorder(BorderFactory.createLineBorder(FenvoZo.COLOR_ROLE_ACTIVE, 2));
            else
                mainApp.roleLabel[i].setBorder(BorderFactory.createLineBorder(FenvoZo.COLOR_ROLE_INACTIVE, 2));
            mainApp.roleLabel[i].repaint();
        }
    }

    /**
     * @return the lastState
     */
    public final State getLastState() {
        return lastState;
    }

    /**
     * @return the currentTradeCard
     */
    public final int getCurrentTradeCard() {
        return currentTradeCard;
    }

    /**
     * @param pp_currentTradeCard the currentTradeCard to set
     */
    public final void setCurrentTradeCard(int pp_currentTradeCard) {
        currentTradeCard = pp_currentTradeCard;
    }    
}
