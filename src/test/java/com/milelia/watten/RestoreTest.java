/*
 * Checks that the table keeps its state through controller.recreate, as on a rotation: South's
 * hand, the played and current tricks, the score, the info text, the Bleiben button and what South
 * has learned from his partner's signals. It then checks that the crash handler writes a report
 * and opens an email chooser, and that the round-end animation stays on screen until the next
 * round. Each test runs the table through TableDriver until it reaches the moment it wants,
 * recreates the activity and compares the new fragment's state with the old one.
 */
package com.milelia.watten;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Rotation, crash report and round-end animation (J19-J21). */
@RunWith(RobolectricTestRunner.class)
public class RestoreTest {

	@Test
	public void rotationInTheSecondTrickKeepsHandTableAndScore() {
		TableDriver tDriver = new TableDriver();
		tDriver.run();
		// Plays at most 100 steps until the table waits for a card with one trick done, that is,
		// in the second trick; any game that ends before this is confirmed.
		for (int t = 0; t < 100 && !(tDriver.table.mStep == WattenFragment.STEP_CARD
				&& tDriver.table.mGame.getTrickCount() == 1); t++) {
			if (tDriver.table.mStep == WattenFragment.STEP_GAME_END) {
				tDriver.pressDialog(DialogInterface.BUTTON_POSITIVE);
			} else {
				tDriver.userStep();
			}
		}
		Game tGame = tDriver.table.mGame;
		// A known score of 4 shows that the score comes back after the rotation.
		tDriver.table.mRound.setPointsOpponentTeam(4);
		HashSet<Card> tHand = new HashSet<>(Arrays.asList(tDriver.table.mPlayers[WC.SOUTH].getCards()));
		int[] tFirstTrick = tGame.getTrick(0).getTrickCardIdx();
		int[] tOnTable = tGame.getActiveTrick().getTrickCardIdx();

		tDriver.recreate();
		WattenFragment tTable = tDriver.table;
		Game tRestored = tTable.mGame;
		assertNotSame(tGame, tRestored);
		assertEquals(WattenFragment.STEP_CARD, tTable.mStep);
		assertEquals(tHand, new HashSet<>(Arrays.asList(tTable.mPlayers[WC.SOUTH].getCards())));
		assertArrayEquals(tFirstTrick, tRestored.getTrick(0).getTrickCardIdx());
		assertEquals(tGame.getTrick(0).getTrickWinner(), tRestored.getTrick(0).getTrickWinner());
		assertArrayEquals(tOnTable, tRestored.getActiveTrick().getTrickCardIdx());
		// The Hauptschlag must come back as the same shared card instance.
		assertSame(tGame.getHauptschlag(), tRestored.getHauptschlag());
		assertEquals(4, tTable.mRound.getNoPointsOpponentTeam());
		assertEquals(tGame.getWinPoints(), tRestored.getWinPoints());
		for (int tSeat = 0; tSeat < 4; tSeat++) {
			// A table card is visible only for a seat that has played to the active trick, -1
			// marking a seat that has not.
			assertEquals(tOnTable[tSeat] == -1 ? View.INVISIBLE : View.VISIBLE, tTable.mTable[tSeat].getVisibility());
		}
		// After the restore, the game must still play through to its end.
		tDriver.playGame();
		assertEquals(WattenFragment.STEP_GAME_END, tTable.mStep);
		assertTrue(tRestored.getWinReason() != -1);
	}

	@Test
	public void rotationAfterStayingGespanntGoesOn() {
		TableDriver tDriver = AusschaffenTest.userGespannt();
		tDriver.table.mBtnBleiben.performClick();
		// Runs the looper one task at a time until the first card after Bleiben lies, so that the
		// rotation falls in the middle of the trick.
		while (tDriver.table.mGame.getActiveTrick().getNoCardsPlayed() == 0) {
			shadowOf(tDriver.activity.getMainLooper()).runOneTask();
		}
		tDriver.recreate();
		assertEquals(View.GONE, tDriver.table.mBtnBleiben.getVisibility());
		tDriver.playGame();
		// After staying in, the game ends by play and not by the gespannt check.
		assertNotEquals(WC.EOG_CHECK_GESPANNT, tDriver.table.mGame.getWinReason());
	}

	@Test
	public void rotationKeepsTheQuestionTheTextAndTheLastTrick() {
		TableDriver tDriver = AusschaffenTest.westChallenges();
		String tQuestion = tDriver.table.mInfo.getText().toString();
		tDriver.recreate();
		// The question asked before the rotation is shown again, word for word.
		assertEquals(tQuestion, tDriver.table.mInfo.getText().toString());
		tDriver.table.mBtnBleiben.performClick();
		tDriver.playGame();
		assertEquals(WC.EOG_NORMAL, tDriver.table.mGame.getWinReason());
		String tEnd = tDriver.table.mInfo.getText().toString();
		// A second rotation at game end must keep the end text and show all four cards of the last
		// trick.
		tDriver.recreate();
		assertEquals(tEnd, tDriver.table.mInfo.getText().toString());
		for (ImageView tCard : tDriver.table.mTable) {
			assertEquals(View.VISIBLE, tCard.getVisibility());
		}
	}

