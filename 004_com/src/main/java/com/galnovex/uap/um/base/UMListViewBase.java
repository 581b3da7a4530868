/*
 * A list control built on XListView that turns DSL properties into list behaviour, builds each row
 * from named templates on the hosting UMActivity, and turns clicks, pulls and deletes into named
 * events on a ThirdControl. Properties arrive through setProperty(String, String) or
 * setProperty(UMAttributeSet); keys neither handles go to mControl. A row is built by getItemView,
 * which runs a "dynamic:" function or invokes an activity method by reflection, then wraps the
 * view with a delete button and a hidden overlay in buildListItemView. Data comes from a
 * UMListBinder fetched through mControl, and the status field decides how a click on a group row
 * is handled.
 */
package com.galnovex.uap.um.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.binder.IBinderGroup;
import com.galnovex.uap.um.binder.IBindingAble;
import com.galnovex.uap.um.binder.SimpleBinderGroup;
import com.galnovex.uap.um.binder.UMListBinder;
import com.galnovex.uap.um.common.StringFormat;
import com.galnovex.uap.um.control.list.ListViewSwipeGesture;
import com.galnovex.uap.um.control.list.XListView;
import com.galnovex.uap.um.core.ICursor;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.royalblue.exception.RoyalBlueException;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.BitmapUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;

public class UMListViewBase extends XListView implements IUMListView,UMControl ,AbsListView.OnScrollListener, XListView.IXListViewListener,IBindingAble{
	private static final String TAG = "UMListViewBase";
	/**
	 * Template names, one per template index; entries prefixed "dynamic:" are run through
	 * UMActivity.runFunction, others are invoked as activity methods by reflection.
	 */
	protected ArrayList<String> mItemViewMethods = new ArrayList<String>();
	/**
	 * Optional per-template post-processors, keyed by template index, applied to a built row
	 * before it is wrapped.
	 */
	protected SparseArray<ListItemView> mItemViewExtend = new SparseArray<ListItemView>();
	protected ArrayList<IUMListItemViewBinder> mItemViewBinder = new ArrayList<IUMListItemViewBinder>();

	/**
	 * Row levels by position, read by getLevel; an index outside the list makes ArrayList.get
	 * throw.
	 */
	protected ArrayList<Integer> mMapping = new ArrayList<Integer>();
	protected UMListValue mData = null;
	protected Context context;
	protected int imgNormal = -1;
	protected int imgSelected = -1;
	protected boolean isSelected = false;
	protected boolean isGroupList = false;
	protected boolean canLoad = true;
	protected ProgressDialog progressDlg;
	protected boolean isCanRefresh = false;
	

	public interface OnRefreshListener {
		public void onUpRefresh();

		public void onDownRefresh();
	}

	public interface ListItemView {
		public View getItemView(Context ctx, View v, IBinderGroup group,
				int index);

	}

	/**
	 * Event keys used with mControl; setEvent, onRefresh and onLoadMore also accept or fire the
	 * "onuprefresh"/"ondownrefresh" spellings alongside these values.
	 */
	public static final String ON_UPREFRESH = "onuprefersh";
	public static final String ON_DOWNREFERSH = "ondownrefersh";
	public static final String ON_AFTERREFERSH = "onafterrefersh";
	public static final String ON_ITEMCLICK = "onitemclick";
	public static final String ON_ITEMLONGCLICK = "onlongclick";
	public static final String ON_GROUPCLICK = "ongrouclick";
	public static final String ON_DELETECLICK = "onitemdelete";

	/**
	 * ROOTVIEW is set on a row wrapper only when exactly one template exists; BUTTONVIEW is the id
	 * of the delete image in every wrapper.
	 */
	public static final int ROOTVIEW = 17002;
	public static final int BUTTONVIEW = 87123;
	private static final String HRAD = "head";
	private static final String FOOT = "foot";
	protected boolean hasEvent = false;
	protected boolean hasPageEvent = false;
	protected int sdk = android.os.Build.VERSION.SDK_INT;
	
