package com.valratra.hearandguessthesong;

// Resource ids of the raw sounds and drawables used per level
public final class Levels
{
    /**
     * Each array holds resource ids in play order, so reordering entries changes which sound or
     * image a level gets; the ids must match the generated resources.
     */
    public static final int
            colen_mp3[] = {2131623937, 2131623943, 2131623944, 2131623945, 2131623946, 2131623947, 2131623948, 2131623949, 2131623950, 2131623938, 2131623939, 2131623940, 2131623941, 2131623942},
            dung_mp3[] = {2131623960, 2131623961, 2131623962, 2131623963, 2131623964, 2131623965, 2131623966, 2131623967, 2131623968},
            danhgia[] = {2131623952, 2131623953, 2131623954, 2131623955, 2131623956, 2131623957, 2131623958, 2131623959},
            dung_img[] = {2131165265, 2131165266, 2131165267, 2131165268}
    ;

    /**
     * The girl arrays mirror the colen and dung arrays in length, fourteen sounds and four images.
     */
    public static final int girl_img[] = {2131165281, 2131165282, 2131165283, 2131165284};
    public static final int girl_mp3[] = {2131623970, 2131623976, 2131623977, 2131623978, 2131623979, 2131623980, 2131623981, 2131623982, 2131623983, 2131623971, 2131623972, 2131623973, 2131623974, 2131623975};
    public static final int sai_mp3[] = {2131623986, 2131623987, 2131623988, 2131623989, 2131623990, 2131623991, 2131623992, 2131623993, 2131623994};
    /**
     * One drawable id also appears in dung_img, so both sets share that image.
     */
    public static final int sai_img[] = {2131165267, 2131165269, 2131165270, 2131165271};

}
