/*
 * Lets the user pick the home-screen widget's colour and display options on a live preview, saving
 * each choice to User as it is made. onCreate loads the User and the first active exercise.
 * onCreateView converts the stored RGB colour to HSL, seeds four seek bars and wires their
 * listeners, checkboxes and buttons. Every colour change goes through setBarColours, which pushes
 * the shared color field to all bars, repaints the preview background and saves the RGB value
 * back. The preview chart is drawn off-screen into a bitmap sized from the measured preview view,
 * so its first render waits for a pre-draw listener after layout has run.
 */
package com.galreria.ultimatechallenge;

import android.app.AlertDialog;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;

import codes.side.andcolorpicker.model.Color;
import codes.side.andcolorpicker.model.IntegerHSLColor;
import codes.side.andcolorpicker.view.picker.ColorSeekBar;

import com.github.mikephil.charting.charts.CombinedChart;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galreria.ultimatechallenge.databinding.FragmentWidgetColorBinding;

import java.util.Locale;

public class WidgetColourFragment extends Fragment {

    private User user;
    /**
     * Working HSL colour shared by all four seek bars and the preview: hue in degrees, saturation
     * and lightness as whole percentages, and alpha as read from User.getWidgetAlpha.
     */
    IntegerHSLColor color;
    private Exercise exercise;
    private FirebaseAnalytics firebaseAnalytics;
    private OnBackPressedCallback onBackPressedCallback;
    /**
     * Set by showFreeTrialSnackbar and read by the back-press callback and handleTrialDismiss; it
     * stays null until a trial snackbar has been shown.
     */
    Snackbar freeTrialSnackbar;
    /**
     * Measured pixel size of the preview chart view, captured in the pre-draw listener; while they
     * are zero, updateGraph falls back to 640 by 300.
     */
    private int chartWidth;
    private int chartHeight;

    /**
     * Valid only between onCreateView and onDestroyView, where it is set to null; every method
     * that reads it assumes the view exists.
     */
    private FragmentWidgetColorBinding binding;

    public WidgetColourFragment() {

    }


