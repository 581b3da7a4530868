/*
 * A value object extending ShareVO that pairs a deployment id with a list of ProcessData; the
 * constructor sets both fields, and the setters replace them.
 */
package com.galnovex.uap.wb.web.controller.bpm;

import com.galnovex.uap.wb.process.data.ShareVO;

import java.util.List;

public class ProcessDataField extends ShareVO{
	
	private String deploymentId;
	
	/**
	 * Stored by reference; the getter hands back the same list it was given.
	 */
	private List<ProcessData> fields;

	public ProcessDataField(String deploymentId, List<ProcessData> fields){
		this.deploymentId=deploymentId;
		this.fields=fields;
	}
	

	public String getDeploymentId() {
		return deploymentId;
	}

	public void setDeploymentId(String deploymentId) {
		this.deploymentId = deploymentId;
	}

	public List<ProcessData> getFields() {
		return fields;
	}

	public void setFields(List<ProcessData> fields) {
		this.fields = fields;
	}

}
