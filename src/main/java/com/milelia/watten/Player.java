/*
 * Holds one seat's hand in a Watten round and makes that seat's automatic decisions. The hand
 * lives in myCards, packed from slot 0. Dealing and addCard keep it sorted highest first, and the
 * two selection sorts reorder it by other keys; myCardIdxs mirrors it for the card views. Three
 * Knowledge objects record cards seen from the partner and the two opponents, and the sure-trick
 * estimates merge them with the hand before asking CardAnalysis and getNoSecureTricks. Challenges
 * go through PlayRuleEngine rule tables, card play through Game.selectCard, and signalling and
 * Schod through threshold rules on a CardAnalysis. prepareNewGame must run before any knowledge
 * method, since the constructor leaves those objects null.
 */
package com.milelia.watten;

import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

public class Player {
	
	/**
	 * Card index shown in each view slot, -1 for an empty one; showCards fills it with the
	 * centring shift applied, while the selection sorts fill it slot for slot.
	 */
	private int[] myCardIdxs = new int[WC.NO_OF_PLAYER_CARDS];
	/**
	 * Current hand. removeCard shifts left and clears the last slot, so held cards stay packed
	 * from slot 0; selectCardToPlay with one trick left and several loops that stop at the first
	 * null rely on that.
	 */
	private Card[] myCards  = new Card[WC.NO_OF_PLAYER_CARDS];
	/**
	 * Copy of the hand as dealt; selectDeutenCard counts signal-worthy cards from it rather than
	 * from what is still held.
	 */
	private Card[] mStartCards  = new Card[WC.NO_OF_PLAYER_CARDS];
	
	/**
	 * Cards seen from the partner, two seats on.
	 */
	public Knowledge mPartnerKnowledge = null;
	/**
	 * Cards seen from the seat three places on, the opponent before.
	 */
	private Knowledge mOppBeforeKnowledge = null;
	/**
	 * Cards seen from the next seat, the opponent after.
	 */
	private Knowledge mOppAfterKnowledge = null;
	
	private int mPlayerIdx;
	private boolean mPlaysManually;
	/**
	 * Stays -1 until prepareNewGame sets it to 1 or 2.
	 */
	private int mChallengeStrategy = -1;
	
	/**
	 * Stored by setPreSelectedResult and handed back unchanged by getPreSelectedResult; reset to
	 * null for each game.
	 */
	private PlayRuleResult mPreSelectedResult = null;
	
	/**
	 * Image buttons for the hand; stays null when none are passed, and showCards and hideCards
	 * index into it.
	 */
	private ImageButton[] myCardsViews;
	
	/**
	 * Starts with an empty hand and no Knowledge objects; mPlayerIdx drives the name lookup and
	 * every partner and opponent seat calculation.
	 */
	public Player(int iPlayerIdx, boolean iPlaysManually, ImageButton[] ipCardViews) {
		mPlayerIdx = iPlayerIdx;
		mPlaysManually = iPlaysManually;
		if (ipCardViews != null) {
			myCardsViews = ipCardViews;
		}
		for (int i=0; i < WC.NO_OF_PLAYER_CARDS; i++) {
			myCards[i] = null;
			mStartCards[i] = null;
			myCardIdxs[i] = -1;
		}
		mPartnerKnowledge = null;
		mOppBeforeKnowledge = null;
		mOppAfterKnowledge = null;
		mChallengeStrategy = -1;
		mPreSelectedResult = null;
	}
	
	/**
	 * pPlayerName is not stored; getName reads WC.PLAYER_NAMES by seat index.
	 */
	public Player(int iPlayerIdx, String pPlayerName, 
					  boolean iPlaysManually, ImageButton[] ipCardViews) {
		this(iPlayerIdx, iPlaysManually, ipCardViews);
	}
	
	public String getName() {
		return WC.PLAYER_NAMES[mPlayerIdx];
	}
	
	/**
	 * Clears hand and view indexes, creates fresh knowledge for all three other seats, drops any
	 * pre-selected result and draws the challenge strategy: 1 when getWCRandom(4) returns a value
	 * below 1, otherwise 2.
	 */
	public void prepareNewGame(Game pGame) {
		for (int i=0; i < WC.NO_OF_PLAYER_CARDS; i++) {
			myCards[i] = null;
			mStartCards[i] = null;
			myCardIdxs[i] = -1;
		}
		mPartnerKnowledge = new Knowledge();
		mOppBeforeKnowledge = new Knowledge();
		mOppAfterKnowledge = new Knowledge();
		mPreSelectedResult = null;
		
		if (WattenActivity.getWCRandom(4) < 1) {
			mChallengeStrategy = 1;
		}
		else {
			mChallengeStrategy = 2;
		}
	}

	/**
	 * Same as the index form; pCard must not be null.
	 */
	public synchronized void setKnowledge(int iCardFromPlayerIdx, 
											  Game pGame, Card pCard) {
		setKnowledge(iCardFromPlayerIdx, pGame, pCard.getCardIndex());
	}
	
	/**
	 * Files a card seen from another seat into the Knowledge for that seat's relation; cards from
	 * this seat are ignored. In a four-seat round player 1 files seat 3 as partner ((1+2)%4), seat
	 * 2 as opponent after and seat 0 as opponent before ((1+3)%4).
	 */
	public synchronized void setKnowledge(int iCardFromPlayerIdx, 
											  Game pGame, final int iCardIdx) {
		if (iCardFromPlayerIdx == mPlayerIdx) {
			return;
		}
		Card tCard = WC.CARDS[iCardIdx];
		if (iCardFromPlayerIdx == (mPlayerIdx+2)%WC.NO_OF_PLAYERS) {
			// partner
			mPartnerKnowledge.setCard(pGame, tCard);
		}
		else if (iCardFromPlayerIdx == (mPlayerIdx+1)%WC.NO_OF_PLAYERS) {
			// opponent after
			mOppAfterKnowledge.setCard(pGame, tCard);
		}
		else if (iCardFromPlayerIdx == (mPlayerIdx+3)%WC.NO_OF_PLAYERS) {
			// opponent before
			mOppBeforeKnowledge.setCard(pGame, tCard);
		}
	}

	public synchronized void removeKnowledge(int iCardFromPlayerIdx, Card pCard) {
		removeKnowledge(iCardFromPlayerIdx, pCard.getCardIndex());
	}

	/**
	 * Uses the same seat mapping as setKnowledge, but removes the card from that seat's Knowledge.
	 */
	public synchronized void removeKnowledge(int iCardFromPlayerIdx, final int iCardIdx) {
		if (iCardFromPlayerIdx == mPlayerIdx) {
			return;
		}
		Card tCard = WC.CARDS[iCardIdx];
		if (iCardFromPlayerIdx == (mPlayerIdx+2)%WC.NO_OF_PLAYERS) {
			// partner
			mPartnerKnowledge.removeCard(tCard);
		}
		else if (iCardFromPlayerIdx == (mPlayerIdx+1)%WC.NO_OF_PLAYERS) {
			// opponent after
			mOppAfterKnowledge.removeCard(tCard);
		}
		else if (iCardFromPlayerIdx == (mPlayerIdx+3)%WC.NO_OF_PLAYERS) {
			// opponent before
			mOppBeforeKnowledge.removeCard(tCard);
		}
	}

