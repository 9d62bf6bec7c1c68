// Stand-in for andColorPicker's IntegerHSLColor (not served): a colour as whole-number hue
// (0-360), saturation and lightness (0-100) and alpha (0-255).
package codes.side.andcolorpicker.model;

public class IntegerHSLColor implements Color {

    private int h;
    private int s = 100;
    private int l = 50;
    private int a = 255;

    public IntegerHSLColor() {
    }

    public int getIntH() {
        return h;
    }

    public void setIntH(int value) {
        h = clamp(value, 360);
    }

    public int getIntS() {
        return s;
    }

    public void setIntS(int value) {
        s = clamp(value, 100);
    }

    public int getIntL() {
        return l;
    }

    public void setIntL(int value) {
        l = clamp(value, 100);
    }

    public int getIntA() {
        return a;
    }

    public void setIntA(int value) {
        a = clamp(value, 255);
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(max, value));
    }

    @Override
    public String toString() {
        return "IntegerHSLColor(h=" + h + ", s=" + s + ", l=" + l + ", a=" + a + ")";
    }
}
