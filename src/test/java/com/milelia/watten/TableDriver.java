package com.milelia.watten;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: starts the app as Android does and taps for the user. */
class TableDriver {

	final ActivityController<WattenActivity> controller;
	WattenActivity activity;
	WattenFragment table;

	TableDriver() {
		controller = Robolectric.buildActivity(WattenActivity.class)
				.create().start().resume().visible().windowFocusChanged(true);
		activity = controller.get();
		table = activity.mWattenFragment;
	}

	/** Starts the app with every draw of WattenActivity.getWCRandom fixed to zuf, so the first starter is zuf. */
	static TableDriver startWith(int zuf) {
		WC.ZUF_VALUE = zuf;
		try {
			return new TableDriver();
		} finally {
			WC.ZUF_VALUE = -1;
		}
	}

	/** Runs until the table waits at the step, the user doing what the steps before ask. */
	void until(int step) {
		run();
		for (int t = 0; t < 20 && table.mStep != step; t++) {
			userStep();
		}
	}

	/** Android destroys and creates the activity again, as on a rotation. */
	void recreate() {
		controller.recreate();
		activity = controller.get();
		table = activity.mWattenFragment;
	}

	/**
	 * Replaces the announced game and the dealt hands (card indices by seat) before the first
	 * trick begins.
	 */
	void deal(int type, int color, int[][] hands) {
		table.mHandler.removeCallbacksAndMessages(null);
		Game tGame = table.mGame;
		tGame.setSchlag(type);
		tGame.setTrumpColor(color);
		tGame.setHauptschlag(color, type);
		for (int tSeat = 0; tSeat < 4; tSeat++) {
			Card[] tHand = new Card[5];
			for (int t = 0; t < 5; t++) {
				tHand[t] = WC.CARDS[hands[tSeat][t]];
			}
			tGame.setStartCards(tSeat, tHand);
			table.mPlayers[tSeat].setCards(tHand);
			table.mPlayers[tSeat].sortCards(tGame.getTrumpSequence());
		}
		table.showHands();
	}

	/** The resource that a card view shows. */
	static int shownResource(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/** Lets the machine players act until the table waits for the user. */
	void run() {
		shadowOf(activity.getMainLooper()).runToEndOfTasks();
	}

	/** Taps the first view of the group that takes a tap. */
	static boolean tapFirst(View... views) {
		for (View tView : views) {
			if (tView.getVisibility() == View.VISIBLE && tView.hasOnClickListeners()) {
				tView.performClick();
				return true;
			}
		}
		return false;
	}

	static View[] children(ViewGroup group) {
		View[] tViews = new View[group.getChildCount()];
		for (int t = 0; t < tViews.length; t++) {
			tViews[t] = group.getChildAt(t);
		}
		return tViews;
	}

	/** What the user does at the step the table waits for: the first choice offered. */
	void userStep() {
		switch (table.mStep) {
		case WattenFragment.STEP_SCHLAG:
			tapFirst(children(table.mSchlagPicks));
			break;
		case WattenFragment.STEP_COLOR:
			tapFirst(children(table.mColorPicks));
			break;
		case WattenFragment.STEP_CARD:
			int tSeat = table.seatToPlay();
			for (int t = 0; t < 5 && table.mStep == WattenFragment.STEP_CARD
					&& table.mGame.getActiveTrick().getNoCardsPlayed() < 4; t++) {
				tapFirst(table.mHands[tSeat][t]);
				if (table.mPlayers[tSeat].getNoCards() < 5 - table.mGame.getTrickCount()) {
					break;
				}
			}
			break;
		case WattenFragment.STEP_ANSWER:
		case WattenFragment.STEP_GESPANNT:
			tapFirst(table.mBtnBleiben);
			break;
		case WattenFragment.STEP_SCHOD:
			tapFirst(table.mSchodAnswers);
			break;
		default:
			break;
		}
		run();
	}

	/** Plays until the game has ended. */
	void playGame() {
		run();
		for (int t = 0; t < 200 && table.mStep != WattenFragment.STEP_GAME_END; t++) {
			userStep();
		}
	}

	/** The Back key, pressed and let go on the window's owner. */
	static void pressBack(Window.Callback owner) {
		owner.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		owner.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Presses a button of the dialog shown last. */
	void pressDialog(int whichButton) {
		Dialog tDialog = ShadowDialog.getLatestDialog();
		((AlertDialog) tDialog).getButton(whichButton).performClick();
		run();
	}
}
