/*
 * Robolectric tests that drive a WattenFragment table through TableDriver and check challenges,
 * the gespannt question, Deuten, the Schod answer, statistics and the analytics events they log.
 * The helpers westChallenges and userGespannt bring a table to a waiting step; tests then click a
 * button and let the driver run on. Events are read back from ShadowLog under the
 * FirebaseAnalytics tag. The static WC switches and WattenFragment.mStatistics are shared between
 * tests, so draws are reset after each one and game counts are compared relative to a starting
 * value.
 */
package com.milelia.watten;

import android.content.DialogInterface;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

/** Ausschaffen, Gespannt, Deuten, Schod, statistics and analytics events in play (J7-J10, J13, J22). */
@RunWith(RobolectricTestRunner.class)
public class AusschaffenTest {

	/** Schlag Unter, trump Eichel: Hauptschlag EU (28); West holds the Kritische, the Hauptschlag and a Schlag. */
	static final int[][] WEST_STRONG = { { 14, 0, 24, 28, 20 }, { 1, 2, 3, 5, 6 }, { 9, 10, 11, 13, 15 }, { 16, 17, 18, 19, 21 } };
	/** North holds the Hauptschlag EU and no other trump. */
	static final int[][] NORTH_HAUPTSCHLAG = { { 13, 15, 16, 17, 18 }, { 28, 1, 2, 9, 10 }, { 19, 21, 22, 23, 25 }, { 3, 5, 6, 7, 11 } };

	/**
	 * Puts WC.ZUF_VALUE back to -1 after every test, so a value forced in one test, as
	 * deutenIsSeenAndShownToTheUser forces 0, cannot reach the next one even if that test fails
	 * before restoring it.
	 */
	@After
	public void resetDraws() {
		WC.ZUF_VALUE = -1;
	}

	/**
	 * Builds a fresh list of logged event names, so callers such as the statistics test may narrow
	 * it with retainAll without touching the log.
	 */
	static List<String> events() {
		List<String> tEvents = new ArrayList<>();
		for (ShadowLog.LogItem tItem : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
			// Keeps only the text before the first space of each log message, so a message such as
			// "name params" yields "name".
			tEvents.add(tItem.msg.split(" ")[0]);
		}
		return tEvents;
	}

	/** East leads, the user follows, then West (with five top trumps) challenges. */
	static TableDriver westChallenges() {
		TableDriver tDriver = TableDriver.startWith(WC.EAST);
		tDriver.deal(WC.UNTER, WC.EICHEL, WEST_STRONG);
		tDriver.table.beginTrick();
		// The machines play on until the user must answer, which is only reached if West
		// challenged after the user followed.
		tDriver.until(WattenFragment.STEP_ANSWER);
		assertEquals(WC.WEST, tDriver.table.mGame.getLastChallenger());
		assertEquals(View.VISIBLE, tDriver.table.mBtnBleiben.getVisibility());
		assertTrue(tDriver.table.mInfo.getText().toString().contains("Links schafft aus"));
		return tDriver;
	}

	@Test
	public void userStaysAndTheGameIsRaised() {
		TableDriver tDriver = westChallenges();
		Game tGame = tDriver.table.mGame;
		// Staying lets the game go on: win points rise by one over the default, the challenge is
		// stored as accepted and West still plays its card in the first trick.
		tDriver.table.mBtnBleiben.performClick();
		tDriver.run();
		assertEquals(WC.GAME_DEF_WIN_POINTS + 1, tGame.getWinPoints());
		Ausschaffen tAs = tGame.getTrick(0).getAuschaffen(WC.WEST);
		assertTrue(tAs.getDecision());
		assertNotNull(tGame.getTrick(0).getCard(WC.WEST));
		assertTrue(events().contains(WC.G_A_AS_EW));
		assertTrue(events().contains(WC.G_M_ST_NS));
		// the same team may not challenge again at once, the other may
		assertFalse(tDriver.table.mayChallenge(WC.EAST));
		assertTrue(tDriver.table.mayChallenge(WC.NORTH));
	}

