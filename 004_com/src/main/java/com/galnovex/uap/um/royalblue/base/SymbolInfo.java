/*
 * Pairs a type string with a control. The symbol kind is worked out on each call from whether the
 * control has a binder at that moment.
 */
package com.galnovex.uap.um.royalblue.base;

import com.galnovex.uap.um.base.UMThirdControl;
import com.galnovex.uap.um.binder.IBindingAble;

/**
 * 符号表项：类型（tag）与控件；控件带有绑定器时为BINDER符号
 */
public class SymbolInfo {
	private final String type;
	private final UMThirdControl value;

	public SymbolInfo(String type, UMThirdControl value) {
		this.type = type;
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public SymbolType getSymbolType() {
		// BINDER only when the control implements IBindingAble and returns a non-null binder.
		return getBinder() != null ? SymbolType.BINDER : SymbolType.CONTROL;
	}

	public UMThirdControl getControl() {
		return value;
	}

	/** 控件的绑定器（没有为null） */
	public Object getBinder() {
		if (value instanceof IBindingAble)
			return ((IBindingAble) value).getBinder();
		return null;
	}
}
