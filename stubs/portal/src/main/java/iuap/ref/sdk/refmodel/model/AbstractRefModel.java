/*
 * Picker HTTP handlers that take and return JSON. Here refInfo only fills in missing paging info
 * and echoes the request, and the other handlers return empty results.
 */
package iuap.ref.sdk.refmodel.model;

import iuap.ref.ref.RefClientPageInfo;
import iuap.ref.sdk.refmodel.vo.RefViewModelVO;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Stand-in for the picker framework's model base: carries the picker's HTTP handlers (JSON body in, JSON out) under the
 * subclass's mapping; subclasses override the ones they answer.
 */
@ResponseBody
public abstract class AbstractRefModel {
	@RequestMapping(value = "/refInfo", method = RequestMethod.POST)
	public RefViewModelVO getRefModelInfo(@RequestBody RefViewModelVO refViewModel) {
		if (refViewModel.getRefClientPageInfo() == null)
			refViewModel.setRefClientPageInfo(new RefClientPageInfo());
		return refViewModel;
	}
	@RequestMapping(value = "/filterRefJSON", method = RequestMethod.POST)
	public List<Map<String, String>> filterRefJSON(@RequestBody RefViewModelVO refViewModel) {
		return new ArrayList<Map<String, String>>();
	}
	@RequestMapping(value = "/matchPKRefJSON", method = RequestMethod.POST)
	public List<Map<String, String>> matchPKRefJSON(@RequestBody RefViewModelVO refViewModel) {
		return new ArrayList<Map<String, String>>();
	}
	@RequestMapping(value = "/matchBlurRefJSON", method = RequestMethod.POST)
	public List<Map<String, String>> matchBlurRefJSON(@RequestBody RefViewModelVO refViewModel) {
		return new ArrayList<Map<String, String>>();
	}
	@RequestMapping(value = "/commonRefData", method = RequestMethod.POST)
	public Map<String, Object> getCommonRefData(@RequestBody RefViewModelVO refViewModel) {
		return new HashMap<String, Object>();
	}
}
