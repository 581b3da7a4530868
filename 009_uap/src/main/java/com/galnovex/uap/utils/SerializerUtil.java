/*
 * Converts objects to and from Hessian bytes using in-memory streams. The list variant decodes
 * each non-null array with the single-object method.
 */
package com.galnovex.uap.utils;

import com.caucho.hessian.io.HessianInput;
import com.caucho.hessian.io.HessianOutput;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 序列化工具类
 */
public class SerializerUtil {

	/**
	 *  @param obj 必须实现序列化接口 Serializable
	 *  @return
	 * 
	 */
	public static byte[] obj2byte(Object obj) {
		if (obj == null) {
			throw new NullPointerException();
		}
		ByteArrayOutputStream os = new ByteArrayOutputStream();

		HessianOutput output = new HessianOutput(os);
		try {
			output.writeObject(obj);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return os.toByteArray();
	}

	/**
	 * byte Array 转换为 元素对象
	 * @param by
	 * @return
	 */
	@SuppressWarnings("resource")
	public static <T extends Serializable> T byte2Obj(byte[] by) {
		Object readObject = null;
		if (by == null) {
			return null;
		}
		ByteArrayInputStream ins = new ByteArrayInputStream(by);

		HessianInput input = new HessianInput(ins);
		try {
			readObject = input.readObject();
		} catch (IOException e) {
			e.printStackTrace();
		}
		@SuppressWarnings("unchecked")
		T result = (T) readObject;
		return result;
	}
	/**
	 * byte[]转换为元素对象列表
	 * @param bytes
	 * @return
	 */
	public static <T extends Serializable> List<T> byte2Obj(List<byte[]> bytes) {
		if (bytes == null) {
			return null;
		}
		List<T> ts = new ArrayList<T>();
		for (byte[] b : bytes) {
			// Null arrays are skipped, so the result can be shorter than the input, while arrays
			// that decode to null still add a null.
			if (b == null) {
				continue;
			}
			T t = byte2Obj(b);
			ts.add(t);
		}
		return ts;
	}

}
