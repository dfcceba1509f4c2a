/*
 * Drives the real WattenActivity through TableDriver under Robolectric and checks a game's course
 * from what the table shows and what its Game and GameRound hold. The tests cover the first
 * starter and announcers, the deal and the cut, announcing by tapping, trick winners, the
 * Trumpf-oder-Kritisch refusal, the marked proposal, open cards, points and round end,
 * Re-Schneider, and repeating a game. Several tests set static switches on WC before they drive
 * the table. Fixed draws come from WC.ZUF_VALUE, which resetDraws sets back to -1 after each test.
 * playDealt and southNorthWinFromZero build the Re-Schneider situations that the later tests
 * share.
 */
package com.milelia.watten;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.*;

/** The course of play from the app's start: round, deal, announce, tricks, end of game, repeat (J2-J6, J11, J12). */
@RunWith(RobolectricTestRunner.class)
public class GameFlowTest {

	/**
	 * Runs after every test, so draws fixed by a test that failed before restoring WC.ZUF_VALUE
	 * are not carried into the next test.
	 */
	@After
	public void resetDraws() {
		WC.ZUF_VALUE = -1;
	}

	@Test
	public void firstRoundStartsWithTheDrawnStarter() {
		// startWith(2) fixes every draw to 2, so seat 2 is drawn as the first starter.
		Game tGame = TableDriver.startWith(2).table.mGame;
		assertEquals(2, tGame.getGameStarter());
		assertEquals(2, tGame.getSchlagAnnouncer());
		// The colour goes to the seat before the starter: (2 + 3) % 4 = 1.
		assertEquals(1, tGame.getColorAnnouncer());
	}

	@Test
	public void dealGivesFiveCardsEachAndTheCutterSchleckt() {
		TableDriver tDriver = new TableDriver();
		boolean tSchleckt = false;
		// Deals up to 300 games on one driver and stops at the first one in which the cutter takes
		// the cut card.
		for (int g = 0; g < 300 && !tSchleckt; g++) {
			Game tGame = tDriver.table.mGame;
			Set<Card> tDealt = new HashSet<>();
			for (int tSeat = 0; tSeat < 4; tSeat++) {
				tDealt.addAll(Arrays.asList(tGame.getStartCards(tSeat)));
				assertEquals(5, tDriver.table.mPlayers[tSeat].getNoCards());
			}
			assertFalse(tDealt.contains(null));
			// Twenty distinct cards with no null among them means that no card went to two seats.
			assertEquals(20, tDealt.size());
			// The cutter sits opposite the starter; starter 3 gives (3 + 2) % 4 = 1.
			int tCutter = (tGame.getGameStarter() + 2) % 4;
			// The last of the 32 game cards is the cut card, and getAbgehoben must return that
			// same instance.
			Card tCut = tGame.getGameCards()[31];
			assertSame(tCut, tGame.getAbgehoben());
			// A positive count means the cut card was taken, so it must be a Kritischer, lie in
			// the cutter's start hand and be reported with "schleckt".
			if (tGame.getNoGeschleckte() > 0) {
				tSchleckt = true;
				assertTrue(tCut.isKritischer());
				assertTrue(Arrays.asList(tGame.getStartCards(tCutter)).contains(tCut));
				assertTrue(tDriver.table.mInfo.getText().toString().contains("schleckt"));
			} else {
				// Without schlecken a fresh game is dealt on the same table, and the next pass
				// checks it.
				tDriver.table.startGame(false);
			}
		}
		// Fails if none of the 300 deals had a cutter who schleckt.
		assertTrue(tSchleckt);
		Player tUser = tDriver.table.mPlayers[WC.SOUTH];
		// South's first card view shows the card's face, while West's shows only the back.
		assertEquals(WC.CARDS[tUser.getCardIdxs()[0]].getResourceId(), TableDriver.shownResource(tDriver.table.mHands[WC.SOUTH][0]));
		assertEquals(R.drawable.rueckseite, TableDriver.shownResource(tDriver.table.mHands[WC.WEST][0]));
	}

