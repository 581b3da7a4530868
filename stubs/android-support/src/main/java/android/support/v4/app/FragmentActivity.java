package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the support library's FragmentActivity (served only as an AAR): the callers use
 * only the plain Activity API, so it is an Activity with nothing added.
 */
public class FragmentActivity extends Activity {
}