    /**
     * The arguments bundle stays empty; all state comes from User and ExerciseHandler in onCreate.
     */
    public static WidgetColourFragment newInstance() {

        WidgetColourFragment fragment = new WidgetColourFragment();

        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // user and exercise are only set when an activity is attached, and onCreateView
        // dereferences both without a check.
        if (getActivity() != null) {
            user = User.get(getActivity().getApplicationContext());

            // get(0) requires at least one active exercise; with an empty list it throws and the
            // fragment is not created.
            ExerciseHandler exerciseHandler = ExerciseHandler.get(getActivity().getApplicationContext());
            //use the first active exercise
            exercise = exerciseHandler.getActiveExercises().get(0);
            firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity().getApplicationContext());
        }
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {

        // Inflated without attaching to container, because the fragment manager adds the returned
        // root itself.
        binding = FragmentWidgetColorBinding.inflate(inflater, container, false);

        if (user.isPremium()) {
            binding.motivationalIntercept.setVisibility(user.isPremium() ? View.GONE : View.VISIBLE);
        }
        // The listener is attached whatever the premium state; for premium users the intercept is
        // hidden, so it cannot be tapped.
        binding.motivationalIntercept.setOnClickListener(this::handlePremiumClick);

        //initialise widget colour
        int alpha = user.getWidgetAlpha();

        color = new IntegerHSLColor();
        // The stored colour is packed RGB. rgbToHsl gives hue in degrees and saturation and
        // lightness as fractions, and the casts below truncate them to the integer percentages the
        // picker model uses. Example: 0x3366CC gives hue 220, s 0.6 and l 0.5, so the colour
        // becomes roughly 220, 60, 50.
        int widgetColour = user.getWidgetColor();
        float[] hslArray = new float[3];

        rgbToHsl(widgetColour, hslArray);
        color.setIntH((int) hslArray[0]);
        color.setIntS((int) (hslArray[1] * 100));
        color.setIntL((int) (hslArray[2] * 100));
        color.setIntA(alpha);
        // This paints the bars and preview from the loaded colour. It also saves the colour after
        // the HSL round trip, which truncation can shift slightly, so the stored value is written
        // back next.
        setBarColours();
        // keep the stored colour as it was until the user changes it
        user.setWidgetColor(widgetColour);

        // Each bar's listener acts only in onColorPicked, and writes only its own index (0 hue, 1
        // saturation, 2 lightness, 3 alpha), so the other components keep their values. The
        // overrides taking Color cast to IntegerHSLColor and forward to the typed versions.
        binding.hueSeekBar.addListener(new ColorSeekBar.OnColorPickListener()
        {
            // A typed overload, not an interface override; it is reached only through the Color
            // overload below and does nothing while the bar is dragged.
            public void onColorChanged( ColorSeekBar seekBar, IntegerHSLColor colors, int color) {
            }

            @Override
            public void onColorChanged( ColorSeekBar seekBar, Color colors, int color) {
                onColorChanged(seekBar, (IntegerHSLColor) colors, color);
            }

            // Only the hue is copied from the bar's colour; setBarColours then pushes the merged
            // colour to all four bars so their gradients follow the new hue.
            public void onColorPicked( ColorSeekBar seekBar, IntegerHSLColor colors, int color, boolean fromUser) {
                WidgetColourFragment.this.color.setIntH(colors.getIntH());
                WidgetColourFragment.this.setBarColours();
            }

            @Override
            public void onColorPicked( ColorSeekBar seekBar, Color colors, int color, boolean fromUser) {
                onColorPicked(seekBar, (IntegerHSLColor) colors, color, fromUser);
            }

            public void onColorPicking(ColorSeekBar seekBar, IntegerHSLColor colors, int color, boolean fromUser) {
            }

            @Override
            public void onColorPicking(ColorSeekBar seekBar, Color colors, int color, boolean fromUser) {
                onColorPicking(seekBar, (IntegerHSLColor) colors, color, fromUser);
            }

        } );
        binding.lightnessSeekBar.addListener(new ColorSeekBar.OnColorPickListener()
        {
            public void onColorChanged( ColorSeekBar seekBar, IntegerHSLColor colors, int color) {
            }

            @Override
            public void onColorChanged( ColorSeekBar seekBar, Color colors, int color) {
                onColorChanged(seekBar, (IntegerHSLColor) colors, color);
            }

            public void onColorPicked( ColorSeekBar seekBar, IntegerHSLColor colors, int color, boolean fromUser) {
                WidgetColourFragment.this.color.setIntL(colors.getIntL());
                WidgetColourFragment.this.setBarColours();
            }

            @Override
            public void onColorPicked( ColorSeekBar seekBar, Color colors, int color, boolean fromUser) {
                onColorPicked(seekBar, (IntegerHSLColor) colors, color, fromUser);
            }

            public void onColorPicking( ColorSeekBar seekBar, IntegerHSLColor colors, int color, boolean fromUser) {
            }

            @Override
            public void onColorPicking(ColorSeekBar seekBar, Color colors, int color, boolean fromUser) {
                onColorPicking(seekBar, (IntegerHSLColor) colors, color, fromUser);
            }

        } );
        binding.saturationSeekBar.addListener(new ColorSeekBar.OnColorPickListener()
        {
            public void onColorChanged( ColorSeekBar seekBar, IntegerHSLColor colors, int color) {
            }

            @Override
            public void onColorChanged( ColorSeekBar seekBar, Color colors, int color) {
                onColorChanged(seekBar, (IntegerHSLColor) colors, color);
            }

            public void onColorPicked( ColorSeekBar seekBar, IntegerHSLColor colors, int color, boolean fromUser) {
                WidgetColourFragment.this.color.setIntS(colors.getIntS());
                WidgetColourFragment.this.setBarColours();
            }

            @Override
            public void onColorPicked( ColorSeekBar seekBar, Color colors, int color, boolean fromUser) {
                onColorPicked(seekBar, (IntegerHSLColor) colors, color, fromUser);
            }

            public void onColorPicking( ColorSeekBar seekBar, IntegerHSLColor colors, int color, boolean fromUser) {
            }

            @Override
            public void onColorPicking(ColorSeekBar seekBar, Color colors, int color, boolean fromUser) {
                onColorPicking(seekBar, (IntegerHSLColor) colors, color, fromUser);
            }

        } );
        binding.alphaSeekBar.addListener(new ColorSeekBar.OnColorPickListener()
        {
            public void onColorChanged( ColorSeekBar seekBar, IntegerHSLColor colors, int color) {
            }

            @Override
            public void onColorChanged( ColorSeekBar seekBar, Color colors, int color) {
                onColorChanged(seekBar, (IntegerHSLColor) colors, color);
            }

            // Alpha is the only component saved to User directly; hue, saturation and lightness
            // reach User as RGB through setBarColours, which leaves alpha out.
            public void onColorPicked( ColorSeekBar seekBar, IntegerHSLColor colors, int color, boolean fromUser) {
                WidgetColourFragment.this.user.setWidgetAlpha(colors.getIntA());
                WidgetColourFragment.this.color.setIntA(colors.getIntA());
                WidgetColourFragment.this.setBarColours();
            }

            @Override
            public void onColorPicked( ColorSeekBar seekBar, Color colors, int color, boolean fromUser) {
                onColorPicked(seekBar, (IntegerHSLColor) colors, color, fromUser);
            }

            public void onColorPicking( ColorSeekBar seekBar, IntegerHSLColor colors, int color, boolean fromUser) {
            }

            @Override
            public void onColorPicking(ColorSeekBar seekBar, Color colors, int color, boolean fromUser) {
                onColorPicking(seekBar, (IntegerHSLColor) colors, color, fromUser);
            }

        } );

        binding.widgetReset.setOnClickListener(this::resetWidget);

        // Checkbox states are loaded from User, and the click handlers below write each change
        // straight back.
        binding.showStats.setChecked(user.isWidgetStats());
        binding.showGraphAve.setChecked(user.isWidgetGraphAve());

        binding.singleExercise.setChecked(user.isWidgetSingle());

        binding.singleExercise.setVisibility(View.VISIBLE);
        // The stats panel and the streak panel are mutually exclusive, both driven by the stored
        // stats flag.
        binding.widgetItemSettings.widgetStatsLl.setVisibility(user.isWidgetStats() ? View.VISIBLE : View.GONE);
        binding.widgetItemSettings.widgetStreakValue.setText(String.valueOf(exercise.getStreak()));
        binding.widgetItemSettings.widgetStreakLl.setVisibility(user.isWidgetStats() ? View.GONE : View.VISIBLE);

        binding.widgetItemSettings.stats1Value.setText(exercise.formatOutput(exercise.getDailyRecord()));
        binding.widgetItemSettings.stats2Value.setText(String.valueOf(exercise.getStreak()));
        binding.widgetItemSettings.stats3Value.setText(exercise.formatOutput(exercise.getAllTimeTotal()));
        binding.widgetItemSettings.stats4Value.setText(exercise.formatOutput(exercise.getSevenDayAve()));
        // Formatted with no decimals and a literal percent sign, so 83.6 shows as 84%.
        binding.widgetItemSettings.stats5Value.setText(String.format(Locale.getDefault(),"%.0f%%", exercise.getChallengeActiveDaysPercentage()));

        binding.widgetItemSettings.widgetCompleted.setText(exercise.formatOutput(exercise.getTodaysCompleted()));
        binding.widgetItemSettings.widgetTarget.setText(exercise.formatOutput(exercise.getTodaysTarget()));

        binding.showStats.setOnClickListener(this::handleShowStats);
        binding.showGraphAve.setOnClickListener(this::handleGraphAve);
        binding.singleExercise.setOnClickListener(this::handleSingleExercise);

        showEmoji();

        //must be completed after the layout is created, hence using the view tree observer.
        updateGraphAfterRedraw();

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding is cleared so the old view tree is not held. The trial back callback is
        // removed so it no longer catches back presses.
        binding = null;
        //Remove back pressed callback
        if (onBackPressedCallback != null) {
            onBackPressedCallback.remove();
        }
    }

