/*
 * Tests the machine players without the table: deal builds a Game and four Players from given
 * hands or a shuffled deck, and announce sets the Schlag, trump and Hauptschlag before sorting
 * every hand. put places a chosen card, and machinePlays lets the seat's own rules choose one.
 * Both move the card from the hand into the active trick. One test plays 300 seeded random games
 * and checks each choice against the rules. The others check single choices, counts from
 * CardAnalysis and challenge answers on fixed hands. endsWithin bounds the sorting loop with a 10
 * s limit.
 */
package com.milelia.watten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The machine players' hand analysis and rule tables, through Game and Player. */
@RunWith(RobolectricTestRunner.class)
public class MachinePlayerTest {
	private Game mGame;
	private Player[] mPlayers = new Player[4];

	/** Deals the given hands (seat order, five each), or a shuffled deck for null. */
	private void deal(int iStarter, int[][] iHands) {
		// Each call starts a new Game and new Players, so the tests share no state between deals.
		mGame = new Game(iStarter);
		Card[] tDeck = mGame.mergeCards();
		// Writes the given hands into places p*5 to p*5+4 of the deck, the slice that each seat
		// takes below: seat 2 takes places 10 to 14.
		if (iHands != null) {
			for (int p=0; p < 4; p++) {
				for (int c=0; c < 5; c++) {
					tDeck[p*5+c] = WC.CARDS[iHands[p][c]];
				}
			}
		}
		for (int p=0; p < 4; p++) {
			mPlayers[p] = new Player(p, false, null);
			mPlayers[p].prepareNewGame(mGame);
			// Each seat takes five cards from the game cards, starting at p*5.
			mPlayers[p].setCards(mGame.getGameCards(), p*5, 5);
		}
	}

	private void announce(int iType, int iColor) {
		mGame.setSchlag(iType);
		mGame.setTrumpColor(iColor);
		// Trump type and colour are set before the Hauptschlag, and the hands are sorted last by
		// the finished trump sequence.
		mGame.setHauptschlag(iColor, iType);
		for (Player tPlayer : mPlayers) {
			tPlayer.sortCards(mGame.getTrumpSequence());
		}
	}

	/**
	 * Plays a card fixed by the test, without asking the seat's rules.
	 */
	private void put(int iPlayer, Card pCard) {
		mGame.putCard(iPlayer, pCard);
		mPlayers[iPlayer].removeCard(pCard);
	}

	private Card machinePlays(int iPlayer) {
		PlayRuleResult tResult = mPlayers[iPlayer].selectCardToPlay(mGame);
		// The rules must choose a card that the seat still holds, before it is put into the trick.
		assertTrue(mPlayers[iPlayer].hasCard(tResult.getCard()));
		mGame.putCard(iPlayer, tResult);
		mPlayers[iPlayer].removeCard(tResult.getCard());
		return tResult.getCard();
	}

	private static Set<Card> asSet(Card[] pCards) {
		return new HashSet<>(Arrays.asList(pCards));
	}

