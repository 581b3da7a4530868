/*
 * Base type for chart parts. It keeps an owner link that forms the chart tree and supports
 * cloning: a subclass gives a new blank object, and assign copies state into it.
 */
package garvalor.mobile.platform.charts;

public abstract class ChartElement implements Cloneable {

	private ChartElement owner;

	protected ChartElement() {
		this(null);
	}

	protected ChartElement(ChartElement owner) {
		this.owner = owner;
	}

	public ChartElement getOwner() {
		return owner;
	}

	public void setOwner(ChartElement owner) {
		this.owner = owner;
	}

	protected abstract ChartElement createObjectForClone();

	public void assign(ChartElement obj) {
		if (obj == null)
			throw new IllegalArgumentException(
					"obj");
	}

	protected void changing() {
	}

	protected void changed() {
	}

	@Override
	public Object clone() {

		// The copy is filled by calling assign on the new object while this object is locked, and
		// a null blank is returned as it is.
		ChartElement obj = createObjectForClone();
		if(obj != null)
		synchronized(this){
			obj.assign(this);	
		}
		return obj;
	}

	@Override
	public String toString() {
		return String.format("(%s)", getClass().getName());
	}

}
