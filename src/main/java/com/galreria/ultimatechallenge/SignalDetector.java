package com.galreria.ultimatechallenge;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.math3.stat.descriptive.SummaryStatistics;

import timber.log.Timber;

/**
 * Marks samples far from a moving average as peak (1) or trough (-1), then counts the troughs.
 * Statistics accumulate across calls: each call adds only the samples beyond those already
 * counted.
 */
class SignalDetector
{
	private final SummaryStatistics mSummaryStatistics;

	public SignalDetector()
	{
		mSummaryStatistics = new SummaryStatistics();
	}


	/**
	 * Counts each run of consecutive -1 entries from index first as one trough; a 0 or a 1 ends
	 * the run. For example, [0,-1,-1,1,-1,0] gives 2. The result is 0 when no 1 appears in the
	 * range.
	 */
	private int calculateTroughs(List<Integer> input, int first)
	{
		// Peak / trough counting
		int troughCount = 0;
		boolean troughStart = false, peakStart = false, peakFound = false;

		for (int i = first; i < input.size(); ++i)
		{
			if (input.get(i) == -1)                                //trough
			{
				if (!troughStart)
				{
					troughCount++;
					troughStart = true;
					peakStart = false;
				}
			}
			else if (input.get(i) == 1)                            //peak
			{
				if (!peakStart)
				{
					troughStart = false;
					peakFound = true;
					peakStart = true;
				}
			}
			else
			{
				troughStart = false;
				peakStart = false;
			}
		}

		// troughs only count once at least one peak has been seen
		return peakFound ? troughCount : 0;
	}

	/**
	 * An index outside the list reads as 0.0 instead of throwing.
	 */
	private double getValue(List<Double> input, int i)
	{
		double value = 0.0;
		try
		{
			value = input.get(i);
		}
		catch (IndexOutOfBoundsException e)
		{
			// Out of range: fall back to 0.0
		}
		return value;
	}

	// Peak and trough analysis
	public int analyzeDataForSignals(List<Double> inputSignal, int lag, float threshold, boolean applicationDebuggable, int startTime)
	{
		// lag is the moving average window size
		// Threshold is some number * the standard deviation

		int numSamples = inputSignal.size();
		// A list shorter than the samples already counted cannot extend the same signal, so the
		// statistics restart.
		if(numSamples < mSummaryStatistics.getN())
		{
			Timber.w("SHSH clearing summary stats in wrong place");
			mSummaryStatistics.clear();
		}

		double newElement;

		// At least 2 * lag samples are needed; fewer return 0 troughs.
		if(numSamples < lag * 2)
			return 0;

		// Initialize list of zeros using Collections.nCopies
		List<Integer> analyzedOutput = new ArrayList<>(Collections.nCopies(numSamples, 0));
		List<Double> slidingWindow = new ArrayList<>();

		double shortAverage;
		final double deviation;
		final double MIN_LONG_THRESHOLD = 5.0;
		final double MIN_SHORT_THRESHOLD = 10.0;
		double longThreshold = MIN_LONG_THRESHOLD;
		// Starts after the samples already added, so each sample enters the statistics once across
		// calls.
		int start = (int)mSummaryStatistics.getN();

		// Calculate the number of samples for the sliding window
		int slidingWindowSize = lag;

		// Too few samples yet for a good std dev calculation
		if(numSamples < lag * 3)
			longThreshold = MIN_SHORT_THRESHOLD;

		for (int i = start; i < numSamples; ++i)
		{
			newElement = getValue(inputSignal, i);

			mSummaryStatistics.addValue(newElement);
		}

		deviation = mSummaryStatistics.getStandardDeviation();

		double factor = threshold;
		// The threshold is factor times the standard deviation, never below the floor. For
		// example, deviation 2 and factor 3 give 6. Below 3 * lag samples the floor is 10, so the
		// threshold becomes 10.
		longThreshold = Math.max(factor * deviation, longThreshold);

		if (applicationDebuggable) // if debuggable = true, build debug version is installed
		{
			Timber.d("SHSH stdDeviation %f  threshold %f", deviation, longThreshold);
		}

		// Initialize sliding window shortAverage, we first get 2 * the sliding window size
		double sum = 0.0;
		// numSamples >= 2 * lag here, so the window starts with exactly 2 * lag samples.
		for(int i = 0; i < slidingWindowSize * 2 && i < numSamples; i++)
		{
			newElement = getValue(inputSignal, i);
			slidingWindow.add(newElement);
			sum += newElement;
		}
		shortAverage = sum / slidingWindow.size();

		if (applicationDebuggable) // if debuggable = true, build debug version is installed
		{
			Timber.d("SHSH initial avgValue(fast) %f from %d values", shortAverage, numSamples);
		}

		double detectorBaseLine;
		double diff;
		double maxLongDiff = 0.0;
		boolean troughFound = false;

		int j;
		for (j = slidingWindowSize; j < numSamples; j++)
		{
			detectorBaseLine = shortAverage;

			newElement = getValue(inputSignal, j);

			diff = Math.abs(newElement - detectorBaseLine);

			// A zero sample is always flagged. While a trough is running, any sample below the
			// average extends it, even within the threshold.
			if (diff > longThreshold || newElement == 0.0 || (newElement < detectorBaseLine && troughFound))          // outside the threshold, a zero sample, or continuing a trough
			{
				if (!(newElement > detectorBaseLine))   // not above average - trough
				{
					analyzedOutput.set(j, -1);  //below average - trough

					if (applicationDebuggable && diff < maxLongDiff) // if debuggable = true, build debug version is installed
					{
						Timber.d("SHSH trough %f  threshold %f", maxLongDiff, longThreshold);
					}

					troughFound = true;
					maxLongDiff = diff;
				}
				else
				{
					analyzedOutput.set(j, 1);  //above average - peak
					troughFound = false;
					maxLongDiff = 0.0;
				}
			}
			else
			{
				troughFound = false;
				maxLongDiff = 0.0;

			}


			if(j + slidingWindowSize < numSamples)
			{
				newElement = getValue(inputSignal, Math.min(j + slidingWindowSize, numSamples - 1));

				// Add newest element to the sum
				sum += newElement;

				slidingWindow.add(newElement);
			}

			// Remove oldest element from sum
			sum -= slidingWindow.get(0);
			slidingWindow.remove(0);
			shortAverage = sum / (double)slidingWindow.size();
		}

		// Skip at least the first 2 * lag samples
		int firstSample = Math.max(startTime, 2 * lag);

		return calculateTroughs(analyzedOutput, firstSample);
	}

	/**
	 * Call this when a new signal begins, so the next analysis accumulates from index 0.
	 */
	public void initStats()
	{
		mSummaryStatistics.clear();
	}

}