	@Test
	public void machinesPlayRandomGamesByTheRules() {
		// The fixed seed 4711 makes the 300 games the same on every run.
		Random tRandom = new Random(4711);
		int tChallenges = 0;
		for (int tGameNo=0; tGameNo < 300; tGameNo++) {
			deal(tRandom.nextInt(4), null);
			announce(tRandom.nextInt(8), tRandom.nextInt(4));
			for (int tTrick=0; tTrick < 5; tTrick++) {
				// k counts the places in play order from the trick's starter, and p is the seat at
				// that place.
				int tStarter = mGame.getTrickStarter();
				for (int k=0; k < 4; k++) {
					int p = (tStarter+k) % 4;
					Player tPlayer = mPlayers[p];
					String tWhere = "game " + tGameNo + " trick " + tTrick + " seat " + p;

					// Trumpf oder Kritisch: a card the user could not play either is refused
					boolean tToK = mGame.isTrumpOrKritisch();
					// The Trumpf-oder-Kritisch state and the allowed mask are taken before the
					// seat plays.
					boolean tAllowed[] = tPlayer.getAllowedCardsForToK(mGame);
					// The hand is cloned so that indexOf finds positions in the hand as it was
					// when the mask was made.
					Card tHand[] = tPlayer.getCards().clone();

					PlayRuleResult tAs = tPlayer.doAusschaffen(mGame);
					// Every answer must come from a numbered rule, even when it is not a
					// challenge.
					assertTrue(tWhere, tAs.getRuleNo() > 0);
					if (tAs.isChallenge()) {
						tChallenges++;
						assertTrue(tWhere, tPlayer.hasCard(tAs.getCard()));
						assertTrue(tWhere, !tToK || tAllowed[Arrays.asList(tHand).indexOf(tAs.getCard())]);
						// o = 1 and o = 3 give the two opponents sitting beside p, and each must
						// answer with 1 to 5 points.
						for (int o=1; o < 4; o += 2) {
							int tPoints = mPlayers[(p+o) % 4].getChallengeAnswer(mGame);
							assertTrue(tWhere, tPoints >= 1 && tPoints <= 5);
						}
					}

					PlayRuleResult tResult = tPlayer.selectCardToPlay(mGame);
					Card tCard = tResult.getCard();
					assertNotNull(tWhere, tCard);
					assertTrue(tWhere, tPlayer.hasCard(tCard));
					if (tTrick < 4) {
						// In tricks 0 to 3 the rule table is named by place and trick; the third
						// to play in the second trick uses "P2_T1".
						assertEquals(tWhere, "P" + k + "_T" + tTrick, tResult.getRuleType());
						assertTrue(tWhere, tResult.getRuleNo() > 0);
					}
					else {
						// In the last trick each seat has one card left, which it plays through
						// the "One Card" rule.
						assertEquals(tWhere, "One Card", tResult.getRuleType());
					}
					assertTrue(tWhere, !tToK || tAllowed[Arrays.asList(tHand).indexOf(tCard)]);
					mGame.putCard(p, tResult);
					tPlayer.removeCard(tCard);
				}
				// Starts the next trick once all four cards lie.
				mGame.newTrick();
			}
			// No card in the game was chosen at random.
			assertFalse(mGame.wasRandom());
		}
		// The 300 games must include at least one challenge, or the answer checks would never have
		// run.
		assertTrue(tChallenges > 0);
	}

	@Test
	public void machinesBeatATrumpWithTheLowestTrumpThatDoes() {
		// Schlag Ober, trump Herz: HO Hauptschlag, SO GO EO Schläge, HA the top plain trump
		deal(WC.WEST, new int[][] {
			{ WC.H9, WC.S8, WC.G8, WC.E8, WC.S9 },
			{ WC.H7, WC.HU, WC.G9, WC.GZ, WC.E9 },
			{ WC.HA, WC.SO, WC.GU, WC.EU, WC.SU },
			{ WC.HK, WC.GO, WC.SA, WC.GA, WC.EA } });
		announce(WC.OBER, WC.HERZ);
		// West leads H9, a plain trump.
		put(WC.WEST, WC.CARDS[WC.H9]);
		// H7 would not beat H9, so North beats it with HU, the lowest trump that does.
		assertEquals(WC.CARDS[WC.HU], machinePlays(WC.NORTH));
		// East beats HU with HA.
		assertEquals(WC.CARDS[WC.HA], machinePlays(WC.EAST));
		// the Schlag beats the Herz Ass, and the Max is spared
		assertEquals(WC.CARDS[WC.GO], machinePlays(WC.SOUTH));
		assertEquals(WC.SOUTH, mGame.getActiveTrick().getTrickWinner());
	}

	@Test
	public void trumpfOderKritischWhenTheMaxIsHauptschlag() {
		// Schlag König, trump Herz: the Max is the Hauptschlag; the other Könige are Schläge
		deal(WC.WEST, new int[][] {
			{ WC.HK, WC.H8, WC.S8, WC.G9, WC.S9 },
			{ WC.S7, WC.SK, WC.G8, WC.E9, WC.GZ },
			{ WC.E7, WC.GK, WC.SU, WC.GU, WC.EU },
			{ WC.HA, WC.EK, WC.SA, WC.GA, WC.EA } });
		announce(WC.KOENIG, WC.HERZ);
		// Leading the Max, here the Hauptschlag, calls Trumpf oder Kritisch.
		put(WC.WEST, WC.MAX);
		assertTrue(mGame.isTrumpOrKritisch());
		// neither beats the Max, a Schlag is not allowed: the Kritischer it must be
		assertEquals(WC.BELLO, machinePlays(WC.NORTH));
		assertEquals(WC.SPITZ, machinePlays(WC.EAST));
		assertEquals(WC.CARDS[WC.HA], machinePlays(WC.SOUTH));
	}

