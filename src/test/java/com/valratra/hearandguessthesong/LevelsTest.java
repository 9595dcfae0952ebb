/*
 * Checks that each id in the sound arrays of Levels names a raw resource, and each id in the
 * picture arrays names a drawable.
 */
package com.valratra.hearandguessthesong;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LevelsTest {

    @Test
    public void everyIdInLevelsNamesAResourceOfItsArraysType() {
        // getResourceTypeName throws for an id that names no resource, which also fails the test.
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        int[][] sounds = {Levels.colen_mp3, Levels.dung_mp3, Levels.danhgia, Levels.girl_mp3, Levels.sai_mp3};
        int[][] pictures = {Levels.dung_img, Levels.girl_img, Levels.sai_img};
        for (int[] ids : sounds) {
            for (int id : ids) {
                assertEquals("raw", resources.getResourceTypeName(id));
            }
        }
        for (int[] ids : pictures) {
            for (int id : ids) {
                assertEquals("drawable", resources.getResourceTypeName(id));
            }
        }
    }
}
