/*
 * Integration tests that build the library's beans from its Spring XML once per class. They save
 * rules through the rule service and take numbers from the provider. Each test makes its own rules
 * with fresh rule codes, so counters in the shared database never mix between tests. The cases
 * cover daily serials, returned and pre-occupied numbers, two concurrent threads, concurrent rule
 * saves, serials split by a bill attribute, element validation, and a failed save that must leave
 * the old rule intact.
 */
package com.galnovex.uap.billcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galnovex.uap.billcode.entity.PubBcrElem;
import com.galnovex.uap.billcode.entity.PubBcrReturn;
import com.galnovex.uap.billcode.entity.PubBcrRulebase;
import com.galnovex.uap.billcode.entity.PubBcrSn;
import com.galnovex.uap.billcode.model.BillCodeBillVO;
import com.galnovex.uap.billcode.model.BillCodeRuleVO;
import com.galnovex.uap.billcode.model.IBillCodeElemVO;
import com.galnovex.uap.billcode.model.IBillVOFieldValueFetcher;
import com.galnovex.uap.billcode.service.BillCodeRuleMgrService;
import com.galnovex.uap.billcode.service.BillCodeSNmgrService;
import com.galnovex.uap.billcode.service.IBillCodeProvider;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The library's beans from its shipped Spring XML over PostgreSQL: rules saved through BillCodeRuleMgrService,
 * numbers from the provider.
 */
public class BillCodeProviderTest {

	private static ClassPathXmlApplicationContext ctx;
	private static IBillCodeProvider provider;
	private static BillCodeRuleMgrService ruleMgr;
	private static BillCodeSNmgrService snMgr;

	@BeforeClass
	public static void start() {
		ctx = new ClassPathXmlApplicationContext("classpath:com/galnovex/uap/billcode/billcode-context.xml");
		provider = ctx.getBean(IBillCodeProvider.class);
		ruleMgr = ctx.getBean(BillCodeRuleMgrService.class);
		snMgr = ctx.getBean(BillCodeSNmgrService.class);
	}

	@AfterClass
	public static void stop() {
		ctx.close();
	}

	/**
	 * Same yyyyMMdd layout as the date element of dailyRule, so expected codes can be built from
	 * it.
	 */
	private static String today() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	/**
	 * Order, type and length are narrowed to short to fit the entity.
	 */
	private static PubBcrElem elem(int order, int type, int length, String value, int refer, String dateFormat) {
		PubBcrElem e = new PubBcrElem();
		e.setCreatedate(new Timestamp(System.currentTimeMillis()));
		e.setEorder((short) order);
		e.setElemtype((short) type);
		e.setElemlenth((short) length);
		e.setElemvalue(value);
		e.setIsrefer((short) refer);
		e.setDateDisplayFormat(dateFormat);
		e.setFillsign("0");
		// Every element fills on the left with "0", which is why a 3-character element shows "A"
		// as "00A".
		e.setFillstyle((short) IBillCodeElemVO.FIllSTYLE_LEFT);
		return e;
	}

	/** saves a rule through the rule service and reads it back the way callers do */
	private static BillCodeRuleVO saveRule(String codemode, PubBcrElem... elems) {
		// A base-36 nanoTime stamp after "T" gives each saved rule its own code.
		String rulecode = "T" + Long.toString(System.nanoTime(), 36);
		PubBcrRulebase base = new PubBcrRulebase();
		base.setRulecode(rulecode);
		base.setRulename("test rule " + rulecode);
		base.setCodemode(codemode);
		base.setCreatedate(new Timestamp(System.currentTimeMillis()));
		base.setIsautofill("Y");
		base.setIseditable("N");
		// "N" keeps serial numbering; elementRules sets "Y" on a read-back rule and gets a
		// 32-character code instead.
		base.setIsgetpk("N");
		base.setIslenvar("Y");
		base.setIsdefault("N");
		base.setIsused("Y");
		BillCodeRuleVO vo = new BillCodeRuleVO();
		vo.setBaseVO(base);
		vo.setElems(elems);
		ruleMgr.saveBillCodeRule(vo);
		// Reads the rule back by code so the test holds the stored VO with its primary key, which
		// the serial lookups by rule key need.
		BillCodeRuleVO saved = ruleMgr.getBillCodeRule(rulecode);
		assertNotNull(saved);
		assertEquals(elems.length, saved.getElems().length);
		return saved;
	}

