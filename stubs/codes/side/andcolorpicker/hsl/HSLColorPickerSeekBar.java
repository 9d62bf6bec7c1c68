// Stand-in for andColorPicker's HSLColorPickerSeekBar (not served): picks the hue (0-360),
// saturation or lightness (0-100) of an IntegerHSLColor.
package codes.side.andcolorpicker.hsl;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.graphics.ColorUtils;

import codes.side.andcolorpicker.model.IntegerHSLColor;
import codes.side.andcolorpicker.view.picker.ColorSeekBar;

/**
 * Which component it picks is set in the layout with the attribute hslMode: hue, saturation or
 * lightness (or 0, 1, 2); hue when it is missing.
 */
public class HSLColorPickerSeekBar extends ColorSeekBar<IntegerHSLColor> {

    public enum Mode { MODE_HUE, MODE_SATURATION, MODE_LIGHTNESS }

    private final Mode mode;

    public HSLColorPickerSeekBar(Context context) {
        this(context, null);
    }

    public HSLColorPickerSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public HSLColorPickerSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mode = modeFrom(attrs);
        setUpRange(mode == Mode.MODE_HUE ? 360 : 100);
    }

    private static Mode modeFrom(AttributeSet attrs) {
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("hslMode".equals(attrs.getAttributeName(i))) {
                    String value = attrs.getAttributeValue(i).toLowerCase();
                    if (value.contains("sat") || value.endsWith("1")) {
                        return Mode.MODE_SATURATION;
                    }
                    if (value.contains("light") || value.endsWith("2")) {
                        return Mode.MODE_LIGHTNESS;
                    }
                }
            }
        }
        return Mode.MODE_HUE;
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
        switch (mode) {
            case MODE_SATURATION:
                return color.getIntS();
            case MODE_LIGHTNESS:
                return color.getIntL();
            default:
                return color.getIntH();
        }
    }

    @Override
    protected void applyProgress(IntegerHSLColor color, int progress) {
        switch (mode) {
            case MODE_SATURATION:
                color.setIntS(progress);
                break;
            case MODE_LIGHTNESS:
                color.setIntL(progress);
                break;
            default:
                color.setIntH(progress);
        }
    }

    @Override
    protected int colorInt(IntegerHSLColor color) {
        return ColorUtils.setAlphaComponent(hsl(color.getIntH(), color.getIntS(), color.getIntL()), color.getIntA());
    }

    @Override
    protected int[] trackColors(IntegerHSLColor color) {
        switch (mode) {
            case MODE_SATURATION:
                return new int[] {hsl(color.getIntH(), 0, color.getIntL()), hsl(color.getIntH(), 100, color.getIntL())};
            case MODE_LIGHTNESS:
                return new int[] {hsl(color.getIntH(), color.getIntS(), 0), hsl(color.getIntH(), color.getIntS(), 50),
                        hsl(color.getIntH(), color.getIntS(), 100)};
            default:
                int[] colors = new int[7];
                for (int i = 0; i < colors.length; i++) {
                    colors[i] = hsl(i * 60, color.getIntS(), color.getIntL());
                }
                return colors;
        }
    }

    static int hsl(int h, int s, int l) {
        return ColorUtils.HSLToColor(new float[] {h % 360, s / 100f, l / 100f});
    }
}