	/**
	 * Publishes ON_ITEMLONGCLICK with the row under the "position" key, while doItemClick uses
	 * "rowindex", so listeners must read different keys for the two events.
	 */
	public void doItemLongClick(int position){
		UMEventArgs args = UMEventArgs.obtain((UMActivity)getContext());

		args.put("position", position);
		mControl.onEvent(UMListViewBase.ON_ITEMLONGCLICK, this, args);
		
	}
	public void doItemClick(int position){
		UMEventArgs args = UMEventArgs.obtain((UMActivity) getContext());
		args.put("rowindex", position);
		mControl.onEvent(UMListViewBase.ON_ITEMCLICK, this, args);

	}
	/**
	 * Positions from the list are shifted down by one before reaching the binder and listeners, so
	 * list position 1 maps to data row 0.
	 */
	private OnItemClickListener onItemClickListener = new OnItemClickListener() {
	
		@Override
		public void onItemClick(AdapterView parent, View view, int position, long id) {

			UMListBinder lb = (UMListBinder) getBinder();

			if (lb == null) {
				return;
			}

			// A group row (level 0 or below in a group list) is only acted on in expand status; in
			// any other status a group click raises no event at all.
			if (lb.getLevel(position - 1) <=0 && getIsGroupList()) {
				if (status == Status.expand) {
					// Toggle the rows following the group header until the next group level
					int level=1;
					int i = position + 1;
					
					while (level>0) {

						View child = getChildAt(i);

						if (child.getVisibility() != View.VISIBLE) {
							child.setVisibility(View.VISIBLE);
						} else {

							child.setVisibility(View.GONE);
						}
						if (i > (getChildCount() - 2))
							break;
						level=lb.getLevel(i);
						i++;
					}

					
					// The listener receives the data index through setPosition before onEvent,
					// since the event is sent with null arguments.
					OnCursorEventListener event = (OnCursorEventListener) mControl
							.getEvent(UMListViewBase.ON_GROUPCLICK);
					if (event != null) {
						event.setPosition(position - 1);
						mControl.onEvent(UMListViewBase.ON_GROUPCLICK,
								UMListViewBase.this, null);
					}
					return;
				}
			} else {

				// Any exception thrown while dispatching the item click is swallowed, so a failing
				// handler leaves the list running.
				try{
					OnCursorEventListener event = (OnCursorEventListener) mControl
							.getEvent(UMListViewBase.ON_ITEMCLICK);
					if (event != null) {
						event.setPosition(position - 1);
						mControl.onEvent(UMListViewBase.ON_ITEMCLICK,
								UMListViewBase.this, null);
					}
				}catch(Exception e){
					
				}
			}
					

		}

	};

	
	
	/**
	 * All three constructors call super(context) and then init; the attrs and defStyle arguments
	 * are accepted but not passed on.
	 */
	public UMListViewBase(Context context) {
		super(context);
		this.context = context;
		init(context);
	}
	public UMListViewBase(Context context, AttributeSet attrs) {
		super(context);
		init(context);
	}
	public UMListViewBase(Context context, AttributeSet attrs, int defStyle) {
		super(context);
		init(context);
	}
	/**
	 * On selection and on nothing selected, focusability is reset so the list takes focus before
	 * its rows' children, the same setting init applies.
	 */
	private OnItemSelectedListener onItemSelectedListener = new OnItemSelectedListener() {
		@Override
		public void onItemSelected(
				AdapterView<?> parent, View view,
				int position,
				long id) {
			parent.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			parent.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		}
	};
	
	
	/**
	 * Rows cannot take focus and the selector is transparent, so clicks reach the list's own
	 * listeners without a highlight. Pull-to-load starts disabled until a down-refresh handler or
	 * visibleLoadMore enables it, and registering this view as the XListView listener routes pulls
	 * to onRefresh and onLoadMore.
	 */
	private void init(Context ctx) {
		this.context = ctx;
		this.setDividerHeight(0);
		this.setCacheColorHint(0);
		this.setItemsCanFocus(false);
		this.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		this.setSelector(new ColorDrawable(0x00000000));
		// mControl is already set here because field initializers run before the constructor body
		// calls init.
		touchListener = new ListViewSwipeGesture(this, this.getContext(),
				mControl);
		this.setPullLoadEnable(false);
		super.setXListViewListener(this);
	}

