/*
 * Splash screen built on SingleFragmentActivity. Its createFragment doubles as setup: it locks the
 * orientation, hides the navigation and action bars, and then returns the SplashFragment. The
 * fragment ends the screen through killWelcomeActivity, on a timer or a tap on the text. Because
 * createFragment runs only when no fragment was restored, this setup is skipped on recreation.
 */
package com.galreria.ultimatechallenge;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;

@SuppressLint("CustomSplashScreen")
public class SplashActivity extends SingleFragmentActivity implements SplashFragment.OnFragmentInteractionListener
{


	@Override
    public Fragment createFragment()
	{
		// Keep the screen in its current orientation
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

		hideNavigationBar();

		// Hide the action bar on top
		ActionBar actionBar = this.getSupportActionBar();
		if(actionBar != null)
		{
			actionBar.hide();
		}

        return SplashFragment.newInstance();
    }

    private void hideNavigationBar()
    {
	    // Hide the navigation bar; a swipe brings it back
	    WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        Window window = getWindow();
        View decorView = getWindow().getDecorView();
        WindowInsetsControllerCompat barsController = WindowCompat.getInsetsController(window, decorView);
        barsController.hide(WindowInsetsCompat.Type.navigationBars());
        // A swipe shows the bars only briefly before they hide again.
        barsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
	}


    @Override
    public void killWelcomeActivity()
	{
		// Called by the fragment after its timed sequence or a tap on the text.
		finish();
	}

}
