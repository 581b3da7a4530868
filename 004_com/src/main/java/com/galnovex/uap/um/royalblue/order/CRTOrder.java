/*
 * Creates controls by tag name. The tag is looked up in a static table, loaded lazily from the
 * configure/controls.xml asset, that maps tags to class names. The class is built by reflection
 * with the activity as its Context and registered on the activity under the script id. run also
 * stores it in the context's symbol table under that id, with the tag as its type. An unconfigured
 * tag throws an Error. A failed construction shows a toast and returns null, so run stores
 * nothing. The table is shared by all activities and filled from the Context of the first lookup.
 */
package com.galnovex.uap.um.royalblue.order;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.galnovex.uap.um.base.UMThirdControl;
import com.galnovex.uap.um.common.Common;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.dsl.core.UNode;
import com.galnovex.uap.um.dsl.exception.TemplateLoaderException;
import com.galnovex.uap.um.dsl.loader.ILoader;
import com.galnovex.uap.um.dsl.loader.TemplateLoader;
import com.galnovex.uap.um.royalblue.base.MnemonicSymbol;
import com.galnovex.uap.um.royalblue.base.RBOrder;
import com.galnovex.uap.um.royalblue.base.RoyalBlueContext;
import com.galnovex.uap.um.royalblue.exception.RoyalBlueException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class CRTOrder extends RBOrder{

	private static final String CONFIGURE_FILE = null;

	public CRTOrder(String... args) {
		super(MnemonicSymbol.CREATE, args);
	}

	@Override
	public void run(RoyalBlueContext context) throws RoyalBlueException {
		// Operand 0 is the tag name and operand 1 the id that later orders use.
		String type = getOperand(0);
		String id = getOperand(1);
		UMThirdControl v = createControl(  context.getActivity(), type, id);
		if(v!=null)
		    context.putSymbol(id, type, v);
	}

	public static UMThirdControl createControl(UMActivity ctx, String type, String id) throws RoyalBlueException{
		// This lookup runs outside the try, so an Error for an unknown tag reaches the caller
		// instead of showing a toast.
		CRTClassInfo clsinfo = getClassInfo(ctx,type);
		
		UMThirdControl v = null;

		try {
			if(type.equalsIgnoreCase("RosterListView")){
				type ="RosterListView";
			}
			
			// The configured class must extend UMThirdControl and have a public constructor taking
			// a Context.
			Class<? extends UMThirdControl> cls = (Class<? extends UMThirdControl>)Class.forName(clsinfo.getCls());
			v = cls.getConstructor(Context.class).newInstance(ctx);
			if(v!=null){
				// The control must also be a View. A failed cast is caught below like any other
				// construction failure.
				ctx.registerControl(id,(View) v);
			}else{
				Toast.makeText(ctx, "create control failed - " + type, Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			// Any reflection or cast failure ends here: a toast is shown, the trace is printed,
			// and null is returned.
			Toast.makeText(ctx, "create control failed - " + type, Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		return v;
	}
	
	
	
	/**
	 * Tag names are matched case-insensitively. The table is filled once, on first use, from
	 * configure/controls.xml; a load failure is printed and thrown, and loading is tried again on
	 * the next lookup. Any tag left out of the table throws on lookup.
	 */
	public static CRTClassInfo getClassInfo(Context context, String clsname){
		// Lower-casing here matches the lower-cased keys written by loadConfigure.
		clsname = clsname.toLowerCase();
		if(controlTable==null){
			controlTable = new HashMap<String, CRTClassInfo>();
			synchronized(controlTable){
				try {
					loadConfigure(context);
				}catch (Exception e) {
					e.printStackTrace();
					controlTable = null;
					throw new Error(e);
				}
			}
		}
		
		if (!controlTable.containsKey(clsname)) {
			throw new Error("未配置的Tag - " + clsname);
		} else {
			return controlTable.get(clsname);
		}
	}
	
	private static HashMap<String, CRTClassInfo> controlTable = null;
	
	private static void loadConfigure(Context context) throws IOException, TemplateLoaderException {
		ILoader loader = TemplateLoader.getLoader();
		// The configuration is read from the app's assets, and the stream is closed even if
		// parsing fails.
		InputStream is = context.getAssets().open("configure/controls.xml");
		UNode node;
		try {
			node = loader.load(is);
		} finally {
			is.close();
		}
		 // The root node's default-package and default-binder attributes give the prefix for short
		 // class and binder names, with the given fallbacks.
		 String packagename = node.getAttributeValue("default-package", "com.galnovex.uap.um.control");
		 String bindername = node.getAttributeValue("default-binder", "com.galnovex.uap.um.binder");
		for(UNode child: node.getChilds()){
			// Each child node of the root describes one tag.
			CRTClassInfo cls = new CRTClassInfo(child.getName().toLowerCase());
			String className = getFullName(child.getAttributeValue("class", ""),packagename);
			// A child without a class attribute is left out, so looking up its tag later throws.
			if(Common.isEmpty(className)){
				continue;
			}
			cls.setCls(className);
			// Example: <Button class="Button" binder="ButtonBinder"/> with the fallback defaults
			// maps button to com.galnovex.uap.um.control.Button, with binder
			// com.galnovex.uap.um.binder.ButtonBinder.
			String binder = getFullName(child.getAttributeValue("binder", ""),bindername);
			if(!Common.isEmpty(binder))
				cls.setBinder(binder);
			
			// lookups use the lower-cased tag name
			controlTable.put(child.getName().toLowerCase(), cls);
		}
	}
   /**
    * Example: Button with default package com.galnovex.uap.um.control becomes
    * com.galnovex.uap.um.control.Button; a name with a dot past its first character is kept as is.
    */
   private static String getFullName(String clsname, String defPackage){
	if(Common.isEmpty(clsname)) return "";
	if(clsname.indexOf('.')>0){
		return clsname;
	}else{
		return defPackage+"."+clsname;
	}
   }

}
