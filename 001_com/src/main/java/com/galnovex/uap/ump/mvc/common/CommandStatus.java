/*
 * Keeps a per-thread command status string, defaulting to SUCCESS, through static get, set and
 * reset calls on a ThreadLocal holder.
 */
package com.galnovex.uap.ump.mvc.common;

/**
 * 用于设置和获取Command的执行状态，状态按线程保存
 *
 */
public class CommandStatus {
	
	public static final String SUCCESS = "success";
	public static final String FAIL = "fail";
	
	public static final String AFTERADDSIGNHUMACTNOTCOMPLETE = "aferAddSignHumActNotComplete";
	

	private String status = SUCCESS;
	/**
	 * Each thread gets its own CommandStatus on first access; the value stays on a reused thread
	 * until commandReset sets SUCCESS again.
	 */
	private static ThreadLocal<CommandStatus> threadLocal = new ThreadLocal<CommandStatus>(){
		protected CommandStatus initialValue() {
			return new CommandStatus();
		};
	};
	
	/**
	 * 重置Status的状态
	 */
	public static void commandReset(){
		threadLocal.get().reset();
	}
	
	public static String getCommandStatus(){
		return threadLocal.get().getStatus();
	}
	public static void setCommandStatus(String status){
		threadLocal.get().setStatus(status);
	}

	private String getStatus() {
		return status;
	}

	private void setStatus(String status) {
		this.status = status;
	}
	
	private void reset(){
		this.status = SUCCESS;
	}
	
}