	@Test
	public void goEndsTheGameForTheChallengersPoints() {
		TableDriver tDriver = westChallenges();
		Game tGame = tDriver.table.mGame;
		// Going ends the game at once without playing the trick, and the opponents are credited
		// the default win points.
		tDriver.table.mBtnGehen.performClick();
		assertEquals(WattenFragment.STEP_GAME_END, tDriver.table.mStep);
		assertEquals(WC.EOG_AUSGESCHAFFEN, tGame.getWinReason());
		// The winner's index is even; the statistics test uses the same parity to pick between
		// G_M_W and G_A_W.
		assertEquals(0, tGame.getGameWinner() % 2);
		assertEquals(WC.GAME_DEF_WIN_POINTS, tDriver.table.mRound.getNoPointsOpponentTeam());
		assertFalse(tGame.getTrick(0).getAuschaffen(WC.WEST).getDecision());
	}

	@Test
	public void userChallengesAndTheMachinesAnswer() {
		TableDriver tDriver = TableDriver.startWith(WC.EAST);
		tDriver.deal(WC.UNTER, WC.EICHEL, WEST_STRONG);
		tDriver.table.beginTrick();
		// Stops when the user is to play, the only moment the challenge button is offered here.
		tDriver.until(WattenFragment.STEP_CARD);
		Game tGame = tDriver.table.mGame;
		tDriver.table.mBtnAusschaffen.performClick();
		tDriver.run();
		assertEquals(WC.SOUTH, tGame.getLastChallenger());
		assertTrue(events().contains(WC.G_M_AS_S));
		Ausschaffen tAs = tGame.getTrick(0).getAuschaffen(WC.SOUTH);
		// At least one of the two rule numbers is set, so the machines' answer was taken by a
		// numbered rule.
		assertNotEquals(0, tAs.getRuleNoSW() + tAs.getRuleNoNE());
		// West's five top trumps stay
		assertTrue(tAs.getDecision());
		assertEquals(WC.GAME_DEF_WIN_POINTS + 1, tGame.getWinPoints());
		// After the challenge is answered the button is hidden and the table waits again for the
		// user's card.
		assertEquals(View.GONE, tDriver.table.mBtnAusschaffen.getVisibility());
		assertEquals(WattenFragment.STEP_CARD, tDriver.table.mStep);
	}

	/** South/North are gespannt in the round's second game, which West leads; the table asks the user. */
	static TableDriver userGespannt() {
		TableDriver tDriver = TableDriver.startWith(WC.SOUTH);
		tDriver.playGame();
		// An 11 to 0 score before the next game makes only the user's team gespannt.
		tDriver.table.mRound.setPointsPlayerTeam(11);
		tDriver.table.mRound.setPointsOpponentTeam(0);
		// Pressing the positive dialog button starts the round's next game at the gespannt win
		// points.
		tDriver.pressDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(WC.GESPANNT_WIN_POINTS, tDriver.table.mGame.getWinPoints());
		tDriver.until(WattenFragment.STEP_GESPANNT);
		return tDriver;
	}

	@Test
	public void gespanntTeamDecidesAndNobodyChallenges() {
		TableDriver tDriver = userGespannt();
		WattenFragment tTable = tDriver.table;
		// While the gespannt team decides, neither side may challenge.
		assertFalse(tTable.mayChallenge(WC.SOUTH));
		assertFalse(tTable.mayChallenge(WC.WEST));
		tTable.mBtnGehen.performClick();
		// Going ends the game with the gespannt reason and gives the opponents the default win
		// points.
		assertEquals(WC.EOG_CHECK_GESPANNT, tTable.mGame.getWinReason());
		assertEquals(WC.GAME_DEF_WIN_POINTS, tTable.mRound.getNoPointsOpponentTeam());
		assertTrue(events().contains(WC.G_M_GS_NS));

		// both teams gespannt: a plain three-point game without the question
		tTable.mRound.setPointsOpponentTeam(11);
		tTable.nextGame();
		tDriver.until(WattenFragment.STEP_CARD);
		assertEquals(WC.GESPANNT_WIN_POINTS, tTable.mGame.getWinPoints());
		assertEquals(View.GONE, tTable.mBtnAusschaffen.getVisibility());
	}

	@Test
	public void userStaysGespanntAndTheTableSaysIt() {
		TableDriver tDriver = userGespannt();
		tDriver.table.mBtnBleiben.performClick();
		assertTrue(tDriver.table.mInfo.getText().toString().contains("Unten/Oben gespannt: bleiben"));
		assertNotEquals(WattenFragment.STEP_GESPANNT, tDriver.table.mStep);
		assertEquals(View.GONE, tDriver.table.mBtnBleiben.getVisibility());
	}

