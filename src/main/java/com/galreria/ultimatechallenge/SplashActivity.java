package com.galreria.ultimatechallenge;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.d_2;

import bars.BarsController;
import insets.Api30BarsController;
import insets.LegacyBarsController;
import keyboard.KeyboardController;

/**
 * createFragment runs only when no fragment was restored. After recreation, the orientation lock,
 * bar hiding and action bar step do not run again.
 */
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
			actionBar.f();
		}

        return SplashFragment.newInstance();
    }

    private void hideNavigationBar()
    {
	    // Hide the navigation bar; a swipe brings it back
	    d_2.q(getWindow(), false);
        Window window = getWindow();
        View decorView = getWindow().getDecorView();
        KeyboardController keyboardController = new KeyboardController(decorView);
        BarsController barsController;
        // API 30 and later use Api30BarsController; older versions use LegacyBarsController.
        if (Build.VERSION.SDK_INT >= 30) {
            barsController = new Api30BarsController(window, keyboardController);
        } else {
            barsController = new LegacyBarsController(window, keyboardController);
        }
        barsController.hideNavigationBars();
        barsController.showBarsBySwipe();
	}


    /**
     * SplashFragment calls this when its timed sequence ends or its text is tapped.
     */
    @Override
    public void killWelcomeActivity()
	{
		finish();
	}

}
