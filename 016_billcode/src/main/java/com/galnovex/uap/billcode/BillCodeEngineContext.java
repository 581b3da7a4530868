/*
 * Holds a single shared registry, loaded from an XML resource with Apache Commons Configuration.
 * The resource names classes for the system date provider, serial-number generators, element
 * processors and the random-code generator. Each class is created by reflection and stored in a
 * static field that the instance getters read. The no-argument getInstance uses the default
 * resource path. The synchronized overload builds the registry only while none exists. A missing
 * or wrong-typed date or random-code class falls back to a built-in implementation. An unknown
 * serial-number type yields a new PureDigitalSNGenerator, and an unknown element type yields null.
 */
package com.galnovex.uap.billcode;

import com.galnovex.uap.billcode.elemproc.itf.IElemProcessor;
import com.galnovex.uap.billcode.randomcode.IRandomCodeGenerator;
import com.galnovex.uap.billcode.randomcode.imp.RandomCodeGenerator;
import com.galnovex.uap.billcode.sngenerator.ISNGenerator;
import com.galnovex.uap.billcode.sngenerator.imp.PureDigitalSNGenerator;
import com.galnovex.uap.billcode.sysdate.ISysDateProvider;
import com.galnovex.uap.billcode.sysdate.imp.DateProviderJavaDate;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 单据号引擎环境信息：负责提供各种类型的处理器，如序列号生成器、日期以及单据要素
 */
public class BillCodeEngineContext {
	private static final Log logger = LogFactory.getFactory().getInstance(BillCodeEngineContext.class);

	private BillCodeEngineContext() {}

	/** 单例设计模式 **/
	private static volatile BillCodeEngineContext context = null;

	private static IRandomCodeGenerator rdmcodeclass;

	/** 系统日期处理器 **/
	private static ISysDateProvider sysdateclss;

	/** 单据号要素处理器 key-要素类型,value-processerinstance*/
	private static HashMap<Integer, IElemProcessor> proccesers;

	/** 序列号生成器 key-SENGeneratorType value-SENGeneratorinstance*/
	private static HashMap<String, ISNGenerator> sngenerators;

	public static BillCodeEngineContext getInstance() {
		// Fast path without locking; the synchronized overload checks for null again, so
		// concurrent first calls build the registry once.
		if (context == null) {
			context = getInstance("com/galnovex/uap/billcode/BillCodeEngineContext.xml");
		}
		return context;
	}

	/**
	 * 初始化环境信息
	 */
	public static synchronized BillCodeEngineContext getInstance(String xmlQualifiedPath) {
		if (context == null) {
			// A blank path falls back to the default resource through the no-argument method; the
			// class lock is reentrant, so this nested call does not block.
			if (xmlQualifiedPath == null || xmlQualifiedPath.trim().isEmpty()) {
				context = getInstance();
			} else {
				XMLConfiguration config;
				try {
					config = new XMLConfiguration(xmlQualifiedPath);
					String sysDateQualifiedName = config.getString("sysdate");
					// getList returns one entry per repeated element; for example, two generator
					// entries under sngenerators give a list of two class names.
					List<Object> SNGeneratorQualifiedNameList = config.getList("sngenerators.generator");
					List<Object> elemProcQualifiedNameList = config.getList("elemprocessors.processor");
					String rdmCodeQualifiedName = config.getString("randomcode");
					// All registries are filled before the context is assigned, so no caller sees
					// a non-null context with empty maps.
					initSysDateImp(sysDateQualifiedName);
					initSNGnneratorMap(SNGeneratorQualifiedNameList);
					initElemProcesMap(elemProcQualifiedNameList);
					intRdmcodeclass(rdmCodeQualifiedName);
					context = new BillCodeEngineContext();
				} catch (ConfigurationException e) {
					// On a configuration failure the context stays null, and a later call tries to
					// load it again.
					logger.error(e);
				}
			}
		}
		return context;
	}

	private static void initElemProcesMap(List<Object> elemProcQualifiedNameList) {
		// A new map replaces the old one on each initialisation, so earlier registrations are
		// discarded.
		proccesers = new HashMap<Integer, IElemProcessor>();
		if (elemProcQualifiedNameList.size() > 0) {
			Iterator<Object> iterator = elemProcQualifiedNameList.iterator();
			while (iterator.hasNext()) {
				String qualifiedName = iterator.next().toString();
				IElemProcessor processer = (IElemProcessor) getInstanceByQualifiedName(qualifiedName);
				// Keyed by the type each processor reports; when two processors report the same
				// type, the later one in the list replaces the earlier one.
				proccesers.put(processer.getCanProcElemType(), processer);
			}
		}
	}

	private static void initSNGnneratorMap(List<Object> sNGeneratorQualifiedNameList) {
		sngenerators = new HashMap<String, ISNGenerator>();
		if (sNGeneratorQualifiedNameList.size() > 0) {
			for (Object name : sNGeneratorQualifiedNameList) {
				ISNGenerator generator = (ISNGenerator) getInstanceByQualifiedName(name.toString());
				// Keyed by the type each generator reports, so a later generator with the same
				// type replaces an earlier one.
				sngenerators.put(generator.getSNGenetatorType(), generator);
			}
		}
	}

	private static void initSysDateImp(String sysDateQualifiedName) {
		Object obj = getInstanceByQualifiedName(sysDateQualifiedName);
		if (obj != null && obj instanceof ISysDateProvider) {
			sysdateclss = (ISysDateProvider) obj;
		} else {
			// Used when no class is configured, when it cannot be instantiated, or when it does
			// not implement ISysDateProvider.
			sysdateclss = new DateProviderJavaDate();
		}
	}

	/**
	 * Public, so the random-code generator can be replaced after loading; a missing or wrong-typed
	 * class installs RandomCodeGenerator.
	 */
	public static void intRdmcodeclass(String rdmCodeQualifiedName) {
		Object obj = getInstanceByQualifiedName(rdmCodeQualifiedName);
		if (obj != null && obj instanceof IRandomCodeGenerator) {
			rdmcodeclass = (IRandomCodeGenerator) obj;
		} else {
			rdmcodeclass = new RandomCodeGenerator();
		}
	}

	public ISysDateProvider getSysDateImp() {
		return sysdateclss;
	}

	public ISNGenerator getSNGeneratorImp(String snGeneratorType) {
		// The fallback is created on each call and never stored, so repeated calls for an unknown
		// type get separate instances.
		return sngenerators.get(snGeneratorType) != null ? sngenerators.get(snGeneratorType)
				: new PureDigitalSNGenerator();
	}

	public IElemProcessor getElemProcessor(int elemProcessorType) {
		// Returns null when no processor is registered for the type; the int is boxed to look up
		// the Integer key.
		return proccesers.get(elemProcessorType);
	}

	public IRandomCodeGenerator getRdmCodeImp() {
		return rdmcodeclass;
	}

	/**
	 * 根据完全限定名返回实例
	 */
	private static Object getInstanceByQualifiedName(String qualifiedName) {
		Object instance = null;
		if (null != qualifiedName && !qualifiedName.trim().isEmpty()) {
			String className = qualifiedName.trim();
			try {
				// Needs an accessible no-argument constructor; the three reflective failures below
				// are logged, and the caller then receives null.
				instance = Class.forName(className).newInstance();
			} catch (ClassNotFoundException e) {
				logger.error(e);
			} catch (InstantiationException e) {
				logger.error(e);
			} catch (IllegalAccessException e) {
				logger.error(e);
			}
		}
		return instance;
	}
}