	/** prefix, date of today, 4-digit serial restarting each day */
	private static BillCodeRuleVO dailyRule(String codemode) {
		// Constant "BX", a yyyyMMdd date referenced by day, then a 4-digit serial: the first code
		// of a day is "BX" + date + "0001", 14 characters.
		return saveRule(codemode, elem(1, IBillCodeElemVO.TYPE_CONST, 2, "BX", 0, null),
				elem(2, IBillCodeElemVO.TYPE_SYSTIME, 8, "", IBillCodeElemVO.REF_DAY, "yyyyMMdd"),
				elem(3, IBillCodeElemVO.TYPE_SN, 4, IBillCodeElemVO.SN_GENETATOR_PUREDIGITAL, 0, null));
	}

	@Test
	public void savedRuleGivesConsecutiveNumbers() throws Exception {
		BillCodeRuleVO rule = dailyRule("after");
		String prefix = "BX" + today();
		assertEquals(prefix + "0001", provider.getBillCode(rule, null, null, null));
		assertEquals(prefix + "0002", provider.getBillCode(rule, null, null, null));
		// The batch draws from the same counter, so it continues at 0003 and 0004.
		String[] batch = provider.getBatchBillCodes(rule, null, null, null, 2);
		assertEquals(prefix + "0003", batch[0]);
		assertEquals(prefix + "0004", batch[1]);

		// All four numbers share one reference, so only one serial row exists, and it holds
		// "0004".
		List<PubBcrSn> sns = snMgr.getMaxSNsByRulePk(rule.getBaseVO().getStrPk_billcodebase());
		assertEquals(1, sns.size());
		assertEquals("^sysdate^" + today(), sns.get(0).getMarkstr());
		assertEquals("0004", sns.get(0).getLastsn());

		// the serial administration moves the counter on
		snMgr.updateMaxSNByID(sns.get(0).getPkBillcodesn(), "0041");
		assertEquals(prefix + "0042", provider.getBillCode(rule, null, null, null));

		// deleting a rule removes it with its elements (a rule that issued no number: serials stay behind)
		BillCodeRuleVO unused = dailyRule("after");
		dailyRule("after");
		// Deleting by rule code makes the rule unreadable, so getBillCodeRule returns null.
		ruleMgr.delBillCodeRule(unused.getBaseVO().getStrRulecode());
		assertEquals(null, ruleMgr.getBillCodeRule(unused.getBaseVO().getStrRulecode()));
	}

	@Test
	public void returnedNumberIsHandedOutAgain() throws Exception {
		BillCodeRuleVO rule = dailyRule("after");
		String prefix = "BX" + today();
		// Issues 0001, 0002 and 0003; only the second is kept.
		provider.getBillCode(rule, null, null, null);
		String second = provider.getBillCode(rule, null, null, null);
		provider.getBillCode(rule, null, null, null);

		// Returning the same number twice still leaves a single return entry, as the next asserts
		// show.
		provider.returnBillCode(rule, null, null, second);
		provider.returnBillCode(rule, null, null, second);
		List<PubBcrReturn> rtns = snMgr.getRtnCodesByRulePk(rule.getBaseVO().getStrPk_billcodebase());
		assertEquals(1, rtns.size());
		assertEquals("0002", rtns.get(0).getRtnsn());

		// A returned number is handed out before the counter moves on, so the next fresh one is
		// 0004 and the return list ends empty.
		assertEquals(second, provider.getBillCode(rule, null, null, null));
		assertEquals(prefix + "0004", provider.getBillCode(rule, null, null, null));
		assertTrue(snMgr.getRtnCodesByRulePk(rule.getBaseVO().getStrPk_billcodebase()).isEmpty());

		// pre-occupied numbers: a rolled back one comes back, a committed one does not
		BillCodeRuleVO pre = dailyRule("pre");
		assertTrue(provider.getBillCodeContext(pre).isPrecode());
		// The first pre-occupied code ends in 0001; rollback gives it back so it is issued again,
		// while commit keeps it, so the next one ends in 0002.
		String p1 = provider.getPreBillCode(pre, null, null);
		provider.rollbackPreBillCode(pre, null, p1);
		assertEquals(p1, provider.getPreBillCode(pre, null, null));
		provider.commitPreBillCode(pre, null, p1);
		assertEquals(prefix + "0002", provider.getPreBillCode(pre, null, null));
	}