    /**
     * Called after every colour change. It repaints the preview background with the RGB value and
     * alpha in the top byte, and saves only the RGB to User. Example: alpha 128 with rgb 0x3366CC
     * paints 0x803366CC and stores 0x3366CC. It also resyncs the stats panel with its checkbox.
     */
    public void setBarColours(){
        //updates each bargraph
        binding.hueSeekBar.setPickedColor(color);
        binding.saturationSeekBar.setPickedColor(color);
        binding.lightnessSeekBar.setPickedColor(color);
        binding.alphaSeekBar.setPickedColor(color);

        int rgb = this.hslToRgb(color);
        binding.widgetItemSettings.widgetItemContainer.setBackgroundColor(rgb | (color.getIntA() << 24));
        binding.widgetItemSettings.widgetStatsLl.setVisibility(binding.showStats.isChecked() ? View.VISIBLE : View.GONE);

        //saves the widget colour
        user.setWidgetColor(rgb);
    }

    /**
     * HSL to RGB: it computes chroma c, the middle component x and the offset m, then the
     * 60-degree sector hprime chooses which channel gets c+m, x+m or m. c is raised to c+m early
     * so the branches can use it directly.
     */
    private int hslToRgb(IntegerHSLColor hsl) {
        // normalise to between 0-1.0
        final float h = (float) hsl.getIntH();
        final float s = (float) hsl.getIntS() / 100;
        final float l = (float) hsl.getIntL() / 100;

        // Chroma: for l 0.5 and s 0.6 this is 0.6, and it is 0 when l is 0 or 1, giving black or
        // white.
        float c = (1 - Math.abs(2 * l - 1)) * s;

        final float hprime = h / 60;
        // Uses hprime mod 2. For hue 220, hprime is 3.667, mod 2 is 1.667, so x = 0.6 * (1 -
        // 0.667) = 0.2.
        final float x = c * (1 - Math.abs(
                getModuloResult(hprime)
                        - 1));
        // In the same example m = 0.5 - 0.3 = 0.2, and c becomes 0.8.
        final float m = l - 0.5f * c;
        c = c + m;

        final float rfloat, gfloat, bfloat; // range 0-1
        // hprime 3.667 takes the under-4 branch: r 0.2, g 0.4, b 0.8, which packs back to
        // 0x3366CC. Any hprime of 5 or more falls to the final else.
        if (hprime < 1) {
            rfloat = c;
            gfloat = x + m;
            bfloat = m;
        } else if (hprime < 2) {
            rfloat = x + m;
            gfloat = c;
            bfloat = m;
        } else if (hprime < 3) {
            rfloat = m;
            gfloat = c;
            bfloat = x + m;
        } else if (hprime < 4) {
            rfloat = m;
            gfloat = x + m;
            bfloat = c;
        } else if (hprime < 5) {
            rfloat = x + m;
            gfloat = m;
            bfloat = c;
        } else {
            rfloat = c;
            gfloat = m;
            bfloat = x + m;

        }

        // normalise to 0-255 with +0.5f for rounding, packed without alpha
        return (int) (bfloat * 255 + 0.5f)
                | ((int) (rfloat * 255 + 0.5f)) << 16
                | ((int) (gfloat * 255 + 0.5f)) << 8;
    }

