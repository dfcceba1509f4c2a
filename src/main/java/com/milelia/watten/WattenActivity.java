/*
 * Main activity: it inflates the game layout and finds the WattenFragment on each resume. It
 * passes window focus and request-code 10001 results on to that fragment. In onCreate it sets up
 * Firebase and installs an uncaught-exception handler. That handler writes a crash report file
 * (stack trace, then the current game), offers it by email and ends the process.
 * checkGetDsgvoConsent starts MobileAds once consent allows ads, or exits the app when it does
 * not, so CONSENT_MANAGER must be created in onCreate before it is called.
 */
package com.milelia.watten;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class WattenActivity extends FragmentActivity {

    /**
     * Static, so checkGetDsgvoConsent and any other code reach the instance created in the latest
     * onCreate.
     */
    public static ConsentManager CONSENT_MANAGER;
	public static Object PLAY_TRICK_LOCK = new Object();
	/**
	 * Zero at start, so the first back press is always more than 10 seconds after it and only
	 * shows the hint.
	 */
	long lastTimeBackButtonPressed = 0;
	WattenFragment mWattenFragment;

	static FirebaseAnalytics mFirebaseAnalytics;
	static FirebaseCrashlytics mFirebaseCrashlytics;
	
	/**
	 * Gives WC.ZUF_VALUE when it is set (not -1) and smaller than the limit, else a uniform int in
	 * [0, nUpperLimit). Example: limit 4 with ZUF_VALUE 2 returns 2; with ZUF_VALUE 5 or -1 it
	 * returns 0 to 3.
	 */
	public static int getWCRandom(int nUpperLimit) {
		if (WC.ZUF_VALUE != -1 && nUpperLimit > WC.ZUF_VALUE) {
			return WC.ZUF_VALUE;
		} else if (WC.ZUF_VALUE != -1)
			return (int)(Math.random() * nUpperLimit);
		else {
			return (int)(Math.random() * nUpperLimit);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		mFirebaseCrashlytics = FirebaseCrashlytics.getInstance();
		// Replaces the default handler for every thread without keeping the previous one, so only
		// handleUncaughtException sees uncaught throwables.
		Thread.setDefaultUncaughtExceptionHandler(this::handleUncaughtException);


		// DSGVO Consent
		CONSENT_MANAGER = new ConsentManager(this);

		setContentView(R.layout.watten_activity);
	}


	@Override
	public void onWindowFocusChanged (boolean hasFocus) {
	    super.onWindowFocusChanged(hasFocus);
	    if(hasFocus) {
	    	// Uses the fragment found in onResume; until then mWattenFragment is null.
	    	mWattenFragment.adjustTablePosition();
    	}
	}


	@Override
	public void onResume() {
		super.onResume();
		FragmentManager myFM = getSupportFragmentManager();
		// Looked up again on every resume, so the field follows a fragment recreated after a
		// configuration change.
		mWattenFragment = (WattenFragment) myFM.findFragmentById(R.id.watten_fragment);
	}


	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// Always call the superclass so it can restore the view hierarchy
		super.onRestoreInstanceState(savedInstanceState);
	} 


	@Override
	public void onBackPressed() {
		long now = System.currentTimeMillis();
		long difference = now - lastTimeBackButtonPressed;
		// A second press within 10 seconds of the recorded one goes to the normal back handling;
		// otherwise the hint is shown and the timer restarts.
		if (difference <= 10000) {
			super.onBackPressed();
		} else {
			Toast.makeText(this, R.string.press_back_again, Toast.LENGTH_LONG).show();
			lastTimeBackButtonPressed = now;
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only this request code goes to the fragment, and only once onResume has found it; all
		// other results take the default path.
		if(requestCode==10001 && mWattenFragment!=null) {
			mWattenFragment.onActivityResult(requestCode, resultCode, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_MENU)) {
			invalidateOptionsMenu();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void handleUncaughtException(Thread thread, Throwable e)
	{
		// Write error file for crash reports, then exit
		printStackTraceToFile(e);
		// Exits with status 1 after the report is written and the email chooser is started.
		System.exit(1);
	}

	private void printStackTraceToFile(Throwable e) {
		// The suffix is the epoch millis modulo 100000, e.g. 1234567 gives W_CRASH_67.
		String sFileName = "W_CRASH_" + (System.currentTimeMillis() % 100000) + ".txt";
		File fCrash;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			fCrash = new File(getExternalFilesDir(null), sFileName);   //Get File if SD card is present
		} else {
			fCrash = new File(getFilesDir(), sFileName);  //Otherwise use internal storage
		}

		PrintStream printStream;
		try {
			// Creating the PrintStream truncates any file with the same name, and the header is
			// written first.
			printStream = new PrintStream(fCrash);
			printStream.print(" WATTEN CRASH REPORT\n");
			SimpleDateFormat date = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
			printStream.print("Date: " + date.format(Calendar.getInstance().getTime()) + "\n");
			PackageManager pckgman = this.getPackageManager();
			PackageInfo pckinfo = pckgman.getPackageInfo(this.getPackageName(), 0);

			printStream.print("VersionName: " + pckinfo.versionName + " VersionsCode: " + pckinfo.versionCode+"\n\n");

			printStream.print("Stacktrace: \n");
			e.printStackTrace(printStream);

			// Closed before the append stream below opens the same file, so the game text follows
			// the stack trace.
			printStream.close();

			// Also append current game
			if (mWattenFragment != null) {
				FileOutputStream fos = new FileOutputStream(fCrash, true);
				OutputStreamWriter writer = new OutputStreamWriter(fos);
				mWattenFragment.printGameToWriter(writer);
				mWattenFragment.printTestForGame(writer, fCrash.getName());
				writer.close();
			}

			// Sends the file just written, so the email body holds the full report.
			sendEmailCopyFile(fCrash, getString(R.string.crash_report));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

	}
	

	
	/**
	 * Adds "\n" after every line, trailing one included. On an IOException it returns what was
	 * read so far, which may be empty.
	 */
	private static String readFileAsString(String filePath) {
		StringBuilder fileData = new StringBuilder();
		try (BufferedReader reader = new BufferedReader(new FileReader(filePath))) {
			String line;
			while ((line = reader.readLine()) != null) {
				fileData.append(line);
				fileData.append("\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return fileData.toString();
	}
	
	void sendEmailCopyFile(File fCrash, String sSubject) {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("message/rfc822");
		i.putExtra(Intent.EXTRA_EMAIL, new String[]{"crash.report@mail.example"});
		i.putExtra(Intent.EXTRA_SUBJECT, sSubject);
		// The report text goes in the message body after the description.
		i.putExtra(Intent.EXTRA_TEXT, getString(R.string.email_description)+readFileAsString(fCrash.getPath()));

		i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			startActivity(Intent.createChooser(i, String.format(getString(R.string.email_send_headline), sSubject)));
		} catch (ActivityNotFoundException ex) {
		    Toast.makeText(this, getString(R.string.email_no_client), Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * Check existing consents and then decide if the consent dialog should be shown.
	 */
	public void checkGetDsgvoConsent() {
        // WC.AD_MODE_ENABLED guards MobileAds.initialize, so repeated calls start it only once.
        if (CONSENT_MANAGER.canRequestAds()) {
            if (!WC.AD_MODE_ENABLED) {
                MobileAds.initialize(this);
				WC.AD_MODE_ENABLED = true;
            }
        } else {
            // The callback checks canRequestAds again, because gathering may end with an error or
            // a refusal; the error is only logged.
            CONSENT_MANAGER.gatherConsent(error -> {
                if (error != null) {
                	Log.i(WC.LOG_TAG, "Consent Error: "+String.format("%s: %s", error.getErrorCode(), error.getMessage()));
                }
                if (CONSENT_MANAGER.canRequestAds()) {
                    if (!WC.AD_MODE_ENABLED) {
                        MobileAds.initialize(this);
						WC.AD_MODE_ENABLED = true;
                    }
                } else {
                	String sExitInformation = "Ohne Zustimmung kein Spielen!";
					Toast.makeText(this, sExitInformation, Toast.LENGTH_LONG).show();
					Runnable exitRunnable = new Runnable()
					{
						@Override
						public void run()
						{
							System.exit(0);
						}
					};
					// The 2000 ms delay on the main looper keeps the long toast on screen briefly
					// before the process exits with status 0.
					new Handler(getMainLooper()).postDelayed(exitRunnable, 2000);
				}

            });
        }
    }

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			// Passes false because the container attaches the returned view itself.
			View rootView = inflater.inflate(R.layout.watten_fragment, container, false);
			return rootView;
		}
	}


}
