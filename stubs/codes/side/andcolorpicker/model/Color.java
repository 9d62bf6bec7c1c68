// Stand-in for andColorPicker's Color (not served): the colour model a picker seek bar works on.
package codes.side.andcolorpicker.model;

public interface Color {
}
