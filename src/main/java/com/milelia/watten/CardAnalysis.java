package com.milelia.watten;

/**
 * What one hand holds, for the rule engine and the machine players. Only the first n entries of
 * the analysed array count, and nulls among them are skipped. All ranks come from Game.
 */
public class CardAnalysis {
	private Game mGame = null;
	private Card[] mCards = new Card[0];
	private int mNoCards = 0;
	private int mPlayerPosInTrick = -1;

	private int mNoTrump = 0;
	private int mNoSchlaege = 0;
	private int mNoKritische = 0;
	private int mNoTrumpColor = 0;
	private Card mHauptSchlag = null;
	private Card mSchlag = null;
	// cards per type outside the Kritische, for analyseForSchlag
	private int[] mTypeCount = new int[WC.NO_CARDS_PER_COLOR];

	/** Only for analyseForSchlag and analyseForColor, which run before a Schlag exists. */
	public CardAnalysis() {
	}

	public CardAnalysis(Game pGame) {
		mGame = pGame;
	}

	public void analyse(Game pGame, Card[] pCards, int iNoCards) {
		analyse(pGame, pCards, iNoCards, -1);
	}

	public void analyse(Game pGame, Card[] pCards, int iNoCards, int iPosInRound) {
		mGame = pGame;
		mPlayerPosInTrick = iPosInRound;
		takeCards(pCards, iNoCards);
		boolean tHasSchlag = pGame.getHauptschlag() != null;
		for (int t=0; t < mNoCards; t++) {
			Card tCard = mCards[t];
			if (tCard.isKritischer()) {
				mNoKritische++;
			}
			else if (tCard.getColor() == pGame.getTrumpColor()) {
				mNoTrumpColor++;
			}
			if (pGame.isTrump(tCard)) {
				mNoTrump++;
			}
			if (pGame.isHauptschlag(tCard)) {
				mHauptSchlag = tCard;
			}
			else if (tHasSchlag && pGame.isSchlag(tCard)) {
				mNoSchlaege++;
				mSchlag = tCard;
			}
		}
	}

	// keeps the non-null cards among the first iNoCards
	private void takeCards(Card[] pCards, int iNoCards) {
		int tMax = Math.min(iNoCards, pCards.length);
		mCards = new Card[Math.max(tMax, 0)];
		mNoCards = 0;
		mNoTrump = mNoSchlaege = mNoKritische = mNoTrumpColor = 0;
		mHauptSchlag = mSchlag = null;
		mTypeCount = new int[WC.NO_CARDS_PER_COLOR];
		for (int t=0; t < tMax; t++) {
			if (pCards[t] != null) {
				mCards[mNoCards++] = pCards[t];
			}
		}
	}

	public int getNoTrump() {
		return mNoTrump;
	}

	/** Ordinary Schläge, without the Hauptschlag and the Kritische. */
	public int getNoSchlaege() {
		return mNoSchlaege;
	}

	public int getNoKritische() {
		return mNoKritische;
	}

	/** Cards of the trump colour other than Kritische, the Hauptschlag included. */
	public int getNoTrumpColor() {
		return mNoTrumpColor;
	}

	public int getPlayerPosInTrick() {
		return mPlayerPosInTrick;
	}

	public Card getHauptSchlag() {
		return mHauptSchlag;
	}

	public Card getSchlag() {
		return mSchlag;
	}

	/**
	 * How many of the iNoTrumps highest trumps still in play (not played, or held here) this hand
	 * holds. Ordinary Schläge share one rank, and another one still out counts above a held one.
	 */
	public int getNoHighestTrumps(Game pGame, int iNoTrumps) {
		int tSeq[] = pGame.getTrumpSequence();
		int tHeld = 0;
		for (int t=0; t < tSeq.length; t++) {
			Card tCard = WC.CARDS[tSeq[t]];
			if (!holds(tCard)) {
				continue;
			}
			int tRank = pGame.getActTrumpIdx(tCard);
			int tAbove = 0;
			for (int u=0; u < tSeq.length; u++) {
				Card tOther = WC.CARDS[tSeq[u]];
				if (tOther == tCard) {
					continue;
				}
				int tOtherRank = pGame.getActTrumpIdx(tOther);
				if (holds(tOther) ? tOtherRank > tRank
						: pGame.isAvailable(tOther) && tOtherRank >= tRank) {
					tAbove++;
				}
			}
			if (tAbove < iNoTrumps) {
				tHeld++;
			}
		}
		return Math.min(tHeld, iNoTrumps);
	}

	/**
	 * How many trump ranks still in play the highest trump stands above pCard (a non-trump or null
	 * ranks below all); 0 if it does not, -1 without a trump.
	 */
	public int getTrumpDifference(Card pCard) {
		Card tHighest = getHighestTrumpCard();
		if (tHighest == null) {
			return -1;
		}
		int tOther = (pCard != null && mGame.isTrump(pCard)) ? mGame.getActTrumpIdx(pCard) : -1;
		return Math.max(mGame.getActTrumpIdx(tHighest) - tOther, 0);
	}

	public Card getHighestTrumpCard() {
		Card tTrumps[] = getTrumpsAscending();
		return (tTrumps.length > 0) ? tTrumps[tTrumps.length-1] : null;
	}

	public Card getLowestTrumpCard() {
		Card tTrumps[] = getTrumpsAscending();
		return (tTrumps.length > 0) ? tTrumps[0] : null;
	}

	/** The trump to give away: plain trumps rank below Schläge, so this is the lowest one. */
	public Card getSmallestTrumpCard() {
		return getLowestTrumpCard();
	}