	@Test
	public void deutenIsSeenAndShownToTheUser() {
		TableDriver tDriver = TableDriver.startWith(WC.EAST);
		WC.DEUTEN_ENABLED = true;
		tDriver.deal(WC.UNTER, WC.EICHEL, new int[][] { WEST_STRONG[2], { 14, 1, 2, 3, 5 }, WEST_STRONG[3], { 0, 6, 7, 24, 9 } });
		Game tGame = tDriver.table.mGame;
		// Forces the draw inside deuten() to 0 and restores -1 right after, so only this call is
		// affected.
		WC.ZUF_VALUE = 0;
		tDriver.table.deuten();
		WC.ZUF_VALUE = -1;
		Deuten tDeuten = tGame.getDeuten(WC.NORTH, 0);
		assertSame(WC.MAX, tDeuten.getCard());
		assertEquals("TTT", tDeuten.getTFTString());
		assertFalse(tDeuten.isCheating());
		// The shown card on North's table slot has MAX's resource, so the signal is visible to the
		// user.
		assertEquals(WC.MAX.getResourceId(), TableDriver.shownResource(tDriver.table.mTable[WC.NORTH]));
		assertTrue(tDriver.table.mInfo.getText().toString().contains("Oben deutet"));

		// a card that the player does not hold is marked as cheating
		tGame.addDeuten(WC.EAST, WC.SPITZ);
		tGame.updateDeuten(WC.EAST, WC.SPITZ, true, false, false);
		assertTrue(tGame.didPlayerCheatingDeuten(WC.EAST));
	}

	/** North leads; the user, his partner, answers the Schod question. */
	private Game schod(int answer) {
		TableDriver tDriver = TableDriver.startWith(WC.NORTH);
		tDriver.deal(WC.UNTER, WC.EICHEL, NORTH_HAUPTSCHLAG);
		tDriver.table.beginTrick();
		tDriver.until(WattenFragment.STEP_SCHOD);
		assertTrue(tDriver.table.mInfo.getText().toString().contains("Oben fragt"));
		// The answer index passed in must match a WC.SCHOD_* value, since the Schod level is later
		// compared with it.
		tDriver.table.mSchodAnswers[answer].performClick();
		tDriver.run();
		assertEquals(answer, tDriver.table.mGame.getSchodLevel());
		return tDriver.table.mGame;
	}

	@Test
	public void schodAnswerDecidesTheLead() {
		// Each call builds a new table, so both games start from the same deal; only the answer
		// differs.
		Game tLed = schod(WC.SCHOD_NED);
		// Answering SCHOD_NED lets North lead the Hauptschlag in the first trick, while SCHOD_SCHO
		// keeps it back.
		assertTrue(tLed.isHauptschlag(tLed.getTrick(0).getCard(WC.NORTH)));
		Game tSpared = schod(WC.SCHOD_SCHO);
		assertFalse(tSpared.isHauptschlag(tSpared.getTrick(0).getCard(WC.NORTH)));
	}

	@Test
	public void statisticsAndEventsFollowTheGames() {
		TableDriver tDriver = new TableDriver();
		assertTrue(events().contains(WC.G_BEG));
		// The count is taken here because mStatistics is static and may already hold games from
		// earlier tests.
		int tGames = WattenFragment.mStatistics.getGameNo();
		WC.REPEAT_ENABLED = true;
		tDriver.playGame();
		assertEquals(tGames + 1, WattenFragment.mStatistics.getGameNo());
		List<String> tEvents = events();
		assertTrue(tEvents.contains(WC.G_END));
		assertTrue(tEvents.contains(tDriver.table.mGame.getGameWinner() % 2 == 1 ? WC.G_M_W : WC.G_A_W));
		// Narrows the events to the win-level kinds, of which exactly one must be logged per game.
		tEvents.retainAll(Arrays.asList(WC.W_2, WC.W_3_GS, WC.W_3_NGS, WC.W_4, WC.W_5, WC.W_6_PLUS));
		assertEquals(1, tEvents.size());
		// a repeated game is not counted again
		tDriver.pressDialog(DialogInterface.BUTTON_NEUTRAL);
		tDriver.playGame();
		assertEquals(tGames + 1, WattenFragment.mStatistics.getGameNo());
	}
}