	@Test
	public void partnerHoldingTheTrickGetsTheSmallestColor() {
		deal(WC.WEST, new int[][] {
			{ WC.G8, WC.S8, WC.H8, WC.E9, WC.S9 },
			{ WC.GA, WC.H7, WC.G7, WC.EA, WC.SK },
			{ WC.SO, WC.HA, WC.SU, WC.GU, WC.EU },
			{ WC.HZ, WC.EK, WC.G9, WC.SZ, WC.E8 } });
		announce(WC.OBER, WC.HERZ);
		// West leads G8 and North goes over it with GA; East's SU is neither trump nor Gras.
		put(WC.WEST, WC.CARDS[WC.G8]);
		put(WC.NORTH, WC.CARDS[WC.GA]);
		put(WC.EAST, WC.CARDS[WC.SU]);
		// North, South's partner, holds the trick, so South gives away his smallest colour card
		// and keeps his trumps.
		assertEquals(WC.CARDS[WC.E8], machinePlays(WC.SOUTH));
		assertEquals(WC.NORTH, mGame.getActiveTrick().getTrickWinner());
	}

	@Test
	public void secureTricksCountTheWinningTrumpOnce() {
		// West leads the Max and keeps the Belli; his partner East holds the Spitz and the Hauptschlag
		deal(WC.WEST, new int[][] {
			{ WC.HK, WC.S7, WC.G8, WC.G9, WC.GZ },
			{ WC.H7, WC.H8, WC.E9, WC.EZ, WC.EU },
			{ WC.E7, WC.HO, WC.E8, WC.SZ, WC.SU },
			{ WC.SO, WC.S9, WC.GA, WC.EA, WC.SK } });
		announce(WC.OBER, WC.HERZ);
		// The Max has been led, and the trump that wins the trick may count as one secure trick
		// only.
		put(WC.WEST, WC.MAX);
		assertEquals("W", 2, mPlayers[WC.WEST].getNoSecureTricksPlayer(mGame, null));
		assertEquals("E", 2, mPlayers[WC.EAST].getNoSecureTricksWithPartner(mGame));
	}

	/** Robolectric ignores @Test(timeout): run on a daemon thread and wait at most 10 s. */
	private static void endsWithin(Runnable pWork) throws Throwable {
		// FutureTask runs the work and reports its result or the error it threw.
		FutureTask<Void> tTask = new FutureTask<>(pWork, null);
		Thread tThread = new Thread(tTask);
		// As a daemon thread, a sort that never ends cannot keep the test JVM alive.
		tThread.setDaemon(true);
		tThread.start();
		try {
			// After 10 s, get throws a TimeoutException and the test fails.
			tTask.get(10, TimeUnit.SECONDS);
		}
		catch (ExecutionException e) {
			// Rethrows the work's own error, such as an AssertionError, instead of its wrapper.
			throw e.getCause();
		}
	}

	private void assertSorts(int[] iHand, int iSchlag) {
		// The same hand goes to all four seats; only West's sorting and choices are checked.
		deal(WC.WEST, new int[][] { iHand, iHand, iHand, iHand });
		Player tPlayer = mPlayers[WC.WEST];
		// Sorting must keep exactly the cards of the hand, with none lost or doubled.
		Set<Card> tBefore = asSet(tPlayer.getCards());
		tPlayer.sortForSchlagSelect(mGame);
		assertEquals(tBefore, asSet(tPlayer.getCards()));
		int tType = tPlayer.defineSchlag(mGame, false);
		assertTrue(tType >= 0 && tType < 8);
		// The colour sort and choice need a Schlag, so the test sets one first.
		mGame.setSchlag(iSchlag);
		tPlayer.sortForColorSelect(mGame);
		assertEquals(tBefore, asSet(tPlayer.getCards()));
		int tColor = tPlayer.defineColor(mGame);
		assertTrue(tColor >= 0 && tColor < 4);
	}

	@Test
	public void sortsForSchlagAndColorEndAndKeepTheHand() throws Throwable {
		endsWithin(this::sortHands);
	}

	private void sortHands() {
		// five types
		assertSorts(new int[] { WC.H8, WC.G9, WC.EZ, WC.SU, WC.GA }, WC.UNTER);
		// two Kritische and a Schlag
		assertSorts(new int[] { WC.HK, WC.E7, WC.GU, WC.SA, WC.H9 }, WC.UNTER);
		// three Kritische and two Schläge
		assertSorts(new int[] { WC.HK, WC.E7, WC.S7, WC.GU, WC.HU }, WC.UNTER);

		// The last call left West with three Kritische and the HU and GU; sorted for the Unter,
		// the Kritische come first and an Unter follows.
		Player tPlayer = mPlayers[WC.WEST];
		Card tSorted[] = tPlayer.getCards();
		assertTrue(tSorted[0].isKritischer() && tSorted[1].isKritischer() && tSorted[2].isKritischer());
		assertEquals(WC.UNTER, tSorted[3].getCardType());

		// The fixed seed 11 makes the 300 random hands and Schläge repeat on every run.
		Random tRandom = new Random(11);
		for (int n=0; n < 300; n++) {
			deal(WC.WEST, null);
			int tHand[] = new int[5];
			for (int c=0; c < 5; c++) {
				// The first five cards of the shuffled deck form the hand.
				tHand[c] = mGame.getGameCards()[c].getCardIndex();
			}
			assertSorts(tHand, tRandom.nextInt(8));
		}
	}

