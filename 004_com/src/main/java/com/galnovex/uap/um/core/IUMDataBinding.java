/*
 * Hooks for initializing from a saved Bundle, loading and data binding.
 */
package com.galnovex.uap.um.core;

import android.os.Bundle;

public interface IUMDataBinding {

	public void onInit(Bundle savedInstanceState);
	public void onLoad();
	public void onDatabinding();

}