	/** The middle one of the trumps held, the lower middle for an even number. */
	public Card getMediumTrumpCard() {
		Card tTrumps[] = getTrumpsAscending();
		return (tTrumps.length > 0) ? tTrumps[(tTrumps.length-1) / 2] : null;
	}

	/** The lowest trump that beats pCard under Game.beats; for pCard null the lowest trump. */
	public Card getLowestBeatTrump(Card pCard) {
		Card tTrumps[] = getTrumpsAscending();
		for (int t=0; t < tTrumps.length; t++) {
			if (mGame.beats(tTrumps[t], pCard)) {
				return tTrumps[t];
			}
		}
		return null;
	}

	/** The non-trump with the fewest unplayed cards of its colour above it, then the higher type. */
	public Card getHighestColor() {
		Card tBest = null;
		for (int t=0; t < mNoCards; t++) {
			Card tCard = mCards[t];
			if (mGame.isTrump(tCard)) {
				continue;
			}
			if (tBest == null || mGame.getColorPos(tCard) < mGame.getColorPos(tBest)
					|| (mGame.getColorPos(tCard) == mGame.getColorPos(tBest)
						&& tCard.getCardType() > tBest.getCardType())) {
				tBest = tCard;
			}
		}
		return tBest;
	}

	/** The non-trump of the lowest type, then the one with more unplayed cards above it. */
	public Card getSmallestColor() {
		Card tBest = null;
		for (int t=0; t < mNoCards; t++) {
			Card tCard = mCards[t];
			if (mGame.isTrump(tCard)) {
				continue;
			}
			if (tBest == null || tCard.getCardType() < tBest.getCardType()
					|| (tCard.getCardType() == tBest.getCardType()
						&& mGame.getColorPos(tCard) > mGame.getColorPos(tBest))) {
				tBest = tCard;
			}
		}
		return tBest;
	}

	/** The highest non-trump of iColor held; null for none or colour -1. */
	public Card getHighestOfColor(int iColor) {
		Card tBest = null;
		for (int t=0; t < mNoCards; t++) {
			Card tCard = mCards[t];
			if (tCard.getColor() == iColor && !mGame.isTrump(tCard)
					&& (tBest == null || tCard.getCardType() > tBest.getCardType())) {
				tBest = tCard;
			}
		}
		return tBest;
	}

	// the trumps held, each once, weakest first by Game's trump sequence
	private Card[] getTrumpsAscending() {
		int tSeq[] = mGame.getTrumpSequence();
		Card tTrumps[] = new Card[tSeq.length];
		int tNo = 0;
		for (int t=0; t < tSeq.length; t++) {
			Card tCard = WC.CARDS[tSeq[t]];
			if (holds(tCard)) {
				tTrumps[tNo++] = tCard;
			}
		}
		return java.util.Arrays.copyOf(tTrumps, tNo);
	}

	private boolean holds(Card pCard) {
		for (int t=0; t < mNoCards; t++) {
			if (mCards[t].equals(pCard)) {
				return true;
			}
		}
		return false;
	}

	/*** Before the announcements ***/

	public void analyseForSchlag(Card[] pCards, int iNoCards) {
		takeCards(pCards, iNoCards);
		for (int t=0; t < mNoCards; t++) {
			if (mCards[t].isKritischer()) {
				mNoKritische++;
			}
			else {
				mTypeCount[mCards[t].getCardType()]++;
			}
		}
	}

	/** Cards of iType held outside the Kritische. */
	public int getNoSchlag(int iType) {
		return mTypeCount[iType];
	}

	/**
	 * The type held most often outside the Kritische, the higher type on a tie; 0 when the hand
	 * holds no such card. The game plays no part in the choice.
	 */
	public int getLongestType(Game pGame) {
		int tType = 0;
		for (int t=1; t < WC.NO_CARDS_PER_COLOR; t++) {
			if (mTypeCount[t] >= mTypeCount[tType]) {
				tType = t;
			}
		}
		return (mTypeCount[tType] > 0) ? tType : 0;
	}

	public void analyseForColor(Game pGame, Card[] pCards, int iNoCards) {
		mGame = pGame;
		takeCards(pCards, iNoCards);
		for (int t=0; t < mNoCards; t++) {
			if (mCards[t].isKritischer()) {
				mNoKritische++;
			}
		}
	}

	/**
	 * The colour held most often outside the Kritische and the cards of iSchlagType. Ties go to
	 * the colour whose Schlag card is held (it becomes the Hauptschlag), then to higher types.
	 * Without such cards: the colour of a Schlag card held, else of any card, else 0.
	 */
	public int getLongestColor(int iSchlagType) {
		int tScore[] = new int[WC.NO_COLORS];
		int tFallback = -1;
		for (int t=0; t < mNoCards; t++) {
			Card tCard = mCards[t];
			if (tCard.isKritischer()) {
				continue;
			}
			if (tCard.getCardType() == iSchlagType) {
				// a tie-break only: one counted card scores 100 and more
				tScore[tCard.getColor()] += 50;
				tFallback = tCard.getColor();
			}
			else {
				tScore[tCard.getColor()] += 100 + tCard.getCardType();
			}
		}
		int tColor = 0;
		for (int c=1; c < WC.NO_COLORS; c++) {
			if (tScore[c] > tScore[tColor]) {
				tColor = c;
			}
		}
		if (tScore[tColor] >= 100) {
			return tColor;
		}
		if (tFallback == -1 && mNoCards > 0) {
			tFallback = mCards[0].getColor();
		}
		return Math.max(tFallback, 0);
	}
}
