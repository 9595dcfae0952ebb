package com.valratra.hearandguessthesong;

// Resource ids of the characters' voice lines and pictures
public final class Levels
{
    /**
     * Each array holds the resource ids of one set of voice lines or pictures, which are picked
     * from at random.
     */
    public static final int
            colen_mp3[] = {R.raw.colen_1, R.raw.colen_2, R.raw.colen_3, R.raw.colen_4, R.raw.colen_5, R.raw.colen_6, R.raw.colen_7, R.raw.colen_8, R.raw.colen_9, R.raw.colen_10, R.raw.colen_11, R.raw.colen_12, R.raw.colen_13, R.raw.colen_14},
            dung_mp3[] = {R.raw.dung_1, R.raw.dung_2, R.raw.dung_3, R.raw.dung_4, R.raw.dung_5, R.raw.dung_6, R.raw.dung_7, R.raw.dung_8, R.raw.dung_9},
            danhgia[] = {R.raw.danhgia_1, R.raw.danhgia_2, R.raw.danhgia_3, R.raw.danhgia_4, R.raw.danhgia_5, R.raw.danhgia_6, R.raw.danhgia_7, R.raw.danhgia_8},
            dung_img[] = {R.drawable.dung_1, R.drawable.dung_2, R.drawable.dung_3, R.drawable.dung_4}
    ;

    /**
     * The girl arrays mirror the colen and dung arrays in length, fourteen sounds and four images.
     */
    public static final int girl_img[] = {R.drawable.girl_1, R.drawable.girl_2, R.drawable.girl_3, R.drawable.girl_4};
    public static final int girl_mp3[] = {R.raw.girl_1, R.raw.girl_2, R.raw.girl_3, R.raw.girl_4, R.raw.girl_5, R.raw.girl_6, R.raw.girl_7, R.raw.girl_8, R.raw.girl_9, R.raw.girl_10, R.raw.girl_11, R.raw.girl_12, R.raw.girl_13, R.raw.girl_14};
    public static final int sai_mp3[] = {R.raw.sai_1, R.raw.sai_2, R.raw.sai_3, R.raw.sai_4, R.raw.sai_5, R.raw.sai_6, R.raw.sai_7, R.raw.sai_8, R.raw.sai_9};
    /**
     * One drawable id also appears in dung_img, so both sets share that image.
     */
    public static final int sai_img[] = {R.drawable.dung_3, R.drawable.sai_1, R.drawable.sai_2, R.drawable.sai_3};

}