	@Test
	public void userAnnouncesTheSchlagAsStarter() {
		// With South as starter the table waits for the user's Schlag.
		TableDriver tDriver = TableDriver.startWith(WC.SOUTH);
		assertEquals(WattenFragment.STEP_SCHLAG, tDriver.table.mStep);
		// The children of mSchlagPicks are indexed by card type, so child WC.OBER picks the Ober.
		tDriver.table.mSchlagPicks.getChildAt(WC.OBER).performClick();
		Game tGame = tDriver.table.mGame;
		assertEquals(WC.OBER, tGame.getSchlagType());
		// A card index is colour * 8 + type, so the Hauptschlag is the Ober of the trump colour.
		assertEquals(tGame.getTrumpColor() * 8 + WC.OBER, tGame.getHauptschlag().getCardIndex());
		assertEquals(View.GONE, tDriver.table.mSchlagPicks.getVisibility());
		assertTrue(tDriver.table.mInfo.getText().toString().contains("Unten sagt Ober"));
	}

	@Test
	public void userAnnouncesTheColourAsDealer() {
		// With West starting, South is the seat before the starter and waits for the colour after
		// West's machine Schlag.
		TableDriver tDriver = TableDriver.startWith(WC.WEST);
		assertEquals(WattenFragment.STEP_COLOR, tDriver.table.mStep);
		Game tGame = tDriver.table.mGame;
		String tSchlag = "Links sagt " + tDriver.activity.getString(WC.TYPE_TEXT[tGame.getSchlagType()]);
		assertTrue(tDriver.table.mInfo.getText().toString().endsWith(tSchlag + "\nSag die Trumpffarbe an!"));
		tDriver.table.mColorPicks.getChildAt(WC.HERZ).performClick();
		assertEquals(WC.HERZ, tGame.getTrumpColor());
		assertEquals(WC.HERZ * 8 + tGame.getSchlagType(), tGame.getHauptschlag().getCardIndex());
		Card[] tHand = tDriver.table.mPlayers[WC.SOUTH].getCards();
		// After the colour is chosen, South's hand is sorted so that each card beats the one after
		// it in the trump sequence.
		for (int t = 1; t < 5; t++) {
			assertTrue(tHand[t - 1].isGreater(tHand[t], tGame.getTrumpSequence()));
		}
	}

	@Test
	public void tricksAreWonByTheBestCardUntilThreeTricks() {
		TableDriver tDriver = new TableDriver();
		// Plays up to 20 games and confirms the end dialog of each game that did not end normally.
		for (int g = 0; g < 20; g++) {
			tDriver.playGame();
			Game tGame = tDriver.table.mGame;
			for (int m = 0; m < tGame.getTrickCount(); m++) {
				Trick tTrick = tGame.getTrick(m);
				// Starts with the leader's card and, going through the later seats in play order,
				// keeps whichever card beats the best so far.
				int tBest = tTrick.getTrickStarter();
				for (int t = 1; t < 4; t++) {
					int tSeat = (tTrick.getTrickStarter() + t) % 4;
					if (tGame.beats(tTrick.getCard(tSeat), tTrick.getCard(tBest))) {
						tBest = tSeat;
					}
					// Only South, the user, plays by the "Manual" rule type, and no later seat's
					// card comes from "Random".
					assertEquals(tSeat == WC.SOUTH, "Manual".equals(tTrick.getRuleType(tSeat)));
					assertNotEquals("Random", tTrick.getRuleType(tSeat));
				}
				assertEquals(tBest, tTrick.getTrickWinner());
			}
			if (tGame.getWinReason() == WC.EOG_NORMAL) {
				assertEquals(WC.WIN_TRICKS, tGame.getNoTeamTricks(tGame.getGameWinner()));
				// The winner's seat + 1 is a seat of the other team, which must stay below
				// WIN_TRICKS.
				assertTrue(tGame.getNoTeamTricks(tGame.getGameWinner() + 1) < WC.WIN_TRICKS);
				// Stops at the first game that ends normally; the loop only goes on for games
				// ended otherwise.
				return;
			}
			tDriver.pressDialog(DialogInterface.BUTTON_POSITIVE);
		}
		fail("no game ended normally");
	}