	/**
	 * After the first global layout the listener removes itself, and one second later the layout
	 * height is fixed to the height measured at that time.
	 */
	private void setListViewHeight() {
		getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					public void onGlobalLayout() {
						postDelayed(new Runnable() {
							@Override
							public void run() {
								getLayoutParams().height = getHeight();
							}
						}, 1000);
						getViewTreeObserver().removeGlobalOnLayoutListener(
								this);
					}
				});
	}
	public void dataBinding(UMListBinder binder) {
		

	}

	/**
	 * Returns the first registered binder, or null when none has been added.
	 */
	public IUMListItemViewBinder getItemViewBinder() {
		return this.getItemViewBinder(0);
	}

	public void addListItemView(String code) {
		mItemViewMethods.add(code);
	}

	public void addListItemViewExtend(int index, ListItemView value) {
		mItemViewExtend.put(index, value);
	}
	
	private boolean adaptiveHeight = false;

	public void setAdaptiveHeight(boolean value) {
		adaptiveHeight = value;
	}

	public boolean getAdaptiveHeight() {
		return adaptiveHeight;
	}

	/**
	 * Every call fires ON_AFTERREFERSH before building, so listeners hear it once per row built.
	 * An index past the template list yields a text row with an error message rather than an
	 * exception.
	 */
	public View getItemView(int index, IBinderGroup group, int position) {

		mControl.onEvent(ON_AFTERREFERSH, this, null);

		if (index >= mItemViewMethods.size()) {
			return createDefaultView("ListView controls did not contain any DIV, please check your DSL design.");
		}
		String method = mItemViewMethods.get(index);
		UMActivity ctx = (UMActivity) getContext();

		// For "dynamic:rowA" the substring starts at "dynamic".length() + 1 = 8, giving "rowA". A
		// null view from the function is returned as is; otherwise it is wrapped full width at its
		// own layout height.
		if (method.startsWith("dynamic:")) {
			String functionName = method.substring("dynamic".length() + 1, method
					.length());
			try {
				View view = ctx.runFunction(functionName);
				if (view == null) {
					return view;
				}
				RelativeLayout ll = new RelativeLayout(getContext());
				ll.setLayoutParams(new AbsListView.LayoutParams(
						LayoutParams.FILL_PARENT, view.getLayoutParams().height));
				ll.addView(view, UMAttributeHelper
						.convertToRelativeLayoutParamsAndSetToFill(view
								.getLayoutParams()));
				return ll;
			} catch (RoyalBlueException e) {
				return createDefaultView(e.getMessage());
			}
		}
		return createViewByMethod(index, group, position, method, ctx);

	}

	/**
	 * Plain wrap-content text row used to show a problem in place of a real row.
	 */
	private TextView createDefaultView(String msg) {
		TextView rs = new TextView(getContext());
		rs.setLayoutParams(new AbsListView.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		rs.setText(msg);
		return rs;
	}

	/**
	 * Looks up a public method of that name taking (UMActivity, IBinderGroup) on the activity's
	 * class and calls it with the activity and the row's group. Any exception, including one
	 * thrown inside the template, produces the same "is undefined" text row.
	 */
	private View createViewByMethod(int index, IBinderGroup group, int position,
			String methods, UMActivity ctx) {
		// While the template method runs, the activity holds a fresh SimpleBinderGroup. The
		// previous group is put back after the row is built, or after building fails.
		IBinderGroup g = ctx.getBinderGroup();
		try {
			ctx.setBinderGroup(new SimpleBinderGroup());
			Method m = ctx.getClass().getMethod(methods,
					new Class[] { UMActivity.class, IBinderGroup.class });
			View v = (View) m.invoke(ctx, ctx, group);
			v = buildListItemView(index, group, position, v);
			ctx.setBinderGroup(g);
			return v;
		} catch (Exception e) {
			e.printStackTrace();
			ctx.setBinderGroup(g);
			TextView rs = new TextView(getContext());
			rs.setLayoutParams(new AbsListView.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			String errmsg = StringFormat.format(
					"The method {0}({1}) is undefined", new Object[] {
							methods, ctx.getClass().getName() });
			rs.setText(errmsg);
			return rs;
		}
	}

	public View old_getItemView(int index, IBinderGroup group, int position) {
		return null;

	}

	/**
	 * Wraps the built row in a RelativeLayout holding, from bottom to top, the delete image, the
	 * row content stretched to fill, and a hidden overlay; later children draw above earlier ones.
	 */
	private View buildListItemView(int index, IBinderGroup group, int position,
			View v) {

		ListItemView itemV = getListItemViewExtend(index);
		if (itemV != null) {
			v = itemV.getItemView(getContext(), v, group, position);
		}

		v.setSaveEnabled(true);
		RelativeLayout ll = new RelativeLayout(getContext());
		ll.setLayoutParams(new AbsListView.LayoutParams(
				LayoutParams.FILL_PARENT, v
						.getLayoutParams().height));
		// The row's background is copied onto the wrapper only when the SDK level is above 16.
		if (sdk > 16) {
			ll.setBackgroundDrawable(v.getBackground());
		}
		ImageView button = new ImageView(this.getContext());
		button.setId(UMListViewBase.BUTTONVIEW);
		int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		ll.measure(w, h);
		// The image side is 60% of the wrapper's layout height, taken from the layout params
		// rather than the measurement: a 100 px row gives 60 px.
		int height = ll.getLayoutParams().height;
		int imageHeight =(int)( height -height*0.4f);
		RelativeLayout.LayoutParams lllp = new RelativeLayout.LayoutParams(imageHeight, imageHeight);
		// Top, bottom and left margins are the size UMAttributeHelper.getSize returns for "10".
		lllp.topMargin = UMAttributeHelper.getSize("10");
		lllp.bottomMargin =UMAttributeHelper.getSize("10");
		lllp.leftMargin =UMAttributeHelper.getSize("10");
		button.setLayoutParams(lllp);
		// The delete image is applied only when isdel is set; otherwise imgNormalId keeps whatever
		// value it already had.
		if(isdel){
			imgNormalId = BitmapUtil.getImageResourceIDByImageFileName(getContext(), this.mDeleteImage);
			button.setBackgroundResource(imgNormalId);
		}
		button.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		int imgPressedId = -1;
		if(isPre){
			if(!TextUtils.isEmpty(this.mDeletePressedImage)){
				imgPressedId =BitmapUtil.getImageResourceIDByImageFileName(getContext(), this.mDeletePressedImage);
			}
			button.setImageResource(imgNormalId);
		}
		ll.setGravity(Gravity.CENTER_VERTICAL);
		// The row position is captured when the row is built; a click passes it to the
		// ON_DELETECLICK listener through setPosition, because the event is sent with null
		// arguments.
		button.setOnClickListener(new OnCursorClickListener(position) {
			@Override
			public void onClick(View v) {
				OnCursorEventListener event = (OnCursorEventListener) mControl
						.getEvent(UMListViewBase.ON_DELETECLICK);
				if (event != null) {
					event.setPosition(getPosition());
					mControl.onEvent(UMListViewBase.ON_DELETECLICK,
							UMListViewBase.this, null);
				}

			}
		});
		ll.addView(button );
		ll.addView(v, UMAttributeHelper
				.convertToRelativeLayoutParamsAndSetToFill(v.getLayoutParams()));
		// With several templates, wrappers get no fixed id, so ROOTVIEW identifies a row only in
		// single-template lists.
		if (getItemViewCount() == 1) {
			ll.setId(UMListViewBase.ROOTVIEW);
		}
		// Full-size translucent grey layer with id 20002, hidden at first; when made visible it
		// covers the whole row.
		LinearLayout top = new LinearLayout(context);
		top.setId(20002);
		top.setBackgroundColor(Color.parseColor("#334f4f4f"));
		top.setVisibility(View.GONE);
		ll.addView(top, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		return ll;
	}

	public ListItemView getListItemViewExtend(int index) {
		return mItemViewExtend.get(index);
	}

	/**
	 * Indexes at or past the list size return null; a negative index passes the check and makes
	 * ArrayList.get throw.
	 */
	public IUMListItemViewBinder getItemViewBinder(int index) {
		if (index < mItemViewBinder.size()) {
			return mItemViewBinder.get(index);
		} else {
			return null;
		}
	}

	public void addItemViewBinder(IUMListItemViewBinder value) {
		mItemViewBinder.add(value);
	}

	public int getLevel(int position) {
		return mMapping.get(position);
	}

	/**
	 * Holds registered events, forwarded properties and the binder; most events in this class are
	 * raised through it.
	 */
	protected ThirdControl mControl = new ThirdControl(this);
	private int imgNormalId;
	/**
	 * Rows start in browse status until the "status" property changes it.
	 */
	private Status status = Status.browse;

	/**
	 * Names are matched case-insensitively, and any name not handled here is passed to mControl.
	 */
	@Override
	public void setProperty(String name, String value) {
		if (name.equalsIgnoreCase("cursoraction")) {
			UMActivity ctx = (UMActivity) getContext();
			// The cursor is created with "path" as its sync context here, while
			// setProperty(UMAttributeSet) passes the "synccontext" attribute instead.
			mCursor = ctx.createCursor(value, "path");
		} else if (name.equalsIgnoreCase("bindfield")) {
			if (mCursor != null) {
				mCursor.setArrayPath(value);
			}
			mControl.setProperty("bindfield", value);
		} else if (name.equalsIgnoreCase("templates")) {
			setPropTemplates(value);
			
		} else if (name.equalsIgnoreCase("adaptiveHeight")) {
			setAdaptiveHeight("true".equalsIgnoreCase(value));
		} else if (name.equalsIgnoreCase("adapterAddition")) {
			adapterAddition = value.equalsIgnoreCase("true");
		} else if (name.equalsIgnoreCase("syncContext")) {
			setSyncContext(value);
		} else if (name.equalsIgnoreCase("status")) {

			setPropStatus(value);
		}else if (name.equalsIgnoreCase("readonly")) {

			// Boolean.valueOf is true only for "true" in any case, so any other value leaves the
			// list enabled and clickable.
			setEnabled(!Boolean.valueOf(value));
			setClickable(!Boolean.valueOf(value));
		} else if (name.equalsIgnoreCase("scrollto")||name.equalsIgnoreCase("rowno")) {

			// Without braces the outer if covers only the inner if, so the value is stored in
			// scrollTo every time, while the scroll itself runs only when a binder exists and has
			// rows.
			UMListBinder binder = (UMListBinder) this.getBinder();

			if (binder != null)
				if (binder.getCount() != 0) {
					this.scrollTo(value);
				}
				this.scrollTo = value;
		  } else if (name.equalsIgnoreCase("oddnumber-background-color")) {
			  // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and
			  // that exception leaves this method.
			  oddNumberColor =Color.parseColor(value);
			
		} else if (name.equalsIgnoreCase("even-background-color")) {
			evenNumberColor = Color.parseColor(value);
		} else if (name.equalsIgnoreCase("oddnumber-background-img")) {			
			oddNumberImg = BitmapUtil.getImageResourceIDByImageFileName(
					getContext(), value);
		} else if (name.equalsIgnoreCase("even-background-img")) {			
			evenNumberImg = BitmapUtil.getImageResourceIDByImageFileName(
					getContext(), value);
		}
		else if (name.equalsIgnoreCase("allowdatacollect")) {

			allowDataCollect = Boolean.valueOf(value);
		} else if (name.equalsIgnoreCase("visibleLoadMore")) {
			// "auto" is only recorded for getLoadMoreVisible; any other value shows or hides the
			// footer at once and clears the recorded mode.
			if ("auto".equalsIgnoreCase(value)) {
				loadMoreVisible = "auto";
			} else {
				if(Boolean.valueOf(value)){
					openLoadMore();
				}else{
					closeLoadMore();
				}
				loadMoreVisible = "";
			}

		} else if (name.equalsIgnoreCase("linedelshow")) {
			linedelshow = Boolean.parseBoolean(value);
		} else if (name.equalsIgnoreCase("listreset")) {
			touchListener.resetlist();
		} else if (name.equalsIgnoreCase("clearCache")) {
			if (this.getBinder() != null) {
				((UMListBinder) this.getBinder()).getBinderList().clear();
			}
		}
		else if (name.equalsIgnoreCase("data")) {
			// The JSON array replaces the binder's data and the binder is set again as adapter;
			// malformed JSON is printed and the list is left unchanged.
			if (this.getBinder() != null) {
				try {
					((UMListBinder) this.getBinder()).setSingleData(new JSONArray(value));
					
					setAdapter(((UMListBinder) this.getBinder()));
					
				} catch (JSONException e) {
					
					e.printStackTrace();
				}

			}

		}
		else if (name.equalsIgnoreCase("itemsource")) {
			IBinder binder = this.getBinder();
			if (binder == null)
				return;
			((UMListBinder) binder).editItemData(value, null);

		}
		else if (name.equalsIgnoreCase("delrow")) {
			// A value that is not an integer makes Integer.parseInt throw NumberFormatException.
			IBinder binder = this.getBinder();
			if (binder != null) {
				((UMListBinder) binder).delItemData(Integer.parseInt(value));
				((UMListBinder) binder).notifyDataSetChanged();
			}
		}
		else if (name.equalsIgnoreCase("nodataPage")) {
			blankPageID = value;
		}

		else if (name.equalsIgnoreCase("footertext")) {
			super.setFooterText(value);
		}else if (name.equalsIgnoreCase("slidingItems")) {
			customViewsData = value;
		}else {
			mControl.setProperty(name, value);
		}

	}

	/**
	 * Unknown values leave status unchanged. Entering edit also turns on data collection, and
	 * leaving edit does not turn it off.
	 */
	private void setPropStatus(String value) {
		if (value.equalsIgnoreCase("delete")) {
			status = Status.delete;
		} else if (value.equalsIgnoreCase("browse")) {
			status = Status.browse;
		} else if (value.equalsIgnoreCase("expand")) {
			status = Status.expand;
		} else if (value.equalsIgnoreCase("edit")) {
			status = Status.edit;
			allowDataCollect = true;
		}
	}

	protected UMListBinder getListBinder() {
		return (UMListBinder) this.getBinder();
	}

	/**
	 * "a, b,,c" appends "dynamic:a", "dynamic:b" and "dynamic:c" after any templates already
	 * registered; blank entries are skipped, so the order in the list sets the template indices.
	 */
	private void setPropTemplates(String value) {
		String[] items = value.split(",");
		for (int i = 0; i < items.length; i++) {
			String fname = items[i].trim();

			if (!TextUtils.isEmpty(fname)) {
				addListItemView("dynamic:" + fname);
			}
		}
	}

	private ICursor mCursor = null;

	/**
	 * "end" selects the binder's count, one past the last data index; a value that is neither
	 * keyword nor an integer is ignored.
	 */
	public void scrollTo(String value) {
		if (value.equalsIgnoreCase("start")) {

			this.setSelection(0);

		} else if (value.equalsIgnoreCase("end")) {
			if (this.getBinder() != null)
			this.setSelection(((UMListBinder) this.getBinder()).getCount());

		} else {
			try {
				int size = Integer.parseInt(value);

				this.setSelection(size);

			} catch (Exception exp) {

			}
		}
	}

	public String getSyncContext() {
		return syncContext;
	}

	public void setSyncContext(String syncContext) {
		this.syncContext = syncContext;
	}

	int mRealHeight = -1;

	public int getRealHeight() {
		return mRealHeight;
	}

	public void setRealHeight(int i) {
		mRealHeight = i;
	}

	/**
	 * Records the height offered by the parent's measure spec, not the measured height;
	 * getProperty("height") reports it only while it is above 0.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mRealHeight = MeasureSpec.getSize(heightMeasureSpec);
	}

	/**
	 * Handled keys are popped so mControl does not see them again; "height" and "display" are only
	 * read, so they still reach mControl.
	 */
	@Override
	public void setProperty(UMAttributeSet params) {
		if (params.containsKey("height"))
			mRealHeight = -1;
		if (params.containsKey("cursoraction")) {
			String value = params.pop("cursoraction");
			UMActivity ctx = (UMActivity) getContext();
			mCursor = ctx.createCursor(value, params.get("synccontext"));
		}
		
		if(params.containsKey("adaptiveheight")){
			setProperty("adaptiveheight", params.pop("adaptiveheight"));
		}

		if (params.containsKey("background-line-image")) {
			String lineImage = new String(params
					.pop("background-line-image"));
			imgNormal = BitmapUtil.getImageResourceIDByImageFileName(
					getContext(), lineImage);
		}
		if (params.containsKey("pressed-line-image")) {

			String lineImage = new String(params.pop("pressed-line-image"));
			imgSelected = BitmapUtil.getImageResourceIDByImageFileName(
					getContext(), lineImage);
		}
		// imgNormal and imgSelected are fields, so images set in separate calls still combine; the
		// selector is built only once both resolve to ids above 0.
		if (imgNormal > 0 && imgSelected > 0) {

			this.setSelector(BitmapUtil.createSelector(context, imgNormal,
					imgSelected, -1));
		}
		if (params.containsKey("listview-divider-color")) {
			String dividerColor = new String(params
					.pop("listview-divider-color"));
			Drawable drawable = new ColorDrawable(Color.parseColor(dividerColor));
			this.setDivider(drawable);

		}
		// Applied after the color divider, so when both keys are present the image replaces the
		// color.
		if (params.containsKey("listview-divider-image")) {
			String dividerImage = new String(params
					.pop("listview-divider-image"));
			Drawable drawable = this.getContext().getResources().getDrawable(
					BitmapUtil.getImageResourceIDByImageFileName(getContext(),
							dividerImage));
			this.setDivider(drawable);

		}
		if (params.containsKey("listview-divider-height")) {
			String dividerHeight = new String(params
					.pop("listview-divider-height"));

			// The value is used as a raw integer pixel height; a non-integer string makes parseInt
			// throw.
			this.setDividerHeight(Integer.parseInt(dividerHeight));

		}

		if (params.containsKey("listview-delbtn-image")) {
			this.delImgNormal = new String(params
					.pop("listview-delbtn-image"));

		}

		if (params.containsKey("listview-delbtn-pressedimage")) {
		}

		if (params.containsKey("listview-delbtn-color")) {
			this.delBtnColor = new String(params
					.pop("listview-delbtn-color"));

		}
		if (params.containsKey("display") && UMActivity.isNativeWeb()) {
			this.getBinder().dataBinding();
		}

		mControl.setProperty(params);

	}

	public String getDelBtnImage() {
		return this.mDeleteImage;
	}
	public String getDelBtnPressedImage() {
		return this.mDeletePressedImage;
	}
	private String mDeleteImage = null;
	private String mDeletePressedImage = null;
	private boolean isdel = false;
	private boolean isPre = false;
	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public boolean getIsSelected() {
		return isSelected;
	}

	public void setIsGroupList(boolean isgroupList) {
		this.isGroupList = isgroupList;
	}

	public boolean getIsGroupList() {
		return isGroupList;
	}

	public int getImgNormal() {
		return imgNormal;
	}

	public int getImgSelected() {
		return imgSelected;
	}

	/**
	 * The handler is stored first; a down-refresh handler then shows the load-more footer and a
	 * null handler hides it, and up-refresh handlers do the same for the pull-refresh header.
	 */
	@Override
	public void setEvent(String eventName, OnEventListener l) {
		mControl.setEvent(eventName, l);
		if (eventName.equalsIgnoreCase("ondownrefersh")
				|| eventName.equalsIgnoreCase("ondownrefresh")) {
			if (l == null) {
				closeLoadMore();
			} else {
				openLoadMore();
			}
		}
		if (eventName.equalsIgnoreCase("onuprefersh")
				|| eventName.equalsIgnoreCase("onuprefresh")) {
			if (l == null) {
				closeRefresh();
			} else {
				openRefresh();
			}
		}

	}
	

	/**
	 * mHeaderView and mFooterView come from XListView; enabling the pull alone does not change
	 * their visibility.
	 */
	private void openRefresh() {
		setPullRefreshEnable(true);
		mHeaderView.setVisibility(View.VISIBLE);
	}

	private void closeRefresh() {
		setPullRefreshEnable(false);
		mHeaderView.setVisibility(View.GONE);
	}

	public void openLoadMore() {
		setPullLoadEnable(true);
		mFooterView.setVisibility(View.VISIBLE);
	}
	public void closeLoadMore() {
		setPullLoadEnable(false);
		mFooterView.setVisibility(View.GONE);
	}
	

	@Override
	public void init() {
		mControl.init();

	}

	@Override
	public void setup() {

		mControl.setup();
	}

	public boolean isCanLoad() {
		return canLoad;
	}

	public void setCanLoad(boolean canLoad) {
		this.canLoad = canLoad;
	}

	/**
	 * Formats the current time with the "yyyy-MM-dd kk:mm:ss" pattern for the refresh-time label.
	 */
	private String getCurrentDate() {
		DateFormat format = new DateFormat();

		java.util.Date d = new java.util.Date();

		CharSequence cd = format.format("yyyy-MM-dd kk:mm:ss", d);

		return cd.toString();
	}

	/**
	 * Names not answered here, and "height" before the view has been measured, fall through to
	 * mControl.
	 */
	@Override
	public String getProperty(String name) {
		if (name.equalsIgnoreCase("rowindex")) {
			return "" + this.currentRow;
		}
		if (name.equalsIgnoreCase("status")) {
			return status.toString();
		}
		if (name.equalsIgnoreCase("height") && mRealHeight > 0) {
			return mRealHeight + "";
		}
		if (name.equalsIgnoreCase("bindfield")) {
			return this.getBinder().getBindInfo().getBindField();
		}
		// A single-array binder reads the value at bindfield[currentRow]; nested data goes through
		// getRows. Any binder that is not a UMListBinder yields "".
		if (name.equalsIgnoreCase("row")) {
			IBinder binder = this.getBinder();
			if (binder != null && binder instanceof UMListBinder) {
				UMListBinder listbinder = (UMListBinder) binder;
				listbinder.getBindInfo();
				this.getCurrentRow();
				if (listbinder.isSingle()) {
					String bindfield = listbinder.getBindInfo().getBindField()
							+ "[" + this.getCurrentRow() + "]";
					try {
						return ((UMActivity) getContext()).getValue(bindfield).toString();
					} catch (JSONException e) {
						e.printStackTrace();
						return "";
					}
				}
				return getRows(listbinder);
			}
			return "";
		}
		return mControl.getProperty(name);
	}

	private String getRows(UMListBinder listbinder) {
		String bindfield = getBindfieds(listbinder, this.getCurrentRow());
		try {
			return ((UMActivity) getContext()).getValue(bindfield).toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
	}

	// Builds the bind path of a row from its group index and, for nested lists, its child index
	public String getBindfieds(UMListBinder listbinder, int currentRow) {
		int group = -1;
		int child = -1;
		HashMap<Integer, Integer> map = (HashMap) listbinder.getDataIndex().get(currentRow);
		if (map == null) {
			return "";
		}
		for (int i = 0; i < map.size(); i++) {
			group = map.get(0);
			if (map.containsKey(1)) {
				child = map.get(1);
			}
		}
		String[] bindfields = listbinder.getBindInfo().getBindField().split(",");
		String bindfield;
		if (child != -1) {
			bindfield = bindfields[0] + "[" + group + "]." + bindfields[1] + "[" + child + "]";
		} else {
			bindfield = bindfields[0] + "[" + group + "]";
		}
		return bindfield;
	}


	boolean isCollect = false;
	boolean allowDataCollect = false;
	int currentNum = -1;

	public boolean getAllowDataCollect() {
		return allowDataCollect;
	}

	public Status getStatus() {
		return status;
	}

	private boolean adapterAddition = true;

	public boolean getAdapterAddition() {
		return adapterAddition;
	}

	public int getEvenNumberColor() {
		return evenNumberColor;
	}
	
	public int getEvenNumberImg() {
		return evenNumberImg;
	}
	protected String scrollTo = "";
	protected int oddNumberColor = 0;
	protected int evenNumberColor = 0;
	protected int oddNumberImg = 0;
	protected int evenNumberImg = 0;
	protected String syncContext = "";

	public String getScrollTo() {
		return scrollTo;
	}

	public int getOddNumberColor() {
		return oddNumberColor;
	}


	public int getOddNumberImg() {
		return oddNumberImg;
	}
	public void setScrollTo(String scrollTo) {
		this.scrollTo = scrollTo;
	}

	/**
	 * toString gives the lower-case constant name, which getProperty("status") returns as is.
	 */
	public static enum Status {
		browse,
		delete,
		expand,
		edit
	};

	private int currentRow = 0;

	public int getCurrentRow() {
		return currentRow;
	}

	/**
	 * Moves the cursor to the same row when one exists and then raises "onselectitem", so
	 * listeners see the row already updated.
	 */
	public void setCurrentRow(int currentRow) {
		this.currentRow = currentRow;
		if (mCursor != null) {
			mCursor.setCurrentIndex(currentRow);
		}

		mControl.onEvent("onselectitem", this, null);

	}

	private String loadMoreVisible = "";
	private ListViewSwipeGesture touchListener = null;

	public String getLoadMoreVisible() {
		return loadMoreVisible;
	}

	
	@Override
	public String getAllProperty() {
		return mControl.toString();
	}

	private String blankPageID = "";

	public String getBlankPageID() {
		return blankPageID;
	}

	public ListViewSwipeGesture getTouchListener() {
		return touchListener;
	}

	public ThirdControl getmControl() {
		return mControl;
	}

	private boolean linedelshow = false;

	public boolean isLinedelshow() {
		return linedelshow;
	}

	public String getDelBtnColor() {
		return delBtnColor;
	}

	public String getDelImgNormal() {
		return delImgNormal;
	}

	private String delBtnColor = "";
	private String delImgNormal = "";

	public String getCustomViewsData() {
		return customViewsData;
	}

	private String customViewsData = "";

	
	/**
	 * Only UMControl children whose "list-type" is "header" or "footer" are attached; every other
	 * child is dropped without notice. Headers are wrapped in a LinearLayout, while footers are
	 * added directly.
	 */
	@Override
	public void addView(View child) {
		if (child == null) {
			return;
		}
		
		if(child instanceof UMControl){
			String type =((UMControl)child).getProperty("list-type");
			if(type.equals("header")){
				this.mHeader=child;
				addHeadView(child);
			}else if(type.equals("footer")){
				addFootView(child);
			}
		}
		
	}
	
	private View mHeader=null;
	
	public View getmHeader(){
		
		return mHeader;
	}
	private void addHeadView(View view){
		LinearLayout ll = new LinearLayout(context);

		ll.addView(view);
		this.addHeaderView(ll);
	}
	private void addFootView(View view){
		this.addFooterView(view);
	}
	/**
	 * getControlView returns a String for bad arguments, which is not a UMControl, so those cases
	 * also give "".
	 */
	@Override
	public String getListProperty(UMEventArgs args) {
		Object ctl = this.getControlView(args);
		if (ctl == null) {
			return "";
		} else if (ctl instanceof UMControl) {
			return ((UMControl) ctl).getProperty(args.getString("propertyname"));
		}

		return "";
	}


	/**
	 * rowindex counts data rows, so the header count is added to reach the list position; the
	 * child is found by the id the activity maps to childcontrolId. Missing arguments return an
	 * error String instead of a view.
	 */
	public Object getControlView(UMEventArgs args) {
		int childindex = args.getInt("rowindex", -1);
		if (childindex == -1) {
			return "Error rowindex ";
		}
		String controlId = args.getString("childcontrolId", "");
		if (controlId.equals("")) {
			return "Error controlId ";
		}
		UMActivity ac = args.getUMActivity();
		View rowView = ((UMListBinder) this.getBinder()).getViewByPosition(
				childindex + this.getHeaderViewsCount(), this, null);

		
		int nid = ac.getControlId(controlId);
		
		if(rowView==null){
			return null;
		}
		return rowView.findViewById(nid);
	}

	/**
	 * Every argument key, rowindex and childcontrolId included, is sent to the found control as a
	 * property when it is a UMThirdControl.
	 */
	@Override
	public void setListProperty(UMEventArgs args) {


		Object ctl = this.getControlView(args);
		Iterator<String> iterator = args.toJSONObject().keys();
		if (iterator != null && (ctl instanceof UMThirdControl)) {

			
			while (iterator.hasNext()) {
				String key = iterator.next();

				((UMThirdControl) ctl)
						.setProperty(key, args.getString(key, ""));

			}
		}

		return;
	}
	

	/**
	 * mControl returns the UMListBinder tied to this view, creating one when isCreate asks for it.
	 */
	@Override
	public IBinder getBinder(boolean isCreate) {	
		return mControl.getBinder(this, UMListBinder.class, isCreate);
	}

	@Override
	public IBinder getBinder() {
		return mControl.getBinder(this, UMListBinder.class);
	}

	@Override
	public void setBinder(IBinder binder) {
		mControl.setBinder(binder);
	}

	
	
	/**
	 * Both spellings of the up-refresh event fire, each with fresh arguments, and stopLoad runs as
	 * soon as they return, so the header closes even if a handler is still loading data.
	 */
	public void onRefresh() {
	
			mControl.onEvent(ON_UPREFRESH,this,new UMEventArgs((UMActivity)getContext()));
			mControl.onEvent("onuprefresh",this,new UMEventArgs((UMActivity)getContext()));
			stopLoad();

	}
	
	
	/**
	 * Both down-refresh events share one arguments object carrying the binder under "listbinder",
	 * so handlers can add rows to it directly.
	 */
	public void onLoadMore() {
		 	UMEventArgs args=new UMEventArgs((UMActivity)getContext());
			args.put("listbinder", this.getBinder());
			mControl.onEvent(ON_DOWNREFERSH, this,args);
			mControl.onEvent("ondownrefresh",this,args);
			stopLoad();
	}

	public int getItemViewCount() {
		return mItemViewMethods.size();
	}
	
	/**
	 * Ends both pull states and stamps the current time as the last refresh time.
	 */
	private void stopLoad() {
		this.stopRefresh();
		this.stopLoadMore();
		this.setRefreshTime(this.getCurrentDate());
	}
	
	
}