	@Test
	public void rotationKeepsWhatTheDeutenSignalsTold() {
		TableDriver tDriver = TableDriver.startWith(WC.EAST);
		tDriver.deal(WC.UNTER, WC.EICHEL, new int[][] { AusschaffenTest.WEST_STRONG[2], { 14, 1, 2, 3, 5 },
				AusschaffenTest.WEST_STRONG[3], { 0, 6, 7, 24, 8 } });
		// Fixes only the draws made while the first trick begins, and then lets later draws run
		// free.
		WC.ZUF_VALUE = 0;
		tDriver.table.beginTrick();
		WC.ZUF_VALUE = -1;
		// Steps until the first trick is done, at most 20 times.
		for (int t = 0; t < 20 && tDriver.table.mGame.getTrickCount() == 0; t++) {
			tDriver.userStep();
		}
		Player tSouth = tDriver.table.mPlayers[WC.SOUTH];
		Card[] tKnown = tSouth.mPartnerKnowledge.mergeCards(5, tSouth.getCards(), tDriver.table.mGame, false);
		// North signalled the Max to all; South, his partner, counts it above his own trumps
		assertSame(WC.MAX, tKnown[0]);
		tDriver.recreate();
		tSouth = tDriver.table.mPlayers[WC.SOUTH];
		// South's merged knowledge must be the same after the rotation.
		assertArrayEquals(tKnown, tSouth.mPartnerKnowledge.mergeCards(5, tSouth.getCards(), tDriver.table.mGame, false));
	}

	@Test
	public void crashWritesTheReportAndOpensTheEmailChooser() throws Exception {
		TableDriver tDriver = new TableDriver();
		tDriver.until(WattenFragment.STEP_CARD);
		// Kept so that the finally block can put the previous security manager back.
		SecurityManager tBefore = System.getSecurityManager();
		// holds the process from exiting
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				// Turns the handler's System.exit into an exception that carries its status, so
				// the test process keeps running.
				throw new SecurityException("exit " + status);
			}

			// Allows every other permission, so that only the exit is stopped.
			@Override
			public void checkPermission(Permission permission) {
			}
		});
		try {
			// Calls the default handler directly, as the runtime would for an uncaught exception.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
					new IllegalStateException("Testabsturz"));
			fail("the app did not exit");
		} catch (SecurityException e) {
			// The handler ends the process with status 1.
			assertEquals("exit 1", e.getMessage());
		} finally {
			System.setSecurityManager(tBefore);
		}
		File tReport = null;
		// Looks for a report in the external files directory and then in the internal one; a match
		// in the later directory replaces an earlier one.
		for (File tDir : new File[] { tDriver.activity.getExternalFilesDir(null), tDriver.activity.getFilesDir() }) {
			File[] tFiles = tDir == null ? null : tDir.listFiles((d, name) -> name.startsWith("W_CRASH_"));
			if (tFiles != null && tFiles.length > 0) {
				tReport = tFiles[0];
			}
		}
		String tText = new String(Files.readAllBytes(tReport.toPath()));
		assertTrue(tText.contains("java.lang.IllegalStateException: Testabsturz"));
		// The report names the trick and the starter of the current game, and also holds
		// statistics and the deal written as Java code.
		assertTrue(tText.contains("Trick 0, starter " + tDriver.table.mGame.getGameStarter()));
		assertTrue(tText.contains("Statistics: round"));
		assertTrue(tText.contains("// Deal of " + tReport.getName()));
		assertTrue(tText.contains("public static int DEF_CARDS_SOUTH[] = { "));
		// The chooser wraps the mail intent as EXTRA_INTENT, and the mail text contains the
		// exception message.
		Intent tChooser = shadowOf(tDriver.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, tChooser.getAction());
		Intent tMail = tChooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(tMail.getStringExtra(Intent.EXTRA_TEXT).contains("Testabsturz"));
	}

	@Test
	public void roundEndShowsTheAnimationUntilTheNextRound() throws Exception {
		TableDriver tDriver = new TableDriver();
		// Both teams at 11 make this game the last one of the round.
		tDriver.table.mRound.setPointsPlayerTeam(11);
		tDriver.table.mRound.setPointsOpponentTeam(11);
		tDriver.playGame();
		GifView tGif = tDriver.table.mGifView;
		// The animation is added to the fragment's own view when the round ends.
		assertSame(tDriver.table.getView(), tGif.getParent());
		assertEquals(WattenFragment.ROUND_END_GIF, shadowOf(tGif).getLastLoadedUrl());
		// Opening the asset fails if round_end.gif is not packaged.
		tDriver.activity.getAssets().open("round_end.gif").close();
		tDriver.pressDialog(DialogInterface.BUTTON_POSITIVE);
		// Confirming the dialog for the next round takes the animation off the screen again.
		assertNull(tGif.getParent());
	}
}
