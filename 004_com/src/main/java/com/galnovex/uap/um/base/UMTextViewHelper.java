/*
 * Applies one named property (text or value, font family, font size or color) to an Android
 * TextView, matching the name without regard to case. It returns true when the name is recognised
 * and false for any other name.
 */
package com.galnovex.uap.um.base;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import com.galnovex.uap.um.common.Common;

public class UMTextViewHelper {

    public static boolean setProperty(TextView control,String name,String value){
        if( name.equalsIgnoreCase("text") || name.equalsIgnoreCase("value"))
        {
            if( control instanceof UMEditText){
                UMEditText edit = (UMEditText)control;
                // Watching is switched off only for the duration of this setText and switched back
                // on afterwards.
                edit.setOpenWatch(false);
                control.setText(value);
                edit.setOpenWatch(true);
            }
            else {
                control.setText(value);
            }
            return true;
        }
        else if (name.equalsIgnoreCase("font-Family")) {
            // 设置字体的问题
            control.setTypeface(Typeface.create(value, Typeface.NORMAL));
            return true;
        }
        else if ( name.equalsIgnoreCase("font-size")){
            // 设置字体大小
            if( !value.endsWith("sp"))
                value = value+"sp";
            control.setTextSize(UMAttributeHelper.getSize(value));
            return true ;
        }
        else if (name.equalsIgnoreCase("color")){
            // An empty color leaves the current color unchanged but still reports the property as
            // handled; Color.parseColor throws IllegalArgumentException for a string it cannot
            // read.
            if( Common.isEmpty(value))
                return true ;
            control.setTextColor(Color.parseColor(value));
            return true ;
        }
        return  false ;
    }
}
