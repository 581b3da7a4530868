/* Stand-in implementation of the platform's business-centre service: one centre per configured data source
 * (ServerConfiguration.getDataSourceNames), coded by its position. */
package nc.bcmanage.bs;

import nc.bcmanage.vo.BusiCenterVO;
import nc.bs.framework.server.ServerConfiguration;

public class BusiCenterManageService implements IBusiCenterManageService {
	public BusiCenterVO[] getBusiCenterVOs() {
		String[] ds = ServerConfiguration.getServerConfiguration().getDataSourceNames();
		BusiCenterVO[] result = new BusiCenterVO[ds.length];
		for (int i = 0; i < ds.length; i++) {
			result[i] = new BusiCenterVO();
			result[i].setCode(String.format("%02d", i + 1));
			result[i].setName(ds[i]);
		}
		return result;
	}
}
