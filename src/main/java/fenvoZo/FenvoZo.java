/*
 * Builds and runs the Swing window for a card game, and loads the card definitions that fill the
 * supply deck. main runs on the event dispatch thread and calls initGame before createGUI, because
 * createGUI hands table[p] and hand[0] to the panels, so those decks must already exist. Clicks on
 * roles, the tableau of seat 0 and the hand change which cards are darkened, checked against the
 * selection-limit fields. The Okay, Yes and No buttons pass control back to a HumanPlayer method
 * or to game.playLoop, chosen by game.getState(). With the "-e" argument the window stays hidden,
 * the evolver runs, and the process then exits.
 */
package fenvoZo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.TitledBorder;

public class FenvoZo 
{
	Game game;
	/**
	 * table and hand hold one deck per seat, four in all. The hand panel and the clickable tableau
	 * both use index 0.
	 */
	Deck supply, discard, table[], hand[];
	Player player[];
	/**
	 * Limits read by the click handlers. toDiscard caps darkened hand cards. tmpCards and toKeep
	 * define the keep choice among the newly drawn cards. maxProduction and maxGoodDiscard cap
	 * darkened tableau cards.
	 */
	int toDiscard, toKeep, tmpCards, maxProduction, maxGoodDiscard;

	/**
	 * These three arrays share one role order, indexed 0 to 4. roleLabel[i] uses entry i of each,
	 * and updateDisplay indexes roleNames by a player's chosen role.
	 */
	static String roleFilenames[] =  { "graphics/builder.gif", "graphics/councillor.gif", "graphics/producer.gif",
			                           "graphics/prospector.gif", "graphics/trader.gif" };
	static String roleDescriptions[] = { "Action: each player can build one building. Privilege: builder pays 1 card less.",
			                             "Action: each player chooses one of two cards. Privilege: councillor draws an additional 3 cards.",
			                             "Action: each player can produce one good. Privilege: producer can produce one additional good.",
			                             "Action: none. Privilege: prospector draws one card.",
			                             "Action: each player can sell one good. Privilege: trader can sell one additional good." };
	static String roleNames[] = { "Builder", "Councillor", "Producer", "Prospector", "Trader" };
	
	private Evolver evolver;
	
	public static final int MAIN_BORDER_SIZE = 16;
	public static final int TABLE_GAP = 8;
	
	// GUI colors
	public static final Color COLOR_BACKGROUND = new Color(230,200,150);
	public static final Color COLOR_DIALOGTEXT = new Color(80,60,10);
	public static final Color COLOR_ACTIVETABLE = new Color(230,170,80,150);
	public static final Color COLOR_NONACTIVETABLE = new Color(180,130,70,150);
	public static final Color COLOR_TEXT = new Color(240,210,160);
	public static final Color COLOR_BUTTON = new Color(80,60,10);
	public static final Color COLOR_PLAYER = new Color(240,210,160);
	public static final Color COLOR_GOVERNOR = new Color(250,250,180);
	public static final Color COLOR_ACTIVEPLAYER = new Color(250,250,190);
	public static final Color COLOR_NONACTIVEPLAYER = new Color(240,210,160);
	public static final Color COLOR_ROLE_INACTIVE = new Color(120,105,80);
	public static final Color COLOR_ROLE_ACTIVE = new Color(250,250,180);
	public static final Color COLOR_HIGHLIGHT = new Color(200,60,10);

	/**
	 * When false, updateDisplay, noteLastAction and markActivePlayer do nothing, so evolution runs
	 * touch no labels.
	 */
	private boolean gameVisible; 

	JFrame mainFrame;
	JLabel playerRoleLabel[], playerPointsLabel[], tradeLabel, roleLabel[], supplyLabel, discardLabel, statusLineLabel;
	private JLabel messageLabel, playerLastActionLabel[], playerCardsLabel[];
	JButton okayButton, yesButton, noButton;
	JPanel playerStatusPanel[];
	TablePanel playerTablePanel[];
	HandPanel handPanel;
	Icon miniCardBack, cardBack, tradeCards[];
	private static NewGameDialog ngDialog;
	private static AboutDialog aboutDialog;
	private static TraceFrame traceFrame;
    /**
     * noteLastAction reads the checked state through isSingleStep and fills singleStepText and
     * newSingleStep from it.
     */
    JCheckBoxMenuItem singleStepItem;
    String singleStepText;
    boolean newSingleStep;

	/**
	 * Only position and span are written here; fill, anchor, weights and insets carry over from
	 * earlier uses of the shared constraints object, so callers must set them first.
	 */
	private void addComponent( Container container, Component c, GridBagConstraints g, int x, int y, int w, int h )
	{
		g.gridx = x;
		g.gridy = y;
		g.gridwidth = w;
		g.gridheight = h;
		
		container.add( c, g );
	}
	
	/**
	 * Setting minimum, preferred and maximum to one size stops layouts from stretching or
	 * shrinking the component.
	 */
	private void setComponentSize( Component c, int width, int height )
	{
		Dimension d;
		
		d = new Dimension( width, height );
		
		c.setMinimumSize( d );
		c.setPreferredSize( d );
		c.setMaximumSize( d );
	}
	
