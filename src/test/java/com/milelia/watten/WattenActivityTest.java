/*
 * Robolectric tests that drive the card table's activity through TableDriver: start with and
 * without consent, the three settings screens opened from the menu, About, Finish, buying Premium,
 * the back key and fitting the table on a small screen. The settings helpers share the field
 * mSettings, so openScreen must run before type and backToTable. Several values live in static
 * fields that outlast a test: the consent answer, the store's paid flag and the WC fields. Tests
 * that change them set them back, in a finally block where a failure could skip the reset.
 */
package com.milelia.watten;

import android.app.AlertDialog;
import android.graphics.Rect;
import android.content.DialogInterface;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.android.vending.billing.StoreActivity;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The table's frame: start, settings, About, Finish, Premium, back and screen fit (J1, J14-J18, J23). */
@RunWith(RobolectricTestRunner.class)
public class WattenActivityTest {

	@Test
	public void startShowsTheTableWithConsent() {
		TableDriver tDriver = new TableDriver();
		assertEquals("Links", tDriver.table.mNames[WC.WEST].getText().toString());
		assertEquals("Unten", tDriver.table.mNames[WC.SOUTH].getText().toString());
		assertEquals("Unten/Oben: 0", tDriver.table.mPointsNS.getText().toString());
		// The consent form's answer starts as consent, so a plain start may request ads.
		assertTrue(WattenActivity.CONSENT_MANAGER.canRequestAds());
		assertNotNull(tDriver.table.mGame);
	}

	@Test
	public void refusedConsentEndsWithAMessage() {
		// Passing false also withdraws consent already obtained, so the form is refused with an
		// error. The finally block restores the answer for later tests, and the next start obtains
		// consent again.
		UserMessagingPlatform.setUserConsents(false);
		try {
			new TableDriver();
			assertEquals("Ohne Zustimmung kein Spielen!", ShadowToast.getTextOfLatestToast());
		} finally {
			UserMessagingPlatform.setUserConsents(true);
		}
	}

	/**
	 * The settings activity from the latest openScreen; type and backToTable act on it.
	 */
	private ActivityController<SettingActivity> mSettings;

	/** Opens a settings screen as the user does: the table's menu, then the screen's header. */
	private PreferenceFragment openScreen(TableDriver driver, int header) {
		shadowOf(driver.activity).clickMenuItem(R.id.menu_settings);
		// Robolectric does not launch the started intent by itself, so the settings activity is
		// built from the intent the menu click recorded.
		mSettings = Robolectric.buildActivity(SettingActivity.class, shadowOf(driver.activity).getNextStartedActivity()).setup();
		// The table is paused and stopped as Android does when the settings screen covers it.
		driver.controller.pause().stop();
		// Three headers: index 0 holds the game settings, 1 the player names and 2 the Premium
		// options, as the tests use them.
		assertEquals(3, mSettings.get().getListAdapter().getCount());
		shadowOf(mSettings.get().getListView()).performItemClick(header);
		// Idling runs the pending fragment transaction, so getFragments() already holds the opened
		// screen.
		shadowOf(mSettings.get().getMainLooper()).idle();
		return (PreferenceFragment) mSettings.get().getFragmentManager().getFragments().get(0);
	}

	/** Taps the preference, types the text into its dialog and presses OK. */
	private void type(PreferenceFragment screen, String key, String text) {
		ListView tList = screen.getView().findViewById(android.R.id.list);
		// Clicking the row with the key opens its dialog. If no row matches, nothing opens and the
		// OK below presses whichever dialog came last.
		for (int t = 0; t < tList.getAdapter().getCount(); t++) {
			if (key.equals(((Preference) tList.getAdapter().getItem(t)).getKey())) {
				shadowOf(tList).performItemClick(t);
			}
		}
		((EditTextPreference) screen.findPreference(key)).getEditText().setText(text);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets work posted by the change run before the caller checks the summary or
		// leaves.
		shadowOf(screen.getActivity().getMainLooper()).idle();
	}

	/** Back, Back: Android resumes the table before it stops the settings screen. */
	private void backToTable(TableDriver driver) {
		TableDriver.pressBack(mSettings.get());
		TableDriver.pressBack(mSettings.get());
		assertTrue(mSettings.get().isFinishing());
		mSettings.pause();
		// The asserts after each backToTable call read the new values at once, so the table must
		// apply stored settings while it restarts and resumes.
		driver.controller.restart().resume();
		mSettings.stop().destroy();
	}