	@Test
	public void noHighestTrumpsCountsOnlyTrumpsStillInPlay() {
		deal(WC.WEST, new int[][] {
			{ WC.HK, WC.G7, WC.G8, WC.GZ, WC.GU },
			{ WC.E7, WC.H7, WC.H8, WC.EZ, WC.EU },
			{ WC.HO, WC.GO, WC.EO, WC.SZ, WC.SU },
			{ WC.S7, WC.SO, WC.HA, WC.G9, WC.EA } });
		announce(WC.OBER, WC.HERZ);
		CardAnalysis tAna = new CardAnalysis(mGame);
		// South holds S7, SO, HA, G9 and EA, and with Ober and Herz that makes three trumps, one
		// of them a Schlag and one a Kritischer.
		tAna.analyse(mGame, mPlayers[WC.SOUTH].getCards(), 5, 3);
		assertEquals(3, tAna.getNoTrump());
		assertEquals(1, tAna.getNoSchlaege());
		assertEquals(1, tAna.getNoKritische());
		assertEquals(0, tAna.getNoHighestTrumps(mGame, 1));
		assertEquals(1, tAna.getNoHighestTrumps(mGame, 2));

		// Max, Spitz and the Hauptschlag fall
		put(WC.WEST, WC.CARDS[WC.HK]);
		put(WC.NORTH, WC.CARDS[WC.E7]);
		put(WC.EAST, WC.CARDS[WC.HO]);
		// The analysis is built again so that it sees which cards have now been played.
		tAna = new CardAnalysis(mGame);
		tAna.analyse(mGame, mPlayers[WC.SOUTH].getCards(), 5, 3);
		assertEquals(1, tAna.getNoHighestTrumps(mGame, 1));
		// the Schläge GO and EO still out count above the own SO
		assertEquals(1, tAna.getNoHighestTrumps(mGame, 3));
		assertEquals(2, tAna.getNoHighestTrumps(mGame, 4));
		assertEquals(3, tAna.getNoHighestTrumps(mGame, 5));
		assertEquals(WC.CARDS[WC.S7], tAna.getHighestTrumpCard());
		assertEquals(WC.CARDS[WC.HA], tAna.getLowestTrumpCard());
		// HA is South's lowest trump that beats G8.
		assertEquals(WC.CARDS[WC.HA], tAna.getLowestBeatTrump(WC.CARDS[WC.G8]));
		assertEquals(WC.CARDS[WC.G9], tAna.getSmallestColor());
	}

	@Test
	public void threeKritischeChallengeAndAnswerStrongly() {
		deal(WC.WEST, new int[][] {
			{ WC.HK, WC.S7, WC.E7, WC.G8, WC.SZ },
			{ WC.H7, WC.H8, WC.G9, WC.EZ, WC.EU },
			{ WC.HO, WC.GO, WC.EO, WC.S8, WC.SU },
			{ WC.SO, WC.HA, WC.GA, WC.E9, WC.S9 } });
		announce(WC.OBER, WC.HERZ);
		// West holds three Kritische and challenges with the Max.
		PlayRuleResult tAs = mPlayers[WC.WEST].doAusschaffen(mGame);
		assertTrue(tAs.isChallenge());
		assertEquals(WC.MAX, tAs.getCard());
		// Asked about the challenge, the same hand answers with the highest value, 5.
		assertEquals(5, mPlayers[WC.WEST].getChallengeAnswer(mGame));

		// North, on its own rules, with the same hand
		deal(WC.WEST, new int[][] {
			{ WC.H7, WC.H8, WC.G9, WC.EZ, WC.EU },
			{ WC.HK, WC.S7, WC.E7, WC.G8, WC.SZ },
			{ WC.HO, WC.GO, WC.EO, WC.S8, WC.SU },
			{ WC.SO, WC.HA, WC.GA, WC.E9, WC.S9 } });
		announce(WC.OBER, WC.HERZ);
		// West leads first, so North answers from his place in the trick.
		put(WC.WEST, WC.CARDS[WC.G9]);
		assertTrue(mPlayers[WC.NORTH].doAusschaffen(mGame).isChallenge());
		// a weak hand declines
		assertFalse(mPlayers[WC.SOUTH].doAusschaffen(mGame).isChallenge());
	}
}
