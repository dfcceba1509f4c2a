package com.milelia.watten;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;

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
		assertTrue(WattenActivity.CONSENT_MANAGER.canRequestAds());
		assertNotNull(tDriver.table.mGame);
	}

	@Test
	public void refusedConsentEndsWithAMessage() {
		UserMessagingPlatform.setUserConsents(false);
		try {
			new TableDriver();
			assertEquals("Ohne Zustimmung kein Spielen!", ShadowToast.getTextOfLatestToast());
		} finally {
			UserMessagingPlatform.setUserConsents(true);
		}
	}

	/** Opens a settings screen as the menu's header does, changes it through its preferences and leaves it. */
	private void changeSettings(String fragmentName, java.util.function.Consumer<PreferenceFragment> change) {
		Intent tIntent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)
				.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, "com.milelia.watten." + fragmentName);
		ActivityController<SettingActivity> tSettings = Robolectric.buildActivity(SettingActivity.class, tIntent).setup();
		for (Fragment tFragment : tSettings.get().getFragmentManager().getFragments()) {
			change.accept((PreferenceFragment) tFragment);
		}
		tSettings.pause().stop().destroy();
	}

	@Test
	public void settingsReachWcOnLeavingAndAfterRestart() {
		TableDriver tDriver = new TableDriver();
		shadowOf(tDriver.activity).clickMenuItem(R.id.menu_settings);
		Intent tStarted = shadowOf(tDriver.activity).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), tStarted.getComponent().getClassName());
		SettingActivity tHeaders = Robolectric.buildActivity(SettingActivity.class, tStarted).setup().get();
		assertEquals(3, tHeaders.getListAdapter().getCount());

		changeSettings("SettingGames", f -> {
			EditTextPreference tWinPoints = (EditTextPreference) f.findPreference("win_points");
			assertFalse(tWinPoints.getOnPreferenceChangeListener().onPreferenceChange(tWinPoints, "zehn"));
			assertTrue(tWinPoints.getOnPreferenceChangeListener().onPreferenceChange(tWinPoints, "9"));
			tWinPoints.setText("9");
			((EditTextPreference) f.findPreference("show_interval")).setText("250");
			((EditTextPreference) f.findPreference("deuten_interval")).setText("5000");
			((ListPreference) f.findPreference("machine_mode")).setValue("2");
			((CheckBoxPreference) f.findPreference("deuten")).setChecked(true);
		});
		assertEquals(9, WC.ROUND_WIN_POINTS);
		assertEquals(250, WC.TABLE_SHOW_INTERVAL);
		assertEquals(WC.DEUTEN_SHOW_INTERVAL_MAX, WC.DEUTEN_SHOW_INTERVAL);
		assertEquals(WC.MACHINE_ONE_TEAM, WC.MACHINE_MODE);
		assertTrue(WC.DEUTEN_ENABLED);
		changeSettings("SettingPlayer", f -> ((EditTextPreference) f.findPreference("player_name_0")).setText("Sepp"));
		assertEquals("Sepp", WC.PLAYER_NAMES[WC.WEST]);
		changeSettings("SettingPremium", f -> {
			((CheckBoxPreference) f.findPreference("show_during")).setChecked(true);
			((CheckBoxPreference) f.findPreference("proposal")).setChecked(true);
		});
		assertTrue(WC.PLAY_OPEN);
		assertTrue(WC.PROPOSAL_ENABLED);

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
	public void aboutShowsNameVersionAndCode() {
		TableDriver tDriver = new TableDriver();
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
		ShadowActivity.IntentForResult tRequest = shadowOf(driver.activity).getNextStartedActivityForResult();
		assertEquals(WC.BILLING_REQUEST, tRequest.requestCode);
		assertEquals(WC.SKU_WC_PREMIUM, tRequest.intent.getStringExtra(StoreActivity.EXTRA_SKU));
		StoreActivity tStore = Robolectric.buildActivity(StoreActivity.class, tRequest.intent).setup().get();
		shadowOf(driver.activity).receiveResult(tRequest.intent, shadowOf(tStore).getResultCode(),
				shadowOf(tStore).getResultIntent());
	}

	@Test
	public void premiumIsNotBoughtUnpaid() {
		TableDriver tDriver = new TableDriver();
		WC.AD_MODE_ENABLED = true;
		buyPremium(tDriver);
		assertEquals(tDriver.activity.getString(R.string.buy_none), ShadowToast.getTextOfLatestToast());
		assertTrue(WC.AD_MODE_ENABLED);

		StoreActivity.setTestPaid(true);
		try {
			buyPremium(tDriver);
		} finally {
			StoreActivity.setTestPaid(false);
		}
		assertFalse(WC.AD_MODE_ENABLED);
		shadowOf(tDriver.activity).clickMenuItem(R.id.menu_about);
		tDriver.run();
		String tMessage = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
		assertTrue(tMessage.contains(tDriver.activity.getString(R.string.about_full)));
		WC.AD_MODE_ENABLED = true;
	}

	@Test
	public void backOnceShowsTheHintTwiceLeaves() {
		TableDriver tDriver = new TableDriver();
		tDriver.activity.onBackPressed();
		assertEquals(tDriver.activity.getString(R.string.press_back_again), ShadowToast.getTextOfLatestToast());
		assertFalse(tDriver.activity.isFinishing());
		tDriver.activity.onBackPressed();
		assertTrue(tDriver.activity.isFinishing());
	}

	@Test
	public void narrowScreenGetsSmallDialogs() {
		RuntimeEnvironment.setQualifiers("w320dp-h560dp");
		new TableDriver();
		assertEquals(EndGameDialog.WIDTH_SMALL, EndGameDialog.mMaxWidth);
		assertEquals(FinishDialog.WIDTH_SMALL, FinishDialog.mMaxWidth);
		assertEquals(BuyDialog.WIDTH_SMALL, BuyDialog.mMaxWidth);
		RuntimeEnvironment.setQualifiers("w800dp-h1280dp");
		new TableDriver();
		assertEquals(EndGameDialog.WIDTH_BIG, EndGameDialog.mMaxWidth);
		assertEquals(BuyDialog.WIDTH_BIG, BuyDialog.mMaxWidth);
	}
}