	@Test
	public void twoThreadsNeverGetTheSameNumber() throws Exception {
		final BillCodeRuleVO rule = dailyRule("after");
		// Taking 0001 before the threads start makes their 30 codes run from 0002 to 0031.
		provider.getBillCode(rule, null, null, null);
		ExecutorService pool = Executors.newFixedThreadPool(2);
		List<Future<List<String>>> futures = new ArrayList<Future<List<String>>>();
		for (int t = 0; t < 2; t++) {
			futures.add(pool.submit(new Callable<List<String>>() {
				public List<String> call() throws Exception {
					List<String> codes = new ArrayList<String>();
					for (int i = 0; i < 15; i++) {
						codes.add(provider.getBillCode(rule, null, null, null));
					}
					return codes;
				}
			}));
		}
		List<String> all = new ArrayList<String>();
		for (Future<List<String>> f : futures) {
			all.addAll(f.get());
		}
		pool.shutdown();
		Set<String> unique = new HashSet<String>(all);
		// 30 distinct codes prove no duplicates; the codes have one width, so string sort order is
		// number order, and the first and last pin the range.
		assertEquals(30, unique.size());
		Collections.sort(all);
		assertEquals("BX" + today() + "0002", all.get(0));
		assertEquals("BX" + today() + "0031", all.get(29));
	}

	@Test
	public void rulesSavedAtOnceKeepTheirOwnKeys() throws Exception {
		// 20 rules saved on 4 threads must come back with 20 different keys and 3 elements each,
		// so no save picks up another's key or elements.
		ExecutorService pool = Executors.newFixedThreadPool(4);
		List<Future<BillCodeRuleVO>> futures = new ArrayList<Future<BillCodeRuleVO>>();
		for (int t = 0; t < 20; t++) {
			futures.add(pool.submit(new Callable<BillCodeRuleVO>() {
				public BillCodeRuleVO call() throws Exception {
					return dailyRule("after");
				}
			}));
		}
		Set<String> keys = new HashSet<String>();
		List<String> codes = new ArrayList<String>();
		for (Future<BillCodeRuleVO> f : futures) {
			keys.add(f.get().getBaseVO().getStrPk_billcodebase());
			codes.add(f.get().getBaseVO().getStrRulecode());
		}
		pool.shutdown();
		assertEquals(20, keys.size());
		for (String code : codes) {
			assertEquals(3, ruleMgr.getBillCodeRule(code).getElems().length);
		}
	}

	@Test
	public void referenceElementKeepsSeparateSerials() throws Exception {
		// a string attribute of the bill, padded on the left to 3 characters, is the serial's reference
		BillCodeRuleVO rule = saveRule("after", elem(1, IBillCodeElemVO.TYPE_BILLSTRINGATTR, 3, "", IBillCodeElemVO.REF_REALVALUE, null),
				elem(2, IBillCodeElemVO.TYPE_CONST, 1, "-", 0, null),
				elem(3, IBillCodeElemVO.TYPE_SN, 4, IBillCodeElemVO.SN_GENETATOR_PUREDIGITAL, 0, null));
		// REF_REALVALUE makes the attribute value the serial's reference, so "B" starts its own
		// count at 0001 and "A" goes on to 0002.
		assertEquals("00A-0001", provider.getBillCode(rule, bill("A"), null, null));
		assertEquals("00B-0001", provider.getBillCode(rule, bill("B"), null, null));
		String a2 = provider.getBillCode(rule, bill("A"), null, null);
		assertEquals("00A-0002", a2);
		// "WH7" already fills 3 characters, so no zero is added.
		assertEquals("WH7-0001", provider.getBillCode(rule, bill("WH7"), null, null));
		Set<String> refers = new HashSet<String>();
		for (PubBcrSn sn : snMgr.getMaxSNsByRulePk(rule.getBaseVO().getStrPk_billcodebase())) {
			refers.add(sn.getMarkstr());
		}
		// The reference strings hold the raw attribute values without padding.
		assertTrue(refers.containsAll(java.util.Arrays.asList("A", "B", "WH7")));

		// a returned number goes back to its own reference only
		provider.returnBillCode(rule, bill("A"), null, a2);
		// B goes on from its own counter, and the number returned for A comes back only to A.
		assertEquals("00B-0002", provider.getBillCode(rule, bill("B"), null, null));
		assertEquals("00A-0002", provider.getBillCode(rule, bill("A"), null, null));
	}

