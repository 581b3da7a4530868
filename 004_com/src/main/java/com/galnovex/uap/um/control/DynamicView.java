/*
 * A vertical layout whose children are built at run time from DSL text by RoyalBlueRunner. Each
 * load replaces the previous children, fires "oncompleted" and then, unless disabled, runs data
 * binding on every BINDER symbol that the script defined. Setting the "value" property triggers a
 * load. Binder access is delegated to mControl with DynamicViewBinder, and the activity lifecycle
 * callbacks do nothing.
 */
package com.galnovex.uap.um.control;

import android.content.Context;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.binder.DynamicViewBinder;
import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.binder.IBindingAble;
import com.galnovex.uap.um.core.IActivityEvents;
import com.galnovex.uap.um.core.IUMContextAccessor;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.royalblue.RoyalBlueRunner;
import com.galnovex.uap.um.royalblue.base.SymbolInfo;
import com.galnovex.uap.um.royalblue.base.SymbolType;

public class DynamicView extends XVerticalLayout implements IBindingAble,
		IActivityEvents {
	public static final String PREFIX = "dynamic";

	public DynamicView(Context context) {
		super(context);

	}
	
	@Override
	public void init() {
		super.init();

	}
	
	@Override
	public void setup() {
		super.setup();
	}
	
	/**
	 * When false, loads still build the views but skip the binding pass over the symbol table.
	 */
	private boolean isDataBinding = true;
	public void setIsDataBinding(boolean value) {
		isDataBinding = value;
	}
	
	private String currentDsl = "";
	
	/**
	 * Serialised on this view. An empty dsl, a context that is not a UMActivity, or the same text
	 * as the last successful load all return without change, so setting an identical value twice
	 * builds only once.
	 */
	public void loadDynamicView(String dsl, IUMContextAccessor accessor) {
		// 锁定
		synchronized (this) {
		if (!("".equals(dsl)) && (getContext() instanceof UMActivity)) {
			if(currentDsl.equals(dsl))
				return;
			UMActivity ac = (UMActivity) getContext();
			RoyalBlueRunner runner = new RoyalBlueRunner(ac);
			try {
				// 先释放原有控件
				removeAllViews();
				runner.executeContent(this, dsl, true);
				// Updated only after executeContent succeeds, so a failed load with the same text
				// is attempted again next time.
				currentDsl = dsl;
				mControl.onEvent("oncompleted", this, new UMEventArgs((UMActivity) getContext()));
				this.requestLayout();
			} catch (Exception e) {
				// Wraps any failure in an unchecked Error, which propagates to the caller instead
				// of leaving a half-built view unreported.
				throw new Error(e);
			}
			if (isDataBinding) {
				for (SymbolInfo item : runner.getContext().getSymbolTable()
						.values()) {
					if (item.getSymbolType() == SymbolType.BINDER) {
						IBinder binder = (IBinder) item.getBinder();
						// A null accessor, as passed by setProperty("value"), leaves each binder's
						// existing data source in place before dataBinding runs.
						if (accessor != null) {
							binder.setDataSource(accessor);
						}
						binder.dataBinding();
					}
				}
			}
		}
		}
	}

	@Override
	public void setProperty(String name, String value) {
		if (name.equalsIgnoreCase("value")) {
			loadDynamicView(value, null);
		} else {
			super.setProperty(name, value);
		}
	}
	@Override
	public void setProperty(UMAttributeSet params) {
		super.setProperty(params);
	}

	@Override
	public void setEvent(String eventName, OnEventListener l) {
		super.setEvent(eventName, l);
	}

	@Override
	public IBinder getBinder(boolean isCreate) {
		return mControl.getBinder(this, DynamicViewBinder.class, isCreate);
	}

	@Override
	public IBinder getBinder() {
		return mControl.getBinder(this, DynamicViewBinder.class);
	}

	@Override
	public void setBinder(IBinder binder) {
		mControl.setBinder(binder);
	}

	@Override
	public void onStart() {
		
	}

	@Override
	public void onRestart() {
		
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onStop() {
		
	}

	@Override
	public void onDestroy() {
		
	}
}