	/**
	 * Deals into the free tail of the hand: existIdx is the first empty slot, and slots from there
	 * to the end take ipCards[iIdx], ipCards[iIdx+1] and so on. The first iNoCards slots are then
	 * sorted by the default trump order and copied as start cards, so they must all hold cards.
	 * Returns iNoCards minus the cards already held; e.g. two held and iNoCards equal to a
	 * five-slot hand fills slots 2 to 4 and returns 3.
	 */
	public int setCards(final Card[] ipCards, int iIdx, int iNoCards) {
		int existIdx = 0;
		while (existIdx < WC.NO_OF_PLAYER_CARDS) {
			if (myCards[existIdx] != null) {
				existIdx++;
			}
			else {
				break;
			}
		}
		int t=existIdx;
		while (t < WC.NO_OF_PLAYER_CARDS) {
			myCards[t] = ipCards[iIdx+(t-existIdx)];
			t++;
		}
		myCards = sortCards(myCards, 0, iNoCards, WC.TRUMP_SEQUENCE_DEFAULT);
		setStartCards(myCards);
		return iNoCards-existIdx;
	}
	public void setCards(final Card[] ipCards, int iIdx) {
		setCards(ipCards, iIdx, WC.NO_OF_PLAYER_CARDS);
	}
	/**
	 * Copies at most NO_OF_PLAYER_CARDS cards as given, without sorting, and records them as start
	 * cards too.
	 */
	public void setCards(final Card[] ipCards) {
		for (int t=0; t < ipCards.length; t++) {
			if (t >= WC.NO_OF_PLAYER_CARDS) {
				break;
			}
			myCards[t] = ipCards[t];
		}
		setStartCards(ipCards);
	}
	public void setStartCards(final Card[] ipCards) {
		for (int t=0; t < ipCards.length; t++) {
			if (t >= WC.NO_OF_PLAYER_CARDS) {
				break;
			}
			mStartCards[t] = ipCards[t];
		}
	}

	
	/**
	 * Counts non-null slots, so it does not depend on the hand being packed.
	 */
	public int getNoCards() {
		int tNO=0;
		if (myCards != null) {
			for (int t=0; t < WC.NO_OF_PLAYER_CARDS; t++) {
				if (myCards[t] != null) {
					tNO++;
				}
			}
		}
		return tNO;
	}
	/**
	 * True when the hand size equals the tricks still to play, NO_OF_TRICKS minus the game's trick
	 * count.
	 */
	public boolean checkNoCards(final Game pGame) {
		if (getNoCards() == (WC.NO_OF_TRICKS-pGame.getTrickCount())) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Passes the number of empty slots so the held cards are centred.
	 */
	public void showCards(boolean iFaceUp) {
		showCards(WC.NO_OF_PLAYER_CARDS-getNoCards(), iFaceUp);
	}
	/**
	 * Shifts the held cards right by half the empty slots, rounded up: with five slots and three
	 * cards, two are empty, tOffset is (2+1)/2 = 1, views 1 to 3 show cards and views 0 and 4 are
	 * hidden. myCardIdxs is rebuilt with the same shift so a view slot maps back to its card
	 * index.
	 */
	public void showCards(int iNoEmptySlots, boolean iFaceUp) {
		// visualize cards in the right range
		int tOffset=0;
		tOffset = (iNoEmptySlots+1) / 2;
		for (int t=0; t < WC.NO_OF_PLAYER_CARDS; t++) {
			myCardIdxs[t] = -1;
		}
		for (int t = 0; t < tOffset; t++) {
			// hide 
			myCardsViews[t].setVisibility(View.INVISIBLE);
		}
		for (int t = tOffset; t < WC.NO_OF_PLAYER_CARDS; t++) {
			if (myCards[t-tOffset] != null) {
				myCards[t-tOffset].show(myCardsViews[t], iFaceUp);
			}
			else {
				myCardsViews[t].setVisibility(View.INVISIBLE);
			}
		}
		// Writes at t+tOffset; this stays in range when iNoEmptySlots is the true count of empty
		// slots, because tOffset never exceeds it.
		int tRealIdx=0;
		for (int t = 0; t < WC.NO_OF_PLAYER_CARDS; t++) {
			if (myCards[t] != null) {
				tRealIdx = t+tOffset;
				myCardIdxs[tRealIdx] = myCards[t].getCardIndex();  
			}
		}
	}
	public void hideCards() {
		for (int t = 0; t < WC.NO_OF_PLAYER_CARDS; t++) {
			myCardsViews[t].setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Re-sorts the whole hand by the given trump order; every slot must hold a card, as sortCards
	 * compares each one.
	 */
	public void sortCards(int[] iTrumpSequence) {
		myCards = sortCards(myCards, 0, WC.NO_OF_PLAYER_CARDS, iTrumpSequence);
	}
	/**
	 * Insertion sort from highest to lowest by isGreater into a fresh array, leaving ipCards
	 * untouched. Each card goes before the first placed card it beats, or into the first empty
	 * slot, so a card that beats nothing lands after its equals. E.g. with [A, C] placed and B
	 * beating C but not A, C moves to slot 2 and B lands in slot 1. iNoCards must not exceed
	 * NO_OF_PLAYER_CARDS.
	 */
	public Card[] sortCards(final Card ipCards[], final int iIdx, 
			                    final int iNoCards, final int iTrumpSequence[]) {
		
		Card tCards[] = new Card[WC.NO_OF_PLAYER_CARDS];
		for (int i=0; i < WC.NO_OF_PLAYER_CARDS; i++) {
			tCards[i] = null;
		}
		for (int t=0; t < iNoCards; t++) {
			Card tCardFromPlayer = ipCards[iIdx+t];
			for (int u=0; u < iNoCards; u++) {
				Card tSortCard = tCards[u];
				if (tSortCard == null) {
					tCards[u] = tCardFromPlayer;
					break;
				}
				else if (tCardFromPlayer.isGreater(tSortCard, iTrumpSequence)) {
					// shift all starting from (u) to the right
					int v=iNoCards-1;
					while (true) {
						if (v > u) {
							tCards[v] = tCards[v-1];
							v--;
						}
						else {
							break;
						}
					}
					// set card at the right place
					tCards[u] = tCardFromPlayer;
					break;
				}
			}
		}
		return tCards;
	}

	/**
	 * Orders the hand for choosing the Schlag: Kritische first, then whole groups of the type that
	 * getLongestType reports, with the analysis redone after each group. sortCards returns a fresh
	 * array, so nulling taken entries of tSortCards leaves myCards alone until the final
	 * assignment. The loop ends only once every slot is filled, so each pass must move at least
	 * one card, and the hand must be full for the sort.
	 */
	public void sortForSchlagSelect(Game pGame) {
		// sort cards by frequence (max no of cards before color)
		Card tCards[] = new Card[WC.NO_OF_PLAYER_CARDS];
		for (int i=0; i < WC.NO_OF_PLAYER_CARDS; i++) {
			tCards[i] = null;
		}

		Card tSortCards[] = getCards();
		tSortCards = sortCards(tSortCards, 0, tSortCards.length,
				                   WC.TRUMP_SEQUENCE_DEFAULT);

		CardAnalysis tHandAnalysis = new CardAnalysis();
		tHandAnalysis.analyseForSchlag(tSortCards, WC.NO_OF_PLAYER_CARDS);
		int tTmpIdx = 0;
		// Takes the first getNoKritische entries of the sorted hand, relying on the default order
		// to put those cards at the front.
		for (int t=0; t < tHandAnalysis.getNoKritische(); t++) {
			tCards[tTmpIdx] = tSortCards[t];
			tSortCards[t] = null;
			tTmpIdx++;
		}
		while (tTmpIdx < WC.NO_OF_PLAYER_CARDS) {
			int t=tHandAnalysis.getLongestType(pGame);
			// sort by (t) !
			for (int i=0; i < WC.NO_OF_PLAYER_CARDS; i++) {
				if (tSortCards[i] != null) {
					if (tSortCards[i].getCardType() == t) {
						tCards[tTmpIdx] = tSortCards[i];
						tSortCards[i] = null;
						tTmpIdx++;
					}
				}
			}
			// The analysis is redone on the array with placed cards nulled out before the next
			// getLongestType.
			if (tTmpIdx < WC.NO_OF_PLAYER_CARDS) {
				tHandAnalysis = new CardAnalysis();
				tHandAnalysis.analyseForSchlag(tSortCards, WC.NO_OF_PLAYER_CARDS);
			}
		}

		// copy cards into myCardIdxs
		for (int t=0; t < WC.NO_OF_PLAYER_CARDS; t++) {
			// Slots without a card keep their earlier myCardIdxs value.
			if (tCards[t] != null) {
				myCardIdxs[t] = tCards[t].getCardIndex();
			}
		}
		
		myCards = tCards;
	}

	/**
	 * Orders the hand for choosing the colour: Kritische first, then every card of the game's
	 * Schlag type, then colour groups from getLongestColor. Each colour group skips Kritische and
	 * Schlag-type cards. As in sortForSchlagSelect, the hand must be full and each pass must place
	 * a card for the loop to end.
	 */
	public void sortForColorSelect(Game pGame) {
		// sort cards by frequence in color, cards with type==Schlag come right after the Kritische
		Card tCards[] = new Card[WC.NO_OF_PLAYER_CARDS];
		for (int i=0; i < WC.NO_OF_PLAYER_CARDS; i++) {
			tCards[i] = null;
		}

		Card tSortCards[] = getCards();
		tSortCards = sortCards(tSortCards, 0, tSortCards.length,
			                     WC.TRUMP_SEQUENCE_DEFAULT);

		int tSchlagType = pGame.getSchlagType();
		CardAnalysis tHandAnalysis = new CardAnalysis();

		// This first analysis covers the whole hand, and the first getLongestColor below still
		// uses it; later passes re-analyse only the leftovers.
		tHandAnalysis.analyseForColor(pGame, tSortCards, WC.NO_OF_PLAYER_CARDS);
		int tTmpIdx = 0;
		for (int t=0; t < tHandAnalysis.getNoKritische(); t++) {
			tCards[tTmpIdx] = tSortCards[t];
			tSortCards[t] = null;
			tTmpIdx++;
		}
		for (int i=0; i < WC.NO_OF_PLAYER_CARDS; i++) {
			if (tSortCards[i] != null) {
				if (tSortCards[i].getCardType() == tSchlagType) {
					tCards[tTmpIdx] = tSortCards[i];
					tSortCards[i] = null;
					tTmpIdx++;
				}
			}
		}

		while (tTmpIdx < WC.NO_OF_PLAYER_CARDS) {
			int tLongestCol=tHandAnalysis.getLongestColor(tSchlagType);
			// sort by longest col !
			for (int i=0; i < WC.NO_OF_PLAYER_CARDS; i++) {
				if (tSortCards[i] != null) {
					if (tSortCards[i].getColor() == tLongestCol) {
						if (!tSortCards[i].isKritischer() && 
						    tSortCards[i].getCardType() != tSchlagType) {
							tCards[tTmpIdx] = tSortCards[i];
							tSortCards[i] = null;
							tTmpIdx++;
						}
					}
				}
			}
			if (tTmpIdx < WC.NO_OF_PLAYER_CARDS) {
				tHandAnalysis = new CardAnalysis();
				tHandAnalysis.analyseForColor(pGame, tSortCards, WC.NO_OF_PLAYER_CARDS);
			}
		}

		// copy cards into myCardIdxs
		for (int t=0; t < WC.NO_OF_PLAYER_CARDS; t++) {
			if (tCards[t] != null) {
				myCardIdxs[t] = tCards[t].getCardIndex();
			}
		}
		
		myCards = tCards;
	}

	public boolean isPlayingManual() {
		return mPlaysManually;
	}
	
	/**
	 * Each of the four compass seats routes to doAusschaffen; only a seat index matching none of
	 * them returns null.
	 */
	public PlayRuleResult checkForChallenge(Game pGame) {
		if (getPlayerIdx() == WC.EAST || getPlayerIdx() == WC.WEST) {
			// the opponents
			return doAusschaffen(pGame);
		}
		else if (getPlayerIdx() == WC.SOUTH) {
			return doAusschaffen(pGame);
		}
		else if (getPlayerIdx() == WC.NORTH) {
			return doAusschaffen(pGame);
		}
		return null;
	}

	/**
	 * Analyses the hand for the tricks left and evaluates the challenge rules: NORTH uses
	 * PC.AS_NORTH_RULES, every other seat PC.AS_RULES indexed by round position and trick count.
	 * The label names the rule set in the result, e.g. position 2 in trick 1 gives AS2_T1, or
	 * AS2_N1 for NORTH.
	 */
	public PlayRuleResult doAusschaffen(Game pGame) {
		int tActTrick = pGame.getTrickCount();
		int tNoToPlay = WC.NO_OF_TRICKS-tActTrick;
		
		int tPosInRound = pGame.getPosInRound(getPlayerIdx());
		
		CardAnalysis tHandAnalysis = new CardAnalysis(pGame);
		tHandAnalysis.analyse(pGame, myCards, tNoToPlay, pGame.getPosInRound(mPlayerIdx));
		PlayRuleEngine tEngine = new PlayRuleEngine(pGame, this, tHandAnalysis); 
		if (getPlayerIdx() == WC.NORTH) {
			int tRuleBase[] = PC.AS_NORTH_RULES;
			return tEngine.evaluateAsRules("AS"+tPosInRound+"_N"+tActTrick, tRuleBase, this, tNoToPlay);
		}
		else {
			int tRuleBase[] = PC.AS_RULES[tPosInRound][tActTrick];
			return tEngine.evaluateAsRules("AS"+tPosInRound+"_T"+tActTrick, tRuleBase, this, tNoToPlay);
		}
	}

	/**
	 * Decides whether to accept a challenge using the PC.CC_RULES entry for the current trick
	 * count.
	 */
	public PlayRuleResult checkAcceptChallenge(Game pGame) {
		// accept challenge
		int tActTrick = pGame.getTrickCount();
		int tNoToPlay = WC.NO_OF_TRICKS-tActTrick;
		
		Trick tActiveTrick = pGame.getActiveTrick();
		int tAsTrickStarter = tActiveTrick.getTrickStarter();
		// Seat due next: trick starter plus cards already laid, wrapped around the table; e.g.
		// starter 3 with two cards laid gives (3+2)%4 = 1 in a four-seat round.
		int tNextPosInRound = pGame.getPosInRound((tAsTrickStarter+tActiveTrick.getNoCardsPlayed())%WC.NO_OF_PLAYERS);
		int tPlayerPosInRound = pGame.getPosInRound(mPlayerIdx);
		
		CardAnalysis tHandAnalysis = new CardAnalysis(pGame);
		// When this player's round position lies before that of the seat due next, the analysis is
		// given one card fewer than the tricks left.
		if (tPlayerPosInRound < tNextPosInRound) {
			tHandAnalysis.analyse(pGame, myCards, tNoToPlay-1, pGame.getPosInRound(mPlayerIdx));
		}
		else {
			tHandAnalysis.analyse(pGame, myCards, tNoToPlay, pGame.getPosInRound(mPlayerIdx));
		}

		PlayRuleEngine tEngine = new PlayRuleEngine(pGame, this, tHandAnalysis); 

		int tRuleBase[] = PC.CC_RULES[tActTrick];

		return tEngine.evaluateCCRules("CC_T"+tActTrick, tRuleBase, this, tNoToPlay);
	}

	/**
	 * Records the answering rule number and points on the active trick and returns the points;
	 * with no answer nothing is recorded and 0 is returned.
	 */
	public int getChallengeAnswer(Game pGame) {
		PlayRuleResult tChallengeAnswer = checkAcceptChallenge(pGame);
		if (tChallengeAnswer != null) {
			pGame.getActiveTrick().addAsAnswer(mPlayerIdx, 
					                               tChallengeAnswer.getRuleNo(), 
					                               tChallengeAnswer.getPoints());
			return tChallengeAnswer.getPoints();
		}
		return 0;
	}
	
	
	
	/**
	 * Keeps the Hauptschlag out of the choice while other cards remain: it is removed, the normal
	 * selection runs on the rest, and addCard puts it back in trump order. When it is the only
	 * card left it stays and may be chosen.
	 */
	public PlayRuleResult selectCardToPlay(final Game pGame, boolean iAsSchoenen) { 
		Card tHauptschlag = pGame.getHauptschlag();
		if (tHauptschlag != null) {
			if (hasCard(pGame.getHauptschlag()) == true && getNoCards() > 1) {
				removeCard(tHauptschlag);
				PlayRuleResult tFinalResult = selectCardToPlay(pGame);
				addCard(tHauptschlag, pGame.getTrumpSequence());
				return tFinalResult;
			}
			else {
				return selectCardToPlay(pGame);
			}
		}
		else {
			return selectCardToPlay(pGame);
		}
	}
	
	/**
	 * With one trick left the card in slot 0 is played without asking the game and tagged with
	 * rule -1; otherwise Game.selectCard decides. A null result or null card falls back to a
	 * random held card.
	 */
	public PlayRuleResult selectCardToPlay(Game pGame) {
		
		int tActTrick = pGame.getTrickCount();
		int tNoOfTricksToPlay=WC.NO_OF_TRICKS-tActTrick;
		
		PlayRuleResult tFinalResult = null;
		if (tNoOfTricksToPlay == 1) {
			tFinalResult = new PlayRuleResult("One Card");
			tFinalResult.setRuleNo(-1);
			tFinalResult.setCard(myCards[0]);
		}
		else {
			tFinalResult = pGame.selectCard(this, myCards, tNoOfTricksToPlay);
		}
		if (tFinalResult != null && tFinalResult.getCard() != null) {
			// fine
		}
		else {
			// The fallback picks among the cards held, packed from the left; with the Hauptschlag
			// held back that is one fewer than the tricks left.
			int p=WattenActivity.getWCRandom(getNoCards());
			tFinalResult = new PlayRuleResult("Random");
			tFinalResult.setCard(myCards[p]);
		}
		return tFinalResult;
	}


	/**
	 * Fills the hand from slot 0 with Kritische from pAllCards. It walks down from index
	 * NO_OF_CARDS-1-iActTrickCount and stops at the first non-Kritischer or after
	 * iNoCardsToSchlecken cards. Returns the number taken, and 0 without touching the hand at
	 * trick count 3. E.g. at trick count 1 with a limit of 2 it reads NO_OF_CARDS-2, then
	 * NO_OF_CARDS-3. Slots past the count taken keep their previous cards.
	 */
	public int doSchlecken(final Card[] pAllCards, int iActTrickCount, int iNoCardsToSchlecken) {
		int tNoCardsToSchlecken=iNoCardsToSchlecken;
		if (iActTrickCount == 3) {
			return 0;
		}
		int t=0;
		int i=WC.NO_OF_CARDS-1-iActTrickCount;
		while (true) {
			if (pAllCards[i].isKritischer()) {
				if (t < tNoCardsToSchlecken) {
					myCards[t] = pAllCards[i];
					t++;
					i--;
				}
				else {
					break;
				}
			}
			else {
				break;
			}
		}
		return t;
	}

	/**
	 * Returns the type that getLongestType picks for the whole hand, 0 when it reports 0, or -1
	 * when iNoSchlagBeforeKri is set and only one card of that type is held.
	 */
	public int defineSchlag(Game pGame, boolean iNoSchlagBeforeKri) {
		CardAnalysis tHandAnalysis = new CardAnalysis();
		tHandAnalysis.analyseForSchlag(myCards, myCards.length);
		int tSchlagType = tHandAnalysis.getLongestType(pGame);
		if (tSchlagType == 0) {
			return 0;
		}
		else if (iNoSchlagBeforeKri == true) {
			if (tHandAnalysis.getNoSchlag(tSchlagType) == 1) {
				// if only one schlag of his favorite schlag and not the
				// default, dont call it
				tSchlagType = -1;
			}
		}
		return tSchlagType;
	}

	/**
	 * Returns the colour that getLongestColor picks for the hand, given the Schlag type already
	 * set on the game.
	 */
	public int defineColor(Game pGame) {
		CardAnalysis tHandAnalysis = new CardAnalysis();
		tHandAnalysis.analyseForColor(pGame, myCards, myCards.length);
		return tHandAnalysis.getLongestColor(pGame.getSchlagType());
	}

	/**
	 * Chooses a card to signal to the partner, or null. The count of signal-worthy cards comes
	 * from the start hand: Kritische, plus one for a Hauptschlag, plus Schlaege; above
	 * WC.MAX_NO_DEUTEN nothing is signalled. Otherwise the first held card, in hand order, that
	 * passes every filter below is returned. If none does, a rare random bluff may return an
	 * unplayed Kritischer from the game that this player need not hold.
	 */
	public Card selectDeutenCard(Game pGame) {
		CardAnalysis tHandAnalysis = new CardAnalysis(pGame);
		tHandAnalysis.analyse(pGame,mStartCards, WC.NO_OF_PLAYER_CARDS);
		int tNoDeuten = tHandAnalysis.getNoKritische(); 
		if (tHandAnalysis.getHauptSchlag() != null) {
			tNoDeuten++;
		}
		tNoDeuten += tHandAnalysis.getNoSchlaege();

		int tNoCrds=getNoCards();

		// do nothing, if no cards any more
		if (tNoCrds==0) {
			return null;
		}
		else if (tNoDeuten > WC.MAX_NO_DEUTEN) {
			return null;
		}
		else if (isPlayingManual() && WC.DEUTEN_MANUAL_PLAYER == false) {
			// player is playing manually and defined in prefs, that no automatic deute should happen
			return null;
		}
		
		if (tNoDeuten > 0) {
			// Stops at the first empty slot, relying on the packed hand.
			for (int p=0; p < WC.NO_OF_PLAYER_CARDS; p++) {
				if (myCards[p] == null) {
					break;
				}
				if (pGame.wasDeutet(myCards[p])) {
					// already deuted
				}
				else if (!myCards[p].isKritischer() && !pGame.isSchlag(myCards[p], true)) {
					// only Kritische and Schlaege are deuted
				}
				else if (pGame.getSchlagAnnouncer() == getPlayerIdx() && pGame.isSchlag(myCards[p], false)) {
					// don't deute on own Schlag
				}
				else if (pGame.isHauptschlag(myCards[p]) && pGame.isSchodDialog()) {
					// don't deute, because of Schod...
				}
				else if (pGame.getNoTeamTricks(getPlayerIdx()) + getNoSecureTricksWithPartner(pGame) >= WC.WIN_TRICKS) {
					// deute is no point at all, because 
					// the game is safe already!
				}
				else if ((pGame.getTrickCount() == 2) &&
						 pGame.getNoTeamTricks(getPlayerIdx()) == 1 &&
						 WattenActivity.getWCRandom(5) >= 3) {
					// skip this card in 40% of the cases
				}
				else {
					return myCards[p];
				}
			}
		}
		
		// try to cheat and go for a surprise !!!
		if (tNoDeuten <= WC.MAX_NO_CHEAT) {
			int t=pGame.getTrickCount();
			if (t >= 2) {
				if (pGame.getNoTeamTricks(getPlayerIdx()) == 2) {
					if ((pGame.getNoTeamDeuten(getPlayerIdx()) <= 1) &&
					    (pGame.getNoTeamDeuten((getPlayerIdx()+1)%WC.NO_OF_PLAYERS) == 0)) {
						t=WattenActivity.getWCRandom(100);
						if (t < 20) { // 20 percent of the cases
							// try to find the key Kritischer in deck!
							Card tNotPlayedKritischer = pGame.getNotPlayedKritischer();
							if (tNotPlayedKritischer != null) {
								return tNotPlayedKritischer;
							}
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Debug log of held card indexes, stopping at the first empty slot.
	 */
	private void printMyCards(boolean iStartCards) {
		if (iStartCards) {
			Log.d(WC.LOG_TAG, "Cards of Player="+WC.PLAYER_NAMES[mPlayerIdx]);
		}
		
		String tOutput="Card indices=   ";
		for (int t=0; t < WC.NO_OF_PLAYER_CARDS; t++) {
			if (myCards[t] == null) {
				break;
			}
			tOutput+=myCards[t].getCardIndex()+" ";
		}
		Log.d(WC.LOG_TAG, tOutput);
	}
	
	/**
	 * Inserts pCard before the first held card it beats, shifting the rest right and dropping
	 * whatever was in the last slot; otherwise it fills the first empty slot. If every slot is
	 * full and pCard beats none, the loop ends without placing it.
	 */
	public void addCard(Card pCard, final int iTrumpSequence[]) {
		for (int t=0; t < myCards.length; t++) {
			if (myCards[t] == null) {
				// end reached
				myCards[t] = pCard;
				break;
			}
			else if (pCard.isGreater(myCards[t], iTrumpSequence)) {
				// shift all the remaining cards by 1
				for (int p=myCards.length-1; p > t; p--) {
					myCards[p] = myCards[p-1]; 
				}
				myCards[t] = pCard;
				break;
			}
		}
	}

	/**
	 * Removes the first card with this index and closes the gap, clearing the last slot so the
	 * hand stays packed; an index not held leaves the hand unchanged.
	 */
	public void removeCard(int iCardIndex) {
		for (int t=0; t < WC.NO_OF_PLAYER_CARDS; t++) {
			if (myCards[t] != null) {
				if (myCards[t].getCardIndex() == iCardIndex) {
					for (int p=t; p < (WC.NO_OF_PLAYER_CARDS-1); p++) {
						myCards[p] = myCards[p+1]; 
					}
					myCards[WC.NO_OF_PLAYER_CARDS-1] = null;
					break;
				}
			}
		}
	}	

	public void removeCard(Card pCard) {
		removeCard(pCard.getCardIndex());
	}	

	/**
	 * Returns the live array, so a caller's writes change the hand.
	 */
	public Card[] getCards() {
		return myCards;
	}

	public int getPlayerIdx() {
		return mPlayerIdx;
	}
	
	public int[] getCardIdxs() {
		return myCardIdxs;
	}

	/**
	 * Allowed-card mask: all five entries stay true unless the hand holds a trump that is not a
	 * Schlag. In that case only such cards are allowed and empty slots are not.
	 */
	public boolean[] getAllowedCardsForToK(Game pGame) {
		boolean tAllowedCards[] = {true, true, true, true, true};
		CardAnalysis tHandAnalysis = new CardAnalysis(pGame);
		tHandAnalysis.analyse(pGame, myCards, WC.NO_OF_PLAYER_CARDS, pGame.getPosInRound(mPlayerIdx));
		// check, if we have Troempfe.... if no Troempf, then allow to play non Troempf...
		if (tHandAnalysis.getNoTrump()-tHandAnalysis.getNoSchlaege() > 0) {
			for (int t=0; t < WC.NO_OF_PLAYER_CARDS; t++) {
				if (myCards[t] != null) {
					if (pGame.isTrump(myCards[t]) && pGame.isSchlag(myCards[t]) == false) {
						tAllowedCards[t] = true;
					}
					else {
						tAllowedCards[t] = false;
					}
				}
				else {
					tAllowedCards[t] = false;
				}
			}
		}
		return tAllowedCards;
	}
	
	private void printTrumpSequence(int iTrumpSequence[]) {
		String tOutput="Trump Sequence= ";
		int t;
		for (t=0; t < iTrumpSequence.length; t++) {
			tOutput+=iTrumpSequence[t]+" ";
		}
		Log.d(WC.LOG_TAG, tOutput);
	}

	/**
	 * Debug log of the cards at ipCards from offset iIdx, stopping at the first null.
	 */
	private void printMergedCards(final Card ipCards[], final int iIdx) {
		Log.d(WC.LOG_TAG, "Cards got from merge for player="+WC.PLAYER_NAMES[mPlayerIdx]);
		
		String tOutput="Card indices= ";
		for (int t=0; t < WC.NO_OF_PLAYER_CARDS; t++) {
			if (ipCards[iIdx+t] == null) {
				break;
			}
			tOutput+=ipCards[iIdx+t].getCardIndex()+" ";
		}
		Log.d(WC.LOG_TAG, tOutput);
	}

	public int getNoKritische() {
		int tNoKriti=0;
		for (int t=0; t < WC.NO_OF_PLAYER_CARDS; t++) {
			if (myCards[t] != null && myCards[t].isKritischer()) {
				tNoKriti++;
			}
		}
		return tNoKriti;
	}
	
	public int getChallengestrategy() {
		return mChallengeStrategy;
	}

	public void setChallengeStrategy(int iChallengeStrategy) {
		mChallengeStrategy = iChallengeStrategy;
	}
	
	/**
	 * Estimates sure tricks from this player's hand alone. If the player is winning the active
	 * trick with a trump, that card is counted as if still held. It goes into a copy before the
	 * first card it beats within the first tNoToPlay slots, dropping the last of them. E.g. with
	 * three tricks left and the winner beating the card in slot 1, slot 2 takes slot 1's card and
	 * slot 1 takes the winner.
	 */
	public int getNoSecureTricksPlayer(Game pGame, CardAnalysis pHandAnalysis) {
		int tNoToPlay = WC.NO_OF_TRICKS-pGame.getTrickCount();
		Card tMyNewCards[] = new Card[WC.NO_OF_PLAYER_CARDS];
		for (int t=0; t < WC.NO_OF_PLAYER_CARDS; t++) {
			tMyNewCards[t] = myCards[t];
		}
		if (pGame.getActiveTrick().getTrickWinner() == getPlayerIdx()) {
			Card tTrickWinnerCard = pGame.getActiveTrick().getTrickWinnerCard();
			// only if my card is winner and there are Troempfe
			if (tTrickWinnerCard != null && pGame.isTrump(tTrickWinnerCard)) {
				for (int t=0; t < tNoToPlay; t++) {
					if (pGame.beats(tTrickWinnerCard, tMyNewCards[t])) {
						// shift all starting from the right
						for (int u=tNoToPlay-2; u >= t; u--) {
							tMyNewCards[u+1] = tMyNewCards[u];
						}
						tMyNewCards[t] = tTrickWinnerCard;
						break;
					}
				}
			}
		}
		CardAnalysis tHandAnalysis = new CardAnalysis(pGame);
		tHandAnalysis.analyse(pGame, tMyNewCards, tNoToPlay, pGame.getPosInRound(mPlayerIdx));
		return getNoSecureTricks(pGame, tHandAnalysis);		
	}

	/**
	 * Maps the analysis to sure tricks by a table keyed on the tricks still to play, probing
	 * getNoHighestTrumps with different second arguments. E.g. with two tricks left, argument 2
	 * giving 2 yields 2. Otherwise argument 1 giving 1 yields 1, as does argument 2 giving 1 at
	 * trick position 3, or argument 3 giving 2. Any other count of tricks left, including 0,
	 * yields 0.
	 */
	public int getNoSecureTricks(Game pGame, CardAnalysis pHandAnalysis) {
		int tActTrick = pGame.getTrickCount();
		int tNoOfTricksToPlay=WC.NO_OF_TRICKS-tActTrick;
		int tNoSecureTricks=0;
		switch (tNoOfTricksToPlay) {
		case 1:
			tNoSecureTricks = pHandAnalysis.getNoHighestTrumps(pGame, 1);
			break;
		case 2:
			if (pHandAnalysis.getNoHighestTrumps(pGame, 2) == 2) {
				tNoSecureTricks=2;
			}
			else if (pHandAnalysis.getNoHighestTrumps(pGame, 1) == 1) {
				tNoSecureTricks=1;
			}
			else if (pHandAnalysis.getNoHighestTrumps(pGame, 2) == 1 && pHandAnalysis.getPlayerPosInTrick() == 3) {
				tNoSecureTricks=1;
			}
			else if (pHandAnalysis.getNoHighestTrumps(pGame, 3) == 2) {
				tNoSecureTricks=1;
			}
			break;
		// E.g. argument 1 giving 1 together with argument 4 giving 3 yields 2; argument 1 giving 1
		// alone yields 1.
		case 3:
			if (pHandAnalysis.getNoHighestTrumps(pGame, 3) >= 3) {
				tNoSecureTricks=3;
			}
			else if (pHandAnalysis.getNoHighestTrumps(pGame, 2) == 2) {
				tNoSecureTricks=2;
			}
			else if (pHandAnalysis.getNoHighestTrumps(pGame, 1) == 1) {
				if (pHandAnalysis.getNoHighestTrumps(pGame, 4) == 3) {
					tNoSecureTricks=2;
				}
				else {
					tNoSecureTricks=1;
				}
			}
			else {
				if (pHandAnalysis.getNoHighestTrumps(pGame, 4) == 3) {
					tNoSecureTricks=2;
				}
				else if (pHandAnalysis.getNoHighestTrumps(pGame, 3) == 2) {
					tNoSecureTricks=1;
				}
			}
			break;
		// Four and five tricks left share one table, which never yields more than 3.
		case 4:
		case 5:
			if (pHandAnalysis.getNoHighestTrumps(pGame, 7) == 5 ||
			    pHandAnalysis.getNoHighestTrumps(pGame, 3) >= 3) {
				tNoSecureTricks=3;
			}
			else if (pHandAnalysis.getNoHighestTrumps(pGame, 2) == 2) {
				if (pHandAnalysis.getNoHighestTrumps(pGame, 5) == 4 ||
				    pHandAnalysis.getNoHighestTrumps(pGame, 6) == 5) {
					tNoSecureTricks=3;
				}
				else {
					tNoSecureTricks=2;
				}
			}
			else if (pHandAnalysis.getNoHighestTrumps(pGame, 1) == 1) {
				if (pHandAnalysis.getNoHighestTrumps(pGame, 5) >= 4) {
					tNoSecureTricks=3;
				}
				else {
					if (pHandAnalysis.getNoHighestTrumps(pGame, 5) >= 3 || 
					    pHandAnalysis.getNoHighestTrumps(pGame, 4) >= 3 || 
					    pHandAnalysis.getNoHighestTrumps(pGame, 6) >= 4) { 
						tNoSecureTricks=2;
					}
					else {
						tNoSecureTricks=1;
					}
				}
			}
			else if (pHandAnalysis.getNoHighestTrumps(pGame, 2) == 1) {
				if (pHandAnalysis.getNoHighestTrumps(pGame, 5) >= 4) {
					tNoSecureTricks=3;
				}
				else if (pHandAnalysis.getNoHighestTrumps(pGame, 4) >= 3) {
					tNoSecureTricks=2;
				}
				else {
					if (pHandAnalysis.getNoHighestTrumps(pGame, 7) == 4 ||
						pHandAnalysis.getNoHighestTrumps(pGame, 3) >= 2 ||
						pHandAnalysis.getNoHighestTrumps(pGame, 5) >= 3) { 
						tNoSecureTricks=1;
					}
				}
			}
			else {
				if (pHandAnalysis.getNoHighestTrumps(pGame, 3) == 1) {
					if (pHandAnalysis.getNoHighestTrumps(pGame, 7) == 5) {
						tNoSecureTricks=3;
					}
					else if (pHandAnalysis.getNoHighestTrumps(pGame, 7) == 4) {
						tNoSecureTricks=2;
					}
					else if (pHandAnalysis.getNoHighestTrumps(pGame, 7) == 3) {
						tNoSecureTricks=1;
					}
				}
				else {
					if (pHandAnalysis.getNoHighestTrumps(pGame, 8) == 5) {
						tNoSecureTricks=2;
					}
					else if (pHandAnalysis.getNoHighestTrumps(pGame, 8) == 4) {
						tNoSecureTricks=1;
					}
				}
			}
			break;
		}
		return tNoSecureTricks;
	}
	
	/**
	 * Returns 0 when team tricks plus this hand's sure tricks reach WC.WIN_TRICKS, 1 when only the
	 * partner-merged estimate reaches it, and -1 otherwise; the own estimate is checked first.
	 */
	public int checkSecureWinWithPartner(Game pGame, CardAnalysis pHandAnalysis) {
		int tNoTeamTricks = pGame.getNoTeamTricks(mPlayerIdx);
		int tNoSecureTricksPlayer = getNoSecureTricksPlayer(pGame, pHandAnalysis);
		if (tNoTeamTricks+tNoSecureTricksPlayer >= WC.WIN_TRICKS) {
			return 0;
		}
		else if (tNoTeamTricks+this.getNoSecureTricksWithPartner(pGame) >= WC.WIN_TRICKS) {
			return 1;
		}
		return -1;
	}
	
	/**
	 * Works like getNoSecureTricksPlayer, but on the hand merged with partner knowledge for the
	 * tricks left. The active trick's winning trump is inserted when either this player or the
	 * partner holds the trick.
	 */
	public int getNoSecureTricksWithPartner(Game pGame) {
		// merge my own cards with partner cards
		int tNoToPlay = WC.NO_OF_TRICKS-pGame.getTrickCount();
		Card tMyNewCards[] = mPartnerKnowledge.mergeCards(tNoToPlay, myCards, pGame, false);
		if (pGame.getActiveTrick().getTrickWinner() == getPlayerIdx() ||
				pGame.getActiveTrick().getTrickWinner() == (getPlayerIdx()+2)%WC.NO_OF_PLAYERS) {
			Card tTrickWinnerCard = pGame.getActiveTrick().getTrickWinnerCard();
			// only if any card is winner and there are Troempfe
			if (tTrickWinnerCard != null && pGame.isTrump(tTrickWinnerCard)) {
				for (int t=0; t < tNoToPlay; t++) {
					if (pGame.beats(tTrickWinnerCard, tMyNewCards[t])) {
						// shift all starting from the right
						for (int u=tNoToPlay-2; u >= t; u--) {
							tMyNewCards[u+1] = tMyNewCards[u];
						}
						tMyNewCards[t] = tTrickWinnerCard;
						break;
					}
				}
			}
		}
		CardAnalysis tHandAnalysis = new CardAnalysis(pGame);
		tHandAnalysis.analyse(pGame, tMyNewCards, tNoToPlay, pGame.getPosInRound(mPlayerIdx));
		return getNoSecureTricks(pGame, tHandAnalysis);
	}

	/**
	 * Estimates the opponents' sure tricks from both opponents' merged knowledge; returns 0 when
	 * the merge yields a null array or an empty first slot.
	 */
	public int getNoSecureTricksOpponents(Game pGame) {
		// merge opponents cards
		int tNoToPlay = WC.NO_OF_TRICKS-pGame.getTrickCount();
		Card tOppCards[] = mergeOpponentKnowledge(tNoToPlay, pGame, false);
		if (tOppCards != null && tOppCards[0] != null) {
			CardAnalysis tHandAnalysis = new CardAnalysis(pGame);
			tHandAnalysis.analyse(pGame, tOppCards, tNoToPlay, pGame.getPosInRound(mPlayerIdx));
			return getNoSecureTricks(pGame, tHandAnalysis);
		}
		return 0;
	}	

	/**
	 * Merges opponent-after with opponent-before knowledge for tNoToPlay cards, also passing this
	 * hand.
	 */
	private Card[] mergeOpponentKnowledge(int tNoToPlay, Game pGame, boolean iTroempfeOnly) {
		return mOppAfterKnowledge.mergeKnowledge(mOppBeforeKnowledge, tNoToPlay, myCards, pGame, iTroempfeOnly);
	}

	public void setPreSelectedResult(PlayRuleResult iPreSelectedResult) {
		mPreSelectedResult = iPreSelectedResult;
	}

	public PlayRuleResult getPreSelectedResult() {
		return mPreSelectedResult;
	}

	/**
	 * Merges both opponents' knowledge, before then after, into an empty five-slot array with the
	 * flag that mergeOpponentKnowledge calls iTroempfeOnly set. It then returns getNoHighestTrumps
	 * of that merge for iNoTrumps.
	 */
	public int getOppNoHighestTrump(Game pGame, int iNoTrumps) {
		Card tOppCards[] = mOppBeforeKnowledge.mergeCards(iNoTrumps, new Card[] {null, null, null, null, null}, pGame, true);
		tOppCards = mOppAfterKnowledge.mergeCards(iNoTrumps, tOppCards, pGame, true);
		CardAnalysis tOppAnalysis = new CardAnalysis(pGame);
		tOppAnalysis.analyse(pGame, tOppCards, tOppCards.length, pGame.getPosInRound(mPlayerIdx));
		return tOppAnalysis.getNoHighestTrumps(pGame, iNoTrumps);
	}

	/**
	 * Relation codes 1, 2 and 3 mean opponent after, partner and opponent before, as
	 * setGeschleckte computes them; any other value does nothing.
	 */
	public void updateKnowledge(Card pSingleCard, int iRelation) {
		// remove the card from knowledge
		if (iRelation == 1) {
			// opponent after
			mOppAfterKnowledge.removeCard(pSingleCard);
		}
		else if (iRelation == 2) {
			// partner
			mPartnerKnowledge.removeCard(pSingleCard);
		}
		else if (iRelation == 3) {
			// opponent before
			mOppBeforeKnowledge.removeCard(pSingleCard);
		}		
	}
	
	/**
	 * Replaces that seat's Knowledge with a fresh one, using the same relation codes.
	 */
	public void clearKnowledge(int iRelation) {
		// clear knowledge for players/opponents
		if (iRelation == 1) {
			// opponent after
			mOppAfterKnowledge = new Knowledge();
		}
		else if (iRelation == 2) {
			// partner
			mPartnerKnowledge = new Knowledge();
		}
		else if (iRelation == 3) {
			// opponent before
			mOppBeforeKnowledge = new Knowledge();
		}		
	}
	
	public void setGeschleckte(int iCardFromPlayerIdx, int iPoints) {
		if (iCardFromPlayerIdx == mPlayerIdx) {
			return;
		}
		// Counts seats forward from this player; adding NO_OF_PLAYERS keeps the sum non-negative
		// before the modulo. E.g. player 3 and seat 0 in a four-seat round give (0+4-3)%4 = 1,
		// opponent after, which matches setKnowledge.
		int tRelation = (iCardFromPlayerIdx+WC.NO_OF_PLAYERS-mPlayerIdx)%WC.NO_OF_PLAYERS;
		if (tRelation == 1) {
			// opponent after
			mOppAfterKnowledge.setGeschleckte(iPoints);
		}
		else if (tRelation == 2) {
			// partner
			mPartnerKnowledge.setGeschleckte(iPoints);
		}
		else if (tRelation == 3) {
			// opponent before
			mOppBeforeKnowledge.setGeschleckte(iPoints);
		}		
	}

	/**
	 * First non-Kritischer of the colour in hand order, which is the highest such card when the
	 * hand is sorted; null if none.
	 */
	public Card getFirstOfColor(int iColor) {
		for (int t=0; t < myCards.length; t++) {
			if (myCards[t] != null) {
				if (myCards[t].isKritischer() == false && myCards[t].getColor() == iColor) {
					return myCards[t];
				}
			}
		}			
		return null;
	}

	/**
	 * First non-Kritischer of the type in hand order; null if none.
	 */
	public Card getFirstOfType(int iType) {
		for (int t=0; t < myCards.length; t++) {
			if (myCards[t] != null) {
				if (myCards[t].isKritischer() == false && myCards[t].getCardType() == iType) {
					return myCards[t];
				}
			}
		}			
		return null;
	}

	/**
	 * Compares by equals; a null card is never held.
	 */
	public boolean hasCard(Card pCard) {
		if (pCard == null) {
			return false;
		}
		for (int t=0; t < myCards.length; t++) {
			if (myCards[t] != null && myCards[t].equals(pCard)) {
				return true;
			}			
		}
		return false;
	}

	/**
	 * Counts plain trumps as trumps minus Schlaege minus Kritische, then decides by thresholds on
	 * getActTrumpIdx.
	 */
	public int schodHaupi(Game pGame) {
		// returns:
		//         0 - do nothing
		//         1 - schodHaupi
		//         2 - play after Schod

		CardAnalysis tHandAnalysis = new CardAnalysis(pGame);
		tHandAnalysis.analyse(pGame, myCards, WC.NO_OF_PLAYER_CARDS);
		
		int tNoTroempfe = tHandAnalysis.getNoTrump(); 
		tNoTroempfe -= tHandAnalysis.getNoSchlaege();
		tNoTroempfe -= tHandAnalysis.getNoKritische();
		
		int tNoKritische = tHandAnalysis.getNoKritische();
		int tNoSchlage = tHandAnalysis.getNoSchlaege();
		// Without Kritische, one plain trump with at most one Schlag yields 1 if the highest
		// trump's getActTrumpIdx is at least 5. Two plain trumps and no Schlag yield 1 if the
		// lowest one's index is at least 5; everything else yields 0.
		if (tNoKritische == 0) {
			if (tNoTroempfe == 0) {
				// nothing to do
				return 0;
			}
			else if (tNoTroempfe == 1) {
				// 1 Troempf and at most 1 schlag ?
				if (tNoSchlage <= 1) {
					if (pGame.getActTrumpIdx(tHandAnalysis.getHighestTrumpCard()) >= 5) {
						return 1;
					}
					else {
						return 0;
					}
				}
				else {
					return 0;
				}
			}
			else if (tNoTroempfe == 2) {
				// 2 Troempfe and no schlag
				if (tNoSchlage == 0)  {
					if (pGame.getActTrumpIdx(tHandAnalysis.getLowestTrumpCard()) >= 5) {
						return 1;
					}
					else {
						return 0;
					}
				}
				else {
					return 0;
				}
			}
			return 0;
		}
		else {
			// With Kritische but no plain trump the answer is 2. Exactly one plain trump yields 1
			// when the lowest trump's index reaches 5, whatever the Schlag count; more plain
			// trumps yield 0.
			if (tNoTroempfe == 0) {
				return 2;
			}
			else {
				// min 1 schlag
				if (tNoSchlage >= 1) {
					if (tNoTroempfe == 1) {
						if (pGame.getActTrumpIdx(tHandAnalysis.getLowestTrumpCard()) >= 5) {
							return 1;
						}
						else {
							return 0;
						}
					}
					else {
						return 0;
					}
				}
				else {
					if (tNoTroempfe == 1) {
						if (pGame.getActTrumpIdx(tHandAnalysis.getLowestTrumpCard()) >= 5) {
							return 1;
						}
						else {
							return 0;
						}
					}
					else {
						return 0;
					}
				}
			}
		}
	}
}