    /**
     * Computes hPrime mod 2 by subtraction for hPrime from 0 up to 6: 5.5 gives 1.5, 3 gives 1,
     * 1.2 stays 1.2.
     */
    private float getModuloResult(float hPrime) {

        if (hPrime >= 4.0f) {
            return hPrime - 4.0f;
        }
        if (hPrime >= 2.0f) {
            return hPrime - 2.0f;
        }

        return hPrime;
    }

    // RGB components normalised to 0-1, alpha not included, h in 0-360
    public static void rgbToHsl(int rgb, float[] hslArray) {

        // Each channel is masked, shifted and scaled to 0-1, and the top alpha byte is ignored.
        // Hue is first found in sixths of a turn, then multiplied by 60.
        float r = ((rgb & 0xFF0000) >> 16) / 255f;
        float g = ((rgb & 0xFF00) >> 8) / 255f;
        float b = (rgb & 0xFF) / 255f;
        float max = Math.max(Math.max(r, g), b);
        float min = Math.min(Math.min(r, g), b);
        float c = max - min;

        float h = 0;

        if (c != 0) { // implied else h stays 0
            // The largest channel decides the sector. For red the quotient is negative when g is
            // below b, and adding 6 wraps it into 0-6, e.g. -0.5 becomes 5.5, which is 330
            // degrees.
            if (max == r) {
                h = (g - b) / c;
                // Needs to be within restricted range 0 - 360
                if (h < 0) {
                    h += 6;
                }
            } else if (max == g) {
                h = (b - r) / c + 2;
            } else if (max == b) {
                h = (r - g) / c + 4;
            }
        }

        h = h * 60;
        // Lightness is the midpoint of max and min. Whenever c is nonzero, l lies strictly between
        // 0 and 1, so the saturation divisor 1 - |2l - 1| is never zero.
        float l = 0.5f * (max + min);

        float s = 0; //implied else
        if (c != 0) {
            s = c / (1 - Math.abs(2 * l - 1));
        }

        hslArray[0] = h;
        hslArray[1] = s;
        hslArray[2] = l;

    }

