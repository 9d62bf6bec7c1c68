/*
 * Holds five fixed tables of integer attribute ids as public static arrays; the class is abstract
 * and has no other members, so its tables are reached only statically.
 */
package app.attrs;

public abstract class StyleableIds {
    /**
     * The final modifier fixes only these array references, so any caller can still overwrite
     * single elements; the first entry here also opens attrIdsFifth.
     */
    public static final int[] attrIdsFirst = {16843173, 16843551, 16844359, 2130968628, 2130969296};
    public static final int[] attrIdsSecond = {
            2130969173,
            2130969174,
            2130969175,
            2130969176,
            2130969177,
            2130969178,
            2130969179
    };
    public static final int[] attrIdsThird = {
            16844082,
            16844083,
            16844095,
            16844143,
            16844144,
            2130969171,
            2130969180,
            2130969181,
            2130969182,
            2130969951
    };
    public static final int[] attrIdsFourth = {
            16843165,
            16843166,
            16843169,
            16843170,
            16843171,
            16843172,
            16843265,
            16843275,
            16844048,
            16844049,
            16844050,
            16844051
    };
    public static final int[] attrIdsFifth = {16843173, 16844052};
}