	@Test
	public void trumpOrKritischAllowsOnlyTrumps() {
		TableDriver tDriver = TableDriver.startWith(WC.EAST);
		WattenFragment tTable = tDriver.table;
		Game tGame = tTable.mGame;
		// Drops the pending machine moves so that nobody plays while the hands are being replaced.
		tTable.mHandler.removeCallbacksAndMessages(null);
		// East holds the Hauptschlag and leads it; the user holds one trump and four other cards
		Card tHaupt = tGame.getHauptschlag();
		Player tUser = tTable.mPlayers[WC.SOUTH];
		Card tTrump = null;
		// Looks for a trump that is neither a Schlag nor already in the user's hand, to be the
		// user's single trump.
		for (int i = 0; i < 32 && tTrump == null; i++) {
			Card tCard = WC.CARDS[i];
			if (tGame.isTrump(tCard) && !tGame.isSchlag(tCard, true) && !tUser.hasCard(tCard)) {
				tTrump = tCard;
			}
		}
		Card[] tHand = { tTrump, null, null, null, null };
		// Fills slots 1 to 4 with the first non-trump cards in index order.
		for (int i = 0, n = 1; n < 5; i++) {
			if (!tGame.isTrump(WC.CARDS[i])) {
				tHand[n++] = WC.CARDS[i];
			}
		}
		tUser.setCards(tHand);
		// Sorting by the trump sequence puts the one trump in slot 0 and a non-trump in slot 4,
		// and the clicks below rely on those slots.
		tUser.sortCards(tGame.getTrumpSequence());
		PlayRuleResult tLead = new PlayRuleResult("Test");
		// East holds just the Hauptschlag, so the card it leads is in its hand.
		tTable.mPlayers[WC.EAST].setCards(new Card[] { tHaupt });
		tLead.setCard(tHaupt);
		tTable.playCard(WC.EAST, tLead);
		tDriver.run();
		assertEquals(WattenFragment.STEP_CARD, tTable.mStep);
		assertTrue(tGame.isTrumpOrKritisch());
		int tOther = tUser.getCardIdxs()[4];
		// A non-trump is refused: the info ends with the info_tok text and the card stays in the
		// hand.
		tTable.mHands[WC.SOUTH][4].performClick();
		assertTrue(tTable.mInfo.getText().toString().endsWith(tDriver.activity.getString(R.string.info_tok)));
		assertTrue(tUser.hasCard(WC.CARDS[tOther]));
		// The trump in slot 0 is accepted and lands in the first trick.
		tTable.mHands[WC.SOUTH][0].performClick();
		assertSame(tTrump, tGame.getTrick(0).getCard(WC.SOUTH));
	}

	@Test
	public void proposalIsMarkedAndKeepsItsRule() {
		TableDriver tDriver = new TableDriver();
		// Makes the table mark the card that the user's rules would choose.
		WC.PROPOSAL_ENABLED = true;
		tDriver.until(WattenFragment.STEP_CARD);
		Player tUser = tDriver.table.mPlayers[WC.SOUTH];
		PlayRuleResult tProposal = tUser.getPreSelectedResult();
		int tMarked = -1;
		// Exactly one of the five hand views may carry PROPOSAL_COLOR; a second one fails the
		// check that tMarked is still -1.
		for (int t = 0; t < 5; t++) {
			ColorDrawable tBackground = (ColorDrawable) tDriver.table.mHands[WC.SOUTH][t].getBackground();
			if (tBackground.getColor() == WattenFragment.PROPOSAL_COLOR) {
				assertEquals(-1, tMarked);
				tMarked = t;
			}
		}
		assertEquals(tProposal.getCard().getCardIndex(), tUser.getCardIdxs()[tMarked]);
		Trick tTrick = tDriver.table.mGame.getActiveTrick();
		// Tapping the marked card plays the proposal, keeping its rule type and rule number in the
		// trick.
		tDriver.table.mHands[WC.SOUTH][tMarked].performClick();
		assertSame(tProposal.getCard(), tTrick.getCard(WC.SOUTH));
		assertEquals(tProposal.getRuleType(), tTrick.getRuleType(WC.SOUTH));
		assertEquals(tProposal.getRuleNo(), tTrick.getRuleNo(WC.SOUTH));
	}