	/**
	 * Must run after initGame, since the panels are given table[p] and hand[0]. All top-level
	 * parts are placed with absolute bounds on a content pane that has no layout manager.
	 */
	private void createGUI()
	{
		GridBagConstraints gbc;
		JFrame.setDefaultLookAndFeelDecorated(true);
		
		// If the Metal look and feel cannot be set, the failure is ignored and the current look
		// and feel stays.
		try 
		{
            UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
        } 
		catch (ClassNotFoundException e) { } 
		catch (InstantiationException e) { } 
		catch (IllegalAccessException e) { } 
        catch (UnsupportedLookAndFeelException e) { }
		
		// Loaded before the content pane is created, because that pane's paintComponent tiles this
		// image.
		backGroundImage = new ImageIcon(FenvoZo.class.getResource("graphics/background.jpg")).getImage();
		
		gbc = new GridBagConstraints();
		
		mainFrame = new JFrame("FenvoZo");
		mainFrame.setContentPane(new JPanel() 
			{
				public void paintComponent(Graphics g) 
				{
				    
					int w = getWidth();
					int h = getHeight();
					int imgwidth = backGroundImage.getWidth(this);
					int imgheight = backGroundImage.getHeight(this);
					
					// Draws copies of the image stepping by its own width and height until the
					// pane is covered.
					for (int i = 0; i < w; i += imgwidth) 
					{
						for (int j = 0; j < h; j += imgheight) 
						{
							g.drawImage(backGroundImage, i, j, this);
						}
					}
				}
			}
		);
				
		mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// With no layout manager, each later setBounds call decides where its panel sits.
		mainFrame.getRootPane().getContentPane().setLayout( null );

		// Trade card icons come from files numbered 1 to 5 and are stored at indexes 0 to 4.
		tradeCards = new ImageIcon[5];
		for (int i=0; i<5; i++) tradeCards[i] = new ImageIcon(FenvoZo.class.getResource("graphics/trade_"+(i+1)+".gif"));				
		
		/* Four player tableaus can be shown at max! */
		playerTablePanel = new TablePanel[4];
		playerRoleLabel = new JLabel[4];
		playerLastActionLabel = new JLabel[4];
		playerCardsLabel = new JLabel[4];
		playerPointsLabel = new JLabel[4];
		playerStatusPanel = new JPanel[4];
				
		// Each seat gets a titled status panel. Its top row holds the role, last action, card
		// count and VP labels; its second row holds the tableau panel.
		for (int p=0; p<4; p++)
		{
			playerStatusPanel[p] = new JPanel( new GridBagLayout() );
			playerStatusPanel[p].setOpaque(false);
			playerStatusPanel[p].setBorder( BorderFactory.createTitledBorder( BorderFactory.createLineBorder(COLOR_NONACTIVEPLAYER)," ") );
			
			Box b = Box.createHorizontalBox();
			b.add( Box.createHorizontalStrut(8));

			playerRoleLabel[p] = new JLabel();
			playerRoleLabel[p].setForeground(COLOR_TEXT);
			b.add( playerRoleLabel[p] ); 	
			b.add( Box.createHorizontalStrut(8) );

			playerLastActionLabel[p] = new JLabel();
			playerLastActionLabel[p].setForeground(COLOR_TEXT);
			b.add( playerLastActionLabel[p] ); 	
			b.add( Box.createHorizontalGlue());

			JLabel cardsLbl = new JLabel("Cards: ");
			cardsLbl.setForeground(COLOR_TEXT);
			b.add( cardsLbl ); 	
			playerCardsLabel[p] = new JLabel(" ", JLabel.RIGHT);
			playerCardsLabel[p].setForeground(COLOR_TEXT);
			setComponentSize( playerCardsLabel[p], 20, 12 );
			b.add( playerCardsLabel[p] ); 	
			b.add(Box.createHorizontalStrut(8));

			JLabel vpLabel = new JLabel("VPs: ");
			vpLabel.setForeground(COLOR_TEXT);
			b.add( vpLabel );
			playerPointsLabel[p] = new JLabel(" ",JLabel.RIGHT);
			playerPointsLabel[p].setForeground(COLOR_TEXT);			
			setComponentSize( playerPointsLabel[p] , 20, 12 );
			b.add( playerPointsLabel[p] );
			b.add( Box.createHorizontalStrut(8) );
			
			// The same constraints object is reused for every panel, so each field is set again
			// before adding.
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.anchor = GridBagConstraints.CENTER;
			gbc.weightx = 100;
			gbc.weighty = 100;
			gbc.insets.left = 0;
			gbc.insets.right = 0;
			gbc.insets.top = 0;
			gbc.insets.bottom = 0;
			addComponent( playerStatusPanel[p], b, gbc, 0, 0, 1, 1 );				
			
			playerTablePanel[p] = new TablePanel();
			playerTablePanel[p].setOpaque(false);
			playerTablePanel[p].setForeground(COLOR_TEXT);
			// Only the first tableau gets a reference to this object; the table click handler
			// works on table[0] alone.
			if (p==0) playerTablePanel[p].registerApp(this);
			setComponentSize(playerTablePanel[p], 398, 101*2);
			playerTablePanel[p].registerDeck( table[p] );
			
			gbc.fill = GridBagConstraints.BOTH;
			addComponent( playerStatusPanel[p], playerTablePanel[p], gbc, 0, 1, 1, 1 );
		}
		
		// Status panel size is the fixed tableau size plus the border insets, with 20 more pixels
		// in height for the label row. For example, insets of 2 on each side give w = 402.
		int w = 398 + playerStatusPanel[0].getInsets().left + playerStatusPanel[0].getInsets().right; 
		int h = 101*2 + playerStatusPanel[0].getInsets().top + playerStatusPanel[0].getInsets().bottom + 20; // player status panel 
		
		// The seats fill a 2x2 grid with an 8 pixel gap: 0 top-left, 1 top-right, 2 bottom-right,
		// 3 bottom-left, so the order runs clockwise. Seat 1's x is 16 + w + 8.
		mainFrame.getRootPane().getContentPane().add(playerStatusPanel[0]);
		playerStatusPanel[0].setBounds( MAIN_BORDER_SIZE, MAIN_BORDER_SIZE, w, h );
		mainFrame.getRootPane().getContentPane().add(playerStatusPanel[1]);
		playerStatusPanel[1].setBounds( MAIN_BORDER_SIZE+w+8, MAIN_BORDER_SIZE, w, h );
		mainFrame.getRootPane().getContentPane().add(playerStatusPanel[3]);
		playerStatusPanel[3].setBounds( MAIN_BORDER_SIZE, MAIN_BORDER_SIZE+h+8, w, h );
		mainFrame.getRootPane().getContentPane().add(playerStatusPanel[2]);
		playerStatusPanel[2].setBounds( MAIN_BORDER_SIZE+w+8, MAIN_BORDER_SIZE+h+8, w, h );
		
		handPanel = new HandPanel(this);
		handPanel.setOpaque(false);
		handPanel.setForeground(COLOR_TEXT);
		handPanel.setBorder(BorderFactory.createTitledBorder( BorderFactory.createLineBorder(COLOR_TEXT), "Hand") );
		((TitledBorder) handPanel.getBorder()).setTitleColor(COLOR_TEXT);
		// The hand area is 464 by 102 inside the titled border's insets.
		setComponentSize( handPanel, 464+handPanel.getInsets().left+handPanel.getInsets().right, 102+handPanel.getInsets().top+handPanel.getInsets().bottom );
		handPanel.registerDeck(hand[0]);
		mainFrame.getRootPane().getContentPane().add(handPanel);
		// Sits below both tableau rows, with an extra border gap: y = 16 + 2*(h+8) + 16.
		handPanel.setBounds( MAIN_BORDER_SIZE, MAIN_BORDER_SIZE+2*(h+8)+MAIN_BORDER_SIZE, 464+handPanel.getInsets().left+handPanel.getInsets().right, 102+handPanel.getInsets().top+handPanel.getInsets().bottom );
		
		Box b = Box.createVerticalBox();

		// A one-column grid of five 62x62 role icons. Each icon gets a listener carrying its own
		// index, which processRoleClick receives.
		JPanel p = new JPanel(new GridLayout(5,1));
		p.setBackground(COLOR_ROLE_INACTIVE);
		roleLabel = new JLabel[5];
		for( int i=0; i<5; i++ )
		{
			ImageIcon icon = new ImageIcon(FenvoZo.class.getResource(roleFilenames[i]));			
			roleLabel[i] = new JLabel(icon);
			setComponentSize( roleLabel[i], 62, 62 );
			roleLabel[i].setBorder( BorderFactory.createEmptyBorder( 2, 2, 2, 2 ) );
			
			roleLabel[i].setToolTipText(roleDescriptions[i]);
			roleLabel[i].addMouseListener(new RoleMouseListener(i));
			p.add(roleLabel[i]);
		}		

		setComponentSize( p, 64, 312 );
		b.add(p);
		b.add(Box.createVerticalStrut(16));
		
		JPanel suppPanel = new JPanel(new GridBagLayout());
		suppPanel.setOpaque(false);
		suppPanel.setBorder(BorderFactory.createLineBorder(COLOR_TEXT, 1));
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.weightx = 100;
		gbc.weighty = 100;
		gbc.insets.left = 0;
		gbc.insets.right = 0;
		gbc.insets.top = 0;
		gbc.insets.bottom = 0;
		
		// supply panel population
		JLabel lbl = new JLabel("Supply:", JLabel.CENTER);
		lbl.setForeground(COLOR_TEXT);
		addComponent( suppPanel, lbl, gbc, 0, 0, 1, 1 );				

		supplyLabel = new JLabel(" ",JLabel.CENTER);
		supplyLabel.setForeground(COLOR_TEXT);
		addComponent( suppPanel, supplyLabel, gbc, 0, 1, 1, 1 );				

		lbl = new JLabel("Discard:", JLabel.CENTER);
		lbl.setForeground(COLOR_TEXT);
		addComponent( suppPanel, lbl, gbc, 0, 2, 1, 1 );				

		discardLabel = new JLabel(" ",JLabel.CENTER);
		discardLabel.setForeground(COLOR_TEXT);
		addComponent( suppPanel, discardLabel, gbc, 0, 3, 1, 1 );				

		b.add(suppPanel);
		
		mainFrame.getRootPane().getContentPane().add(b);
		// The column sits right of the grid and is centred against the two rows. For example, h =
		// 250 gives y = 16 + (508 - 412)/2 = 64.
		b.setBounds( MAIN_BORDER_SIZE + 2*(w+8)+MAIN_BORDER_SIZE, MAIN_BORDER_SIZE+(2*h+8-412)/2, 64, 412 );
				
		JPanel msgPanel = new JPanel( new GridBagLayout() );
		msgPanel.setOpaque(false);
		
		// Hidden at first and spans both button columns in row 0 above the message.
		tradeLabel = new JLabel();
		tradeLabel.setBorder(BorderFactory.createLineBorder(Color.BLACK,1));
		tradeLabel.setVisible(false);
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets.top = 8;
		gbc.insets.bottom = 8;
		addComponent( msgPanel, tradeLabel, gbc, 0, 0, 2, 1 );

		messageLabel = new JLabel(" ", JLabel.CENTER);
		messageLabel.setForeground(COLOR_TEXT);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.top = 8;
		gbc.insets.bottom = 8;
		addComponent( msgPanel, messageLabel, gbc, 0, 1, 2, 1 );
		
		// Okay spans both columns in row 2; Yes and No share row 3 in columns 0 and 1.
		okayButton = new JButton("Okay"); 
		okayButton.setForeground(COLOR_BUTTON);
		okayButton.setVisible(false); // initially hidden
		okayButton.addActionListener
		( 
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					processOkay();
				}
			}
		); // end okay button action listener
		gbc.fill = GridBagConstraints.NONE;
		addComponent( msgPanel, okayButton, gbc, 0, 2, 2, 1 );
		
		yesButton = new JButton("Yes"); 
		yesButton.setForeground(COLOR_BUTTON);
		yesButton.setVisible(false); // initially hidden
		yesButton.addActionListener
		( 
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					processYesNo(true);
				}
			}
		); // end yes button action listener
		gbc.fill = GridBagConstraints.NONE;
		addComponent( msgPanel, yesButton, gbc, 0, 3, 1, 1 );

		noButton = new JButton("No"); 
		noButton.setForeground(COLOR_BUTTON);
		noButton.setVisible(false); // initially hidden
		noButton.addActionListener
		( 
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					processYesNo(false);
				}
			}
		); // end no button action listener
		gbc.fill = GridBagConstraints.NONE;
		addComponent( msgPanel, noButton, gbc, 1, 3, 1, 1 );

		mainFrame.getRootPane().getContentPane().add(msgPanel);
		// Placed right of the hand panel, which already has its size from setBounds, and given the
		// same height.
		msgPanel.setBounds( MAIN_BORDER_SIZE+handPanel.getSize().width+MAIN_BORDER_SIZE,
				            MAIN_BORDER_SIZE+2*(h+8)+MAIN_BORDER_SIZE,
				            430,
				            102+handPanel.getInsets().top+handPanel.getInsets().bottom);
		
		JMenuBar menuBar = new JMenuBar();
		JMenu menu = new JMenu("File");
		menu.add( new AbstractAction("New game...")
							{
								public void actionPerformed( ActionEvent e )
								{
									processNewGame();
								}
							} );
		menu.addSeparator();
		menu.add( new AbstractAction("Exit")
							{
								public void actionPerformed( ActionEvent e )
								{
									System.exit( 0 );
								}
							} );
		menuBar.add( menu );

		menu = new JMenu("Options");
		// Single-step mode is on by default; isSingleStep reads this item each time.
		singleStepItem = new JCheckBoxMenuItem("Single step",true);
		menu.add( singleStepItem );
		// Toggles both the trace window and the Debug flag. traceFrame is assigned in main right
		// after createGUI returns, before any menu click can reach this.
		final JCheckBoxMenuItem debugDialogItem = new JCheckBoxMenuItem("Debug trace");
		debugDialogItem.addActionListener(
			new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					if (debugDialogItem.isSelected()) 
						{
							traceFrame.setVisible(true);
							Debug.debug=true;
						}
						else 
						{
							traceFrame.setVisible(false);
							Debug.debug = false;
						}
				}
			}
		);
		menu.add( debugDialogItem );
		menuBar.add( menu );

		menu = new JMenu("Help");
    	String helpHS = "help/FenvoZo.hs";
    	HelpSet hs = null;
		ClassLoader cl = FenvoZo.class.getClassLoader();
		// If the help set cannot be found or loaded, the process exits with status 1, so hs is
		// non-null past this block.
		try
		{
			URL hsURL = HelpSet.findHelpSet(cl, helpHS);
			hs = new HelpSet(null, hsURL);
		} 
		catch (Exception ee)
		{
			System.out.println("HelpSet "+ee.getMessage() );
			System.out.println("HelpSet " + helpHS +" not found");
			System.exit(1);
		}		
	    // Create a HelpBroker object: 
    	HelpBroker hb = hs.createHelpBroker();
    	// Add the help menu item
    	JMenuItem helpItem = new JMenuItem("Help...");
	    helpItem.addActionListener(new CSH.DisplayHelpFromSource(hb));
	    menu.add(helpItem);
	    menu.addSeparator();
		menu.add( new AbstractAction("About...")
							{
								public void actionPerformed( ActionEvent e )
								{
									processAbout();
								}
							} );
		menuBar.add( menu );
		
		mainFrame.setJMenuBar( menuBar );
		// The window cannot be resized, because every part has fixed bounds.
		mainFrame.setSize(960,750);
		mainFrame.setResizable(false);
		mainFrame.setLocationRelativeTo(null); // Center the GUI
		mainFrame.setVisible(true);				
	}

	/**
	 * The dialog is created on first use and then reused. A start player of -1 means pick one at
	 * random below the player count. Each seat is then filled with a new player of the chosen type
	 * before game.playGame starts.
	 */
	public void processNewGame()
	{
		if (ngDialog == null) ngDialog = new NewGameDialog( mainFrame );
		if (ngDialog.showDialog())
		{
			Debug.out("\n\nSTARTING NEW GAME\n-------------------------------------------\n");					

			int startPlayer = ngDialog.getStartPlayer();						
			if (startPlayer == -1) startPlayer = game.rnd.nextInt(ngDialog.getNumPlayers());

			for (int p=0; p<ngDialog.getNumPlayers(); p++)
			{
				// A seat that already has a player gives up its cards before a new player object
				// replaces it.
				if (player[p]!=null) player[p].returnCards();

				Player.PlayerType currentPlayerType = ngDialog.getPlayerType(p);
				if (currentPlayerType == Player.PlayerType.UNDEFINED)
				{
					// An unset type becomes one of three AI kinds, chosen with equal odds and
					// written to the trace.
					Debug.newLine("Random player "+(p+1)+" is set to: ");
					switch (game.rnd.nextInt(3))
					{
						case 0 : currentPlayerType = Player.PlayerType.DARWIN_AI; Debug.append("Darwin"); break;
						case 1 : currentPlayerType = Player.PlayerType.DAWKINS_AI; Debug.append("Dawkins"); break;
						case 2 : currentPlayerType = Player.PlayerType.BOB_AI; Debug.append("Bob"); break;
					}						
					Debug.out();
				}
								
				if (currentPlayerType == Player.PlayerType.HUMAN) player[p] = new HumanPlayer(this, p, hand[p], table[p]);
				else if (currentPlayerType == Player.PlayerType.RANDOM_AI) player[p] = new RandomAI(this, p, hand[p], table[p]);
				else if (currentPlayerType == Player.PlayerType.DARWIN_AI) 
				{
					// Both DNA-driven AIs load data keyed by the number of players in this game.
					player[p] = new DarwinAI(this, p, hand[p], table[p]);
					((DarwinAI) player[p]).loadDNA(ngDialog.getNumPlayers());
				} 
				else if (currentPlayerType == Player.PlayerType.DAWKINS_AI) 
				{
					player[p] = new DawkinsAI(this, p, hand[p], table[p]);
					((DawkinsAI) player[p]).loadDNA(ngDialog.getNumPlayers());
				} 
				else if (currentPlayerType == Player.PlayerType.BOB_AI) player[p] = new HardwiredAI(Player.PlayerType.BOB_AI,this, p, hand[p], table[p]);
				else
				{
					// Any other type ends the process at once, so no seat is left without a
					// player.
					System.err.println("FATAL: Unknown player type selected: "+ngDialog.getPlayerType(p));
					System.exit(1);
				}
			}

			game.playGame(ngDialog.getNumPlayers(), startPlayer);				
		}	
	}
	
	private void processAbout()
	{
		if (aboutDialog == null) aboutDialog = new AboutDialog( mainFrame );
		aboutDialog.setVisible(true);
	}
	
	/**
	 * Acts only while a human chooses a role and only for a role not yet taken. The choice is
	 * confirmed later, when processOkay passes game.getActiveRole() to player 0.
	 */
	public void processRoleClick(int n)
	{
		if (game.getState() == Game.State.GUI_CHOOSE_ROLE && !game.isRoleChosen(n))
		{			
			game.setActiveRole(n);
			okayButton.setEnabled(true);
		}
	}
	
	/**
	 * Refreshes counts, titles and points for seats below the player count, then repaints.
	 */
	public void updateDisplay()
	{
		if (isGameVisible())
		{		
			supplyLabel.setText(""+supply.size());
			discardLabel.setText(""+discard.size());
			
			for (int p=0; p<game.getNumPlayers(); p++)
			{
				StringBuffer s = new StringBuffer("Player "+(p+1));
				
				playerCardsLabel[p].setText(""+hand[p].size());
				// The governor's title gets its own colour. Every other seat resets to the player
				// colour, so a former governor loses the highlight.
				if (player[p].isGovernor()) { s.append(" (Governor)"); ((TitledBorder) playerStatusPanel[p].getBorder()).setTitleColor(COLOR_GOVERNOR); }
				else ((TitledBorder) playerStatusPanel[p].getBorder()).setTitleColor(COLOR_PLAYER);
				// For example, the second seat as governor with the Trader role reads "Player 2
				// (Governor): Trader"; with no chosen role the suffix is left out.
				if (player[p].getChosenRole() != Game.ROLE_UNDEFINED) s.append(": "+roleNames[player[p].getChosenRole()]);					
				((TitledBorder) playerStatusPanel[p].getBorder()).setTitle(s.toString());
								
				playerPointsLabel[p].setText(""+player[p].calcPoints());
			}

			handPanel.repaint();
			
			for (int p=0; p<game.getNumPlayers(); p++) playerStatusPanel[p].repaint();
		}
	}

	/**
	 * Blanks the seats from the player count up to 3. With two players, seats 2 and 3 are cleared
	 * and titled "-".
	 */
	public void clearUnusedDisplays()
	{
		for (int p=game.getNumPlayers(); p<4; p++)
		{
			playerRoleLabel[p].setText(" ");
			playerCardsLabel[p].setText(" ");
			playerPointsLabel[p].setText(" ");
			playerLastActionLabel[p].setText(" ");
			((TitledBorder)playerStatusPanel[p].getBorder()).setTitle("-");
		}
	}

	/**
	 * The buttons are hidden before the handler runs, so a handler may show a new choice. Only the
	 * library and crane states accept an answer; in any other state the process exits.
	 */
	public void processYesNo(boolean n)
	{
		removeYesNoDialog();

		switch (game.getState())
		{
			case GUI_LIBRARY 	: ((HumanPlayer)player[game.getActivePlayer()]).processLibraryChoice(n); break;
			case GUI_CRANE_USE	: ((HumanPlayer)player[game.getActivePlayer()]).processCrane(n); break;			
			default :
			{
				System.err.println("FATAL: YES/NO button pressed when no choice is to be made!");
				System.exit(1);
			}			
		}
	}
	
	/**
	 * Okay can be shown disabled, so the click handlers can enable it once a valid selection
	 * exists.
	 */
	public void setOkayDialog(String text, boolean enableOkay)
	{
		messageLabel.setText(text);
		okayButton.setEnabled(enableOkay);
		okayButton.setVisible(true);
	}

	public void setYesNoDialog(String text)
	{
		messageLabel.setText(text);
		yesButton.setVisible(true);
		noButton.setVisible(true);
	}

	public void removeYesNoDialog()
	{
		yesButton.setVisible(false);
		noButton.setVisible(false);
		messageLabel.setText(" ");
	}

	/**
	 * Updates a seat's labels. A single-step message is kept only when one is given and single
	 * step is checked; otherwise the pending flag is cleared. Seat index 1 produces text starting
	 * "Player 2 ".
	 */
	public final void noteLastAction(int player, String role, String action, String message)
	{
		if (isGameVisible())
		{
			playerLastActionLabel[player].setText(action);
			playerRoleLabel[player].setText(role);
			if ((message == null) || !isSingleStep())
				newSingleStep=false;
			else
			{
			    singleStepText = "Player "+(player+1)+" "+message;
			    newSingleStep=true;
			}
		}
	}
	
	public void removeOkayDialog()
	{
		okayButton.setVisible(false);
		messageLabel.setText(" ");
	}
	
	/**
	 * Okay is hidden before dispatch so the called handler can show the next dialog. Each state,
	 * and sometimes the active or previous role, picks the handler; a state with no match ends the
	 * process.
	 */
	public void processOkay()
	{
		removeOkayDialog();

		switch (game.getState())
		{
			case GUI_EXACT_DISCARD	: 
			{
				// Which human handler runs depends on the active role and the previous state; the
				// governor roles here are outside the five entries of roleNames.
				if (game.getActiveRole() == Game.ROLE_BUILDER) ((HumanPlayer)player[game.getActivePlayer()]).processBuilderPayment();
				else if (game.getLastState() == Game.State.INITIAL_DISCARDING) ((HumanPlayer)player[game.getActivePlayer()]).processInitialDiscard();
				else if (game.getActiveRole() == Game.ROLE_GOVERNOR_DISCARD) ((HumanPlayer)player[game.getActivePlayer()]).processGovernorDiscard();
				else 
				{
					System.err.print("FATAL: Encountered unidentifyable 'okay' at state GUI_EXACT_DISCARD!");
					System.exit(1);
				}					
				break;
			}

			case GUI_UPTO_DISCARD	:
			{
				if (game.getActiveRole() == Game.ROLE_BUILDER) ((HumanPlayer)player[game.getActivePlayer()]).processBuilder();
				else if (game.getActiveRole() == Game.ROLE_GOVERNOR_CHAPEL) ((HumanPlayer)player[game.getActivePlayer()]).processGovernorChapel();
				else
				{
					System.err.print("FATAL: Encountered unidentifyable 'okay' at state GUI_UPTO_DISCARD!");
					System.exit(1);
				}
				break;
			}

			case GUI_EXACT_KEEP	: 
			{
				if (game.getActiveRole() == Game.ROLE_COUNCILLOR) (((HumanPlayer)player[game.getActivePlayer()])).processCouncillor();
				else if (game.getActiveRole() == Game.ROLE_PROSPECTOR) (((HumanPlayer)player[game.getActivePlayer()])).processGoldMine();
				else
				{
					System.err.print("FATAL: Encountered unidentifyable 'okay' at state GUI_EXACT_KEEP!");
					System.exit(1);
				}					
				break;
			}
			
			case GUI_SELECT_PRODUCTION : ((HumanPlayer)player[game.getActivePlayer()]).processProducer(); break;
			case GUI_SELECT_TRADE : ((HumanPlayer)player[game.getActivePlayer()]).processTrader(); break;			
			case GUI_CONFIRM	:
			{
				// special case: gold mine
				if ((game.getActiveRole()==Game.ROLE_PROSPECTOR) && (game.getLastState()==Game.State.ACTION))
					(((HumanPlayer)player[game.getActivePlayer()])).processGoldMine();
				else
				{
					// Other confirmations mark the player as finished and resume the game loop.
					game.setState( Game.State.PLAYER_FINISHED );
					game.playLoop();
				}				
				break;
			}
			case GUI_GOVERNOR_CONFIRM :
			{
				// After the governor confirm, play resumes at the ACTION state, not at
				// PLAYER_FINISHED.
				game.setState( Game.State.ACTION );
				game.playLoop();				
				break;
			}
			case GUI_SINGLE_STEP:
			{
				game.setState(Game.State.PLAYER_FINISHED);
				game.playLoop();
				break;
			}
			// These three states always address seat 0 directly rather than the active player.
			case GUI_CHOOSE_ROLE	: ((HumanPlayer)player[0]).processChooseRole(game.getActiveRole()); break;			
			case GUI_BLACK_MARKET_DISCARD	: ((HumanPlayer)player[0]).processBlackMarketDiscard(); break;			
			case GUI_CRANE_DISCARD	: ((HumanPlayer)player[0]).processCraneDiscard(); break;			
			default :
			{
				System.out.println("FATAL: Okay button pressed when no choice is to be made!");
				System.exit(1);
			}
		}
	}
	
	/**
	 * Toggles the darkened mark on card n of seat 0's tableau. Production accepts non-violet cards
	 * without a good, up to maxProduction. Trade and black market accept non-violet cards holding
	 * a good, up to maxGoodDiscard.
	 */
	public void processTableLeftClick(int n)
	{
		switch (game.getState())
		{
			case GUI_SELECT_PRODUCTION :
			{
				if (!table[0].getCardAt(n).isViolet() && !table[0].getCardAt(n).hasGood())
				{
					if (table[0].getCardAt(n).isDarkened()) table[0].getCardAt(n).setDarkened(false);
					else if (table[0].countDarkened()<maxProduction) table[0].getCardAt(n).setDarkened(true);
				}
				playerTablePanel[0].repaint();
				break;
			}			
			case GUI_SELECT_TRADE :
			case GUI_BLACK_MARKET_DISCARD :
			{
				if (!table[0].getCardAt(n).isViolet() && table[0].getCardAt(n).hasGood())
				{
					if (table[0].getCardAt(n).isDarkened()) table[0].getCardAt(n).setDarkened(false);
					else if (table[0].countDarkened()<maxGoodDiscard) table[0].getCardAt(n).setDarkened(true);
				}
				playerTablePanel[0].repaint();
				break;
			}
			case GUI_CRANE_DISCARD :
			{
				// Crane discard allows exactly one marked card: Okay is enabled only while one is
				// marked, and a second card cannot be marked.
				if (table[0].getCardAt(n).isDarkened()) 
				{
					table[0].getCardAt(n).setDarkened(false);
					okayButton.setEnabled(false);
				}
				else if (table[0].countDarkened()==0) 
				{
					table[0].getCardAt(n).setDarkened(true);
					okayButton.setEnabled(true);
				}
				playerTablePanel[0].repaint();
				break;
			}			
		}
	}
	
	public void processHandLeftClick(int n)
	{
		switch (game.getState())
		{
			// Okay is enabled only when exactly toDiscard cards are marked. For example, with
			// toDiscard 2, marking a second card enables it and unmarking either card disables it.
			case GUI_EXACT_DISCARD :
			{
				if (hand[0].getCardAt(n).isDarkened()) 
				{
					hand[0].getCardAt(n).setDarkened(false);
					okayButton.setEnabled(false);
				}
				else if (hand[0].countDarkened()<toDiscard) 
				{
					hand[0].getCardAt(n).setDarkened(true);
					if (hand[0].countDarkened()==toDiscard) okayButton.setEnabled(true);
				}
				handPanel.repaint();
				break;
			}
			
			// Any number of cards up to toDiscard may be marked here, so the Okay state is not
			// changed.
			case GUI_UPTO_DISCARD :
			{
				if (hand[0].getCardAt(n).isDarkened()) 
				{
					hand[0].getCardAt(n).setDarkened(false);
				}
				else if (hand[0].countDarkened()<toDiscard) 
				{
					hand[0].getCardAt(n).setDarkened(true);
				}
				handPanel.repaint();
				break;
			}
			
			case GUI_EXACT_KEEP :
			{
				// only the newly drawn cards at the end of the hand can be selected
				if (n >= hand[0].size()-tmpCards)
				{
					// A card can be unmarked only while the marked count is above tmpCards minus
					// toKeep; reaching that count enables Okay, and marking any card disables it.
					// For example, with seven cards, tmpCards 5 and toKeep 1, indexes 2 to 6 are
					// selectable and Okay turns on at four marked.
					if ((hand[0].getCardAt(n).isDarkened()) && (hand[0].countDarkened()>tmpCards-toKeep))
					{
						hand[0].getCardAt(n).setDarkened(false);
						if (hand[0].countDarkened()==tmpCards-toKeep) okayButton.setEnabled(true);
					}
					else if (!hand[0].getCardAt(n).isDarkened()) 
					{
						hand[0].getCardAt(n).setDarkened(true);
						okayButton.setEnabled(false);
					}
				}
				handPanel.repaint();
				break;
			}
			default: break;
		}
	}	
	
	/**
	 * Creates the game, the evolver and every deck, then fills the supply from the card data
	 * resource; any read or format error ends the process.
	 */
	public void initGame()
	{				
		game = new Game(this);
		evolver = new Evolver(this);

		newSingleStep = false;

		supply = new Deck();
		discard = new Deck();

		table = new Deck[4];
		hand = new Deck[4];

		for (int p=0; p<4; p++)
		{
			table[p] = new Deck();
			hand[p] = new Deck();
		}

		player = new Player[4];

		// read and populate regular cards
		String line;
		String arr[];
		int id = 0;

		try 
		{
			BufferedReader br =
				new BufferedReader(new InputStreamReader(FenvoZo.class.getResourceAsStream("data/cards.dat")));
			while ((line = br.readLine()) != null)
			{
				// Blank lines and lines starting with "#" are skipped.
				if (!line.trim().equals("") && !line.trim().startsWith("#"))
				{
					arr=line.split(";");
					// A line needs exactly seven semicolon-separated fields, a non-negative copy
					// count in field 2, and "v" or "p" in field 3.
					if ((arr.length != 7) || (Integer.parseInt(arr[2].trim())<0) ||
							!((arr[3].trim().equals("v")) || (arr[3].trim().equals("p"))))
					{
						System.err.println("Invalid line in 'cards.dat':");
						System.err.println(line);
						System.exit(1);
					}
					// Each card type loads a small icon and a large one whose file name has the
					// prefix "large_".
					ImageIcon cardIcon = new ImageIcon( FenvoZo.class.getResource("graphics/"+arr[1].trim()),"");
					ImageIcon cardIconLarge = new ImageIcon( FenvoZo.class.getResource("graphics/large_"+arr[1].trim()),"");
					// Field 2 sets the number of copies. A count of 3 adds three Card objects that
					// share the icons and the id, and "v" sets the violet flag.
					for (int i=0; i<Integer.parseInt(arr[2].trim()); i++) supply.add(new Card(arr[0].trim(),cardIcon,cardIconLarge,(arr[3].trim().equals("v")),
																							  Integer.parseInt(arr[4].trim()), Integer.parseInt(arr[5].trim()), arr[6].trim(), id));
					// The id rises once per valid line, so every copy of a type shares it and ids
					// follow line order.
					id++;
				}
			}
			br.close();
		} 
		catch (FileNotFoundException e)
		{
			System.err.println("Can't open file 'cards.dat'!");
			System.exit(1);
		}
		catch (IOException e)
		{
			System.err.println("Error reading file 'cards.dat'!");
			System.exit(1);
		}
		
	}

	public void gameOver()
	{
	}
	
	/**
	 * Active seat gets the brighter table fill and border; every other seat gets the darker ones.
	 */
	public void markActivePlayer()
	{
		if (isGameVisible())
		{
			for (int player=0; player<game.getNumPlayers(); player++)
			{
				if (player==game.getActivePlayer())
				{
					playerTablePanel[player].setBackgroundColor(COLOR_ACTIVETABLE);
					((TitledBorder) playerStatusPanel[player].getBorder()).setBorder( BorderFactory.createLineBorder(COLOR_ACTIVEPLAYER, 1));
				}
				else 
				{
					playerTablePanel[player].setBackgroundColor(COLOR_NONACTIVETABLE);
					((TitledBorder) playerStatusPanel[player].getBorder()).setBorder( BorderFactory.createLineBorder(COLOR_NONACTIVEPLAYER, 1));
				}
				playerStatusPanel[player].repaint();
			}
		}
	}
	
	/**
	 * Order matters: initGame builds the decks, createGUI uses them, and the trace window is
	 * registered with Debug afterwards.
	 */
	public static void main(String args[]) 
	{
		// Schedule a job for the event dispatch thread:
		// creating and showing this application's GUI.
		SwingUtilities.invokeLater
		(
			new Runnable() 
			{
				public void run() 
				{
					FenvoZo app = new FenvoZo();
					app.initGame();
					app.createGUI();
					
					traceFrame = new TraceFrame();
					Debug.register(app,traceFrame);
					traceFrame.setVisible(Debug.debug);
					
					if (args.length > 0)
					{
						// "-e" needs two more integer arguments, which are passed with the
						// per-generation game count to evolve. The window is hidden first so no
						// labels are updated while games run.
						if (args[0].equals("-e")) 
						{
							app.setGameVisible(false);
							traceFrame.setVisible(false);
							Debug.debug = false;
							app.evolver.evolve(Integer.parseInt(args[1]), Integer.parseInt(args[2]), Evolver.GAMES_PER_GENERATION);
							System.exit(0);
						}
						else
						{
							System.err.println("Unknown parameter!");
							System.exit(1);						
						}
					}
					else 
					{
						// With no arguments the game is shown and the About dialog opens; a game
						// starts only from the New game menu.
						app.setGameVisible(true);
						app.processAbout();					
					}
				}
			}
		);
	}

	/**
	 * Binds each role icon to its index; only left-button clicks are passed on to
	 * processRoleClick.
	 */
	private class RoleMouseListener extends MouseAdapter
	{
		int ID;
		public RoleMouseListener( int n )
		{
			super();
			ID = n;
		} 

		public void mouseClicked( MouseEvent e )
		{
			if (e.getButton() == MouseEvent.BUTTON1)
			{
				processRoleClick(ID);
			}
		}
	}

	public final boolean isGameVisible()
	{
		return gameVisible;
	}

	public final void setGameVisible( boolean b )
	{
		gameVisible = b;
	}

	/**
	 * Reads the menu item each call, so toggling single step takes effect at the next
	 * noteLastAction.
	 */
	public final boolean isSingleStep()
	{
		return singleStepItem.isSelected();
	}
	
	private Image backGroundImage;
}
