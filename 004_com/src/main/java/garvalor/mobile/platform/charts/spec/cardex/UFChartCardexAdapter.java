/*
 * Array-backed adapter for the card view, with a section-title hook and type codes that mark
 * header cards.
 */
package garvalor.mobile.platform.charts.spec.cardex;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class UFChartCardexAdapter<T> extends ArrayAdapter<T> {

	public UFChartCardexAdapter(Context context, int textViewResourceId, List objects)
	{
		super(context, textViewResourceId, objects);
	}

	public int getViewTypeCount()
	{
		return 2;
	}

	public String getTitleForSection(int section) {
		// No title here; the card view shows this result on header cards.
		return null;
	}

	final public static int ITEM_TYPE_SECTION_HEADER = 1001;
	final public static int ITEM_TYPE_SECTION_NORMAL = 1003;
}
