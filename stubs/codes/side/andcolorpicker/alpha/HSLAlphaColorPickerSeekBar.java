// Stand-in for andColorPicker's HSLAlphaColorPickerSeekBar (not served): picks the alpha (0-255)
// of an IntegerHSLColor.
package codes.side.andcolorpicker.alpha;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.graphics.ColorUtils;

import codes.side.andcolorpicker.model.IntegerHSLColor;
import codes.side.andcolorpicker.view.picker.ColorSeekBar;

public class HSLAlphaColorPickerSeekBar extends ColorSeekBar<IntegerHSLColor> {

    public HSLAlphaColorPickerSeekBar(Context context) {
        this(context, null);
    }

    public HSLAlphaColorPickerSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public HSLAlphaColorPickerSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUpRange(255);
    }

    @Override
    protected IntegerHSLColor createColor() {
        return new IntegerHSLColor();
    }

    @Override
    protected void copyColor(IntegerHSLColor from, IntegerHSLColor to) {
        to.setIntH(from.getIntH());
        to.setIntS(from.getIntS());
        to.setIntL(from.getIntL());
        to.setIntA(from.getIntA());
    }

    @Override
    protected int progressOf(IntegerHSLColor color) {
        return color.getIntA();
    }

    @Override
    protected void applyProgress(IntegerHSLColor color, int progress) {
        color.setIntA(progress);
    }

    @Override
    protected int colorInt(IntegerHSLColor color) {
        return ColorUtils.setAlphaComponent(opaque(color), color.getIntA());
    }

    @Override
    protected int[] trackColors(IntegerHSLColor color) {
        return new int[] {ColorUtils.setAlphaComponent(opaque(color), 0), opaque(color)};
    }

    private static int opaque(IntegerHSLColor color) {
        return ColorUtils.HSLToColor(new float[] {color.getIntH() % 360, color.getIntS() / 100f, color.getIntL() / 100f});
    }
}