	@Test
	public void openPlayAndCardsShownAtGameEnd() {
		TableDriver tDriver = new TableDriver();
		WattenFragment tTable = tDriver.table;
		// With PLAY_OPEN, showHands shows West's cards face up.
		WC.PLAY_OPEN = true;
		tTable.showHands();
		Player tWest = tTable.mPlayers[WC.WEST];
		assertEquals(WC.CARDS[tWest.getCardIdxs()[0]].getResourceId(), TableDriver.shownResource(tTable.mHands[WC.WEST][0]));
		WC.PLAY_OPEN = false;
		// Open play is off again, so West's cards are shown only because the game has ended.
		WC.SHOW_CARDS_AT_GAME_END = true;
		tDriver.playGame();
		for (int t = 0; t < 5; t++) {
			// -1 marks a slot already played, and only the cards left in the hand are compared.
			if (tWest.getCardIdxs()[t] != -1) {
				assertEquals(WC.CARDS[tWest.getCardIdxs()[t]].getResourceId(), TableDriver.shownResource(tTable.mHands[WC.WEST][t]));
			}
		}
	}

	@Test
	public void gameEndGivesThePointsAndTheRoundEndsAtItsWinPoints() {
		TableDriver tDriver = new TableDriver();
		WattenFragment tTable = tDriver.table;
		tDriver.playGame();
		Game tGame = tTable.mGame;
		GameRound tRound = tTable.mRound;
		// An odd seat as game winner is counted as the user's team.
		boolean tUserTeam = tGame.getGameWinner() % 2 == 1;
		assertEquals(tUserTeam ? tGame.getWinPoints() : 0, tRound.getNoPointsPlayerTeam());
		assertEquals(tUserTeam ? 0 : tGame.getWinPoints(), tRound.getNoPointsOpponentTeam());
		// The score view ends with ": " followed by the user team's points.
		assertTrue(tTable.mPointsNS.getText().toString().endsWith(": " + tRound.getNoPointsPlayerTeam()));
		int tStarter = tGame.getGameStarter();
		// Confirming the end dialog starts the next game with the following seat: starter 3 gives
		// 0.
		tDriver.pressDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals((tStarter + 1) % 4, tTable.mGame.getGameStarter());

		// both teams one game away from the round's end: whoever wins ends it
		tRound.setPointsPlayerTeam(11);
		// With 11 points on each side, the next game ends the round whoever wins it.
		tRound.setPointsOpponentTeam(11);
		tDriver.playGame();
		assertFalse(tRound.isRunning());
		assertTrue(tTable.mInfo.getText().toString().contains(tDriver.activity.getString(R.string.msg_round)));
		tDriver.pressDialog(DialogInterface.BUTTON_POSITIVE);
		// Confirming the round's end creates a new GameRound whose points add up to 0.
		assertNotSame(tRound, tTable.mRound);
		assertEquals(0, tTable.mRound.getNoPointsPlayerTeam() + tTable.mRound.getNoPointsOpponentTeam());
		assertEquals((tTable.mRound.getLastGame().getGameStarter() + 1) % 4, tTable.mGame.getGameStarter());
	}

	/** WEST_STRONG turned by a seat: South holds the Kritische, the Hauptschlag and a Schlag. */
	static final int[][] SOUTH_STRONG = { AusschaffenTest.WEST_STRONG[1], AusschaffenTest.WEST_STRONG[2],
			AusschaffenTest.WEST_STRONG[3], AusschaffenTest.WEST_STRONG[0] };

	/** Plays the game with the hands dealt before its first trick. */
	static void playDealt(TableDriver driver, int[][] hands) {
		// Fixes the game to Schlag Unter with Eichel trump and puts the given hands in place of
		// the deal.
		driver.deal(WC.UNTER, WC.EICHEL, hands);
		// The first trick is begun here because deal cleared the pending messages; playGame then
		// plays it out.
		driver.table.beginTrick();
		driver.playGame();
	}

