/*
 * Holds one playing card: an index encoding color and type, string resource ids for its names, a
 * value and the image for its face. The predicates decode the index against WC constants. show
 * paints the face or the back onto a button or image view. isGreater ranks two cards against a
 * trump order array in which earlier positions rank higher.
 */
package com.milelia.watten;

import android.os.SystemClock;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

public class Card {
	private int mShortNameID;
	private int mNameID;
	private int mValue;
	private int mCardIndex;

	/*
	 * coding of the card index:
	 * card/8 gives the color (0..3)
	 * card%8 gives the card type (0..7)
	 */
	public Card(int index, int shortDesc, int longDesc, int value, int drawableId) {
		super();
		mCardIndex = index;
		mShortNameID = shortDesc;
		mNameID = longDesc;
		mValue = value;
		mDrawableResourceId = drawableId;
	}

	/** return the value of the card */
	public int getValue() {
		return mValue;
	}
	
	public int getNameId() {
		return mNameID;
	}
	
	public int getShortNameId() {
		return mShortNameID;
	}
	
	public int getCardIndex() {
		return mCardIndex;
	}
	
	/** display a card on an imageButton and sleep for a while afterwards */
	public void showSleep(ImageButton button, boolean front) {
		show(button, front);
		// Blocks the calling thread for WC.TABLE_SHOW_INTERVAL milliseconds after the image is
		// set.
		SystemClock.sleep(WC.TABLE_SHOW_INTERVAL);
	}
	
	public void show(ImageButton button, boolean front) {
		if (front) 
			button.setImageResource(mDrawableResourceId);
		else
			button.setImageResource(R.drawable.rueckseite);
		// Both show variants make the view visible even when only the back is drawn.
		button.setVisibility(View.VISIBLE);
	}

	public void show(ImageView button, boolean front) {
		if (front) 
			button.setImageResource(mDrawableResourceId);
		else
			button.setImageResource(R.drawable.rueckseite);
		button.setVisibility(View.VISIBLE);
	}
	
	/* The higher value becomes the trick
	 * 
	 */
	public boolean isGreater(Card otherCard,int[] cardOrder) {
		// A trump beats a non-trump, and between trumps the lower array position wins. Between
		// non-trumps the higher raw index wins regardless of color, and ties return false. E.g.
		// with order {12, 5, 20}, card 5 (position 1) beats card 20 (position 2), and card 3 loses
		// to card 11 when neither is listed.
		int indexMe = getTrumpIndex(cardOrder);
		int indexOther = otherCard.getTrumpIndex(cardOrder);
		boolean retval = true;
		if (indexMe != -1) {
			if (indexOther != -1 &&
					// because order is descending:
					indexMe <= indexOther) {
				retval = false;
			}
		} else {
			if (indexOther != -1) {
				retval = false;
			}
			else {
				if (mCardIndex <= otherCard.getCardIndex())
					retval = false;
			}
		}
		return retval;
	}
	
	/** returns -1 if not found */
	private int getTrumpIndex(int[] trumpArray) {
		// Linear scan that returns the first matching position.
		int retval = -1;
		for (int i=0; i<trumpArray.length; i++) {
			if (trumpArray[i] == mCardIndex) {
				retval = i;
				break;
			}
		}
		return retval;
	}
	
	public boolean is7() {
		return mCardIndex % WC.NO_CARDS_PER_COLOR == WC.SIEBEN;
	}
	public boolean is8() {
		return mCardIndex % WC.NO_CARDS_PER_COLOR == WC.ACHT;
	}
	public boolean is9() {
		return mCardIndex % WC.NO_CARDS_PER_COLOR == WC.NEUN;
	}
	public boolean isUnter() {
		return mCardIndex % WC.NO_CARDS_PER_COLOR == WC.UNTER;
	}
	public boolean isOber() {
		return mCardIndex % WC.NO_CARDS_PER_COLOR == WC.OBER;
	}
	public boolean isKoenig() {
		return mCardIndex % WC.NO_CARDS_PER_COLOR == WC.KOENIG;
	}
	public boolean is10() {
		return mCardIndex % WC.NO_CARDS_PER_COLOR == WC.ZEHN;
	}
	public boolean isAss() {
		return mCardIndex % WC.NO_CARDS_PER_COLOR == WC.ASS;
	}
	public boolean isVolle() {
		return isAss() || is10();
	}
	public boolean isSchelle() {
		return mCardIndex / WC.NO_CARDS_PER_COLOR == WC.SCHELLE;
	}
	public boolean isHerz() {
		return mCardIndex / WC.NO_CARDS_PER_COLOR == WC.HERZ;
	}
	public boolean isGruen() {
		return mCardIndex / WC.NO_CARDS_PER_COLOR == WC.GRUEN;
	}
	public boolean isEichel() {
		return mCardIndex / WC.NO_CARDS_PER_COLOR == WC.EICHEL;
	}
	
	/** Is this card Max, Bello or Spitz? */
	public boolean isKritischer() {
		// Card does not override equals, so these match only the exact objects held in WC.
		return equals(WC.MAX) || equals(WC.BELLO) || equals(WC.SPITZ);
	}
	/** Is this card the Max? */
	public boolean isMax() {
		if (equals(WC.MAX))
			return true;
		return false;
	}
	/** Is this card the Bello? */
	public boolean isBello() {
		if (equals(WC.BELLO))
			return true;
		return false;
	}
	/** Is this card the Spitz? */
	public boolean isSpitz() {
		if (equals(WC.SPITZ))
			return true;
		return false;
	}
	
	/** return the color: schelle, herz, gruen, eichel (0..3) */
	public int getColor() {
		// With 8 cards per color as in the index coding, index 13 gives color 1 and type 5.
		return mCardIndex / WC.NO_CARDS_PER_COLOR;
	}
	
	/** return the card type (0..7) */
	public int getCardType() {
		return mCardIndex % WC.NO_CARDS_PER_COLOR;
	}
	
	public boolean isTrump(int[] trumpOrder) {
		// Same test as getTrumpIndex(trumpOrder) != -1.
		boolean retval =false;
		for (int i=0; i<trumpOrder.length; i++) 
			if (mCardIndex == trumpOrder[i]) {
				retval =true;
				break;
			}
		return retval;
	}

	public int getResourceId() {
		return mDrawableResourceId;
	}

	/**
	 * Assigned in the constructor; show draws it for the face side.
	 */
	public int mDrawableResourceId;
}
