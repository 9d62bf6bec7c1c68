package com.galreria.ultimatechallenge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.galreria.ultimatechallenge.databinding.FragmentSplashBinding;

/**
 * Fades two welcome lines into one TextView, shifts their colors, then asks the host to finish.
 * Every step is posted to the main looper at a fixed delay from onCreateView.
 */
public class SplashFragment extends Fragment
{
	private FragmentSplashBinding mBinding;

    private final int LOOP_COUNT = 10;

	/**
	 * This table controls how the text fades in: one alpha value for each of the 20 fade steps.
	 */
	private final int[] opacityTable = {10,10,30,30,50,50,70,70,90,90,105,105,135,135,170,170,210,210,255,255};
	/**
	 * Worked timeline: line 0 fades in by 400 + 900*3 = 3100 ms and line 1 by 400 + 1600*3 = 5200
	 * ms. Line 1's color steps start at 5600 ms, and the host is asked to finish at 5600 + 2600 =
	 * 8200 ms.
	 */
	private final int INITIAL_DELAY = 400;   //delay before the fade-in begins
	private final int COLOR_DELAY = 400;
	private final int FINAL_DELAY = 2600;
	private final int GRADIENT_X1 = 0;
	private final int GRADIENT_X2 = 100;
	private final int GRADIENT_Y1 = 0;
	private final int GRADIENT_Y2 = 300;

	/**
	 * Modify this table to change the time delay between text fade-in steps, one row per line of text.
	 * Each step has its own handler; the delays are scaled by a factor of 3.
	 */
	private final int[][] delayTable = {{100,160,220,280,340,420,500,600,720,900},{130,190,250,310,380,460,540,660,810,1600}};

	/**
	 * Shared by the fade steps of both lines, so the 20 steps walk opacityTable in firing order.
	 * The table needs 2 * LOOP_COUNT entries.
	 */
	private int mCount;

	private OnFragmentInteractionListener mListener;

	private final int color1 = Color.WHITE; //0xFFFFFFFF
	private final int color2 = 0xFF2196F3;
	/**
	 * Must match the channels of color1 and color2.
	 */
	private final int color1_r = 255;
	private final int color1_g = 255;
	private final int color1_b = 255;
	private final int color2_r = 33;
	private final int color2_g = 150;
	private final int color2_b = 243;
	private final int r_step = 22;
	private final int g_step = 10;
	private final int b_step = 1;

	private int mTextColor;
	private int mTextR = color1_r;
	private int mTextG = color1_g;
	private int mTextB = color1_b;

	/*
	 * Uses a gradient to fill the TextView
	 */
	private void gradientFill(String text, int col1, int col2)
	{
		//Specific coordinates for the shader/changing color of the text
		Shader mShader;
		int[] mThemeColors = new int[2];
		float[] mThemePositions = new float[2];

		//Starting color for the text
		mThemeColors[0] = col1;

		//Final gradient color for the text
		mThemeColors[1] = col2;

		//The stop locations of each color
		mThemePositions[0] = 0.0f;

		mThemePositions[1] = 1.0f;

		mShader = new LinearGradient(GRADIENT_X1, GRADIENT_Y1, GRADIENT_X2, GRADIENT_Y2, mThemeColors, mThemePositions, Shader.TileMode.CLAMP);

		//set the TextView's gradient shading style.
		mBinding.welcomeFragmentText.getPaint().setShader(mShader );

		//Set the text again so the new shader is applied
		mBinding.welcomeFragmentText.setText(String.format("%s", text));

	}

	private void killWelcomeActivity(int dly){

		//Close the splash screen after the given delay
		new Handler(Looper.getMainLooper()).postDelayed(() ->
		{
			if (mListener != null) // actual fragment listener
			{
				mListener.killWelcomeActivity();
			}
		}, dly);
	}

