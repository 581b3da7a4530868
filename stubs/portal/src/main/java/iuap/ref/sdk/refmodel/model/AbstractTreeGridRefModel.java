/*
 * Adds the two tree-grid search handlers; both return empty results here.
 */
package iuap.ref.sdk.refmodel.model;

import iuap.ref.sdk.refmodel.vo.RefViewModelVO;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/** Stand-in for the picker framework's tree-grid picker base: a class tree plus a paged grid. */
public abstract class AbstractTreeGridRefModel extends AbstractRefModel {
	@RequestMapping(value = "/blobRefClassSearch", method = RequestMethod.POST)
	public List<Map<String, String>> blobRefClassSearch(@RequestBody RefViewModelVO refViewModel) {
		return new ArrayList<Map<String, String>>();
	}
	@RequestMapping(value = "/blobRefSearch", method = RequestMethod.POST)
	public Map<String, Object> blobRefSearch(@RequestBody RefViewModelVO refViewModel) {
		return new HashMap<String, Object>();
	}
}