    /**
     * Resets colour and alpha to User's defaults through the same HSL path as onCreateView, and
     * setBarColours saves the RGB. Widget ids are removed only if the snackbar's OK action is
     * tapped; letting the snackbar time out keeps them.
     */
    void resetWidget(View view) {

        float[] hslArray =new float[3];
        rgbToHsl(User.WIDGET_DEFAULT_COLOR, hslArray);

        color.setIntH((int) hslArray[0]);
        color.setIntS((int) (hslArray[1] * 100));
        color.setIntL((int) (hslArray[2] * 100));
        color.setIntA(User.WIDGET_ALPHA_DEFAULT);
        user.setWidgetAlpha(User.WIDGET_ALPHA_DEFAULT);
        setBarColours();
        //Give a snackbar prompt once complete
        if (getActivity() != null) {
            // A duration of 0 is Snackbar.LENGTH_LONG.
            Snackbar resetOk = Snackbar.make(getActivity().findViewById(android.R.id.content), R.string.perform_widget_reset, 0);
            resetOk.setAction(R.string.ok, this::deleteWidgetIds);
            resetOk.show();
        }
    }

    // removes every streak widget id through a fresh app widget host
    void deleteWidgetIds(View view) {
        // If no widget of that provider exists, the array is empty and the loop does nothing.
        int[] appWidgetIds = AppWidgetManager.getInstance(getActivity().getApplicationContext())
                .getAppWidgetIds(new ComponentName(getActivity().getApplicationContext(), StreakWidgetProvider.class));
        AppWidgetHost host = new AppWidgetHost(getActivity().getApplicationContext(), 0);
        for (int id : appWidgetIds) {
            host.deleteAppWidgetId(id);
        }
    }

    /**
     * Runs after the checkbox toggles, so isChecked already holds the new value. Swapping panels
     * changes the space left for the chart, so the graph is redrawn after the next layout pass
     * with the newly measured size.
     */
    void handleShowStats(View view) {
        user.setWidgetStats(binding.showStats.isChecked());
        binding.widgetItemSettings.widgetStatsLl.setVisibility(binding.showStats.isChecked() ? View.VISIBLE : View.GONE);
        binding.widgetItemSettings.widgetStreakLl.setVisibility(binding.showStats.isChecked() ? View.GONE : View.VISIBLE);
        updateGraphAfterRedraw();
    }

    /**
     * The average line does not change layout, so the graph is redrawn at once with the last
     * measured size.
     */
    void handleGraphAve(View view) {
        user.setWidgetGraphAve(binding.showGraphAve.isChecked());
        updateGraph();
    }

    /**
     * The flag is only stored; nothing in the preview depends on it.
     */
    void handleSingleExercise(View view) {
        user.setWidgetSingle(binding.singleExercise.isChecked());
    }

