/*
 * A control that shows either a still image through a UMStativeImage or an animated GIF through a
 * UMGif, and swaps its single child by removing all views and adding the chosen one. Setting "src"
 * evaluates the value with UMParser when the host is a UMActivity, then calls makSrc. makSrc takes
 * the GIF path for ".gif" paths unless imagestyle is "normal". A GIF is first looked up as a
 * resource ID by file name; otherwise it is downloaded on an AsyncTask and shown on the UI thread
 * only if the src has not changed meanwhile. Unhandled properties, whole attribute sets and
 * binders are delegated to ThirdControl.
 */
package com.galnovex.uap.um.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.binder.IBindingAble;
import com.galnovex.uap.um.binder.UMImageBinder;
import com.galnovex.uap.um.control.image.UMGif;
import com.galnovex.uap.um.control.image.UMStativeImage;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.lexer.UMParser;
import com.galnovex.uap.um.log.Log;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.BitmapUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

@SuppressLint("NewApi")
public class UMImage extends LinearLayout implements UMControl, IBindingAble {
	private Context mContext;
	/**
	 * Created in the only constructor, so it is non-null from construction on. gifImage stays null
	 * until a GIF load starts.
	 */
	private UMStativeImage staImage = null;
	private UMGif gifImage = null;

	private boolean visible = true;

	public UMImage(Context context) {
		super(context);

		mContext = context;
		staImage = new UMStativeImage(context);
	}

	@Override
	public void init() {
		mControl.init();
	}

	@Override
	public void setup() {
		mControl.setup();
	}

	Bitmap bp = null;
	float scaleWidth = 0;
	float scaleHeight = 0;
	boolean num = false;
	/**
	 * Static, so it is shared by every UMImage. Any instance's loadImage sets it true, and nothing
	 * here resets it.
	 */
	public static boolean source = false;

	private String mPath = null;
	private int roundsize = 0;

