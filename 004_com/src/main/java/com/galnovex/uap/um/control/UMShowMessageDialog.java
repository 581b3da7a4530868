/*
 * Builds a message dialog whose buttons, content view and fallback texts are chosen by a numeric
 * message type. Each constructor stores its arguments and then calls initView, which creates a
 * fresh UMAlertDialog.Builder and lets createDialog configure it. show later passes that builder
 * the animation and dismiss-delay strings set after construction. Types 104 and 106 replace the
 * message area with custom views: a single-line text box, or a spinning loading image beside a tip
 * text built by creatDialog.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.control.alertdialog.UMAlertDialog;
import com.galnovex.uap.um.util.BitmapUtil;
import com.galnovex.uap.um.util.ResourceUtil;

public class UMShowMessageDialog extends UMAlertDialog
{
	private UMAlertDialog.Builder	bd				= null;
	private String					title			= "";
	private String					message			= "";
	/**
	 * Selects the layout in createDialog; values outside 1–4 and 103–106 leave the builder with no
	 * title, message or buttons, since the switch has no default branch.
	 */
	private int						MESSAGE_TYPE	= -1;
	private Context					mContext		= null;
	private DialogInterface.OnClickListener oklistener;
	private DialogInterface.OnClickListener cancellistener;
	private String			okbtn=	"";
	private	String          cancelbtn="";
	/**
	 * Only the second constructor sets this; type 104 dereferences it, so that type needs a
	 * non-null text box.
	 */
	private UMTextbox 		textBox =null;
	public final static int DIALOG_TYPE = 100;
	int[] bgColors = { 0xff777777, 0xff777777 };
	int[] bgBoxColors={0xffdcd8d8,0xffdcd8d8};
	/**
	 * Field initializers run before the constructor body calls initView, so these drawables exist
	 * when type 104 applies bgBoxDrawable, which is built from the grey bgColors.
	 */
	GradientDrawable bgDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, bgBoxColors);
	GradientDrawable bgBoxDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, bgColors);
	/*************  两个属性用来设置弹框的动画效果************************/
	private String anim = "";
	/**
	 * Both default to empty strings and are read only in show(), so setAnim and setDismissDelay
	 * still take effect after the constructor has built the content, as long as they are called
	 * before show.
	 */
	private String dismissDelay ="";
	/*************************************************************************/
	public UMShowMessageDialog(Context context, String title, String message, DialogInterface.OnClickListener oklistener, DialogInterface.OnClickListener cancellistener, int MESSAGE_TYPE)
	{
		super(context);
		mContext = context;
		this.title = title;
		this.message = message;
		this.oklistener = oklistener;
		this.cancellistener = cancellistener;
		this.MESSAGE_TYPE = MESSAGE_TYPE;
		initView();

	}
	
	/**
	 * Besides what the first constructor takes, this one supplies the custom button labels for
	 * types 1, 103 and 104 and the text box type 104 needs; the first leaves okbtn and cancelbtn
	 * empty and textBox null.
	 */
	public UMShowMessageDialog( Context context, String title, String message,UMEventArgs args,String okbtn,String cancelbtn, DialogInterface.OnClickListener oklistener, DialogInterface.OnClickListener cancellistener, UMTextbox textbox,int MESSAGE_TYPE)
	{
		super(context);
		mContext = context;
		this.title = title;

		this.message = message;
		 this.okbtn=okbtn;
		  this.cancelbtn=cancelbtn;
		this.oklistener = oklistener;
		this.cancellistener = cancellistener;
        this.textBox=textbox;
		this.MESSAGE_TYPE = MESSAGE_TYPE;
		initView();
	}

	/**
	 * init view
	 */
	public void initView()
	{
		bd = new UMAlertDialog.Builder(mContext);
		createDialog();
	}

	/**
	 * create the dialog according with the type
	 */
	public void createDialog()
	{
		switch (MESSAGE_TYPE)
		{
		case 1:
			// Type 1 falls back to the "message" string resource for an empty or null title and to
			// "confirm" for an empty button label, so through the first constructor it always
			// shows the resource label.
			if (TextUtils.isEmpty(title))
			{
				bd.setTitle(ResourceUtil.getStringId(mContext, "message"));
			}
			else
			{
				bd.setTitle(title);
			}
			bd.setMessage(message);
            if(TextUtils.isEmpty(okbtn)) {
				bd.setPositiveButton(ResourceUtil.getStringId(mContext, "confirm"), oklistener);
			}else{
            	bd.setPositiveButton(okbtn, oklistener);
			}
			break;
		case 2:
			bd.setTitle(title);
			bd.setMessage(message);
			// Type 2 passes a null listener, so its button has no callback of its own.
			bd.setPositiveButton(ResourceUtil.getStringId(mContext, "confirm"), (DialogInterface.OnClickListener)null);
			break;
		case 3:
			bd.setTitle(title);
			bd.setMessage(message);
			bd.setPositiveButton(ResourceUtil.getStringId(mContext, "confirm"),oklistener);
			break;
		case 4:
			bd.setTitle(title);
			bd.setMessage(message);
			bd.setPositiveButton(ResourceUtil.getStringId(mContext, "confirm"), oklistener);
			bd.setNeutralButton(ResourceUtil.getStringId(mContext, "cancel"), cancellistener);
			break;
		case 103:
			bd.setTitle(title);
			bd.setMessage(message);
			// Type 103 uses the caller's labels as given, with no resource fallback as in type 1.
			bd.setPositiveButton(okbtn, oklistener);
			bd.setNeutralButton(cancelbtn, cancellistener);
			break;
		case 104:
			// Type 104 puts the text box, with 10-pixel side margins, in a centred LinearLayout
			// that becomes the builder's custom view, and clears any old text so input starts
			// empty.
			textBox.setGravity(Gravity.TOP);
			textBox.setLines(1);
            textBox.setBackgroundDrawable(bgBoxDrawable);
			LinearLayout layout = new LinearLayout(mContext);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			//属性在这里设置。
			layoutParams.setMargins(10,0,10,0);
			layout.setGravity(Gravity.CENTER);
			layout.addView(textBox,layoutParams);
			bd.setView(layout);
			textBox.setPadding(0,2,0,2);
			textBox.setText("");
			textBox.setTextColor(0xff000000);
			// Set after bgBoxDrawable, so this resource is the background the text box keeps.
			textBox.setBackgroundResource(android.R.drawable.editbox_background_normal);
			bd.setTitle(title);
			bd.setMessage(message);
			bd.setPositiveButton(okbtn, oklistener);
			bd.setNeutralButton(cancelbtn, cancellistener);
			break;
		case 105:
			bd.setTitle(title);
			bd.setMessage(message);
			break;
		case 106:
			// Type 106 fills layout2 through creatDialog and pairs it with a title only: no
			// message text and no buttons.
			LinearLayout layout2 = new LinearLayout(mContext);
			LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			//属性在这里设置。
			layoutParams2.setMargins(10, 0, 10, 0);
			layout2.setGravity(Gravity.CENTER);
			this.creatDialog(layout2, mContext, message, false);
			bd.setView(layout2);
			bd.setTitle(title);
			break;
		}

	}

	//不消失的loading
	private void creatDialog(LinearLayout root, Context context, String msg, boolean isCancel) {
		// Assembles a vertical panel of a title row, a 1-pixel divider and a content row, then
		// hides the first two at the end, so only the spinning image and tip text are visible.
		LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(UMAttributeHelper.getSize("50"), UMAttributeHelper.getSize("50"));
		LinearLayout main = new LinearLayout(context);
		int[] bgColors = { 0xff777777, 0xff777777 };
		GradientDrawable bgDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, bgColors);
		bgDrawable.setCornerRadius(10f);
		main.setOrientation(LinearLayout.VERTICAL);

		LinearLayout head = new LinearLayout(context);
		head.setGravity(Gravity.LEFT);
		TextView title = new TextView(context);
		title.setTextSize(18f);
		title.setSingleLine(true);
		title.setPadding(10, 10, 0, 10);
		head.addView(title);
		main.addView(head, new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout line = new LinearLayout(mContext);
		line.setBackgroundColor(0xcd0f6fe6);
		main.addView(line, new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1));
		topParams.setMargins(10, 10, 35, 10);
		contentParams.setMargins(15, 15, 20, 15);
		//动画
		ImageView loadingImage = new ImageView(context);
		Bitmap bmp = BitmapUtil.loadIdImage("publicloading", mContext);
		loadingImage.setImageBitmap(bmp);
		TextView tipTextView = new TextView(context);
		tipTextView.setSingleLine(true);
		tipTextView.setText("loading...");
		// The animation and the publicloading bitmap are both looked up by resource name; the
		// animation starts before the panel is attached.
		Animation loadingAnimation = AnimationUtils.loadAnimation(context, ResourceUtil.getAnimId(context, "loading_animation"));
		loadingImage.startAnimation(loadingAnimation);
		// A null or empty msg keeps the default "loading..." text.
		if ((msg != null) && (!"".equals(msg))) {
			tipTextView.setText(msg);
		}
		LinearLayout content = new LinearLayout(context);
		content.setGravity(Gravity.CENTER_VERTICAL);
		content.setOrientation(LinearLayout.HORIZONTAL);
		content.addView(loadingImage, contentParams);
		content.addView(tipTextView, topParams);
		main.addView(content, new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		root.addView(main, rootParams);
		head.setVisibility(View.GONE);
		line.setVisibility(View.GONE);
	}

	@Override
	public void show()
	{
		// Any exception while showing is caught and only printed, so callers are never told the
		// dialog failed to appear.
		try
		{
			bd.show(anim,dismissDelay);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}	
	}

	public void setAnim(String anim){
		this.anim = anim;
	}

	public void setDismissDelay(String dismissDelay){
		this.dismissDelay = dismissDelay;
	}
}
