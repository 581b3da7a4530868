/*
 * Holds window metadata, a component id and a processor class name; only the processor class has
 * accessors.
 */
package com.galnovex.uap.ump.mvc.view;

/**
 * 窗口解析
 *
 */
public class Window {
	
	
	private String componentId;
	private String processorClazz;

	public String getProcessorClazz() {
		return processorClazz;
	}

	public void setProcessorClazz(String processorClazz) {
		this.processorClazz = processorClazz;
	}
}