	/**
	 * Builds RelativeLayout.LayoutParams, which suits a RelativeLayout parent.
	 */
	public void setUMImageSize(int width, int height) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		this.setLayoutParams(params);
	}

	public boolean isUMImageVisible() {
		return visible;
	}

	public void setUMImageVisible(boolean visible) {
		this.visible = visible;
		if (!visible) {
			this.setVisibility(View.INVISIBLE);
		} else {
			this.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * For each border property that has a non-empty stored value, sends it back through
	 * setProperty. border-radius goes to the rounding branch, and the rest fall through to
	 * ThirdControl.
	 */
	private void setBorder() {
		if (!this.getProperty("border-radius").isEmpty()) {
			this.setProperty("border-radius", this.getProperty("border-radius"));
		}
		if (!this.getProperty("border-top-width").isEmpty()) {
			this.setProperty("border-top-width", this.getProperty("border-top-width"));
		}
		if (!this.getProperty("border-bottom-width").isEmpty()) {
			this.setProperty("border-bottom-width", this.getProperty("border-bottom-width"));
		}
		if (!this.getProperty("border-left-width").isEmpty()) {
			this.setProperty("border-left-width", this.getProperty("border-left-width"));
		}
		if (!this.getProperty("border-right-width").isEmpty()) {
			this.setProperty("border-right-width", this.getProperty("border-right-width"));
		}
		if (!this.getProperty("border-top-color").isEmpty()) {
			this.setProperty("border-top-color", this.getProperty("border-top-color"));
		}
		if (!this.getProperty("border-bottom-color").isEmpty()) {
			this.setProperty("border-bottom-color", this.getProperty("border-bottom-color"));
		}
		if (!this.getProperty("border-left-color").isEmpty()) {
			this.setProperty("border-left-color", this.getProperty("border-left-color"));
		}
		if (!this.getProperty("border-right-color").isEmpty()) {
			this.setProperty("border-right-color", this.getProperty("border-right-color"));
		}

	}

	@Override
	public void setProperty(String name, String value) {
		if (name.equalsIgnoreCase("src")) {
			// mSrc keeps the raw, unevaluated value, and getProperty("src") returns exactly this.
			mSrc = value;
			if (this.getContext() instanceof UMActivity) {
				this.makSrc(new UMParser().parseExpr(value, (UMActivity) this.getContext()));
			} else {
				this.makSrc(value);
			}

		} else if (name.equalsIgnoreCase("round") || name.equalsIgnoreCase("border-radius")) {
			// Picks the rounding style by comparing the radius with half the size. With width 100
			// and height 80, radius 30 passes both checks (30<50, 30<40) and gives style 1. Radius
			// 40 fails 40<40 and gives style 2. The src held by ThirdControl is then reloaded so
			// the new rounding is drawn.
			int width = UMAttributeHelper.getSize(mControl.getProperty("width"));
			int height = UMAttributeHelper.getSize(mControl.getProperty("height"));
			staImage.roundsize = UMAttributeHelper.getSize(value);
			if (staImage.roundsize < width / 2 && staImage.roundsize < height / 2) {

				staImage.roundstyle = 1;
			} else {

				staImage.roundstyle = 2;
			}
			staImage.setProperty("round", value);
			this.setProperty("src", mControl.getProperty("src"));
		} else if (name.equalsIgnoreCase("display")) {
			// Values other than "none" and "block" leave visibility unchanged.
			if (value.equals("none")) {
				this.setVisibility(View.GONE);
			}
			if (value.equals("block")) {
				this.setVisibility(View.VISIBLE);
			}

		} else if (name.equalsIgnoreCase("visible")) {

			// Only "true" in any case parses as true. Anything else makes the view INVISIBLE,
			// which keeps its space, and the visible field is not updated here.
			if (Boolean.parseBoolean(value)) {

				this.setVisibility(View.VISIBLE);
			} else {
				this.setVisibility(View.INVISIBLE);
			}

		} else if (name.equalsIgnoreCase("scaletype")) {
			// Ignored while a GIF is shown. Otherwise it makes staImage the only child before
			// applying the scale type.
			if (!isGif) {
				removeAllViews();
				this.addView(staImage, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				staImage.setProperty(name, value);
			}
		} else if (name.equalsIgnoreCase("zoom")) {

			if (!isGif) {
				staImage.zoom = Boolean.parseBoolean(value);
				this.setProperty("src", mControl.getProperty("src"));
			}

		} else if (name.equalsIgnoreCase("roundstyle")) {

			if (!isGif) {

				// Circle maps to style 2 and RoundRect to style 1. Other values change nothing
				// locally, but the value is still forwarded to ThirdControl.
				if (value.equalsIgnoreCase("Circle")) {
					staImage.roundstyle = 2;
					this.setProperty("src", mControl.getProperty("src"));
				}
				if (value.equalsIgnoreCase("RoundRect")) {
					staImage.roundstyle = 1;
					this.setProperty("src", mControl.getProperty("src"));
				}
			}
			mControl.setProperty(name, value);

		} else if (name.equalsIgnoreCase("imagestyle")) {

			// Any value sets "normal", which makes later ".gif" sources load as still images.
			imagestyle = "normal";

		} else if (name.equalsIgnoreCase("errimage")) {
			staImage.setErrimage(value);
		} else {
			mControl.setProperty(name, value);
		}

	}

	public void setScaleType(ImageView.ScaleType st) {
		staImage.setScaleType(st);
	}

	public void setImageBitmap(Bitmap b) {
		staImage.setImageBitmap(b);
	}
	
	public void setImageURI(Uri b) {
		staImage.setImageURI(b);
	}

	public void makSrc(String value) {
		Log.d("UMImage", ">>> " + staImage.hashCode() + " - " + value);
		// A null or empty source goes straight to the image loader and leaves the current child in
		// place.
		if (TextUtils.isEmpty(value)) {
			BitmapUtil.setImageLoader(staImage, value, this.getContext());
			return;
		}

		mPath = value.trim();

		// The suffix check ignores case. For example, "pics/a.GIF" takes the GIF path unless
		// imagestyle is "normal".
		if (mPath.toLowerCase().endsWith(".gif") && !"normal".equals(imagestyle)) {

			loadGifImage();

		} else {
			loadImage();
		}
	}

	private String imagestyle = "";

	/**
	 * Resets isGif so that scaletype, zoom and roundstyle apply to staImage again.
	 */
	private void loadImage() {
		BitmapUtil.displayImage(staImage, mPath, mContext);
		removeAllViews();
		this.addView(staImage, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		isGif = false;
		source = true;

	}

	private int imgId;
	private boolean isGif = false;

	private void loadGifImage() {

		imgId = BitmapUtil.getImageResourceIDByImageFileName(this.getContext(),
				mPath);
		// A resource ID of 0 means no bundled file matched, so the path is treated as a URL.
		if (imgId != 0) {
			isGif = true;
			gifImage = new UMGif(mContext);
			gifImage.setGifImage(imgId);
			removeAllViews();
			this.addView(gifImage, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		} else {
			// On this branch the child views stay as they are until the download finishes.
			// onPostExecute then builds and adds its own UMGif.
			isGif = true;
			gifImage = new UMGif(mContext);
			gifUrl = mPath;
			getGifByNet(mPath);

		}
	}

	private String gifUrl = "";

	/**
	 * On Honeycomb and later, the task runs on the thread pool executor so several downloads can
	 * proceed at once; on older versions it uses plain execute.
	 */
	private void getGifByNet(String imageUrl) {

		AsyncTask<Object, Void, InputStream> atask = new AsyncTask<Object, Void, InputStream>() {
			// Holds the URL the task fetched, compared with mPath when the result arrives.
			String url = "";

			@SuppressWarnings("deprecation")
			@Override
			protected InputStream doInBackground(Object... params) {
				InputStream is = null;
				url = params[0].toString();
				HttpGet httpRequest = new HttpGet(url);
				HttpClient httpclient = new DefaultHttpClient();
				HttpResponse httpResponse;
				try {
					httpResponse = httpclient.execute(httpRequest);
				
					// Any status other than 200, or a thrown exception, leaves the result null.
					// The body is copied fully into memory so the stream stays readable after the
					// connection manager shuts down in finally.
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

						HttpEntity httpEntity = httpResponse.getEntity();
						is = new ByteArrayInputStream(EntityUtils.toByteArray(httpEntity));

					}

				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					httpclient.getConnectionManager().shutdown();
				}
				return is;
			}

			// 后台执行完，前台掉的方法
			@Override
			public void onPostExecute(InputStream result) {

				// Runs on the UI thread. A null result, or a src changed since, leaves the current
				// child in place.
				if (result == null || !url.equals(mPath)) {
					return;
				}
				UMGif gifImage = new UMGif(mContext);
				gifImage.setGifImage(result);
				removeAllViews();
				UMImage.this.addView(gifImage, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

			}

		};

		// 开始执行的方法
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			atask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, gifUrl);
		else
			atask.execute(gifUrl);

	}

	@Override
	public void setProperty(UMAttributeSet params) {
		// Handles only display and visible locally. A src inside the set is not loaded here and
		// only reaches ThirdControl.
		if (params.containsKey("display")) {
			this.setProperty("display", params.get("display"));
		}

		if (params.containsKey("visible")) {
			this.setProperty("visible", params.get("visible"));
		}

		mControl.setProperty(params);
	}

	@Override
	public String getProperty(String name) {
		// Returns the raw value from the last src set, or null before any src.
		if (name.equals("src")) {
			return mSrc;
		} else {
			return mControl.getProperty(name);
		}
	}

	ThirdControl mControl = new ThirdControl(this);
	private String mSrc;

	@Override
	public void setEvent(String eventName, OnEventListener l) {
		mControl.setEvent(eventName, l);
	}

	public Drawable getDrawable() {
		return staImage.getDrawable();
	}

	@Override
	public String getAllProperty() {
		return mControl.toString();
	}

	public void setImageTag(String src) {
		if (this.staImage != null) {
			this.staImage.setTag(src);
		}
	}

	@Override
	public IBinder getBinder(boolean isCreate) {
		return mControl.getBinder(this, UMImageBinder.class, isCreate);
	}

	@Override
	public IBinder getBinder() {
		return mControl.getBinder(this, UMImageBinder.class);
	}

	@Override
	public void setBinder(IBinder binder) {
		mControl.setBinder(binder);

	}
}
