/*
 * Builds the main title text color state list by passing five colors, white first and last with
 * black between, to ViewHelper.createColorStateList.
 */
package com.telmerex.imusic.module.online_2.color;

import android.content.res.ColorStateList;
import android.graphics.Color;

import com.telmerex.module.ViewHelper;

public class ColorStates {

    /**
     * 主标题文字颜色
     */
    public static ColorStateList mainTitleTextBg(){
        return ViewHelper.createColorStateList(Color.WHITE, Color.BLACK, Color.BLACK, Color.BLACK, Color.WHITE);
    }
    
}
