/*
 * Serves as the base for the app's dialog fragments. It keeps dialogs open on outside touches and
 * adds them without the state-loss check. It also offers helpers to cap the window width in dp, to
 * test whether another package's activity is in front, and to put a drawable on one side of a
 * TextView.
 */
package com.milelia.watten;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

public class BaseDialog extends DialogFragment {
	
	@Override
	public void onStart() {
		super.onStart();
		// getDialog() must be non-null here.
		getDialog().setCanceledOnTouchOutside(false);
	}
	
	@Override
	public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            // Allowing state loss lets the dialog be added after the host saved its state, though
            // it is then not restored.
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            Log.e("IllegalStateException", "Exception", e);
        }
    }
	
	public void setWidth(int max_width) {
		/* Limits the dialog width to max_width dp.
		 * In portrait mode a screen narrower than that gets 9/10 of the screen width. */
		
		int orientation  = getResources().getConfiguration().orientation;
		int screenWidthDp = getResources().getConfiguration().screenWidthDp;
		int dpi = getResources().getDisplayMetrics().densityDpi;
		// dp scale by dpi/160: 400 dp at 320 dpi gives 800 px, and max_width 480 gives 960 px, so
		// portrait gets 9*800/10 = 720 px, while landscape always gets 960 px.
		int screenPixelWidth = screenWidthDp * dpi / DisplayMetrics.DENSITY_DEFAULT;
		
		int maxPixel = max_width * dpi / DisplayMetrics.DENSITY_DEFAULT;
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (screenPixelWidth < maxPixel)
	getDialog().getWindow().setLayout(9*screenPixelWidth/10, LayoutParams.WRAP_CONTENT);
			else
	getDialog().getWindow().setLayout(maxPixel, LayoutParams.WRAP_CONTENT);
		} else
	getDialog().getWindow().setLayout(maxPixel, LayoutParams.WRAP_CONTENT);
	}
	
	  public boolean isApplicationSentToBackground() {
		    Context c = getActivity();
		    boolean returnValue = false;
		    ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
		    // Only the front-most task is examined, and an empty list counts as not in background.
		    List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
				if (!taskInfo.isEmpty()) {
				    ComponentName topActivity = taskInfo.get(0).topActivity;
				    if (!topActivity.getPackageName().equals(c.getPackageName())) {
				        returnValue = true;
				    }
				}
		    return returnValue;
		}
	  
		public void setDrawable(TextView thing, Drawable myDraw, int where) {
			int dim = myDraw.getIntrinsicHeight();
			// setCompoundDrawables uses bounds as given, so they are set to the intrinsic size
			// first; where is 0..3 in left, top, right, bottom order (the POS_ constants), and
			// other values throw.
			myDraw.setBounds(0, 0, myDraw.getIntrinsicWidth(), dim);

			// retrieve all drawables:
			Drawable[] drawables = thing.getCompoundDrawables();

			// replace one:
			drawables[where] = myDraw;

			// resubmit:
			thing.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
		}
		
		public static final int POS_LEFT=0;
		public static final int POS_TOP=1;
		public static final int POS_RIGHT=2;
		public static final int POS_BOTTOM=3;
}
