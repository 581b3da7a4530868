/* Stand-in for nc.vo.pub.SuperVO: base class of the platform's persistent value objects. */
package nc.vo.pub;

public abstract class SuperVO extends CircularlyAccessibleValueObject {
	private static final long serialVersionUID = 1L;
}
