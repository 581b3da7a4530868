/*
 * An Android View that collects DrawCommand objects in the order they are added, alongside a host
 * view reference and an animation flag. The code here only stores these values and does no drawing
 * itself.
 */
package garvalor.mobile.platform.charts.view;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import garvalor.mobile.platform.charts.draw.DrawCommand;

public  class DrawCommandLayer extends View  {
	static final  String  TAG = "DrawCommandLayer" ;
	protected View mHostView ;
	
	protected boolean useAimation ;
	
	
	public DrawCommandLayer(Context context) {
		super(context);
	}

	/**
	 * Kept in insertion order; addCommand does not reject duplicates or null.
	 */
	protected List<DrawCommand> mChildren = new ArrayList<garvalor.mobile.platform.charts.draw.DrawCommand>();
	
	
	public View getHostView() {
		return mHostView;
	}

	public void setHostView(View hostView) {
		this.mHostView = hostView;
	}
	
	

	public boolean isUseAimation() {
		return useAimation;
	}

	public void setUseAimation(boolean useAimation) {
		this.useAimation = useAimation;
	}

	/**
	 * 添加一个命令
	 */
	public void addCommand(  DrawCommand command  ) {
		 
		mChildren.add(command);
	}
}
