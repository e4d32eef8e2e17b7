/*
 * Nine arrays here are empty; the rest list int ids in ascending order, some sharing a value. The
 * class is abstract and holds nothing but static fields, so callers read the arrays directly and
 * never create an instance.
 */
package app.attrs;

public abstract class ResourceIds {

    /**
     * Empty arrays stand for attribute sets with no entries, so a lookup against them yields
     * nothing rather than failing on a null reference.
     */
    public static final int[] EMPTY_ATTR_SET_1 = {};
    public static final int[] ATTR_SET_B = {0x010100b3};
    public static final int[] ATTR_SET_C = {0x0101013f};
    public static final int[] ATTR_SET_D = {0x7f040052, 0x7f040059, 0x7f0400f7, 0x7f04024c, 0x7f040490, 0x7f04052b};

    public static final int[] EMPTY_ATTR_SET_2 = {};
    public static final int[] ATTR_SET_F = {0x01010119, 0x7f04046c, 0x7f04051a, 0x7f04051b};
    public static final int[] ATTR_SET_G = {0x01010142, 0x7f040513, 0x7f040514, 0x7f040515};
    public static final int[] ATTR_SET_H = {0x01010034, 0x0101016d, 0x0101016e, 0x0101016f, 0x01010170, 0x01010392, 0x01010393};

    public static final int[] EMPTY_ATTR_SET_3 = {};
    public static final int[] EMPTY_ATTR_SET_4 = {};
    public static final int[] ATTR_SET_K = {0x7f040033};
    public static final int[] ATTR_SET_L = {0x01010108, 0x7f0400be, 0x7f0400bf, 0x7f0400c0};
    public static final int[] ATTR_SET_M = {0x01010107, 0x7f04009d, 0x7f0400a7, 0x7f0400a8};

    public static final int[] EMPTY_ATTR_SET_5 = {};
    public static final int[] ATTR_SET_O = {0x010102ac, 0x010102ad};
    public static final int[] ATTR_SET_P = {0x0101000e, 0x010100d0, 0x01010194, 0x010101de, 0x010101df, 0x010101e0};

    public static final int[] EMPTY_ATTR_SET_6 = {};
    public static final int[] EMPTY_ATTR_SET_7 = {};
    /**
     * 0x01010176 appears here and in ATTR_SET_U, and 0x010100d0 appears in both ATTR_SET_P and
     * ATTR_SET_Z, so changing one copy does not change the other.
     */
    public static final int[] ATTR_SET_S = {0x01010176, 0x010102c9, 0x7f0403bb};
    public static final int[] ATTR_SET_T = {0x7f0403bd, 0x7f0403c4};

    public static final int[] ATTR_SET_U = {0x010100b2, 0x01010176, 0x0101017b, 0x01010262, 0x7f0403e8};
    public static final int[] EMPTY_ATTR_SET_8 = {};
    public static final int[] EMPTY_ATTR_SET_9 = {};
    public static final int[] ATTR_SET_X = {0x01010000, 0x010100da, 0x7f0403bf, 0x7f0403c2, 0x7f0404ff};
    public static final int[] ATTR_SET_Y = {0x010100d4, 0x7f04005b, 0x7f04005c};
    public static final int[] ATTR_SET_Z = {0x010100d0, 0x010100f2, 0x010100f3};
}
