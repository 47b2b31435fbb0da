/*
 * Holds one card's fixed data (name, text, cost, victory points, violet flag, ID) together with
 * its icons and its changeable display state: the flipped and darkened flags and an optional
 * attached good, which is itself a Card. The constructor builds a dimmed copy of the small icon by
 * grabbing its pixels and scaling every colour channel down, so callers can switch between
 * getSmallIcon and getSmallDarkenedIcon without any image work. The CARD_ constants number the 29
 * kinds from 0 to 28, and NUM_CARDS is their count, which the DNA classes use as a loop bound.
 */
package fenvoZo;

import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;

import javax.swing.ImageIcon;

public class Card {

	public static final int CARD_SMITHY = 0;
	public static final int CARD_INDIGO_PLANT = 1;
	public static final int CARD_SUGAR_MILL = 2;
	public static final int CARD_TOBACCO_STORAGE = 3;
	public static final int CARD_COFFEE_ROASTER = 4;
	public static final int CARD_SILVER_SMELTER = 5;
	public static final int CARD_GUILD_HALL = 6;
	public static final int CARD_WELL = 7;
	public static final int CARD_AQUEDUCT = 8;
	public static final int CARD_MARKET_HALL = 9;
	public static final int CARD_MARKET_STAND = 10;
	public static final int CARD_TRADING_POST = 11;
	public static final int CARD_BLACK_MARKET = 12;
	public static final int CARD_PREFECTURE = 13;
	public static final int CARD_ARCHIVE = 14;
	public static final int CARD_CHAPEL = 15;
	public static final int CARD_CITY_HALL = 16;
	public static final int CARD_CRANE = 17;
	public static final int CARD_GOLD_MINE = 18;
	public static final int CARD_HERO = 19;
	public static final int CARD_STATUE = 20;
	public static final int CARD_VICTORY_COLUMN = 21;
	public static final int CARD_TRIUMPHAL_ARCH = 22;
	public static final int CARD_PALACE = 23;
	public static final int CARD_POOR_HOUSE = 24;
	public static final int CARD_CARPENTER = 25;
	public static final int CARD_QUARRY = 26;
	public static final int CARD_TOWER = 27;
	public static final int CARD_LIBRARY = 28;

	/**
	 * This must stay one more than the highest CARD_ constant; DarwinDNA and DawkinsDNA loop over
	 * it, so changing it changes their gene counts.
	 */
	public static final int NUM_CARDS = 29;

	/**
	 * This is the small-icon size in pixels, and the constructor grabs exactly this area from
	 * smallIcon.
	 */
	public static final int SMALL_WIDTH = 64;
	public static final int SMALL_HEIGHT = 98;
	public static final int SMALL_GAP_X = 2;
	public static final int SMALL_GAP_Y = 2;

	public static final int MINI_WIDTH = 32;
	public static final int MINI_HEIGHT = 49;

	private String name;
	private String description;

	private ImageIcon smallIcon;
	private ImageIcon smallDarkenedIcon;
	private ImageIcon largeIcon;
	private ImageIcon largeDarkenedIcon;
	private int cost;
	private int vps;
	private boolean isViolet;
	private boolean isDarkened;
	private boolean isFlipped;
	private Card good;
	private int ID;

	public Card(
			String name,
			ImageIcon smallIcon,
			ImageIcon largeIcon,
			boolean isViolet,
			int cost,
			int vps,
			String description,
			int ID) {

		this.name = name;
		this.smallIcon = smallIcon;
		this.largeIcon = largeIcon;
		this.isViolet = isViolet;
		this.cost = cost;
		this.vps = vps;
		this.description = description;
		this.isDarkened = false;
		this.isFlipped = false;
		this.good = null;
		this.ID = ID;

		// This ARGB buffer has the same size as the small icon and receives the dimmed pixels.
		BufferedImage bi = new BufferedImage(SMALL_WIDTH, SMALL_HEIGHT, BufferedImage.TYPE_INT_ARGB);

		int[] pixels = new int[SMALL_WIDTH * SMALL_HEIGHT];
		// Copies the top-left SMALL_WIDTH x SMALL_HEIGHT area into pixels in row-major order with
		// a row stride of SMALL_WIDTH, so pixel (i, j) ends up at index j * SMALL_WIDTH + i.
		PixelGrabber pg = new PixelGrabber(smallIcon.getImage(), 0, 0, SMALL_WIDTH, SMALL_HEIGHT, pixels, 0, SMALL_WIDTH);
		try {
			// An interrupted or aborted grab ends the whole process with exit code 1, so no card
			// is ever left without a dimmed icon.
			pg.grabPixels();
		} catch (InterruptedException ex) {
			System.err.println("FATAL: Cannot grab pixels to create grayed-out image!");
			System.exit(1);
		}

		if ((pg.getStatus() & ImageObserver.ABORT) != 0) {
			System.err.println("FATAL: Error while grabbing pixels to create grayed-out image!");
			System.exit(1);
		}

		for (int j = 0; j < SMALL_HEIGHT; j++) {
			for (int i = 0; i < SMALL_WIDTH; i++) {
				// Each channel is divided by 1.5 and truncated; for example, red 255 becomes 170
				// and 100 becomes 66. Alpha is forced to 0xFF, so any transparent pixel in the
				// source becomes opaque black-based colour in the copy.
				bi.setRGB(
						i,
						j,
						0xFF000000 |
								((int) ((pixels[j * SMALL_WIDTH + i] >> 16 & 0xff) / 1.5)) << 16 |
								((int) ((pixels[j * SMALL_WIDTH + i] >> 8 & 0xff) / 1.5)) << 8 |
								((int) ((pixels[j * SMALL_WIDTH + i] & 0xff) / 1.5)));
			}
		}

		this.smallDarkenedIcon = new ImageIcon(bi);
	}

	public final int getCost() {
		return cost;
	}

	public final String getDescription() {
		return description;
	}

	public final ImageIcon getSmallIcon() {
		return smallIcon;
	}

	public final ImageIcon getLargeIcon() {
		return largeIcon;
	}

	public final boolean isViolet() {
		return isViolet;
	}

	public final String getName() {
		return name;
	}

	public final int getvps() {
		return vps;
	}

	public final boolean isFlipped() {
		return isFlipped;
	}

	public final void setFlipped(boolean b) {
		isFlipped = b;
	}

	public final boolean isDarkened() {
		return isDarkened;
	}

	public final void setDarkened(boolean b) {
		isDarkened = b;
	}

	public final ImageIcon getLargeDarkenedIcon() {
		return largeDarkenedIcon;
	}

	public final ImageIcon getSmallDarkenedIcon() {
		return smallDarkenedIcon;
	}

	/**
	 * Returns the attached good, or null if there is none, and leaves the card with no good, so a
	 * second call returns null.
	 */
	public final Card removeGood() {
		Card tmp = good;
		good = null;
		return tmp;
	}

	/**
	 * Replaces any good that is already attached, and passing null detaches it.
	 */
	public final void setGood(Card card) {
		good = card;
	}

	public final boolean hasGood() {
		return good != null;
	}

	public final int getID() {
		return ID;
	}

}
