/*
 * RelativeLayout that can paint a rounded rectangle behind its children, and forwards all other
 * configuration, events and lifecycle calls to a ThirdControl helper. setProperty sets the round
 * flag from panelStyle. The background colour then goes either to the paint used by DrawRound or
 * to the view background, so panelStyle has to be known before background is read.
 */
package com.galnovex.uap.um.third;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMEventListener;
import com.galnovex.uap.um.base.UMThirdControl;

public class XRelativeLayout extends RelativeLayout implements UMThirdControl, UMEventListener {

    private int color = Color.GRAY;
    /**
     * Paint for the rounded rectangle; its colour is set from background only when the panel is
     * round.
     */
    private Paint p = new Paint();

    private boolean isRound = false;
    
    public XRelativeLayout(Context context) {
        super(context);
        this.setBackgroundColor(Color.parseColor("#00000000"));
    }

    public XRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setBackgroundColor(Color.parseColor("#00000000"));
    }

    private ThirdControl mControl = new ThirdControl(this);

    @Override
    public void setProperty(String name, String value) {
        name = name.toLowerCase();
        if (name.equals("layout") || name.equals("context")) {
            // handled elsewhere
        } else if (name.equalsIgnoreCase("panelStyle")) {
            // Only switches the flag on; any other value, or a later call, never clears it.
            if (value.equalsIgnoreCase("round-div"))
                isRound = true;
        } else {
            mControl.setProperty(name, value);
        }

    }

    public void DrawRound(Canvas canvas) {
        p.setStrokeWidth(2);
        // The rectangle is inset 1 pixel at the sides and 2 at top and bottom: on a 100 by 50 view
        // it spans 1,2 to 99,48, drawn with corner radii of 10.
        RectF RoundRect = new RectF(1, 2, this.getWidth() - 1, this.getHeight() - 2);
        canvas.drawRoundRect(RoundRect, 10, 10, p);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isRound) {
            DrawRound(canvas);
        }
    }

    @Override
    public void setProperty(UMAttributeSet params) {
        // panelStyle is handled first, so the background branch below already sees the round flag.
        for(String key : params.keySet()){
            if(key.equalsIgnoreCase("panelStyle")){
                setProperty("panelStyle", params.get(key));
            }
        }
        if (params.containsKey("background")) {
            color = Color.parseColor(new String(params.pop("background")));
            // Round panels keep the transparent view background and take the colour through the
            // paint instead.
            if (isRound)
                p.setColor(color);
            else
                this.setBackgroundColor(color);
        }
        mControl.setProperty(params);
    }

    @Override
    public void setEvent(String eventName, OnEventListener l) {
        mControl.setEvent(eventName, l);
    }

    @Override
    public void init() {
        mControl.init();
    }

    @Override
    public void setup() {
        mControl.setup();
    }
    public String getAllProperty() {
        return mControl.toString();
    }

    @Override
    public String getProperty(String name) {
        return null;
    }
}