	@Test
	public void settingsShowOnReturnAndAfterRestart() {
		TableDriver tDriver = new TableDriver();
		PreferenceFragment tGames = openScreen(tDriver, 0);
		// "zehn" is not a number. The "9" typed next is the value the table ends up with.
		type(tGames, "win_points", "zehn");
		type(tGames, "win_points", "9");
		type(tGames, "show_interval", "250");
		// 5000 is above the allowed range, so the table holds DEUTEN_SHOW_INTERVAL_MAX, not 5000.
		type(tGames, "deuten_interval", "5000");
		((ListPreference) tGames.findPreference("machine_mode")).setValue("2");
		((CheckBoxPreference) tGames.findPreference("deuten")).setChecked(true);
		backToTable(tDriver);
		assertEquals(9, WC.ROUND_WIN_POINTS);
		assertEquals(250, WC.TABLE_SHOW_INTERVAL);
		assertEquals(WC.DEUTEN_SHOW_INTERVAL_MAX, WC.DEUTEN_SHOW_INTERVAL);
		// The list value "2" comes out as MACHINE_ONE_TEAM.
		assertEquals(WC.MACHINE_ONE_TEAM, WC.MACHINE_MODE);
		assertTrue(WC.DEUTEN_ENABLED);
		type(openScreen(tDriver, 1), "player_name_0", "Sepp");
		backToTable(tDriver);
		assertEquals("Sepp", tDriver.table.mNames[WC.WEST].getText().toString());
		PreferenceFragment tPremium = openScreen(tDriver, 2);
		((CheckBoxPreference) tPremium.findPreference("show_during")).setChecked(true);
		((CheckBoxPreference) tPremium.findPreference("proposal")).setChecked(true);
		backToTable(tDriver);
		assertTrue(WC.PLAY_OPEN);
		assertTrue(WC.PROPOSAL_ENABLED);
		// Home and back: nothing is lost, the running round plays to the new points
		tDriver.controller.pause().stop().restart().resume();
		// The round that was already running plays to its end; confirming the end dialog shows the
		// game using the 9 points chosen in settings.
		tDriver.playGame();
		tDriver.pressDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(9, tDriver.table.mGame.getRoundWinPoints());

		// the next start applies what was stored
		WC.ROUND_WIN_POINTS = 13;
		WC.PLAYER_NAMES[WC.WEST] = "Links";
		WC.PLAY_OPEN = false;
		WC.MACHINE_MODE = WC.MACHINE_ONE_PLAYER;
		TableDriver tAgain = new TableDriver();
		assertEquals(9, WC.ROUND_WIN_POINTS);
		assertTrue(WC.PLAY_OPEN);
		assertEquals("Sepp", tAgain.table.mNames[WC.WEST].getText().toString());
		assertTrue(tAgain.table.mPlayers[WC.NORTH].isPlayingManual());
	}

	@Test
	public void winPointsOutOfRangeAreStoredAsTheSummaryShows() {
		TableDriver tDriver = new TableDriver();
		PreferenceFragment tGames = openScreen(tDriver, 0);
		// Below the range, 3 is shown as 5; above it, 99 is shown as 25. The value stored is the
		// one the summary shows.
		type(tGames, "win_points", "3");
		assertEquals("Eine Runde gewinnt, wer 5 Punkte hat", tGames.findPreference("win_points").getSummary());
		type(tGames, "win_points", "99");
		assertEquals("Eine Runde gewinnt, wer 25 Punkte hat", tGames.findPreference("win_points").getSummary());
		backToTable(tDriver);
		assertEquals(WC.ROUND_MAX_WIN_POINTS, WC.ROUND_WIN_POINTS);
		// The stored text is "25" itself, not the typed "99", which matches ROUND_MAX_WIN_POINTS.
		assertEquals("25", PreferenceManager.getDefaultSharedPreferences(tDriver.activity).getString("win_points", null));
		// the table-card interval that was not touched has its default
		assertEquals(300, WC.TABLE_SHOW_INTERVAL);
	}

	@Test
	public void aboutShowsNameVersionAndCode() {
		TableDriver tDriver = new TableDriver();
		// With ad mode on, About adds the ads text. The flag is static and stays on for later
		// tests.
		WC.AD_MODE_ENABLED = true;
		shadowOf(tDriver.activity).clickMenuItem(R.id.menu_about);
		tDriver.run();
		String tMessage = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
		assertTrue(tMessage, tMessage.startsWith("Watten\nVersion W.2.8.2 (Code 240720)"));
		assertTrue(tMessage.contains(tDriver.activity.getString(R.string.about_full_ads)));
	}