	/** South/North win their first game while West/East are gespannt: their Re-Schneider becomes possible. */
	static TableDriver southNorthWinFromZero() {
		// East starts, so South, the user, is the first to play.
		TableDriver tDriver = TableDriver.startWith(WC.EAST);
		// West/East are set to 11, so they are gespannt.
		tDriver.table.mRound.setPointsOpponentTeam(11);
		// Gives the end dialog the neutral button that repeats the game.
		WC.REPEAT_ENABLED = true;
		playDealt(tDriver, SOUTH_STRONG);
		// Winning from 0 points against a gespannt team makes South/North's Re-Schneider possible.
		assertTrue(tDriver.table.mRound.isPlyReSchneider());
		return tDriver;
	}

	@Test
	public void reSchneiderIsShownOnlyToTheRoundsWinners() {
		TableDriver tDriver = southNorthWinFromZero();
		tDriver.pressDialog(DialogInterface.BUTTON_POSITIVE);
		// South starts the next game and announces the Unter, the same Schlag that playDealt sets.
		tDriver.table.mSchlagPicks.getChildAt(WC.UNTER).performClick();
		// West/East win with the strong hand and end the round, but the round message must not
		// name a Re-Schneider they were not due.
		playDealt(tDriver, AusschaffenTest.WEST_STRONG);
		assertFalse(tDriver.table.mRound.isRunning());
		String tMessage = tDriver.table.mInfo.getText().toString();
		assertTrue(tMessage.contains(tDriver.activity.getString(R.string.msg_round)));
		assertFalse(tMessage.contains(tDriver.activity.getString(R.string.msg_re_schneider)));

		// the team whose Re-Schneider it is wins the round
		tDriver = southNorthWinFromZero();
		// South/North are also set to 11, so their next win ends the round in their own
		// Re-Schneider.
		tDriver.table.mRound.setPointsPlayerTeam(11);
		tDriver.pressDialog(DialogInterface.BUTTON_POSITIVE);
		tDriver.table.mSchlagPicks.getChildAt(WC.UNTER).performClick();
		playDealt(tDriver, SOUTH_STRONG);
		assertTrue(tDriver.table.mInfo.getText().toString().contains(tDriver.activity.getString(R.string.msg_re_schneider)));
	}

	@Test
	public void repeatTakesBackTheReSchneiderWithThePoints() {
		TableDriver tDriver = southNorthWinFromZero();
		// The neutral button repeats the game instead of going on.
		tDriver.pressDialog(DialogInterface.BUTTON_NEUTRAL);
		assertEquals(0, tDriver.table.mRound.getNoPointsPlayerTeam());
		// Repeating removes the points won and with them the Re-Schneider chance.
		assertFalse(tDriver.table.mRound.isPlyReSchneider());
		// West/East are still gespannt: the repeated game is played for three points
		assertEquals(3, tDriver.table.mGame.getWinPoints());
	}

	@Test
	public void repeatDealsTheSameHandsAndTakesThePointsBack() {
		TableDriver tDriver = new TableDriver();
		WattenFragment tTable = tDriver.table;
		WC.REPEAT_ENABLED = true;
		tDriver.playGame();
		Game tPlayed = tTable.mGame;
		Card[][] tStart = new Card[4][];
		for (int tSeat = 0; tSeat < 4; tSeat++) {
			// Copies each start hand so that the comparison after the repeat uses the hands as
			// dealt.
			tStart[tSeat] = tPlayed.getStartCards(tSeat).clone();
		}
		// The neutral button deals the same game again.
		tDriver.pressDialog(DialogInterface.BUTTON_NEUTRAL);
		Game tRepeated = tTable.mGame;
		assertNotSame(tPlayed, tRepeated);
		assertTrue(tRepeated.isRepeated());
		// This was the first game, so taking its points back leaves both teams at 0.
		assertEquals(0, tTable.mRound.getNoPointsPlayerTeam() + tTable.mRound.getNoPointsOpponentTeam());
		assertEquals(tPlayed.getGameStarter(), tRepeated.getGameStarter());
		// The repeated game is played for the default win points.
		assertEquals(WC.GAME_DEF_WIN_POINTS, tRepeated.getWinPoints());
		for (int tSeat = 0; tSeat < 4; tSeat++) {
			// Compared as sets, because sorting may change the order of the cards.
			assertEquals(new HashSet<>(Arrays.asList(tStart[tSeat])), new HashSet<>(Arrays.asList(tTable.mPlayers[tSeat].getCards())));
		}
	}
}
