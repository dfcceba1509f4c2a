/*
 * Drives one game at a time through a chain of steps: startGame cuts and deals, announceSchlag,
 * onSchlag and onColor fix Schlag, trump colour and Hauptschlag, then beginTrick, deuten and
 * nextTurn loop through the tricks via playCard until a team has WC.WIN_TRICKS tricks, a challenge
 * is refused or a gespannt team goes, and endGame scores it. Each step either calls the next
 * directly, posts it to mHandler with a delay, or sets mStep and returns until a button or card
 * tap resumes the chain. mStep, mGame, mRound and mPlayers are the state shared by all steps. The
 * static WC settings are loaded in applySettings before any game starts. onSaveInstanceState
 * stores round, game and step, and restoreGame rebuilds them by replaying every played card.
 */
package com.milelia.watten;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.android.vending.billing.StoreActivity;

import java.io.IOException;
import java.io.Writer;

/**
 * The game table: it runs the rounds and games with the model (GameRound, Game) and the players,
 * shows them, and takes the user's taps. Machine turns are posted to the main looper, with
 * WC.TABLE_SHOW_INTERVAL between them.
 */
public class WattenFragment extends WattenActivity.PlaceholderFragment implements
		EndGameDialog.OnEndGameDialogResultListener, FinishDialog.OnFinishDialogResultListener,
		BuyDialog.OnBuyDialogResultListener {

	// What the table is at: machine players act, or it waits for the user
	static final int STEP_MACHINE = 0;
	/**
	 * The user is picking the Schlag type from mSchlagPicks.
	 */
	static final int STEP_SCHLAG = 1;
	/**
	 * The user is picking the trump colour from mColorPicks.
	 */
	static final int STEP_COLOR = 2;
	/**
	 * Only in this step does onUserCard accept a tapped card.
	 */
	static final int STEP_CARD = 3;
	/**
	 * STEP_ANSWER and STEP_GESPANNT share the Bleiben and Gehen buttons; onUserAnswer tells them
	 * apart by mStep.
	 */
	static final int STEP_ANSWER = 4;
	static final int STEP_GESPANNT = 5;
	/**
	 * The user answers the machine partner's Schod question with one of mSchodAnswers.
	 */
	static final int STEP_SCHOD = 6;
	/**
	 * Besides waiting for Weiter, this step lets showHand turn all hands face up when
	 * WC.SHOW_CARDS_AT_GAME_END is set.
	 */
	static final int STEP_GAME_END = 7;
	/**
	 * Bundle keys written by onSaveInstanceState and checked by onViewCreated to choose between
	 * restoring and a fresh start.
	 */
	static final String F_STEP = "F_STEP";
	static final String F_INFO = "F_INFO";
	/**
	 * Asset loaded by the GifView that showRoundEnd places over the table.
	 */
	static final String ROUND_END_GIF = "file:///android_asset/round_end.gif";
	/**
	 * Background of the hand slot holding the card proposed by the machine logic, as drawn in
	 * showHand.
	 */
	static final int PROPOSAL_COLOR = Color.YELLOW;

	/** One Statistics while the app runs. */
	static Statistics mStatistics = new Statistics();

	/**
	 * Every delayed step runs on the UI thread; onDestroyView drops all pending ones so none
	 * touches views that no longer exist.
	 */
	final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Replaced by nextGame when a round ends, and rebuilt from the bundle by restoreGame.
	 */
	GameRound mRound;
	Game mGame;
	/**
	 * Indexed by seat and created fresh for every game in newGame.
	 */
	Player[] mPlayers = new Player[WC.NO_OF_PLAYERS];
	/**
	 * Set by waitForUser to what the table waits for, and back to STEP_MACHINE as soon as the
	 * answer is taken.
	 */
	int mStep = STEP_MACHINE;
	/**
	 * Kept from challenge until challengeAnswered, so a machine challenger that is not sent away
	 * plays the card its challenge rule picked.
	 */
	private PlayRuleResult mChallengeResult;

	/**
	 * mHands[seat][slot]; a slot lines up with the same position in that player's getCardIdxs,
	 * which holds -1 for an emptied slot.
	 */
	ImageButton[][] mHands = new ImageButton[WC.NO_OF_PLAYERS][WC.NO_OF_PLAYER_CARDS];
	/**
	 * Shows the card each seat put down in the current trick, and briefly a Deuten card.
	 */
	ImageView[] mTable = new ImageView[WC.NO_OF_PLAYERS];
	TextView[] mNames = new TextView[WC.NO_OF_PLAYERS];
	TextView mPointsNS, mPointsWO, mInfo;
	ViewGroup mSchlagPicks, mColorPicks;
	View mTableView, mBtnAusschaffen, mBtnBleiben, mBtnGehen, mBtnSchodAsk, mBtnWeiter;
	/**
	 * Indexed by the WC.SCHOD_* levels, so a button's index is the level passed to onSchodAnswer
	 * and its text is the answer shown.
	 */
	View[] mSchodAnswers = new View[3];
	GifView mGifView;
	/**
	 * The previous info line with its newline; info puts it in front of the new one, so two lines
	 * show at a time.
	 */
	private String mLastInfo = "";

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Looks up every view and wires its listener before any game step runs, since the steps
		// read these fields.
		super.onViewCreated(view, savedInstanceState);
		setHasOptionsMenu(true);
		int[] tHandIds = { R.id.hand_0, R.id.hand_1, R.id.hand_2, R.id.hand_3 };
		int[] tTableIds = { R.id.table_0, R.id.table_1, R.id.table_2, R.id.table_3 };
		int[] tNameIds = { R.id.name_0, R.id.name_1, R.id.name_2, R.id.name_3 };
		for (int tSeat = 0; tSeat < WC.NO_OF_PLAYERS; tSeat++) {
			ViewGroup tHand = view.findViewById(tHandIds[tSeat]);
			for (int t = 0; t < WC.NO_OF_PLAYER_CARDS; t++) {
				// Hand slots are taken by child position, so the layout must hold
				// WC.NO_OF_PLAYER_CARDS buttons per hand in slot order.
				mHands[tSeat][t] = (ImageButton) tHand.getChildAt(t);
			}
			mTable[tSeat] = view.findViewById(tTableIds[tSeat]);
			mNames[tSeat] = view.findViewById(tNameIds[tSeat]);
		}
		mTableView = view.findViewById(R.id.table);
		mPointsNS = view.findViewById(R.id.points_ns);
		mPointsWO = view.findViewById(R.id.points_wo);
		mInfo = view.findViewById(R.id.info_text);
		mSchlagPicks = view.findViewById(R.id.schlag_picks);
		mColorPicks = view.findViewById(R.id.color_picks);
		// Pick button t stands for card type t and shows that type's Schlag card; a tap hands the
		// type to onSchlag.
		for (int t = 0; t < WC.NO_CARDS_PER_COLOR; t++) {
			final int tType = t;
			WC.SCHLAG_CARDS[t].show((ImageButton) mSchlagPicks.getChildAt(t), true);
			mSchlagPicks.getChildAt(t).setOnClickListener(v -> onSchlag(tType));
		}
		// Colour button t carries colour t's text and hands t to onColor.
		for (int t = 0; t < WC.NO_COLORS; t++) {
			final int tColor = t;
			((Button) mColorPicks.getChildAt(t)).setText(WC.COLOR_TEXT[t]);
			mColorPicks.getChildAt(t).setOnClickListener(v -> onColor(tColor));
		}
		mBtnAusschaffen = view.findViewById(R.id.btn_ausschaffen);
		mBtnBleiben = view.findViewById(R.id.btn_bleiben);
		mBtnGehen = view.findViewById(R.id.btn_gehen);
		mBtnSchodAsk = view.findViewById(R.id.btn_schod_ask);
		mBtnWeiter = view.findViewById(R.id.btn_weiter);
		mSchodAnswers[WC.SCHOD_NED] = view.findViewById(R.id.btn_schod_ned);
		mSchodAnswers[WC.SCHOD_BISSERL] = view.findViewById(R.id.btn_schod_bisserl);
		mSchodAnswers[WC.SCHOD_SCHO] = view.findViewById(R.id.btn_schod_scho);
		// A Schod answer button passes its own index, which is its level.
		for (int t = 0; t < 3; t++) {
			final int tLevel = t;
			mSchodAnswers[t].setOnClickListener(v -> onSchodAnswer(tLevel));
		}
		mBtnAusschaffen.setOnClickListener(v -> onUserChallenge());
		mBtnBleiben.setOnClickListener(v -> onUserAnswer(true));
		mBtnGehen.setOnClickListener(v -> onUserAnswer(false));
		// The ask button is shown only when the user's seat plays the first card of the first
		// trick, so the trick starter is the asking seat.
		mBtnSchodAsk.setOnClickListener(v -> askSchod(mGame.getTrickStarter()));
		mBtnWeiter.setOnClickListener(v -> nextGame());
		// the table fits again whenever what it shows changes
		view.getViewTreeObserver().addOnGlobalLayoutListener(this::adjustTablePosition);

		// Settings come first: newGame reads WC.MACHINE_MODE and the steps use the intervals and
		// names.
		applySettings();
		// F_STEP is only present when a game existed at save time; otherwise a new round starts
		// with the round counter raised by one.
		if (savedInstanceState != null && savedInstanceState.containsKey(F_STEP)) {
			restoreGame(savedInstanceState);
		} else {
			// once at the app's start, not when the table is rebuilt after a rotation
			((WattenActivity) requireActivity()).checkGetDsgvoConsent();
			mRound = new GameRound();
			mStatistics.setRoundNo(mStatistics.getRoundNo() + 1);
			startGame(false);
		}
	}

	@Override
	public void onResume() {
		// Settings may have changed while the settings screen covered the table.
		super.onResume();
		// what the settings screens stored shows at once on return
		applySettings();
		showNamesAndPoints();
	}

	@Override
	public void onDestroyView() {
		// Null as token removes every callback and message posted to this handler.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	/**
	 * The stored settings, with the keys and defaults that the settings screens use on leaving.
	 */
	void applySettings() {
		// Win points and machine mode are read as strings and parsed, while the two intervals are
		// ints, as IntEditTextPreference stores them; the intervals are in milliseconds since they
		// feed postDelayed.
		SharedPreferences tSettings = PreferenceManager.getDefaultSharedPreferences(getActivity());
		WC.ROUND_WIN_POINTS = Integer.parseInt(tSettings.getString(getString(R.string.pf_key_win_points), "" + WC.ROUND_DEF_WIN_POINTS));
		WC.TABLE_SHOW_INTERVAL = tSettings.getInt(getString(R.string.pf_key_show_interval), 300);
		WC.DEUTEN_SHOW_INTERVAL = tSettings.getInt(getString(R.string.pf_key_deuten_interval), 600);
		WC.MACHINE_MODE = Integer.parseInt(tSettings.getString(getString(R.string.pf_key_machine), "1"));
		WC.DEUTEN_ENABLED = tSettings.getBoolean(getString(R.string.pf_key_deuten), false);
		for (int t = 0; t < WC.NO_OF_PLAYERS; t++) {
			// Each seat's name has its own key, built by formatting the key string with the seat
			// number.
			WC.PLAYER_NAMES[t] = tSettings.getString(getString(R.string.pf_key_player_name, t), WC.DEFAULT_PLAYER_NAMES[t]);
		}
		WC.SHOW_CARDS_AT_GAME_END = tSettings.getBoolean(getString(R.string.pf_key_show_after), false);
		WC.PLAY_OPEN = tSettings.getBoolean(getString(R.string.pf_key_show_during), false);
		WC.REPEAT_ENABLED = tSettings.getBoolean(getString(R.string.pf_key_repeat), false);
		WC.PROPOSAL_ENABLED = tSettings.getBoolean(getString(R.string.pf_key_show_proposal), false);
	}

	/****************************** The course of a game ******************************/

	void startGame(boolean repeat) {
		// Resets the table: controls hidden, any round-end animation removed, then a new Game is
		// built before cutting and dealing.
		mStep = STEP_MACHINE;
		hideControls();
		if (mGifView != null) {
			((ViewGroup) getView()).removeView(mGifView);
			mGifView = null;
		}
		newGame(repeat);
		logEvent(WC.G_BEG, mGame.getGameStarter());
		// The starter's partner cuts; for starter 1 that is seat 3.
		int tCutter = (mGame.getGameStarter() + 2) % WC.NO_OF_PLAYERS;
		// A repeated game gives every player the same start cards recorded when it was first
		// dealt.
		if (repeat) {
			for (int tSeat = 0; tSeat < WC.NO_OF_PLAYERS; tSeat++) {
				mPlayers[tSeat].setCards(mGame.getStartCards(tSeat));
			}
		} else {
			// the starter's partner cuts; Kritische at the deck's end are his (Schlecken)
			mGame.resortCards(WattenActivity.getWCRandom(WC.NO_OF_CARDS - 1) + 1);
			// The deck's last card after the cut is the one shown as Abgehoben.
			mGame.setAbgehoben(mGame.getGameCards()[WC.NO_OF_CARDS - 1]);
			// The cutter's doSchlecken looks at the deck from index 0, taking up to WC.MAX_SCHLECK
			// cards, and returns how many it took.
			mGame.setNoGeschleckte(mPlayers[tCutter].doSchlecken(mGame.getGameCards(), 0, WC.MAX_SCHLECK));
			// Each setCards returns how many deck cards it used, so the next seat, going round
			// from the starter, deals on from there; each hand is recorded as start cards for a
			// repeat and for the saved state.
			int tIdx = 0;
			for (int t = 0; t < WC.NO_OF_PLAYERS; t++) {
				int tSeat = (mGame.getGameStarter() + t) % WC.NO_OF_PLAYERS;
				tIdx += mPlayers[tSeat].setCards(mGame.getGameCards(), tIdx, WC.NO_OF_PLAYER_CARDS);
				mGame.setStartCards(tSeat, mPlayers[tSeat].getCards());
			}
		}
		// Every player learns how many cards the cutter took.
		for (Player tPlayer : mPlayers) {
			tPlayer.setGeschleckte(tCutter, mGame.getNoGeschleckte());
		}
		String tInfo = getString(R.string.info_cut, name(tCutter), getString(mGame.getAbgehoben().getNameId()));
		if (mGame.getNoGeschleckte() > 0) {
			tInfo += "\n" + getString(R.string.info_schleck, name(tCutter), mGame.getNoGeschleckte());
		}
		info(tInfo);
		clearTable();
		showNamesAndPoints();
		showHands();
		// Starts the announcement chain, which continues in onSchlag and onColor.
		announceSchlag();
	}

	/** The round's next game, with South (and North in WC.MACHINE_ONE_TEAM) played by the user. */
	void newGame(boolean repeat) {
		// Players are new for every game, so nothing they learned in the last game carries over;
		// South is always manual.
		for (int tSeat = 0; tSeat < WC.NO_OF_PLAYERS; tSeat++) {
			boolean tManual = tSeat == WC.SOUTH || (tSeat == WC.NORTH && WC.MACHINE_MODE == WC.MACHINE_ONE_TEAM);
			mPlayers[tSeat] = new Player(tSeat, tManual, mHands[tSeat]);
		}
		mGame = mRound.getNewGame(repeat);
		for (Player tPlayer : mPlayers) {
			// Each player is bound to the new game before any card is dealt.
			tPlayer.prepareNewGame(mGame);
		}
	}

	/** The starter announces the Schlag. */
	void announceSchlag() {
		// A manual announcer gets a sorted hand and the pick buttons and the chain stops until a
		// pick; a machine announcer calls onSchlag at once.
		Player tPlayer = mPlayers[mGame.getSchlagAnnouncer()];
		if (tPlayer.isPlayingManual()) {
			tPlayer.sortForSchlagSelect(mGame);
			showHand(tPlayer.getPlayerIdx());
			mSchlagPicks.setVisibility(View.VISIBLE);
			waitForUser(STEP_SCHLAG, getString(R.string.info_pick_schlag));
		} else {
			onSchlag(tPlayer.defineSchlag(mGame, false));
		}
	}

	/** The dealer announces the trump colour. */
	void onSchlag(int type) {
		// Reached from a pick button or directly from announceSchlag.
		mSchlagPicks.setVisibility(View.GONE);
		mGame.setSchlag(type);
		Player tPlayer = mPlayers[mGame.getColorAnnouncer()];
		// The colour announcer is handled the same way: manual waits on mColorPicks, machine goes
		// straight to onColor.
		if (tPlayer.isPlayingManual()) {
			tPlayer.sortForColorSelect(mGame);
			showHand(tPlayer.getPlayerIdx());
			mColorPicks.setVisibility(View.VISIBLE);
			waitForUser(STEP_COLOR, getString(R.string.info_schlag, name(mGame.getSchlagAnnouncer()),
					getString(WC.TYPE_TEXT[type])) + "\n" + getString(R.string.info_pick_color));
		} else {
			onColor(tPlayer.defineColor(mGame));
		}
	}

	void onColor(int color) {
		// The step returns to STEP_MACHINE here since the user's colour tap ends the wait.
		mColorPicks.setVisibility(View.GONE);
		mStep = STEP_MACHINE;
		mGame.setTrumpColor(color);
		// The Hauptschlag is the card of the chosen colour and the announced Schlag type.
		mGame.setHauptschlag(color, mGame.getSchlagType());
		for (Player tPlayer : mPlayers) {
			// Every hand is re-sorted once the trump sequence is known.
			tPlayer.sortCards(mGame.getTrumpSequence());
		}
		showHands();
		info(getString(R.string.info_announced, name(mGame.getSchlagAnnouncer()),
				getString(WC.TYPE_TEXT[mGame.getSchlagType()]), name(mGame.getColorAnnouncer()),
				getString(WC.COLOR_TEXT[color])));
		// The announcement stays readable for one interval before the first trick.
		mHandler.postDelayed(this::beginTrick, WC.TABLE_SHOW_INTERVAL);
	}

	/** Before a trick's first card: in the first trick a gespannt team may go, then Deuten. */
	void beginTrick() {
		// Runs before every trick; the table from the last trick is cleared and every card count
		// checked.
		clearTable();
		checkAllCards(WC.PL_W_APB);
		// Only in the first trick, and only when one team is gespannt: with both gespannt nobody
		// is asked.
		if (mGame.getTrickCount() == 0 && mGame.isGespannt() && !mGame.isBothGespannt()) {
			// The user's team is gespannt: Bleiben or Gehen decides, through onUserAnswer.
			if (mGame.isTeamGespannt(WC.SOUTH)) {
				showButtons(true, mBtnBleiben, mBtnGehen);
				waitForUser(STEP_GESPANNT, getString(R.string.info_gespannt_ask));
				return;
			}
			int tStarter = mGame.getGameStarter();
			// The machine team answers through its even seat that plays first in the trick: the
			// starter itself when even, else the next seat, e.g. starter 3 gives seat 0.
			int tSeat = tStarter % 2 == 0 ? tStarter : (tStarter + 1) % WC.NO_OF_PLAYERS;
			// The team stays only when the answer's points exceed WC.GO_GO_LIMIT.
			gespanntDecided(tSeat, mPlayers[tSeat].checkAcceptChallenge(mGame).getPoints() > WC.GO_GO_LIMIT);
			return;
		}
		deuten();
	}

	void gespanntDecided(int seat, boolean stay) {
		showButtons(false, mBtnBleiben, mBtnGehen);
		mStep = STEP_MACHINE;
		// The message names the deciding seat and its partner.
		info(getString(R.string.info_gespannt, name(seat), name((seat + 2) % WC.NO_OF_PLAYERS), getString(stay ? R.string.info_stay : R.string.info_go)));
		if (stay) {
			deuten();
			return;
		}
		// Going ends the game for the other team at WC.GAME_DEF_WIN_POINTS; seat + 1 is one of its
		// players.
		logEvent(seat % 2 == 1 ? WC.G_M_GS_NS : WC.G_A_GS_EW, seat);
		mGame.setWinPoints(WC.GAME_DEF_WIN_POINTS);
		endGame((seat + 1) % WC.NO_OF_PLAYERS, WC.EOG_CHECK_GESPANNT);
	}

	/** Every player may signal a card to his partner; who saw it learns it. */
	void deuten() {
		// Goes round from the trick starter; a seat is skipped when it offers no card or its team
		// already made WC.MAX_NO_DEUTEN signals.
		long tDelay = 0;
		for (int t = 0; t < WC.NO_OF_PLAYERS; t++) {
			int tSeat = (mGame.getTrickStarter() + t) % WC.NO_OF_PLAYERS;
			Card tCard = mPlayers[tSeat].selectDeutenCard(mGame);
			if (tCard == null || mGame.getNoTeamDeuten(tSeat) >= WC.MAX_NO_DEUTEN) {
				continue;
			}
			// Order is partner, opponent before, opponent after, as addDeuten expects; the partner
			// draws below 100 against WC.PARTNER_ATTENTION, the opponents draw from
			// WC.OPPONET_ATTENTION against the same limit.
			boolean[] tSaw = { WattenActivity.getWCRandom(100) < WC.PARTNER_ATTENTION,
					WattenActivity.getWCRandom(WC.OPPONET_ATTENTION) < WC.PARTNER_ATTENTION,
					WattenActivity.getWCRandom(WC.OPPONET_ATTENTION) < WC.PARTNER_ATTENTION };
			// The card is shown only when South saw it and Deuten display is on; then the pause
			// before the trick grows to WC.DEUTEN_SHOW_INTERVAL.
			if (addDeuten(tSeat, tCard, tSaw) && WC.DEUTEN_ENABLED) {
				tCard.show(mTable[tSeat], true);
				info(getString(R.string.info_deuten, name(tSeat)));
				tDelay = WC.DEUTEN_SHOW_INTERVAL;
			}
			checkCards(tSeat, WC.PL_W_CDA);
		}
		// With no signal shown the delay stays 0 and the trick starts on the next pass of the
		// looper.
		mHandler.postDelayed(() -> {
			clearTable();
			nextTurn();
		}, tDelay);
	}

	/**
	 * Notes the signal in the game; who saw it (partner, opponent before, opponent after: as
	 * Deuten.whoSaws) learns its card. True when South saw it.
	 */
	boolean addDeuten(int seat, Card card, boolean[] saw) {
		// The game records the signal and who saw it before the seeing players learn the card.
		mGame.addDeuten(seat, card);
		mGame.updateDeuten(seat, card, saw[0], saw[1], saw[2]);
		// For seat 0: partner 2, opponent before 3, opponent after 1.
		int[] tWho = { (seat + 2) % WC.NO_OF_PLAYERS, (seat + 3) % WC.NO_OF_PLAYERS, (seat + 1) % WC.NO_OF_PLAYERS };
		boolean tSouthSaw = false;
		for (int w = 0; w < 3; w++) {
			if (saw[w]) {
				mPlayers[tWho[w]].setKnowledge(seat, mGame, card);
				// South may be among the seers only as one of the three relative seats, so this
				// flag decides whether the card may be shown.
				tSouthSaw |= tWho[w] == WC.SOUTH;
			}
		}
		return tSouthSaw;
	}

	/** The seat to play is the trick's starter plus the cards played. */
	int seatToPlay() {
		// Example: starter 2 with three cards played gives seat (2 + 3) % 4 = 1.
		Trick tTrick = mGame.getActiveTrick();
		return (tTrick.getTrickStarter() + tTrick.getNoCardsPlayed()) % WC.NO_OF_PLAYERS;
	}

	void nextTurn() {
		// The single entry point for a turn; called after every card, after a Schod answer and
		// after Deuten.
		int tSeat = seatToPlay();
		Player tPlayer = mPlayers[tSeat];
		if (tPlayer.isPlayingManual()) {
			userTurn(tSeat);
			return;
		}
		// A machine starter holding the Hauptschlag asks its partner first, unless the game
		// reports the Schod dialog as already held.
		if (isSchodQuestion(tSeat) && !mGame.isSchodDialog()) {
			askSchod(tSeat);
			return;
		}
		checkCards(tSeat, WC.PL_W_CB);
		// North may challenge only with WC.CHALLENGE_NORTH_ENABLED.
		if (mayChallenge(tSeat) && (tSeat != WC.NORTH || WC.CHALLENGE_NORTH_ENABLED)) {
			PlayRuleResult tResult = tPlayer.checkForChallenge(mGame);
			if (tResult != null && tResult.isChallenge()) {
				challenge(tSeat, tResult);
				return;
			}
		}
		// A null result makes playMachineCard choose the card itself.
		playMachineCard(tSeat, null);
	}

	void playMachineCard(int seat, PlayRuleResult result) {
		Player tPlayer = mPlayers[seat];
		// A challenge result is played only if it names a card still in the hand; otherwise the
		// card is chosen here.
		if (result == null || result.getCard() == null || !tPlayer.hasCard(result.getCard())) {
			// After the Schod level WC.SCHOD_NED the starter plays the Hauptschlag, recorded with
			// rule type Schod.
			if (isSchodQuestion(seat) && mGame.getSchodLevel() == WC.SCHOD_NED) {
				result = new PlayRuleResult("Schod");
				result.setCard(mGame.getHauptschlag());
			} else {
				// spares the Hauptschlag after a Schod answer
				result = isSchodQuestion(seat) ? tPlayer.selectCardToPlay(mGame, true) : tPlayer.selectCardToPlay(mGame);
			}
			checkCards(seat, WC.PL_W_PA);
		}
		// Both the machine and the user path end in playCard.
		playCard(seat, result);
	}

	void playCard(int seat, PlayRuleResult result) {
		// The hand view is redrawn after the card leaves the hand.
		putCard(seat, result);
		showHand(seat);
		Trick tTrick = mGame.getActiveTrick();
		// Fewer than four cards down: the next seat plays after one interval.
		if (tTrick.getNoCardsPlayed() < WC.NO_OF_PLAYERS) {
			mHandler.postDelayed(this::nextTurn, WC.TABLE_SHOW_INTERVAL);
			return;
		}
		// The winner is read before newTrick; the game ends once the winner's team holds
		// WC.WIN_TRICKS tricks, else the next trick begins after one interval.
		int tWinner = tTrick.getTrickWinner();
		info(getString(R.string.info_trick, name(tWinner)));
		mGame.newTrick();
		if (mGame.getNoTeamTricks(tWinner) >= WC.WIN_TRICKS) {
			endGame(tWinner, WC.EOG_NORMAL);
			return;
		}
		checkAllCards(WC.PL_W_APPA);
		mHandler.postDelayed(this::beginTrick, WC.TABLE_SHOW_INTERVAL);
	}

	/** The card goes from the hand onto the table, and out of what the others know of the hand. */
	void putCard(int seat, PlayRuleResult result) {
		// Order: the game records the card with its rule, the hand loses it, every player drops it
		// from what it knows of that seat, and the table shows it; restoreGame replays cards
		// through here too.
		Card tCard = result.getCard();
		mGame.putCard(seat, result);
		mPlayers[seat].removeCard(tCard);
		for (Player tPlayer : mPlayers) {
			tPlayer.removeKnowledge(seat, tCard);
		}
		tCard.show(mTable[seat], true);
	}

	/** The user's hand waits for a tap; a proposal is marked when the setting is on. */
	void userTurn(int seat) {
		// Prepares the user's turn: the proposal, armed cards and the buttons that apply, then
		// waits in STEP_CARD.
		Player tPlayer = mPlayers[seat];
		checkCards(seat, WC.PL_W_CMB);
		// The proposal uses the machine card choice; it is kept so that tapping that card plays it
		// with the proposal's rule.
		tPlayer.setPreSelectedResult(WC.PROPOSAL_ENABLED ? tPlayer.selectCardToPlay(mGame) : null);
		showHand(seat);
		for (int t = 0; t < WC.NO_OF_PLAYER_CARDS; t++) {
			armCard(seat, mHands[seat][t]);
		}
		// Ausschaffen shows only when mayChallenge allows it.
		showButtons(mayChallenge(seat), mBtnAusschaffen);
		int tPartner = (seat + 2) % WC.NO_OF_PLAYERS;
		// Schod may be asked only by the first trick's starter holding the Hauptschlag, only once,
		// and only of a machine partner.
		showButtons(isSchodQuestion(seat) && !mGame.isSchodDialog() && !mPlayers[tPartner].isPlayingManual(), mBtnSchodAsk);
		waitForUser(STEP_CARD, getString(R.string.info_your_turn, name(seat)));
	}

	void armCard(final int seat, ImageButton button) {
		// Only a single click reaches onUserCard.
		button.setOnClickListener(new DoubleClickListener() {
			@Override
			public void onSingleClick(View v) {
				onUserCard(seat, v);
			}
		});
	}

	void onUserCard(int seat, View view) {
		Player tPlayer = mPlayers[seat];
		int tPos = 0;
		// Finds the tapped view's slot in this seat's hand.
		while (mHands[seat][tPos] != view) {
			tPos++;
		}
		int tCardIdx = tPlayer.getCardIdxs()[tPos];
		// Taps while the table is not waiting for a card, or on an emptied slot (-1), are ignored.
		if (mStep != STEP_CARD || tCardIdx == -1) {
			return;
		}
		Card tCard = WC.CARDS[tCardIdx];
		// Under Trumpf oder Kritisch only the cards getAllowedCardsForToK marks may be played; its
		// flags follow the order of getCards, so the card is looked up there.
		if (mGame.isTrumpOrKritisch()) {
			boolean[] tAllowed = tPlayer.getAllowedCardsForToK(mGame);
			int t = 0;
			while (tPlayer.getCards()[t] != tCard) {
				t++;
			}
			if (!tAllowed[t]) {
				info(getString(R.string.info_tok));
				// The tapped button is armed again and the step stays STEP_CARD, so the user can
				// pick another card.
				armCard(seat, mHands[seat][tPos]);
				return;
			}
		}
		PlayRuleResult tResult = tPlayer.getPreSelectedResult();
		// A tap on another card than the proposal is logged and played with the manual rule
		// number.
		if (tResult == null || tResult.getCard() != tCard) {
			checkCards(seat, WC.PL_W_PM);
			tResult = new PlayRuleResult("Manual");
			tResult.setRuleNo(WC.MANUAL_NO);
			tResult.setCard(tCard);
		} else {
			checkCards(seat, WC.PL_W_PR);
		}
		tPlayer.setPreSelectedResult(null);
		// All buttons are disarmed and the step left before playCard, so a second tap cannot play
		// a second card.
		for (ImageButton tButton : mHands[seat]) {
			tButton.setOnClickListener(null);
		}
		hideControls();
		mStep = STEP_MACHINE;
		playCard(seat, tResult);
	}

	/****************************** Ausschaffen, Schod ******************************/

	/** Not while gespannt, and not twice in a row by one team. */
	boolean mayChallenge(int seat) {
		// Seats of a team share parity; with last challenger 1, seat 3 may not challenge and seat
		// 0 may; -1 means no challenge yet.
		return !mGame.isGespannt() && (mGame.getLastChallenger() == -1 || mGame.getLastChallenger() % 2 != seat % 2);
	}

	void onUserChallenge() {
		// The Ausschaffen button shows only on the user's turn, so the seat to play is the
		// challenger.
		int tSeat = seatToPlay();
		PlayRuleResult tResult = new PlayRuleResult("Manual");
		tResult.setRuleNo(WC.MANUAL_NO);
		showButtons(false, mBtnAusschaffen);
		challenge(tSeat, tResult);
	}

	/** The challenger raises the game; the other team answers: stay or go. */
	void challenge(int challenger, PlayRuleResult result) {
		mChallengeResult = result;
		// The trick records the challenge with the rule number, -1 pending... manual challenges
		// carry WC.MANUAL_NO.
		mGame.getActiveTrick().addAusschaffen(challenger, result.getRuleNo());
		mGame.setLastChallenger(challenger);
		checkCards(challenger, WC.PL_W_AU);
		logEvent(challenger == WC.SOUTH ? WC.G_M_AS_S : challenger == WC.NORTH ? WC.G_A_AS_N : WC.G_A_AS_EW, challenger);
		// An even challenger is an opponent of the user's team, so the user answers with Bleiben
		// or Gehen.
		if (challenger % 2 == 0) {
			showButtons(true, mBtnBleiben, mBtnGehen);
			waitForUser(STEP_ANSWER, getString(R.string.info_challenge_ask, name(challenger)));
			return;
		}
		// The first seat after the challenger answers with points; at WC.GO_STAY_LIMIT or more the
		// team stays, above WC.GO_GO_LIMIT but below that its partner's points are added and the
		// sum compared with WC.GO_STAY_LIMIT.
		int tFirst = (challenger + 1) % WC.NO_OF_PLAYERS;
		int tPoints = mPlayers[tFirst].getChallengeAnswer(mGame);
		boolean tStay = tPoints >= WC.GO_STAY_LIMIT;
		if (tPoints > WC.GO_GO_LIMIT && !tStay) {
			tStay = tPoints + mPlayers[(tFirst + 2) % WC.NO_OF_PLAYERS].getChallengeAnswer(mGame) >= WC.GO_STAY_LIMIT;
		}
		challengeAnswered(tStay);
	}

	void onUserAnswer(boolean stay) {
		// Both the gespannt question and a challenge answer use these buttons; mStep tells which
		// was asked.
		if (mStep == STEP_GESPANNT) {
			gespanntDecided(WC.SOUTH, stay);
		} else {
			challengeAnswered(stay);
		}
	}

	void challengeAnswered(boolean stay) {
		// The challenger was stored by challenge, so it is read back from the game.
		int tChallenger = mGame.getLastChallenger();
		mGame.getActiveTrick().setAsDecision(stay);
		showButtons(false, mBtnBleiben, mBtnGehen);
		mStep = STEP_MACHINE;
		info(getString(R.string.info_challenge, name(tChallenger), getString(stay ? R.string.info_stay : R.string.info_go)));
		// Going gives the game to the challenger's team at the current win points.
		if (!stay) {
			endGame(tChallenger, WC.EOG_AUSGESCHAFFEN);
			return;
		}
		logEvent(tChallenger % 2 == 0 ? WC.G_M_ST_NS : WC.G_A_ST_EW, tChallenger);
		// Staying raises the game by one point and the challenger then plays its card.
		mGame.setWinPoints(mGame.getWinPoints() + 1);
		if (mPlayers[tChallenger].isPlayingManual()) {
			userTurn(tChallenger);
		} else {
			// A machine challenger plays the card its challenge rule chose, if it still holds it.
			mHandler.postDelayed(() -> playMachineCard(tChallenger, mChallengeResult), WC.TABLE_SHOW_INTERVAL);
		}
	}

	/** In the first trick's first card, the starter holding the Hauptschlag may ask: Is's schod? */
	boolean isSchodQuestion(int seat) {
		// True only before the first card of the first trick, for a seat holding the Hauptschlag.
		return mGame.getTrickCount() == 0 && mGame.getActiveTrick().getNoCardsPlayed() == 0
				&& mPlayers[seat].hasCard(mGame.getHauptschlag());
	}

	void askSchod(int starter) {
		showButtons(false, mBtnSchodAsk);
		int tPartner = (starter + 2) % WC.NO_OF_PLAYERS;
		// The user answers only for a machine starter; any other pairing lets the partner answer
		// through schodHaupi.
		if (mPlayers[tPartner].isPlayingManual() && !mPlayers[starter].isPlayingManual()) {
			showButtons(true, mSchodAnswers);
			waitForUser(STEP_SCHOD, getString(R.string.info_schod_ask, name(starter)));
		} else {
			onSchodAnswer(mPlayers[tPartner].schodHaupi(mGame));
		}
	}

	void onSchodAnswer(int level) {
		showButtons(false, mSchodAnswers);
		mGame.setSchodLevel(level);
		int tStarter = mGame.getTrickStarter();
		// The shown answer is the text of the button at that level.
		String tAnswer = ((Button) mSchodAnswers[level]).getText().toString();
		info(getString(R.string.info_schod, name((tStarter + 2) % WC.NO_OF_PLAYERS), tAnswer));
		// A manual starter's hand is still armed from userTurn, so restoring STEP_CARD lets the
		// tap go through; a machine starter resumes in nextTurn.
		if (mPlayers[tStarter].isPlayingManual()) {
			mStep = STEP_CARD;
		} else {
			mStep = STEP_MACHINE;
			mHandler.postDelayed(this::nextTurn, WC.TABLE_SHOW_INTERVAL);
		}
	}

	/****************************** End of game and round ******************************/

	void endGame(int winner, int reason) {
		mGame.setGameWinner(winner);
		mGame.setWinReason(reason);
		// Odd seats are the user's team, whose points go to the player team.
		if (winner % 2 == 1) {
			mRound.addPointsPlayerTeam();
		} else {
			mRound.addPointsOpponentTeam();
		}
		mStatistics.addGame(mGame);
		int tPoints = mGame.getWinPoints();
		// Indexed by points minus 2, clamped to 0..4: 2 gives W_2, 3 the gespannt or plain
		// variant, 6 and more W_6_PLUS, e.g. 8 points give index 4.
		String[] tWinEvents = { WC.W_2, mGame.isGespannt() ? WC.W_3_GS : WC.W_3_NGS, WC.W_4, WC.W_5, WC.W_6_PLUS };
		logEvent(WC.G_END, winner);
		logEvent(tWinEvents[Math.max(0, Math.min(tPoints, 6) - 2)], winner);
		logEvent(winner % 2 == 1 ? WC.G_M_W : WC.G_A_W, winner);
		// The step is set before showHands so hands may turn face up.
		mStep = STEP_GAME_END;
		hideControls();
		for (ImageButton[] tHand : mHands) {
			for (ImageButton tButton : tHand) {
				tButton.setOnClickListener(null);
			}
		}
		showHands();
		showNamesAndPoints();
		String tMessage = getString(R.string.msg_game, name(winner), name((winner + 2) % WC.NO_OF_PLAYERS), tPoints,
				name(WC.SOUTH), name(WC.NORTH), mRound.getNoPointsPlayerTeam(),
				mRound.getNoPointsOpponentTeam(), name(WC.WEST), name(WC.EAST));
		// When the round is over the message adds the round end and, for the winning team, the
		// Re-Schneider.
		if (!mRound.isRunning()) {
			tMessage += "\n" + getString(R.string.msg_round);
			if (winner % 2 == 1 ? mRound.isPlyReSchneider() : mRound.isOppReSchneider()) {
				tMessage += "\n" + getString(R.string.msg_re_schneider);
			}
			logEvent(WC.R_END, winner);
			logEvent(winner % 2 == 1 ? WC.R_M_W : WC.R_A_W, winner);
			showRoundEnd();
		}
		info(tMessage);
		showButtons(true, mBtnWeiter);
		// The dialog gets the message and whether the round ended; its choice comes back in
		// onEndGameDialogResult.
		EndGameDialog tDialog = new EndGameDialog();
		Bundle tArgs = new Bundle();
		tArgs.putString(EndGameDialog.MESSAGE, tMessage);
		tArgs.putBoolean(EndGameDialog.END_GAME_ROUND, !mRound.isRunning());
		tDialog.setArguments(tArgs);
		tDialog.show(getDialogManager(), "end_game");
	}

	/** The round-end animation stays on the table until the next round starts. */
	void showRoundEnd() {
		// Added to the fragment's root view and removed again by startGame.
		mGifView = new GifView(getActivity(), ROUND_END_GIF);
		((ViewGroup) getView()).addView(mGifView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	@Override
	public void onEndGameDialogResult(boolean repeat, boolean goForNew) {
		// Example: the player team at 5 repeats a game it won with 3 points, leaving 2 and keeping
		// its Re-Schneider; at 0 the Re-Schneider is dropped.
		if (repeat) {
			// the finished game's points are taken back from its winners, with the Re-Schneider
			// that it made possible: that is when they are back at 0
			if (mGame.getGameWinner() % 2 == 1) {
				mRound.setPointsPlayerTeam(mRound.getNoPointsPlayerTeam() - mGame.getWinPoints());
				mRound.setPlyReSchneider(mRound.isPlyReSchneider() && mRound.getNoPointsPlayerTeam() > 0);
			} else {
				mRound.setPointsOpponentTeam(mRound.getNoPointsOpponentTeam() - mGame.getWinPoints());
				mRound.setOppReSchneider(mRound.isOppReSchneider() && mRound.getNoPointsOpponentTeam() > 0);
			}
			startGame(true);
		} else if (goForNew) {
			// With neither choice the Weiter button, shown by endGame, continues later.
			nextGame();
		}
	}

	/** The next game, or after a round's end the next round, started by the next seat. */
	void nextGame() {
		// A new round starts with the seat after the last game's starter, built from the old
		// round, and the round counter goes up.
		if (!mRound.isRunning()) {
			mRound = new GameRound((mGame.getGameStarter() + 1) % WC.NO_OF_PLAYERS, mRound);
			mStatistics.setRoundNo(mStatistics.getRoundNo() + 1);
		}
		startGame(false);
	}

	/****************************** Menu and dialogs ******************************/

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.watten_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int tId = item.getItemId();
		if (tId == R.id.menu_settings) {
			startActivity(new Intent(getActivity(), SettingActivity.class));
		} else if (tId == R.id.menu_about) {
			AboutDialog tDialog = new AboutDialog();
			Bundle tArgs = new Bundle();
			// The about dialog shows the build's version and whether ads are on.
			tArgs.putString(AboutDialog.VERSION_STRING, BuildConfig.VERSION_NAME);
			tArgs.putString(AboutDialog.VERSION_CODE, "" + BuildConfig.VERSION_CODE);
			tArgs.putBoolean(AboutDialog.AD_ENABLED, WC.AD_MODE_ENABLED);
			tDialog.setArguments(tArgs);
			tDialog.show(getDialogManager(), "about");
		} else if (tId == R.id.menu_premium) {
			new BuyDialog().show(getDialogManager(), "buy");
		} else if (tId == R.id.menu_finish) {
			new FinishDialog().show(getDialogManager(), "finish");
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	FragmentManager getDialogManager() {
		// Every dialog is shown through the activity's fragment manager.
		return requireActivity().getSupportFragmentManager();
	}

	@Override
	public void onFinishDialogResult(boolean finish) {
		if (finish) {
			requireActivity().finish();
		}
	}

	/** Yes asks the store for premium; its answer comes back through onActivityResult. */
	@Override
	public void onBuyDialogResult(boolean value) {
		if (value) {
			// The store answers the activity; the result arrives in onActivityResult with
			// WC.BILLING_REQUEST.
			requireActivity().startActivityForResult(
					StoreActivity.getPurchaseIntent(getActivity(), WC.SKU_WC_PREMIUM), WC.BILLING_REQUEST);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != WC.BILLING_REQUEST) {
			super.onActivityResult(requestCode, resultCode, data);
		} else if (StoreActivity.isPurchased(resultCode, data)) {
			WC.AD_MODE_ENABLED = false;
			Toast.makeText(getActivity(), R.string.buy_done, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(getActivity(), R.string.buy_none, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Fits the table into the screen, and gives the dialogs their small width on a narrow one.
	 */
	public void adjustTablePosition() {
		// Narrow screens below WC.SMALL_WIDTH get the small width for every dialog.
		boolean tSmall = getResources().getConfiguration().screenWidthDp < WC.SMALL_WIDTH;
		EndGameDialog.mMaxWidth = tSmall ? EndGameDialog.WIDTH_SMALL : EndGameDialog.WIDTH_BIG;
		FinishDialog.mMaxWidth = tSmall ? FinishDialog.WIDTH_SMALL : FinishDialog.WIDTH_BIG;
		BuyDialog.mMaxWidth = tSmall ? BuyDialog.WIDTH_SMALL : BuyDialog.WIDTH_BIG;
		int tRoom = getView().getHeight();
		// the table's full height, as it would be without the room's limit
		mTableView.measure(View.MeasureSpec.makeMeasureSpec(getView().getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// Measured with the view's width fixed and height unbounded, giving the height the table
		// needs.
		int tFull = mTableView.getMeasuredHeight();
		// Before the first layout the room is 0 and nothing is scaled.
		if (tRoom > 0) {
			// Only shrinks: a room of 900 for a table of 1200 gives 0.75; more room keeps 1.
			float tScale = Math.min(1f, (float) tRoom / tFull);
			mTableView.setPivotX(getView().getWidth() / 2f);
			// The pivot at the top centre keeps the scaled table at the top of the screen.
			mTableView.setPivotY(0);
			mTableView.setScaleX(tScale);
			mTableView.setScaleY(tScale);
			// laid out whole, so that its lower part is there to be drawn smaller
			if (mTableView.getLayoutParams().height != tFull) {
				mTableView.getLayoutParams().height = tFull;
				mTableView.requestLayout();
			}
		}
	}

	/****************************** Showing the table ******************************/

	String name(int seat) {
		return WC.PLAYER_NAMES[seat];
	}

	/** Shows the text below the one before. */
	void info(String text) {
		// Previous line "A\n" and new text "B" show "A\nB"; then "B\n" is kept for the next call.
		mInfo.setText(mLastInfo + text);
		mLastInfo = text + "\n";
		Log.i(WC.LOG_TAG, text);
	}

	void waitForUser(int step, String text) {
		// The step is set before the text so any tap after the text appears is accepted.
		mStep = step;
		info(text);
	}

	void showButtons(boolean show, View... buttons) {
		for (View tButton : buttons) {
			tButton.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	void hideControls() {
		mSchlagPicks.setVisibility(View.GONE);
		mColorPicks.setVisibility(View.GONE);
		showButtons(false, mBtnAusschaffen, mBtnBleiben, mBtnGehen, mBtnSchodAsk, mBtnWeiter);
		showButtons(false, mSchodAnswers);
	}

	void showNamesAndPoints() {
		// Returns while no round exists yet.
		if (mRound == null) {
			return;
		}
		for (int tSeat = 0; tSeat < WC.NO_OF_PLAYERS; tSeat++) {
			mNames[tSeat].setText(name(tSeat));
		}
		mPointsNS.setText(getString(R.string.points, name(WC.SOUTH), name(WC.NORTH), mRound.getNoPointsPlayerTeam()));
		mPointsWO.setText(getString(R.string.points, name(WC.WEST), name(WC.EAST), mRound.getNoPointsOpponentTeam()));
	}

	void showHands() {
		for (int tSeat = 0; tSeat < WC.NO_OF_PLAYERS; tSeat++) {
			showHand(tSeat);
		}
	}

	/** Face up for the user, with WC.PLAY_OPEN, and at a game's end with WC.SHOW_CARDS_AT_GAME_END. */
	void showHand(int seat) {
		Player tPlayer = mPlayers[seat];
		// Face down for machine players unless one of the settings opens them.
		tPlayer.showCards(tPlayer.isPlayingManual() || WC.PLAY_OPEN
				|| (mStep == STEP_GAME_END && WC.SHOW_CARDS_AT_GAME_END));
		PlayRuleResult tProposal = tPlayer.getPreSelectedResult();
		for (int t = 0; t < WC.NO_OF_PLAYER_CARDS; t++) {
			// A slot is marked when its card index equals the proposal's card.
			boolean tMarked = tProposal != null && tProposal.getCard() != null
					&& tPlayer.getCardIdxs()[t] == tProposal.getCard().getCardIndex();
			mHands[seat][t].setBackgroundColor(tMarked ? PROPOSAL_COLOR : Color.TRANSPARENT);
		}
	}

	void clearTable() {
		for (ImageView tView : mTable) {
			// INVISIBLE keeps the table's layout when no card lies there.
			tView.setVisibility(View.INVISIBLE);
		}
	}

	/****************************** Analytics ******************************/

	void logEvent(String event, int seat) {
		Bundle tParams = new Bundle();
		tParams.putInt("player", seat);
		WattenActivity.mFirebaseAnalytics.logEvent(event, tParams);
	}

	/** Logs the event when the player's card count does not fit the tricks left. */
	void checkCards(int seat, String event) {
		// checkNoCards compares the hand with the game; a mismatch only logs the event.
		if (!mPlayers[seat].checkNoCards(mGame)) {
			logEvent(event, seat);
		}
	}

	void checkAllCards(String event) {
		for (int tSeat = 0; tSeat < WC.NO_OF_PLAYERS; tSeat++) {
			checkCards(tSeat, event);
		}
	}

	/****************************** Saved state and crash report ******************************/

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Without a game nothing is stored, so onViewCreated starts afresh.
		if (mGame != null) {
			mRound.saveGameRound(outState);
			mGame.saveGame(outState);
			outState.putInt(F_STEP, mStep);
			// Both the shown text and mLastInfo are kept so info continues as before.
			outState.putStringArray(F_INFO, new String[] { mInfo.getText().toString(), mLastInfo });
		}
	}

	/**
	 * Builds the round and the game again from what saveGameRound and saveGame wrote, and goes on
	 * at the step the table was at, with the info text that it showed.
	 */
	void restoreGame(Bundle state) {
		// Round first, with its starter, points and Re-Schneider flags, then newGame builds fresh
		// players and a game whose fields are set from the bundle.
		mRound = new GameRound(state.getInt(GameRound.GR_STARTER));
		mRound.setPointsOpponentTeam(state.getInt(GameRound.GR_OPP_POINTS));
		mRound.setPointsPlayerTeam(state.getInt(GameRound.GR_PLY_POINTS));
		mRound.setOppReSchneider(state.getBoolean(GameRound.GR_OPP_RE_SCHNEIDER));
		mRound.setPlyReSchneider(state.getBoolean(GameRound.GR_PLY_RE_SCHNEIDER));
		newGame(false);
		Game tGame = mGame;
		tGame.setSchlagAnnouncer(state.getInt(Game.G_S_ANNOUNCER));
		tGame.setColorAnnouncer(state.getInt(Game.G_C_ANNOUNCER));
		tGame.setSchlag(state.getInt(Game.G_SCHLAG));
		tGame.setTrumpColor(state.getInt(Game.G_TRUMPCOLOR));
		// -1 means no Hauptschlag had been set.
		if (state.getInt(Game.G_HAUPTSCHLAG) != -1) {
			tGame.setHauptschlag(WC.CARDS[state.getInt(Game.G_HAUPTSCHLAG)]);
		}
		tGame.setGameCards(toCards(state.getIntArray(Game.G_GAMECARDS), 0, WC.NO_OF_CARDS));
		int[] tStartCards = state.getIntArray(Game.G_STARTCARDS);
		for (int tSeat = 0; tSeat < WC.NO_OF_PLAYERS; tSeat++) {
			// Start cards are stored five per seat; each player gets them back and sorts them by
			// the trump sequence.
			tGame.setStartCards(tSeat, toCards(tStartCards, tSeat * 5, 5));
			mPlayers[tSeat].setCards(tGame.getStartCards(tSeat));
			mPlayers[tSeat].sortCards(tGame.getTrumpSequence());
		}
		tGame.setAbgehoben(toCards(new int[] { state.getInt(Game.G_ABGEHOBEN) }, 0, 1)[0]);
		tGame.setNoGeschleckte(state.getInt(Game.G_NOGESCHLECKTE));
		for (Player tPlayer : mPlayers) {
			// The cutter is again the starter's partner.
			tPlayer.setGeschleckte((tGame.getGameStarter() + 2) % WC.NO_OF_PLAYERS, tGame.getNoGeschleckte());
		}
		tGame.setSchodLevel(state.getInt(Game.G_SCHOD_LEVEL));
		tGame.setWinPoints(state.getInt(Game.G_ACTWINPOINTS));
		tGame.setRoundWinPoints(state.getInt(Game.G_ROUNDWINPOINTS));
		tGame.setNSStartPoints(state.getInt(Game.G_NSSTARTPOINTS));
		tGame.setWOStartPoints(state.getInt(Game.G_WOSTARTPOINTS));
		tGame.setRepeated(state.getBoolean(Game.G_REPEAT));
		tGame.setLastChallenger(state.getInt(Game.G_LASTCHALLENGER));

		// the tricks in play order: slot n + m * 4 is trick m's n-th card from its starter
		int[] tCards = state.getIntArray(Game.G_T_PLAYED_CARDS);
		int[] tDeutenCards = state.getIntArray(Game.G_D_CARDS);
		String[] tDeutenSaw = state.getStringArray(Game.G_D_KNOWLEDGE);
		int[] tAsRuleNo = state.getIntArray(Game.G_AS_RULE_NO);
		boolean tFull = true;
		// Tricks are replayed until one is not full; a card index of -1 marks where play stopped.
		for (int m = 0; m < WC.NO_OF_TRICKS && tFull; m++) {
			int n = 0;
			for (; n < WC.NO_OF_PLAYERS; n++) {
				// Example: trick 1, third card from its starter, is slot 2 + 1 * 4 = 6.
				int tSlot = n + m * 4;
				int tSeat = (tGame.getTrickStarter() + n) % WC.NO_OF_PLAYERS;
				Trick tTrick = tGame.getActiveTrick();
				// The challenge is restored before the card check, so one still waiting for its
				// answer comes back too.
				if (tAsRuleNo[tSlot] != -1) {
					tTrick.addAusschaffen(tSeat, tAsRuleNo[tSlot]);
					tTrick.addAsAnswer(WC.NORTH, state.getIntArray(Game.G_CC_RULE_NO_NE)[tSlot], state.getIntArray(Game.G_CC_POINTS_NE)[tSlot]);
					tTrick.addAsAnswer(WC.SOUTH, state.getIntArray(Game.G_CC_RULE_NO_SW)[tSlot], state.getIntArray(Game.G_CC_POINTS_SW)[tSlot]);
					tTrick.setAsDecision(state.getBooleanArray(Game.G_AS_DECISION)[tSlot]);
				}
				if (tCards[tSlot] == -1) {
					break;
				}
				// A Deuten entry replays addDeuten with the same seers, so every player relearns
				// the signal.
				if (tDeutenSaw[tSlot] != null) {
					addDeuten(tSeat, WC.CARDS[tDeutenCards[tSlot]], Deuten.whoSaws(tDeutenSaw[tSlot]));
				}
				PlayRuleResult tResult = new PlayRuleResult(state.getStringArray(Game.G_T_RULE_TYPE)[tSlot]);
				tResult.setRuleNo(state.getIntArray(Game.G_T_RULE_NO)[tSlot]);
				tResult.setCard(WC.CARDS[tCards[tSlot]]);
				// putCard redoes the hand and knowledge changes and shows the card on the table.
				putCard(tSeat, tResult);
			}
			// Only a full trick starts the next one and lets the loop go on.
			tFull = n == WC.NO_OF_PLAYERS;
			if (tFull) {
				tGame.newTrick();
				// the trick that ended the game stays on the table
				if (state.getInt(Game.G_WINREASON) != WC.EOG_NORMAL) {
					clearTable();
				}
			}
		}
		tGame.setGameWinner(state.getInt(Game.G_GAMEWINNER));
		tGame.setWinReason(state.getInt(Game.G_WINREASON));

		// The saved step decides how to resume: waits for the user come back, the rest restarts
		// the machine chain.
		mStep = state.getInt(F_STEP);
		showNamesAndPoints();
		showHands();
		switch (mStep) {
		case STEP_SCHLAG:
			announceSchlag();
			break;
		case STEP_COLOR:
			// The colour pick is resumed by redoing onSchlag with the saved Schlag type.
			onSchlag(tGame.getSchlagType());
			break;
		case STEP_CARD:
			userTurn(seatToPlay());
			break;
		case STEP_ANSWER:
		case STEP_GESPANNT:
			showButtons(true, mBtnBleiben, mBtnGehen);
			break;
		case STEP_SCHOD:
			showButtons(true, mSchodAnswers);
			break;
		case STEP_GAME_END:
			showButtons(true, mBtnWeiter);
			if (!mRound.isRunning()) {
				showRoundEnd();
			}
			break;
		default:
			// A trick with no card yet starts with beginTrick, else the next seat plays.
			mHandler.postDelayed(tGame.getActiveTrick().getNoCardsPlayed() == 0 ? this::beginTrick : this::nextTurn,
					WC.TABLE_SHOW_INTERVAL);
		}
		// The saved info text replaces what the replay and resumed steps wrote.
		mInfo.setText(state.getStringArray(F_INFO)[0]);
		mLastInfo = state.getStringArray(F_INFO)[1];
	}

	/** The cards of the saved indices, null for -1. */
	private static Card[] toCards(int[] cardIdxs, int from, int count) {
		// Takes count indices from position from; for saved start cards that is seat * 5.
		Card[] tCards = new Card[count];
		for (int t = 0; t < count; t++) {
			tCards[t] = cardIdxs[from + t] == -1 ? null : WC.CARDS[cardIdxs[from + t]];
		}
		return tCards;
	}

	/** The running game as text, for the crash report. */
	public void printGameToWriter(Writer writer) throws IOException {
		// Writes start cards, announcements, every trick with its rules, challenges and Deuten,
		// then scores and statistics.
		if (mGame == null) {
			return;
		}
		Game tGame = mGame;
		writer.write("\nGame: starter " + tGame.getGameStarter() + ", start cards\n");
		for (int tSeat = 0; tSeat < WC.NO_OF_PLAYERS; tSeat++) {
			writer.write("  " + tSeat + " " + name(tSeat) + ":" + cardList(tGame.getStartCards(tSeat)) + "\n");
		}
		writer.write("Schlag: " + tGame.getSchlagType() + ", colour: " + tGame.getTrumpColor() + ", Hauptschlag:"
				+ cardList(new Card[] { tGame.getHauptschlag() }) + ", win points: " + tGame.getWinPoints() + "\n");
		for (int m = 0; m < WC.NO_OF_TRICKS; m++) {
			Trick tTrick = tGame.getTrick(m);
			// Stops at the first empty trick after the current trick count.
			if (tTrick.getNoCardsPlayed() == 0 && m > tGame.getTrickCount()) {
				break;
			}
			writer.write("Trick " + m + ", starter " + tTrick.getTrickStarter() + ", winner " + tTrick.getTrickWinner() + "\n");
			for (int tSeat = 0; tSeat < WC.NO_OF_PLAYERS; tSeat++) {
				if (tTrick.getCard(tSeat) != null) {
					writer.write("  " + tSeat + ":" + cardList(new Card[] { tTrick.getCard(tSeat) }) + " "
							+ tTrick.getRuleType(tSeat) + " " + tTrick.getRuleNo(tSeat) + "\n");
				}
				if (tTrick.getAuschaffen(tSeat) != null) {
					writer.write(tTrick.getAsString(tSeat) + "\n");
				}
				Deuten tDeuten = tGame.getDeuten(tSeat, m);
				if (tDeuten != null) {
					writer.write("  Deuten " + tSeat + ":" + cardList(new Card[] { tDeuten.getCard() }) + " "
							+ tDeuten.getTFTString() + (tDeuten.isCheating() ? " cheating" : "") + "\n");
				}
			}
		}
		writer.write("Winner: " + tGame.getGameWinner() + ", reason: " + tGame.getWinReason() + "\n");
		writer.write("Round points: NS " + mRound.getNoPointsPlayerTeam() + ", WO " + mRound.getNoPointsOpponentTeam() + "\n");
		Statistics tStat = mStatistics;
		writer.write("Statistics: round " + tStat.getRoundNo() + ", games " + tStat.getGameNo() + ", normal "
				+ tStat.getNoNormalEnd() + ", gone " + tStat.getNoGone() + ", gespannt " + tStat.getNoGespannt()
				+ ", both gespannt " + tStat.getNoBothGespannt() + ", gone gespannt " + tStat.getNoGoGespannt()
				+ ", machine " + tStat.getNoMachine() + ", ausgeschafft " + tStat.getNoAusgeschafft() + "\n");
		for (int tSeat = 0; tSeat < WC.NO_OF_PLAYERS; tSeat++) {
			writer.write("  " + tSeat + " Ausschaffen " + tStat.getNpAsActionRate(tSeat) + "/" + tStat.getNpAsWinRate(tSeat)
					+ ", stay " + tStat.getNpStayActionRate(tSeat) + "/" + tStat.getNpStayAsWinRate(tSeat)
					+ ", go " + tStat.getNpGoAsActionRate(tSeat) + "/" + tStat.getNpGoAsWinRate(tSeat) + "\n");
		}
	}

	private static String cardList(Card[] cards) {
		String tText = "";
		for (Card tCard : cards) {
			// Each card is written as its index, null as -1, each with a leading space.
			tText += " " + (tCard == null ? -1 : tCard.getCardIndex());
		}
		return tText;
	}

	/** The running game's deal, written so that it can be dealt again (WC.DEF_CARDS_*). */
	public void printTestForGame(Writer writer, String fileName) throws IOException {
		if (mGame == null) {
			return;
		}
		// The row names follow seat order 0 to 3.
		String[] tRows = { "DEF_CARDS_WEST", "DEF_CARDS_NORTH", "DEF_CARDS_EAST", "DEF_CARDS_SOUTH" };
		writer.write("\n// Deal of " + fileName + "\n");
		for (int tSeat = 0; tSeat < WC.NO_OF_PLAYERS; tSeat++) {
			// The card list " 3 7" becomes "3, 7" in the written array.
			writer.write("public static int " + tRows[tSeat] + "[] = { " + cardList(mGame.getStartCards(tSeat)).trim().replace(" ", ", ") + " };\n");
		}
		writer.write("// starter: " + mGame.getGameStarter() + "\n");
	}
}