	@Test
	public void finishYesEndsTheAppNoStays() {
		TableDriver tDriver = new TableDriver();
		shadowOf(tDriver.activity).clickMenuItem(R.id.menu_finish);
		tDriver.run();
		// The negative button leaves the activity running. Only the positive button, pressed
		// below, finishes it.
		tDriver.pressDialog(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(tDriver.activity.isFinishing());
		shadowOf(tDriver.activity).clickMenuItem(R.id.menu_finish);
		tDriver.run();
		tDriver.pressDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(tDriver.activity.isFinishing());
	}

	/** Buys premium; the store's screen runs and its answer goes back as Android hands it on. */
	private void buyPremium(TableDriver driver) {
		shadowOf(driver.activity).clickMenuItem(R.id.menu_premium);
		driver.run();
		driver.pressDialog(DialogInterface.BUTTON_POSITIVE);
		// The positive button of the Premium dialog starts the store for a result, with
		// BILLING_REQUEST and the premium SKU.
		ShadowActivity.IntentForResult tRequest = shadowOf(driver.activity).getNextStartedActivityForResult();
		assertEquals(WC.BILLING_REQUEST, tRequest.requestCode);
		assertEquals(WC.SKU_WC_PREMIUM, tRequest.intent.getStringExtra(StoreActivity.EXTRA_SKU));
		// StoreActivity sets its result and finishes inside onCreate, so after setup its code and
		// intent are ready.
		StoreActivity tStore = Robolectric.buildActivity(StoreActivity.class, tRequest.intent).setup().get();
		// receiveResult delivers them to the table's onActivityResult, as Android does when the
		// store closes.
		shadowOf(driver.activity).receiveResult(tRequest.intent, shadowOf(tStore).getResultCode(),
				shadowOf(tStore).getResultIntent());
	}

	@Test
	public void premiumIsNotBoughtUnpaid() {
		TableDriver tDriver = new TableDriver();
		WC.AD_MODE_ENABLED = true;
		buyPremium(tDriver);
		// Unpaid, the store answers RESULT_CANCELED with a user-cancel code, so the table shows
		// buy_none and keeps ads.
		assertEquals(tDriver.activity.getString(R.string.buy_none), ShadowToast.getTextOfLatestToast());
		assertTrue(WC.AD_MODE_ENABLED);

		// The paid flag is static; the finally block clears it even if the purchase fails.
		StoreActivity.setTestPaid(true);
		try {
			buyPremium(tDriver);
		} finally {
			StoreActivity.setTestPaid(false);
		}
		// a rotation keeps the purchase
		tDriver.recreate();
		// After the activity is recreated, ads stay off, so the purchase was not kept only in the
		// old activity.
		assertFalse(WC.AD_MODE_ENABLED);
		shadowOf(tDriver.activity).clickMenuItem(R.id.menu_about);
		tDriver.run();
		String tMessage = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
		assertTrue(tMessage.contains(tDriver.activity.getString(R.string.about_full)));
		// Ads are switched back on for the tests that follow.
		WC.AD_MODE_ENABLED = true;
	}

	@Test
	public void backOnceShowsTheHintTwiceLeavesAfterDialogs() {
		TableDriver tDriver = new TableDriver();
		tDriver.playGame();
		tDriver.pressDialog(DialogInterface.BUTTON_POSITIVE);
		shadowOf(tDriver.activity).clickMenuItem(R.id.menu_finish);
		tDriver.run();
		tDriver.pressDialog(DialogInterface.BUTTON_NEGATIVE);
		// Back on a dialog closes it
		shadowOf(tDriver.activity).clickMenuItem(R.id.menu_about);
		tDriver.run();
		// Back on the About dialog closes it and leaves the table open.
		TableDriver.pressBack(ShadowDialog.getLatestDialog());
		tDriver.run();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The first Back only shows the hint toast; the second, right after, finishes the
		// activity.
		TableDriver.pressBack(tDriver.activity);
		assertEquals(tDriver.activity.getString(R.string.press_back_again), ShadowToast.getTextOfLatestToast());
		assertFalse(tDriver.activity.isFinishing());
		TableDriver.pressBack(tDriver.activity);
		assertTrue(tDriver.activity.isFinishing());
	}

	/** The view is on the screen whole, at the table's scale. */
	private static void assertShownWhole(TableDriver driver, View view) {
		Rect tShown = new Rect();
		assertTrue(view.getGlobalVisibleRect(tShown));
		// The visible height must equal the laid-out height times the table's scale, within 2
		// pixels, so a clipped view fails.
		assertEquals(view.getHeight() * driver.table.mTableView.getScaleY(), tShown.height(), 2);
		// The visible part must also end within the window's decor view.
		assertTrue(tShown.bottom <= driver.activity.getWindow().getDecorView().getHeight());
	}

	@Test
	public void smallScreenFitsTheTableAndGetsSmallDialogs() {
		// A 320 by 480 dp screen gives small dialog widths; the 800 by 1280 dp start below
		// switches them back to wide.
		RuntimeEnvironment.setQualifiers("w320dp-h480dp");
		TableDriver tDriver = TableDriver.startWith(WC.SOUTH);
		assertShownWhole(tDriver, tDriver.table.mSchlagPicks);
		// East and North announce: no control shows when the table first fits, one comes later
		tDriver = TableDriver.startWith(WC.EAST);
		tDriver.until(WattenFragment.STEP_CARD);
		// Index 4 is South's fifth card, which the table must show whole on the small screen.
		assertShownWhole(tDriver, tDriver.table.mHands[WC.SOUTH][4]);
		assertShownWhole(tDriver, tDriver.table.mBtnAusschaffen);
		assertEquals(EndGameDialog.WIDTH_SMALL, EndGameDialog.mMaxWidth);
		assertEquals(FinishDialog.WIDTH_SMALL, FinishDialog.mMaxWidth);
		assertEquals(BuyDialog.WIDTH_SMALL, BuyDialog.mMaxWidth);
		RuntimeEnvironment.setQualifiers("w800dp-h1280dp");
		new TableDriver();
		assertEquals(EndGameDialog.WIDTH_BIG, EndGameDialog.mMaxWidth);
		assertEquals(BuyDialog.WIDTH_BIG, BuyDialog.mMaxWidth);
	}
}
