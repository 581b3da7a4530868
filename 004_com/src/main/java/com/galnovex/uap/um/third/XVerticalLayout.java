/*
 * Vertical LinearLayout that paints a rounded shape, per-side border lines and a rectangle outline
 * behind its children from stored style settings. Properties come in singly or as a
 * UMAttributeSet, and known style keys are parsed into fields. Everything else, plus events, init,
 * setup and single property reads, goes to a ThirdControl helper. onDraw only reads these fields,
 * so it draws with the defaults until properties have been applied.
 */
package com.galnovex.uap.um.third;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMEventListener;
import com.galnovex.uap.um.base.UMThirdControl;
import com.galnovex.uap.um.util.UMCommon;

public class XVerticalLayout extends LinearLayout implements UMThirdControl, UMEventListener {

    /**
     * Fill colour for the UMCommon helpers; it stays GRAY until background is set, although the
     * view background itself starts transparent.
     */
    private int color = Color.GRAY;
    /**
     * Outline colour and width stay 0 until border-color and border-width are parsed.
     */
    private int bordercolor, linewidth;

    private boolean isRound = false;
    private boolean hasBorder = false;

    public XVerticalLayout(Context context) {
        super(context);
        this.setBackgroundColor(Color.parseColor("#00000000"));
        this.setOrientation(VERTICAL);
    }

    private ThirdControl mControl = new ThirdControl(this);

    @Override
    public void setProperty(String name, String value) {
        // The name is lowercased for the equals checks; layout and context are ignored here, and
        // unknown names go to mControl.
        name = name.toLowerCase();
        if (name.equals("layout") || name.equals("context")) {
            // handled elsewhere
        } else if (name.equalsIgnoreCase("panelStyle")) {
            // Flags only switch on; a later different value leaves them as they were.
            if (value.equalsIgnoreCase("round-div"))
                isRound = true;
        } else if (name.equalsIgnoreCase("border")) {
            if (value.equalsIgnoreCase("true"))
                hasBorder = true;
        } else {
            mControl.setProperty(name, value);
        }

    }

    @Override
    public void setProperty(UMAttributeSet params) {
        // Applying panelStyle first means isRound is settled before background decides whether to
        // set the view background.
        for(String key : params.keySet()){
            if(key.equalsIgnoreCase("panelStyle")){
                setProperty("panelStyle", params.get(key));
            }
        }
        if (params.containsKey("background")) {
            // parseColor throws IllegalArgumentException on an unknown colour and parseInt throws
            // NumberFormatException on non-numeric text, stopping the remaining keys.
            color = Color.parseColor(new String(params.pop("background")));
            if (!isRound)
                this.setBackgroundColor(color);
        }

        if (params.containsKey("border-color")) {
            bordercolor = Color.parseColor(new String(params.pop("border-color")));
        }
        if (params.containsKey("border-width")) {
            linewidth = Integer.parseInt(params.pop("border-width"));
        }
        setDrawParams(params);
        mControl.setProperty(params);
    }

    /**
     * Reads each per-side width and colour, and the radius, when present; absent keys keep their
     * current value, so a repeated call changes only what it mentions.
     */
    private void setDrawParams(UMAttributeSet params) {
        if (params.containsKey("border-top-width")) {
            this.topwidth = Integer.parseInt(params.pop("border-top-width"));
        }
        if (params.containsKey("border-bottom-width")) {
            this.bottomwidth = Integer.parseInt(params.pop("border-bottom-width"));
        }
        if (params.containsKey("border-left-width")) {
            this.leftwidth = Integer.parseInt(params.pop("border-left-width"));
        }
        if (params.containsKey("border-right-width")) {
            this.rightwidth = Integer.parseInt(params.pop("border-right-width"));
        }

        if (params.containsKey("border-top-color")) {
            this.topcolor = Color.parseColor(new String(params.pop("border-top-color")));
        }
        if (params.containsKey("border-bottom-color")) {
            this.bottomcolor = Color.parseColor(new String(params.pop("border-bottom-color")));
        }
        if (params.containsKey("border-left-color")) {
            this.leftcolor = Color.parseColor(new String(params.pop("border-left-color")));
        }
        if (params.containsKey("border-right-color")) {
            this.rightcolor = Color.parseColor(new String(params.pop("border-right-color")));
        }
        if (params.containsKey("border-radius")) {
            this.radius = Integer.parseInt(new String(params.pop("border-radius")));
        }
    }

    /**
     * Per-side defaults of zero width and BLACK, used by the border lines when hasBorder is on.
     */
    int topwidth = 0, leftwidth = 0, bottomwidth = 0, rightwidth = 0;
    int topcolor = Color.BLACK, leftcolor = Color.BLACK, bottomcolor = Color.BLACK, rightcolor = Color.BLACK;
    /**
     * Corner radius for the round shape; it stays 0 until border-radius is given.
     */
    int radius = 0;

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

    @Override
    protected void onDraw(Canvas canvas) {
        // Children are drawn by the framework after onDraw, so these shapes end up beneath them.
        super.onDraw(canvas);

        if (isRound) {
            UMCommon.drawRoundwithBorder(canvas, this, color, bordercolor,linewidth,radius);

        }
        // With both styles on, the border lines and the outline rectangle are painted after the
        // round shape, and so over it.
        if (hasBorder) {
            UMCommon.drawLinewithBorder(canvas, this, color, topcolor, topwidth, 0, leftcolor, leftwidth, 0,
                    bottomcolor, bottomwidth, 0, rightcolor, rightwidth, 0);
            UMCommon.drawRectwithBorder(canvas, this, color, bordercolor,linewidth);
        }
    }

    public String getAllProperty() {
        return mControl.toString();
    }

    @Override
    public String getProperty(String name) {
        // Single reads come straight from mControl, while getAllProperty returns the helper's
        // string form.
        return mControl.getProperty(name);
    }
}
