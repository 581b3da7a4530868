/* Stand-in for nc.bcmanage.bs.IBusiCenterManageService: lists the business centres of the server. */
package nc.bcmanage.bs;

import nc.bcmanage.vo.BusiCenterVO;
import nc.vo.pub.BusinessException;

public interface IBusiCenterManageService {
	BusiCenterVO[] getBusiCenterVOs() throws BusinessException;
}