    /**
     * A new CombinedChart, never attached to a window, is filled by
     * StreakRemoteViewsFactory.drawGraph, measured and laid out at exactly the preview's size, and
     * its bitmap is shown in the preview image view.
     */
    private void updateGraph() {
        CombinedChart chart = new CombinedChart(getActivity());

        //default size until the chart view has been measured
        int width = chartWidth;
        int height = chartHeight;
        if (width == 0) {
            width = 640;
        }
        if (height == 0) {
            height = 300 ;
        }
        // The stats and average flags come from User, so the preview follows the same settings the
        // widget drawing code receives.
        StreakRemoteViewsFactory.drawGraph(chart, exercise, 0, getActivity(), 340, user.isWidgetStats(), user.isWidgetGraphAve());

        // use the custom MeasuredWidth and MeasuredHeight declared for new chart object here on chart, leaves the actual screen untouched
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        chart.measure(measuredWidth,measuredHeight);
        // Layout has to follow measure so the chart has its bounds before getChartBitmap draws it
        // at that size.
        chart.layout(0,0, chart.getMeasuredWidth(), chart.getMeasuredHeight());
        Bitmap chartBitmap = chart.getChartBitmap();

        // Clearing the tint list keeps the chart's own colours instead of tinting the bitmap.
        binding.widgetItemSettings.widgetChart.setImageTintList(null);
        binding.widgetItemSettings.widgetChart.setImageBitmap(chartBitmap);
    }