	/**
	 * Returns dly unchanged, which is the start of the color steps, not their end. Both calls step
	 * the same mTextR, mTextG and mTextB, so their changes combine in firing order.
	 */
	private int loopColor(String text, boolean slow, boolean gradient, int dly, final int step)
	{
		int dr, dg, db;

		if(slow)
		{
			dr = r_step;
			dg = g_step;
			db = b_step;
		}
		else
		{
			dr = -r_step;
			dg = -g_step;
			db = -b_step;
		}

		for(int i = 0; i < LOOP_COUNT; i++)
		{
			final int r = dr;
			final int g = dg;
			final int b = db;

			new Handler(Looper.getMainLooper()).postDelayed(() ->
			{
				// Callbacks may fire after onDestroyView or onDetach, which null these fields. The
				// checks turn late steps into no-ops.
				if (mListener != null && mBinding != null) // actual fragment listener
				{
					// Keeps the alpha byte and replaces only the RGB channels.
					mTextColor = mTextColor & 0xFF000000;

					mTextR += r;
					mTextG += g;
					mTextB += b;

					if(slow)
					{
						// Red, green and blue stay at or below 255 on the way up. On the way down
						// they stay at or above 33, 150 and 243. For example, ten red steps of -22
						// from 255 reach 35.
						mTextR = Math.min(mTextR, color1_r); //255
						mTextG = Math.min(mTextG, color1_g); //255
						mTextB = Math.min(mTextB, color1_b); //255
					}
					else
					{
						mTextR = Math.max(mTextR, color2_r); //33
						mTextG = Math.max(mTextG, color2_g); //150
						mTextB = Math.max(mTextB, color2_b); //243
					}

					mTextColor = mTextColor | (mTextR << 16 | mTextG << 8 | mTextB);

					if(gradient)
					{
						gradientFill(text, mTextColor, color2);
					}
					else
					{
						mBinding.welcomeFragmentText.setTextColor(mTextColor);
					}
				}



			}, dly + i * step);
		}

		return dly;
	}

	public static SplashFragment newInstance() {
		return new SplashFragment();
	}

	private int showText(String text, int i)
	{
		// Alpha 0: the text starts invisible.
		mTextColor = color1 & 0x00FFFFFF;
		mBinding.welcomeFragmentText.setTextColor(mTextColor);
		// Both showText calls reset the counter before any step fires.
		mCount = 0;

		for (int j = 0; j < LOOP_COUNT; j++)
		{
			new Handler(Looper.getMainLooper()).postDelayed(() ->
			{

				if (mListener != null && mBinding != null) // actual fragment listener
				{
					mBinding.welcomeFragmentText.setText(String.format("%s", text));
					mTextColor = mTextColor & 0x00FFFFFF;
					// The table value becomes the alpha byte. For example, 255 << 24 gives
					// 0xFF000000 ORed onto the RGB, which is fully opaque.
					mTextColor = mTextColor | (opacityTable[mCount] << 24);
					mBinding.welcomeFragmentText.setTextColor(mTextColor);

					mCount++;
				}

			}, INITIAL_DELAY + delayTable[i][j] * 3);
		}

		// Time of this line's last fade step. For row 0 that is 400 + 900*3 = 3100 ms.
		return INITIAL_DELAY + delayTable[i][LOOP_COUNT-1] * 3;
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		if (context instanceof OnFragmentInteractionListener)
		{
			mListener = (OnFragmentInteractionListener) context;
		}
		else
		{
			throw new RuntimeException(context + " must implement OnFragmentInteractionListener");
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mBinding = FragmentSplashBinding.inflate(inflater, container, false);

		// A tap finishes the splash early. Posted steps still fire later and are skipped by their
		// null checks.
		mBinding.welcomeFragmentText.setOnClickListener(v ->  {
			if (mListener != null) // actual fragment listener
			{
				mListener.killWelcomeActivity();
			}
		});

		int dly = showText(getString(R.string.welcome_text2), 0);
		int dly1 = showText(getActivity().getString(R.string.welcome_text1), 1);
		loopColor(getActivity().getString(R.string.welcome_text2), false, false, dly+COLOR_DELAY, 120);
		dly1 = loopColor(getActivity().getString(R.string.welcome_text1), true, true, dly1+COLOR_DELAY, 120);
		killWelcomeActivity(dly1+FINAL_DELAY);

		return mBinding.getRoot();

	}

	@Override
	public void onDestroyView(){
		super.onDestroyView();
		// Cleared so that pending steps stop touching the destroyed view.
		mBinding = null;
	}


	@Override
	public void onDetach()
	{
		super.onDetach();

		mListener = null;
	}

	public interface OnFragmentInteractionListener
	{
		void killWelcomeActivity();
	}

}