	@Test
	public void elementRules() throws Exception {
		// serial of one digit runs out after 9 numbers
		BillCodeRuleVO small = saveRule("after", elem(1, IBillCodeElemVO.TYPE_CONST, 3, " Q ", 0, null),
				elem(2, IBillCodeElemVO.TYPE_SYSTIME, 4, "", IBillCodeElemVO.REF_MON, "yyMM"),
				elem(3, IBillCodeElemVO.TYPE_SN, 1, IBillCodeElemVO.SN_GENETATOR_PUREDIGITAL, 0, null));
		String[] nine = provider.getBatchBillCodes(small, null, null, null, 9);
		// the constant is trimmed; the date shows as yyMM and the serial restarts per month
		assertEquals("Q" + today().substring(2, 6) + "9", nine[8]);
		// The reference keeps year and month as yyyyMM although the display is yyMM, so the serial
		// restarts each month.
		assertEquals("^sysdate^" + today().substring(0, 6),
				snMgr.getMaxSNsByRulePk(small.getBaseVO().getStrPk_billcodebase()).get(0).getMarkstr());
		try {
			provider.getBillCode(small, null, null, null);
			fail("serial exhausted");
		} catch (BillCodeException expected) {
		}

		// two serial elements, or an element type with no processor, are refused
		try {
			provider.getBillCode(saveRule("after", elem(1, IBillCodeElemVO.TYPE_SN, 2, "0", 0, null),
					elem(2, IBillCodeElemVO.TYPE_SN, 2, "0", 0, null)), null, null, null);
			fail("two serials");
		} catch (BillCodeException expected) {
		}
		try {
			provider.getBillCode(saveRule("after", elem(1, 9, 2, "", 0, null),
					elem(2, IBillCodeElemVO.TYPE_SN, 2, "0", 0, null)), null, null, null);
			fail("no processor");
		} catch (BillCodeException expected) {
		}

		// a random-code rule gives a 32-character code and bypasses the serials
		BillCodeRuleVO random = dailyRule("after");
		((PubBcrRulebase) random.getBaseVO()).setIsgetpk("Y");
		// isgetpk was changed only on the in-memory VO, never saved, yet the provider follows it:
		// it gives a 32-character code and creates no serial row.
		String code = provider.getBillCode(random, null, null, null);
		assertEquals(32, code.length());
		assertTrue(snMgr.getMaxSNsByRulePk(random.getBaseVO().getStrPk_billcodebase()).isEmpty());
	}

	@Test
	public void failedSaveKeepsTheRuleItReplaces() throws Exception {
		BillCodeRuleVO rule = dailyRule("after");
		BillCodeRuleVO broken = new BillCodeRuleVO();
		// Reusing the saved base VO makes this save replace the same rule.
		broken.setBaseVO(rule.getBaseVO());
		// the second element's value is longer than its column, so its save fails
		broken.setElems(new PubBcrElem[] { elem(1, IBillCodeElemVO.TYPE_CONST, 2, "BX", 0, null),
				elem(2, IBillCodeElemVO.TYPE_CONST, 2, String.format("%0101d", 0), 0, null) });
		// A String.format("%0101d", 0) value is 101 zeros, too long for the second element's
		// column.
		try {
			ruleMgr.saveBillCodeRule(broken);
			fail("element not stored");
		} catch (RuntimeException expected) {
		}
		// The old rule still has its 3 elements, so the failed save left none of the new elements
		// behind.
		assertEquals(3, ruleMgr.getBillCodeRule(rule.getBaseVO().getStrRulecode()).getElems().length);
	}

	/**
	 * The bill object is the string itself: the string and entity fetchers all return it, and the
	 * business time is the current time.
	 */
	private static BillCodeBillVO bill(final String warehouse) {
		BillCodeBillVO vo = new BillCodeBillVO();
		vo.setBillVO(warehouse);
		vo.setValueFetcher(new IBillVOFieldValueFetcher() {
			public Date getBillBusiTimeAttrVal(IBillCodeElemVO elemVO, Object billVO) {
				return new Date();
			}

			public String getBillStrAttrVal(IBillCodeElemVO elemVO, Object billVO) {
				return (String) billVO;
			}

			public String getBillEntityAttrVal(IBillCodeElemVO elemVO, Object billVO) {
				return (String) billVO;
			}

			public String getBillEntityAttrKey(IBillCodeElemVO elemVO, Object billVO) {
				return (String) billVO;
			}
		});
		return vo;
	}
}