    /**
     * The listener fires once before the next frame, after widgetChart has been measured. It
     * removes itself first so that redraws caused by updateGraph do not fire it again. Returning
     * true lets that frame draw.
     */
    private void updateGraphAfterRedraw() {
        //create new listener to trigger view change when the layout is finished
        binding.widgetItemSettings.widgetChart.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // remove OnPreDrawListener to prevent repeated calls
                        binding.widgetItemSettings.widgetChart.getViewTreeObserver().removeOnPreDrawListener(this);
                        chartWidth = binding.widgetItemSettings.widgetChart.getMeasuredWidth();
                        chartHeight = binding.widgetItemSettings.widgetChart.getMeasuredHeight();
                        updateGraph();
                        return true;
                    }
                }
        );
    }

    /**
     * Emoji-only titles are sized in pixels as the widget_stats_emoji dimension times 1.2 divided
     * by the font scale. Example: font scale 1.5 gives a factor of 0.8, and scale 1.0 gives 1.2.
     */
    public void showEmoji() {

        Configuration configuration = getResources().getConfiguration();
        float dp = getResources().getDimension(R.dimen.widget_stats_emoji);
        //scale against the user's font scale
        float scale = 1.2f / configuration.fontScale;

        binding.widgetItemSettings.stats1Title.setText(getString(R.string.record_emoji_only));
        binding.widgetItemSettings.stats2Title.setText(getString(R.string.streak_emoji_only));
        binding.widgetItemSettings.stats3Title.setText(getString(R.string.total_emoji_only));
        binding.widgetItemSettings.stats4Title.setText(getString(R.string.average_emoji));
        binding.widgetItemSettings.stats5Title.setText(getString(R.string.active_emoji_only));

        binding.widgetItemSettings.stats1Title.setTextSize(TypedValue.COMPLEX_UNIT_PX,dp*scale);
        binding.widgetItemSettings.stats2Title.setTextSize(TypedValue.COMPLEX_UNIT_PX,dp*scale);
        binding.widgetItemSettings.stats3Title.setTextSize(TypedValue.COMPLEX_UNIT_PX,dp*scale);
        binding.widgetItemSettings.stats4Title.setTextSize(TypedValue.COMPLEX_UNIT_PX,dp*scale);
        binding.widgetItemSettings.stats5Title.setTextSize(TypedValue.COMPLEX_UNIT_PX,dp*scale);
    }

    /**
     * Reached from the upgrade snackbar's More info action.
     */
    void handleRequestInAppUpgrade(View view) {
        setRequestInAppUpgrade();
    }

    void handlePremiumClick(View view) {
        inAppPurchaseSnackBar();
    }

    /**
     * With a trial available, the trial offer is shown. Otherwise a long snackbar (duration 0)
     * offers More info, which leads to setRequestInAppUpgrade, and tapping the snackbar body
     * dismisses it.
     */
    private void inAppPurchaseSnackBar () {

        if (user.isPremiumTrialAvailable()) {
            showFreeTrialSnackbar();
        } else {
            Snackbar upgrade = Snackbar.make(binding.customiseWidgetCl, getString(R.string.upgrade_to_premium_extra, ""), 0);
            upgrade.setAction(R.string.more_info, this::handleRequestInAppUpgrade);
            View layout = upgrade.getView();
            TextView textView = (TextView) layout.findViewById(R.id.snackbar_text);
            if (textView != null) {
                // The text size is set only if the snackbar_text view is found.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
            }
            layout.setOnClickListener(view -> dismissSnackbar(upgrade,view));
            ((TextView) layout.findViewById(R.id.snackbar_text)).setMaxLines(8);
            upgrade.show();
        }
    }

    /**
     * The view argument is unused; it only lets the method serve from a click listener.
     */
    static void dismissSnackbar(Snackbar snackbarToBeDismissed, View v) {
        snackbarToBeDismissed.dismiss();
    }

    /**
     * Sets the upgrade request flag on User, then triggers back navigation. isAdded guards
     * requireActivity, which throws when no activity is attached.
     */
    private void setRequestInAppUpgrade() {
        user.setRequestInAppUpgrade(true);
        if (isAdded()) {
            requireActivity().getOnBackPressedDispatcher().onBackPressed();
        }
    }

    /**
     * Reached only from the trial snackbar's action, which showFreeTrialSnackbar creates after
     * setting onBackPressedCallback. The analytics event name becomes
     * PREMIUM_TRIAL_STARTED_ULTIMATE. Disabling the callback returns later back presses to normal
     * navigation.
     */
    void handleStartTrial(View view) {

        user.startPremiumTrial();

        firebaseAnalytics.logEvent("PREMIUM_TRIAL_STARTED_" + "ultimate".toUpperCase(), null);

        if (isAdded()) {
            alert(getString(R.string.free_trial_started, user.getPremiumTrialDays()));
            binding.motivationalIntercept.setVisibility(View.GONE);
        }
        onBackPressedCallback.setEnabled(false);
    }

    /**
     * Tapping the snackbar body declines the offer: back handling is released and the snackbar
     * closes.
     */
    void handleTrialDismiss(View view) {
        onBackPressedCallback.setEnabled(false);

        freeTrialSnackbar.dismiss();
    }

    /**
     * A one-button dialog; OK has no listener, so it only closes the dialog.
     */
    private void alert(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);

        builder.setPositiveButton(getString(R.string.ok), null);

        builder.create().show();
    }

    /**
     * While the trial offer is up, the first back press only dismisses the snackbar and then
     * disables the callback. Duration -2 is Snackbar.LENGTH_INDEFINITE, so the snackbar stays
     * until its action, a tap on its body or back closes it.
     */
    private void showFreeTrialSnackbar() {
        if (isAdded() && getActivity() != null) {
            onBackPressedCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    // dismiss snackbar if present
                    if (freeTrialSnackbar != null) {
                        freeTrialSnackbar.dismiss();
                    }
                    // Disable back press callback
                    onBackPressedCallback.setEnabled(false);
                }
            };
            // Bound to the view lifecycle owner, so the dispatcher drops the callback when the
            // view is destroyed.
            requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), onBackPressedCallback);

            // Create Snackbar
            Snackbar startTrialSnackbar = Snackbar.make(
                    getActivity().findViewById(android.R.id.content),
                    getString(R.string.premium_feature_start_trial,user.getPremiumTrialDays()),
                    -2
            );

            startTrialSnackbar.setAction(R.string.start_trial, this::handleStartTrial);
            // Store snackbar so we can dismiss later if needed
            this.freeTrialSnackbar = startTrialSnackbar;
            View layout = startTrialSnackbar.getView();
            // A tap anywhere on the snackbar body runs handleTrialDismiss.
            layout.setOnClickListener(this::handleTrialDismiss);

            ((TextView) layout.findViewById(R.id.snackbar_text)).setMaxLines(8);
            startTrialSnackbar.show();
        }
    }
}
