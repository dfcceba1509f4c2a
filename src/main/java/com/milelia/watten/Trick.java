/*
 * Records one trick for four seats: the card each seat played, a rule type and rule number per
 * seat, and an optional Ausschaffen record per seat. Cards are stored by seat, while play order is
 * rebuilt from the trick starter and the count of cards put so far. setTrickStarter must be called
 * before putCard, getPlayedCard, getTrickPoints, getFirstCard or the Ausschaffen methods, since
 * they all index from mTrickStarter. The winner stays -1 until setTrickWinner is called.
 */
package com.milelia.watten;

public class Trick {

	/**
	 * Indexed by seat number, not by play order; a slot stays null until that seat plays.
	 */
	private Card mCard[] = new Card[WC.NO_OF_PLAYERS];
	private String mRuleType[] = new String[WC.NO_OF_PLAYERS];
	private int mRuleNo[] = new int[WC.NO_OF_PLAYERS];
	private Ausschaffen mAsBefore[] = new Ausschaffen[WC.NO_OF_PLAYERS];
	private int mTrickStarter;
	private int mTrickWinner;
	/**
	 * Counts putCard calls, so putting a card twice for one seat still raises it.
	 */
	private int mPlayed;

	public Trick() {
		for (int i = 0; i < WC.NO_OF_PLAYERS; i++) {
			mCard[i] = null;
			mAsBefore[i] = null;
		}
		mTrickStarter = -1;
		mTrickWinner = -1;
		mPlayed = 0;
	}

	public void putCard(int pPlayer, Card aCard) {
		mCard[pPlayer] = aCard;
		mPlayed++;
	}

	public void setRuleType(int pPlayer, String aRuleType) {
		mRuleType[pPlayer] = aRuleType;
	}

	public void setRuleNo(int pPlayer, int aRuleNo) {
		mRuleNo[pPlayer] = aRuleNo;
	}

	public Card[] getTrickCards() {
		return mCard;
	}

	/**
	 * Rebuilds play order from the starter. For example, with starter 3 and two cards played, it
	 * returns the cards of seats 3 and 0. It returns null when nothing has been played.
	 */
	public Card[] getPlayedCard() {
		if (mPlayed == 0) {
			return null;
		} else {
			Card playedCard[] = new Card[mPlayed];

			for (int i = 0; i < mPlayed; i++) {
				playedCard[i] = mCard[(i + mTrickStarter) % WC.NO_OF_PLAYERS];
			}
			return playedCard;
		}
	}

	public Card getCard(int pWho) {
		if (mCard == null) {
			return null;
		} else {
			return mCard[pWho];
		}
	}

	public String getRuleType(int pWho) {
		return mRuleType[pWho];
	}

	public int getRuleNo(int pWho) {
		return mRuleNo[pWho];
	}

	public int getTrickWinner() {
		return mTrickWinner;
	}

	/**
	 * Adds up card values in play order and stops at the first empty seat.
	 */
	public int getTrickPoints() {
		int result = 0;

		for (int i = 0; i < mPlayed; i++) {
			if (mCard[(mTrickStarter + i) % WC.NO_OF_PLAYERS] == null) {
				break;
			}
			result += mCard[(mTrickStarter + i) % WC.NO_OF_PLAYERS].getValue();
		}
		return result;
	}

	public int[] getTrickCardIdx() {
		int result[] = new int[WC.NO_OF_PLAYERS];

		for (int i = 0; i < WC.NO_OF_PLAYERS; i++) {
			if (mCard[i] != null) {
				result[i] = mCard[i].getCardIndex();
			} else {
				result[i] = -1;
			}

		}
		return result;
	}

	public Card getFirstCard() {
		return mCard[mTrickStarter];
	}

	public void setTrickStarter(int pWho) {
		mTrickStarter = pWho;
	}

	public int getTrickStarter() {
		return mTrickStarter;
	}

	public int getNoCardsPlayed() {
		return mPlayed;
	}

	public void setTrickWinner(int pWho) {
		mTrickWinner = pWho;
	}

	public Card getTrickWinnerCard() {
		// Guards the -1 that the constructor sets, so it returns null before a winner is known.
		if ((mTrickWinner >= 0) && (mTrickWinner < WC.NO_OF_PLAYERS)) {
			return mCard[mTrickWinner];
		} else {
			return null;
		}
	}

	public void addAusschaffen(int pChallenger, int pRuleNo) {
		// The slot is the seat whose turn comes next: with starter 3 and 2 cards played, (3 + 2) %
		// 4 = 1. addAsAnswer and setAsDecision compute the same slot, so they must run before the
		// next putCard moves it on.
		mAsBefore[(mTrickStarter + mPlayed) % WC.NO_OF_PLAYERS] = new Ausschaffen(pChallenger, pRuleNo);
	}

	public void addAsAnswer(int pPlayer, int pRuleNo, int pPoints) {
		if (mAsBefore[(mTrickStarter + mPlayed) % WC.NO_OF_PLAYERS] != null) {
			mAsBefore[(mTrickStarter + mPlayed) % WC.NO_OF_PLAYERS].addAnswer(pPlayer, pRuleNo, pPoints);
		}
	}

	public void setAsDecision(boolean aAccepted) {
		if (mAsBefore[(mTrickStarter + mPlayed) % WC.NO_OF_PLAYERS] != null) {
			mAsBefore[(mTrickStarter + mPlayed) % WC.NO_OF_PLAYERS].setDecision(aAccepted);
		}
	}

	public Ausschaffen getAuschaffen(int pWho) {
		return mAsBefore[pWho];
	}

	public String getAsString(int pWho) {
		return getAuschaffen(pWho).getAsString();
	}

}
