// Stand-in for andColorPicker's ColorSeekBar (not served): a SeekBar that picks one component of
// a colour, telling its listeners; its track shows the colours it can reach.
package codes.side.andcolorpicker.view.picker;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import codes.side.andcolorpicker.model.Color;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Moving it (by touch or setProgress) changes its component and tells the listeners;
 * setPickedColor moves it to a given colour.
 */
public abstract class ColorSeekBar<C extends Color> extends AppCompatSeekBar {

    public interface OnColorPickListener<S extends ColorSeekBar<C>, C extends Color> {

        /** The colour was set from code. */
        void onColorChanged(S picker, C color, int value);

        /** The colour was chosen: the touch ended, or the bar was moved without a touch. */
        void onColorPicked(S picker, C color, int value, boolean fromUser);

        /** The colour is changing while the bar moves. */
        void onColorPicking(S picker, C color, int value, boolean fromUser);
    }

    private final Set<OnColorPickListener<ColorSeekBar<C>, C>> listeners = new LinkedHashSet<>();
    private final C pickedColor;
    private boolean settingColor;
    private boolean tracking;

    public ColorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pickedColor = createColor();
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (settingColor) {
                    return;
                }
                applyProgress(pickedColor, progress);
                refreshTrack();
                int value = colorInt(pickedColor);
                for (OnColorPickListener<ColorSeekBar<C>, C> listener : listeners) {
                    listener.onColorPicking(ColorSeekBar.this, pickedColor, value, fromUser);
                }
                if (!tracking) {
                    for (OnColorPickListener<ColorSeekBar<C>, C> listener : listeners) {
                        listener.onColorPicked(ColorSeekBar.this, pickedColor, value, fromUser);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tracking = false;
                int value = colorInt(pickedColor);
                for (OnColorPickListener<ColorSeekBar<C>, C> listener : listeners) {
                    listener.onColorPicked(ColorSeekBar.this, pickedColor, value, true);
                }
            }
        });
    }

    public void addListener(OnColorPickListener<ColorSeekBar<C>, C> listener) {
        listeners.add(listener);
    }

    /** Copies the colour in and moves the bar to it. */
    public void setPickedColor(C color) {
        copyColor(color, pickedColor);
        settingColor = true;
        setProgress(progressOf(pickedColor));
        settingColor = false;
        refreshTrack();
        int value = colorInt(pickedColor);
        for (OnColorPickListener<ColorSeekBar<C>, C> listener : listeners) {
            listener.onColorChanged(this, pickedColor, value);
        }
    }

    public C getPickedColor() {
        return pickedColor;
    }

    /** Sets the bar's range and moves it to the current colour without telling the listeners. */
    protected void setUpRange(int max) {
        settingColor = true;
        setMax(max);
        setProgress(progressOf(pickedColor));
        settingColor = false;
        refreshTrack();
    }

    /** Redraws the track as a gradient over the colours the bar can reach. */
    protected void refreshTrack() {
        if (pickedColor == null) {
            return;
        }
        GradientDrawable track = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, trackColors(pickedColor));
        track.setCornerRadius(getResources().getDisplayMetrics().density * 4f);
        setProgressDrawable(track);
    }

    protected abstract C createColor();

    protected abstract void copyColor(C from, C to);

    /** The bar position for the component this bar edits. */
    protected abstract int progressOf(C color);

    protected abstract void applyProgress(C color, int progress);

    /** The colour as an ARGB int. */
    protected abstract int colorInt(C color);

    protected abstract int[] trackColors(C color);
}
