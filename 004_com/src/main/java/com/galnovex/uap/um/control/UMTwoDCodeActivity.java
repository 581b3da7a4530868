/*
 * Full-screen activity hosting a UMTwoDCode scanner view. onCreate builds a filling LinearLayout,
 * reads nine frame and format settings as strings from the launching intent's extras, hands each
 * to the scanner through setProperty and then adds it to the layout. onResume and onPause are
 * passed on to the scanner after the activity's own handling, and getTwoDCode gives callers the
 * scanner instance.
 */
package com.galnovex.uap.um.control;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.core.UMActivity;

public class UMTwoDCodeActivity extends UMActivity {
    private UMTwoDCode scannerView;
    private TextView txtResult;
    private LinearLayout ll = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        UMAttributeSet params = new UMAttributeSet();
        ll = new LinearLayout(this);
        ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The layout becomes the content view first; the scanner is attached to it only after all
        // its properties are set.
        this.setContentView(ll);
        scannerView = new UMTwoDCode(this);
        scannerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Bundle bundle = new Bundle();
        // Without extras on the launching intent the empty bundle is kept. A missing key
        // yields null, which is passed on unchanged.
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            bundle = extras;
        }
        // Each key is read with getString, which yields null for a missing key, so a partial set
        // of extras leaves the other settings null.
        String framewidth = bundle.getString("framewidth");
        String frameheight = bundle.getString("frameheight");
        String frametext = bundle.getString("frametext");
        String frameVisible = bundle.getString("framevisible");
        String frameleft = bundle.getString("frameleft");
        String frametop = bundle.getString("frametop");
        String frameclose = bundle.getString("frameclose");
        String hastoast = bundle.getString("hastoast");
        String formatcode = bundle.getString("formatcode");
        scannerView.setProperty("framewidth", framewidth);
        scannerView.setProperty("frameheight", frameheight);
        scannerView.setProperty("frametext", frametext);
        scannerView.setProperty("framevisible", frameVisible);
        scannerView.setProperty("frameleft", frameleft);
        scannerView.setProperty("frametop", frametop);
        scannerView.setProperty("frameclose",frameclose);
        scannerView.setProperty("hastoast", hastoast);
        scannerView.setProperty("formatcode", formatcode);
        ll.addView(scannerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The scanner resumes after the activity itself has resumed.
        scannerView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The scanner is paused after the activity's own onPause.
        scannerView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getControllerName() {
        // The activity reports no controller name, and likewise no context name or namespace
        // below.
        return null;
    }

    @Override
    public String getContextName() {
        return null;
    }

    @Override
    public String getNameSpace() {
        return null;
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        
    }
    
    /**
     * Returns null if called before onCreate, since the scanner is only created there.
     */
    public UMTwoDCode getTwoDCode(){
        return scannerView;
    }
   
}
