/* Stand-in for nc.bcmanage.vo.BusiCenterVO: a business centre (account set) with its data source. */
package nc.bcmanage.vo;

import java.io.Serializable;

public class BusiCenterVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String code;
	private String name;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
