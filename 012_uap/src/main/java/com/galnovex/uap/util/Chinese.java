/*
 * Converts Chinese characters to pinyin syllables, and tests characters against a fixed Unicode
 * range. Each character is encoded as GBK, and its two-byte code is located in a sorted table of
 * syllable start codes. A static initializer fills the parallel PINYIN and BOUNDARIES arrays, then
 * negates every boundary so getPinYin(char) can compare them with a code shifted down by 65536.
 * The String overload calls the char overload once per character and keeps any character that
 * yields no syllable. The isChinese pair works on UTF-16 values alone and never reads the table.
 */
package com.galnovex.uap.util;

/**
 * Has only static members, so callers use it without an instance and no per-object state exists.
 */
public class Chinese {
	/**
	 * PINYIN[i] is the syllable for every code from BOUNDARIES[i] up to, but not including,
	 * BOUNDARIES[i + 1].
	 */
	private static String[] PINYIN;
	/**
	 * After the static initializer, this holds each syllable's starting GBK code minus 65536, in
	 * ascending order. The backward scan in getPinYin(char) depends on that order, so a new entry
	 * must go at its sorted position, at the same index in both arrays.
	 */
	private static int[] BOUNDARIES;
	/**
	 * Indices 0 to 396 are assigned below, matching this value. A larger count leaves trailing
	 * slots unset, and a smaller one makes the assignments throw ArrayIndexOutOfBoundsException
	 * during class initialization.
	 */
	private static int COUNT = 397;

	// Pinyin syllables paired with the GBK code where each one starts; the codes are stored negated.
	static {
		// Both arrays get the same length so that one index always pairs a syllable with its
		// boundary.
		PINYIN = new String[COUNT];
		BOUNDARIES = new int[COUNT];

		// Each boundary is written as 65536 minus the syllable's first GBK code. For "a", 65536 -
		// 20319 = 45217, which is the two-byte code 0xB0A1. The written values fall as the
		// syllables advance through the table.
		PINYIN[0] = "a";
		BOUNDARIES[0] = 20319;
		PINYIN[1] = "ai";
		BOUNDARIES[1] = 20317;
		PINYIN[2] = "an";
		BOUNDARIES[2] = 20304;
		PINYIN[3] = "ang";
		BOUNDARIES[3] = 20295;
		PINYIN[4] = "ang";
		BOUNDARIES[4] = 20295;
		PINYIN[5] = "ao";
		BOUNDARIES[5] = 20292;
		PINYIN[6] = "ba";
		BOUNDARIES[6] = 20283;
		PINYIN[7] = "bai";
		BOUNDARIES[7] = 20265;
		PINYIN[8] = "ban";
		BOUNDARIES[8] = 20257;
		PINYIN[9] = "bang";
		BOUNDARIES[9] = 20242;
		PINYIN[10] = "bao";
		BOUNDARIES[10] = 20230;
		PINYIN[11] = "bei";
		BOUNDARIES[11] = 20051;
		PINYIN[12] = "ben";
		BOUNDARIES[12] = 20036;
		PINYIN[13] = "beng";
		BOUNDARIES[13] = 20032;
		PINYIN[14] = "bi";
		BOUNDARIES[14] = 20026;
		PINYIN[15] = "bian";
		BOUNDARIES[15] = 20002;
		PINYIN[16] = "biao";
		BOUNDARIES[16] = 19990;
		PINYIN[17] = "bie";
		BOUNDARIES[17] = 19986;
		PINYIN[18] = "bin";
		BOUNDARIES[18] = 19982;
		PINYIN[19] = "bing";
		BOUNDARIES[19] = 19976;
		PINYIN[20] = "bo";
		BOUNDARIES[20] = 19805;
		PINYIN[21] = "bu";
		BOUNDARIES[21] = 19784;
		PINYIN[22] = "ca";
		BOUNDARIES[22] = 19775;
		PINYIN[23] = "cai";
		BOUNDARIES[23] = 19774;
		PINYIN[24] = "can";
		BOUNDARIES[24] = 19763;
		PINYIN[25] = "cang";
		BOUNDARIES[25] = 19756;
		PINYIN[26] = "cao";
		BOUNDARIES[26] = 19751;
		PINYIN[27] = "ce";
		BOUNDARIES[27] = 19746;
		PINYIN[28] = "ceng";
		BOUNDARIES[28] = 19741;
		PINYIN[29] = "cha";
		BOUNDARIES[29] = 19739;
		PINYIN[30] = "chai";
		BOUNDARIES[30] = 19728;
		PINYIN[31] = "chan";
		BOUNDARIES[31] = 19725;
		PINYIN[32] = "chang";
		BOUNDARIES[32] = 19715;
		PINYIN[33] = "chao";
		BOUNDARIES[33] = 19540;
		PINYIN[34] = "che";
		BOUNDARIES[34] = 19531;
		PINYIN[35] = "chen";
		BOUNDARIES[35] = 19525;
		PINYIN[36] = "cheng";
		BOUNDARIES[36] = 19515;
		PINYIN[37] = "chi";
		BOUNDARIES[37] = 19500;
		PINYIN[38] = "chong";
		BOUNDARIES[38] = 19484;
		PINYIN[39] = "chou";
		BOUNDARIES[39] = 19479;
		PINYIN[40] = "chu";
		BOUNDARIES[40] = 19467;
		PINYIN[41] = "chuai";
		BOUNDARIES[41] = 19289;
		PINYIN[42] = "chuan";
		BOUNDARIES[42] = 19288;
		PINYIN[43] = "chuang";
		BOUNDARIES[43] = 19281;
		PINYIN[44] = "chui";
		BOUNDARIES[44] = 19275;
		PINYIN[45] = "chun";
		BOUNDARIES[45] = 19270;
		PINYIN[46] = "chuo";
		BOUNDARIES[46] = 19263;
		PINYIN[47] = "ci";
		BOUNDARIES[47] = 19261;
		PINYIN[48] = "cong";
		BOUNDARIES[48] = 19249;
		PINYIN[49] = "cou";
		BOUNDARIES[49] = 19243;
		PINYIN[50] = "cu";
		BOUNDARIES[50] = 19242;
		PINYIN[51] = "cuan";
		BOUNDARIES[51] = 19238;
		PINYIN[52] = "cui";
		BOUNDARIES[52] = 19235;
		PINYIN[53] = "cun";
		BOUNDARIES[53] = 19227;
		PINYIN[54] = "cuo";
		BOUNDARIES[54] = 19224;
		PINYIN[55] = "da";
		BOUNDARIES[55] = 19218;
		PINYIN[56] = "dai";
		BOUNDARIES[56] = 19212;
		PINYIN[57] = "dan";
		BOUNDARIES[57] = 19038;
		PINYIN[58] = "dang";
		BOUNDARIES[58] = 19023;
		PINYIN[59] = "dao";
		BOUNDARIES[59] = 19018;
		PINYIN[60] = "de";
		BOUNDARIES[60] = 19006;
		PINYIN[61] = "deng";
		BOUNDARIES[61] = 19003;
		PINYIN[62] = "di";
		BOUNDARIES[62] = 18996;
		PINYIN[63] = "dian";
		BOUNDARIES[63] = 18977;
		PINYIN[64] = "diao";
		BOUNDARIES[64] = 18961;
		PINYIN[65] = "die";
		BOUNDARIES[65] = 18952;
		PINYIN[66] = "ding";
		BOUNDARIES[66] = 18783;
		PINYIN[67] = "diu";
		BOUNDARIES[67] = 18774;
		PINYIN[68] = "dong";
		BOUNDARIES[68] = 18773;
		PINYIN[69] = "dou";
		BOUNDARIES[69] = 18763;
		PINYIN[70] = "du";
		BOUNDARIES[70] = 18756;
		PINYIN[71] = "duan";
		BOUNDARIES[71] = 18741;
		PINYIN[72] = "dui";
		BOUNDARIES[72] = 18735;
		PINYIN[73] = "dun";
		BOUNDARIES[73] = 18731;
		PINYIN[74] = "duo";
		BOUNDARIES[74] = 18722;
		PINYIN[75] = "e";
		BOUNDARIES[75] = 18710;
		PINYIN[76] = "en";
		BOUNDARIES[76] = 18697;
		PINYIN[77] = "er";
		BOUNDARIES[77] = 18696;
		PINYIN[78] = "fa";
		BOUNDARIES[78] = 18526;
		PINYIN[79] = "fan";
		BOUNDARIES[79] = 18518;
		PINYIN[80] = "fang";
		BOUNDARIES[80] = 18501;
		PINYIN[81] = "fei";
		BOUNDARIES[81] = 18490;
		PINYIN[82] = "fen";
		BOUNDARIES[82] = 18478;
		PINYIN[83] = "feng";
		BOUNDARIES[83] = 18463;
		PINYIN[84] = "fo";
		BOUNDARIES[84] = 18448;
		PINYIN[85] = "fou";
		BOUNDARIES[85] = 18447;
		PINYIN[86] = "fu";
		BOUNDARIES[86] = 18446;
		PINYIN[87] = "ga";
		BOUNDARIES[87] = 18239;
		PINYIN[88] = "gai";
		BOUNDARIES[88] = 18237;
		PINYIN[89] = "gan";
		BOUNDARIES[89] = 18231;
		PINYIN[90] = "gang";
		BOUNDARIES[90] = 18220;
		PINYIN[91] = "gao";
		BOUNDARIES[91] = 18211;
		PINYIN[92] = "ge";
		BOUNDARIES[92] = 18201;
		PINYIN[93] = "gei";
		BOUNDARIES[93] = 18184;
		PINYIN[94] = "gen";
		BOUNDARIES[94] = 18183;
		PINYIN[95] = "geng";
		BOUNDARIES[95] = 18181;
		PINYIN[96] = "gong";
		BOUNDARIES[96] = 18012;
		PINYIN[97] = "gou";
		BOUNDARIES[97] = 17997;
		PINYIN[98] = "gu";
		BOUNDARIES[98] = 17988;
		PINYIN[99] = "gua";
		BOUNDARIES[99] = 17970;
		PINYIN[100] = "guai";
		BOUNDARIES[100] = 17964;
		PINYIN[101] = "guan";
		BOUNDARIES[101] = 17961;
		PINYIN[102] = "guang";
		BOUNDARIES[102] = 17950;
		PINYIN[103] = "gui";
		BOUNDARIES[103] = 17947;
		PINYIN[104] = "gun";
		BOUNDARIES[104] = 17931;
		PINYIN[105] = "guo";
		BOUNDARIES[105] = 17928;
		PINYIN[106] = "ha";
		BOUNDARIES[106] = 17922;
		PINYIN[107] = "hai";
		BOUNDARIES[107] = 17759;
		PINYIN[108] = "han";
		BOUNDARIES[108] = 17752;
		PINYIN[109] = "hang";
		BOUNDARIES[109] = 17733;
		PINYIN[110] = "hao";
		BOUNDARIES[110] = 17730;
		PINYIN[111] = "he";
		BOUNDARIES[111] = 17721;
		PINYIN[112] = "hei";
		BOUNDARIES[112] = 17703;
		PINYIN[113] = "hen";
		BOUNDARIES[113] = 17701;
		PINYIN[114] = "heng";
		BOUNDARIES[114] = 17697;
		PINYIN[115] = "hong";
		BOUNDARIES[115] = 17692;
		PINYIN[116] = "hou";
		BOUNDARIES[116] = 17683;
		PINYIN[117] = "hu";
		BOUNDARIES[117] = 17676;
		PINYIN[118] = "hua";
		BOUNDARIES[118] = 17496;
		PINYIN[119] = "huai";
		BOUNDARIES[119] = 17487;
		PINYIN[120] = "huan";
		BOUNDARIES[120] = 17482;
		PINYIN[121] = "huang";
		BOUNDARIES[121] = 17468;
		PINYIN[122] = "hui";
		BOUNDARIES[122] = 17454;
		PINYIN[123] = "hun";
		BOUNDARIES[123] = 17433;
		PINYIN[124] = "huo";
		BOUNDARIES[124] = 17427;
		PINYIN[125] = "ji";
		BOUNDARIES[125] = 17417;
		PINYIN[126] = "jia";
		BOUNDARIES[126] = 17202;
		PINYIN[127] = "jian";
		BOUNDARIES[127] = 17185;
		PINYIN[128] = "jiang";
		BOUNDARIES[128] = 16983;
		PINYIN[129] = "jiao";
		BOUNDARIES[129] = 16970;
		PINYIN[130] = "jie";
		BOUNDARIES[130] = 16942;
		PINYIN[131] = "jin";
		BOUNDARIES[131] = 16915;
		PINYIN[132] = "jing";
		BOUNDARIES[132] = 16733;
		PINYIN[133] = "jiong";
		BOUNDARIES[133] = 16708;
		PINYIN[134] = "jiu";
		BOUNDARIES[134] = 16706;
		PINYIN[135] = "ju";
		BOUNDARIES[135] = 16689;
		PINYIN[136] = "juan";
		BOUNDARIES[136] = 16664;
		PINYIN[137] = "jue";
		BOUNDARIES[137] = 16657;
		PINYIN[138] = "jun";
		BOUNDARIES[138] = 16647;
		PINYIN[139] = "ka";
		BOUNDARIES[139] = 16474;
		PINYIN[140] = "kai";
		BOUNDARIES[140] = 16470;
		PINYIN[141] = "kan";
		BOUNDARIES[141] = 16465;
		PINYIN[142] = "kang";
		BOUNDARIES[142] = 16459;
		PINYIN[143] = "kao";
		BOUNDARIES[143] = 16452;
		PINYIN[144] = "ke";
		BOUNDARIES[144] = 16448;
		PINYIN[145] = "ken";
		BOUNDARIES[145] = 16433;
		PINYIN[146] = "keng";
		BOUNDARIES[146] = 16429;
		PINYIN[147] = "kong";
		BOUNDARIES[147] = 16427;
		PINYIN[148] = "kou";
		BOUNDARIES[148] = 16423;
		PINYIN[149] = "ku";
		BOUNDARIES[149] = 16419;
		PINYIN[150] = "kua";
		BOUNDARIES[150] = 16412;
		PINYIN[151] = "kuai";
		BOUNDARIES[151] = 16407;
		PINYIN[152] = "kuan";
		BOUNDARIES[152] = 16403;
		PINYIN[153] = "kuang";
		BOUNDARIES[153] = 16401;
		PINYIN[154] = "kui";
		BOUNDARIES[154] = 16393;
		PINYIN[155] = "kun";
		BOUNDARIES[155] = 16220;
		PINYIN[156] = "kuo";
		BOUNDARIES[156] = 16216;
		PINYIN[157] = "la";
		BOUNDARIES[157] = 16212;
		PINYIN[158] = "lai";
		BOUNDARIES[158] = 16205;
		PINYIN[159] = "lan";
		BOUNDARIES[159] = 16202;
		PINYIN[160] = "lang";
		BOUNDARIES[160] = 16187;
		PINYIN[161] = "lao";
		BOUNDARIES[161] = 16180;
		PINYIN[162] = "le";
		BOUNDARIES[162] = 16171;
		PINYIN[163] = "lei";
		BOUNDARIES[163] = 16169;
		PINYIN[164] = "leng";
		BOUNDARIES[164] = 16158;
		PINYIN[165] = "li";
		BOUNDARIES[165] = 16155;
		PINYIN[166] = "lia";
		BOUNDARIES[166] = 15959;
		PINYIN[167] = "lian";
		BOUNDARIES[167] = 15958;
		PINYIN[168] = "liang";
		BOUNDARIES[168] = 15944;
		PINYIN[169] = "liao";
		BOUNDARIES[169] = 15933;
		PINYIN[170] = "lie";
		BOUNDARIES[170] = 15920;
		PINYIN[171] = "lin";
		BOUNDARIES[171] = 15915;
		PINYIN[172] = "ling";
		BOUNDARIES[172] = 15903;
		PINYIN[173] = "liu";
		BOUNDARIES[173] = 15889;
		PINYIN[174] = "long";
		BOUNDARIES[174] = 15878;
		PINYIN[175] = "lou";
		BOUNDARIES[175] = 15707;
		PINYIN[176] = "lu";
		BOUNDARIES[176] = 15701;
		PINYIN[177] = "lv";
		BOUNDARIES[177] = 15681;
		PINYIN[178] = "luan";
		BOUNDARIES[178] = 15667;
		PINYIN[179] = "lue";
		BOUNDARIES[179] = 15661;
		PINYIN[180] = "lun";
		BOUNDARIES[180] = 15659;
		PINYIN[181] = "luo";
		BOUNDARIES[181] = 15652;
		PINYIN[182] = "ma";
		BOUNDARIES[182] = 15640;
		PINYIN[183] = "mai";
		BOUNDARIES[183] = 15631;
		PINYIN[184] = "man";
		BOUNDARIES[184] = 15625;
		PINYIN[185] = "mang";
		BOUNDARIES[185] = 15454;
		PINYIN[186] = "mao";
		BOUNDARIES[186] = 15448;
		PINYIN[187] = "me";
		BOUNDARIES[187] = 15436;
		PINYIN[188] = "mei";
		BOUNDARIES[188] = 15435;
		PINYIN[189] = "men";
		BOUNDARIES[189] = 15419;
		PINYIN[190] = "meng";
		BOUNDARIES[190] = 15416;
		PINYIN[191] = "mi";
		BOUNDARIES[191] = 15408;
		PINYIN[192] = "mian";
		BOUNDARIES[192] = 15394;
		PINYIN[193] = "miao";
		BOUNDARIES[193] = 15385;
		PINYIN[194] = "mie";
		BOUNDARIES[194] = 15377;
		PINYIN[195] = "min";
		BOUNDARIES[195] = 15375;
		PINYIN[196] = "ming";
		BOUNDARIES[196] = 15369;
		PINYIN[197] = "miu";
		BOUNDARIES[197] = 15363;
		PINYIN[198] = "mo";
		BOUNDARIES[198] = 15362;
		PINYIN[199] = "mou";
		BOUNDARIES[199] = 15183;
		PINYIN[200] = "mu";
		BOUNDARIES[200] = 15180;
		PINYIN[201] = "na";
		BOUNDARIES[201] = 15165;
		PINYIN[202] = "nai";
		BOUNDARIES[202] = 15158;
		PINYIN[203] = "nan";
		BOUNDARIES[203] = 15153;
		PINYIN[204] = "nang";
		BOUNDARIES[204] = 15150;
		PINYIN[205] = "nao";
		BOUNDARIES[205] = 15149;
		PINYIN[206] = "ne";
		BOUNDARIES[206] = 15144;
		PINYIN[207] = "nei";
		BOUNDARIES[207] = 15143;
		PINYIN[208] = "nen";
		BOUNDARIES[208] = 15141;
		PINYIN[209] = "neng";
		BOUNDARIES[209] = 15140;
		PINYIN[210] = "ni";
		BOUNDARIES[210] = 15139;
		PINYIN[211] = "nian";
		BOUNDARIES[211] = 15128;
		PINYIN[212] = "niang";
		BOUNDARIES[212] = 15121;
		PINYIN[213] = "niao";
		BOUNDARIES[213] = 15119;
		PINYIN[214] = "nie";
		BOUNDARIES[214] = 15117;
		PINYIN[215] = "nin";
		BOUNDARIES[215] = 15110;
		PINYIN[216] = "ning";
		BOUNDARIES[216] = 15109;
		PINYIN[217] = "niu";
		BOUNDARIES[217] = 14941;
		PINYIN[218] = "nong";
		BOUNDARIES[218] = 14937;
		PINYIN[219] = "nu";
		BOUNDARIES[219] = 14933;
		PINYIN[220] = "nv";
		BOUNDARIES[220] = 14930;
		PINYIN[221] = "nuan";
		BOUNDARIES[221] = 14929;
		PINYIN[222] = "nue";
		BOUNDARIES[222] = 14928;
		PINYIN[223] = "nuo";
		BOUNDARIES[223] = 14926;
		PINYIN[224] = "o";
		BOUNDARIES[224] = 14922;
		PINYIN[225] = "ou";
		BOUNDARIES[225] = 14921;
		PINYIN[226] = "pa";
		BOUNDARIES[226] = 14914;
		PINYIN[227] = "pai";
		BOUNDARIES[227] = 14908;
		PINYIN[228] = "pan";
		BOUNDARIES[228] = 14902;
		PINYIN[229] = "pang";
		BOUNDARIES[229] = 14894;
		PINYIN[230] = "pao";
		BOUNDARIES[230] = 14889;
		PINYIN[231] = "pei";
		BOUNDARIES[231] = 14882;
		PINYIN[232] = "pen";
		BOUNDARIES[232] = 14873;
		PINYIN[233] = "peng";
		BOUNDARIES[233] = 14871;
		PINYIN[234] = "pi";
		BOUNDARIES[234] = 14857;
		PINYIN[235] = "pian";
		BOUNDARIES[235] = 14678;
		PINYIN[236] = "piao";
		BOUNDARIES[236] = 14674;
		PINYIN[237] = "pie";
		BOUNDARIES[237] = 14670;
		PINYIN[238] = "pin";
		BOUNDARIES[238] = 14668;
		PINYIN[239] = "ping";
		BOUNDARIES[239] = 14663;
		PINYIN[240] = "po";
		BOUNDARIES[240] = 14654;
		PINYIN[241] = "pu";
		BOUNDARIES[241] = 14645;
		PINYIN[242] = "qi";
		BOUNDARIES[242] = 14630;
		PINYIN[243] = "qia";
		BOUNDARIES[243] = 14594;
		PINYIN[244] = "qian";
		BOUNDARIES[244] = 14429;
		PINYIN[245] = "qiang";
		BOUNDARIES[245] = 14407;
		PINYIN[246] = "qiao";
		BOUNDARIES[246] = 14399;
		PINYIN[247] = "qie";
		BOUNDARIES[247] = 14384;
		PINYIN[248] = "qin";
		BOUNDARIES[248] = 14379;
		PINYIN[249] = "qing";
		BOUNDARIES[249] = 14368;
		PINYIN[250] = "qiong";
		BOUNDARIES[250] = 14355;
		PINYIN[251] = "qiu";
		BOUNDARIES[251] = 14353;
		PINYIN[252] = "qu";
		BOUNDARIES[252] = 14345;
		PINYIN[253] = "quan";
		BOUNDARIES[253] = 14170;
		PINYIN[254] = "que";
		BOUNDARIES[254] = 14159;
		PINYIN[255] = "qun";
		BOUNDARIES[255] = 14151;
		PINYIN[256] = "ran";
		BOUNDARIES[256] = 14149;
		PINYIN[257] = "rang";
		BOUNDARIES[257] = 14145;
		PINYIN[258] = "rao";
		BOUNDARIES[258] = 14140;
		PINYIN[259] = "re";
		BOUNDARIES[259] = 14137;
		PINYIN[260] = "ren";
		BOUNDARIES[260] = 14135;
		PINYIN[261] = "reng";
		BOUNDARIES[261] = 14125;
		PINYIN[262] = "ri";
		BOUNDARIES[262] = 14123;
		PINYIN[263] = "rong";
		BOUNDARIES[263] = 14122;
		PINYIN[264] = "rou";
		BOUNDARIES[264] = 14112;
		PINYIN[265] = "ru";
		BOUNDARIES[265] = 14109;
		PINYIN[266] = "ruan";
		BOUNDARIES[266] = 14099;
		PINYIN[267] = "rui";
		BOUNDARIES[267] = 14097;
		PINYIN[268] = "run";
		BOUNDARIES[268] = 14094;
		PINYIN[269] = "ruo";
		BOUNDARIES[269] = 14092;
		PINYIN[270] = "sa";
		BOUNDARIES[270] = 14090;
		PINYIN[271] = "sai";
		BOUNDARIES[271] = 14087;
		PINYIN[272] = "san";
		BOUNDARIES[272] = 14083;
		PINYIN[273] = "sang";
		BOUNDARIES[273] = 13917;
		PINYIN[274] = "sao";
		BOUNDARIES[274] = 13914;
		PINYIN[275] = "se";
		BOUNDARIES[275] = 13910;
		PINYIN[276] = "sen";
		BOUNDARIES[276] = 13907;
		PINYIN[277] = "seng";
		BOUNDARIES[277] = 13906;
		PINYIN[278] = "sha";
		BOUNDARIES[278] = 13905;
		PINYIN[279] = "shai";
		BOUNDARIES[279] = 13896;
		PINYIN[280] = "shan";
		BOUNDARIES[280] = 13894;
		PINYIN[281] = "shang";
		BOUNDARIES[281] = 13878;
		PINYIN[282] = "shao";
		BOUNDARIES[282] = 13870;
		PINYIN[283] = "she";
		BOUNDARIES[283] = 13859;
		PINYIN[284] = "shen";
		BOUNDARIES[284] = 13847;
		PINYIN[285] = "sheng";
		BOUNDARIES[285] = 13831;
		PINYIN[286] = "shi";
		BOUNDARIES[286] = 13658;
		PINYIN[287] = "shou";
		BOUNDARIES[287] = 13611;
		PINYIN[288] = "shu";
		BOUNDARIES[288] = 13601;
		PINYIN[289] = "shua";
		BOUNDARIES[289] = 13406;
		PINYIN[290] = "shuai";
		BOUNDARIES[290] = 13404;
		PINYIN[291] = "shuan";
		BOUNDARIES[291] = 13400;
		PINYIN[292] = "shuang";
		BOUNDARIES[292] = 13398;
		PINYIN[293] = "shui";
		BOUNDARIES[293] = 13395;
		PINYIN[294] = "shun";
		BOUNDARIES[294] = 13391;
		PINYIN[295] = "shuo";
		BOUNDARIES[295] = 13387;
		PINYIN[296] = "si";
		BOUNDARIES[296] = 13383;
		PINYIN[297] = "song";
		BOUNDARIES[297] = 13367;
		PINYIN[298] = "sou";
		BOUNDARIES[298] = 13359;
		PINYIN[299] = "su";
		BOUNDARIES[299] = 13356;
		PINYIN[300] = "suan";
		BOUNDARIES[300] = 13343;
		PINYIN[301] = "sui";
		BOUNDARIES[301] = 13340;
		PINYIN[302] = "sun";
		BOUNDARIES[302] = 13329;
		PINYIN[303] = "suo";
		BOUNDARIES[303] = 13326;
		PINYIN[304] = "ta";
		BOUNDARIES[304] = 13318;
		PINYIN[305] = "tai";
		BOUNDARIES[305] = 13147;
		PINYIN[306] = "tan";
		BOUNDARIES[306] = 13138;
		PINYIN[307] = "tang";
		BOUNDARIES[307] = 13120;
		PINYIN[308] = "tao";
		BOUNDARIES[308] = 13107;
		PINYIN[309] = "te";
		BOUNDARIES[309] = 13096;
		PINYIN[310] = "teng";
		BOUNDARIES[310] = 13095;
		PINYIN[311] = "ti";
		BOUNDARIES[311] = 13091;
		PINYIN[312] = "tian";
		BOUNDARIES[312] = 13076;
		PINYIN[313] = "tiao";
		BOUNDARIES[313] = 13068;
		PINYIN[314] = "tie";
		BOUNDARIES[314] = 13063;
		PINYIN[315] = "ting";
		BOUNDARIES[315] = 13060;
		PINYIN[316] = "tong";
		BOUNDARIES[316] = 12888;
		PINYIN[317] = "tou";
		BOUNDARIES[317] = 12875;
		PINYIN[318] = "tu";
		BOUNDARIES[318] = 12871;
		PINYIN[319] = "tuan";
		BOUNDARIES[319] = 12860;
		PINYIN[320] = "tui";
		BOUNDARIES[320] = 12858;
		PINYIN[321] = "tun";
		BOUNDARIES[321] = 12852;
		PINYIN[322] = "tuo";
		BOUNDARIES[322] = 12849;
		PINYIN[323] = "wa";
		BOUNDARIES[323] = 12838;
		PINYIN[324] = "wai";
		BOUNDARIES[324] = 12831;
		PINYIN[325] = "wan";
		BOUNDARIES[325] = 12829;
		PINYIN[326] = "wang";
		BOUNDARIES[326] = 12812;
		PINYIN[327] = "wei";
		BOUNDARIES[327] = 12802;
		PINYIN[328] = "wen";
		BOUNDARIES[328] = 12607;
		PINYIN[329] = "weng";
		BOUNDARIES[329] = 12597;
		PINYIN[330] = "wo";
		BOUNDARIES[330] = 12594;
		PINYIN[331] = "wu";
		BOUNDARIES[331] = 12585;
		PINYIN[332] = "xi";
		BOUNDARIES[332] = 12556;
		PINYIN[333] = "xia";
		BOUNDARIES[333] = 12359;
		PINYIN[334] = "xian";
		BOUNDARIES[334] = 12346;
		PINYIN[335] = "xiang";
		BOUNDARIES[335] = 12320;
		PINYIN[336] = "xiao";
		BOUNDARIES[336] = 12300;
		PINYIN[337] = "xie";
		BOUNDARIES[337] = 12120;
		PINYIN[338] = "xin";
		BOUNDARIES[338] = 12099;
		PINYIN[339] = "xing";
		BOUNDARIES[339] = 12089;
		PINYIN[340] = "xiong";
		BOUNDARIES[340] = 12074;
		PINYIN[341] = "xiu";
		BOUNDARIES[341] = 12067;
		PINYIN[342] = "xu";
		BOUNDARIES[342] = 12058;
		PINYIN[343] = "xuan";
		BOUNDARIES[343] = 12039;
		PINYIN[344] = "xue";
		BOUNDARIES[344] = 11867;
		PINYIN[345] = "xun";
		BOUNDARIES[345] = 11861;
		PINYIN[346] = "ya";
		BOUNDARIES[346] = 11847;
		PINYIN[347] = "yan";
		BOUNDARIES[347] = 11831;
		PINYIN[348] = "yang";
		BOUNDARIES[348] = 11798;
		PINYIN[349] = "yao";
		BOUNDARIES[349] = 11781;
		PINYIN[350] = "ye";
		BOUNDARIES[350] = 11604;
		PINYIN[351] = "yi";
		BOUNDARIES[351] = 11589;
		PINYIN[352] = "yin";
		BOUNDARIES[352] = 11536;
		PINYIN[353] = "ying";
		BOUNDARIES[353] = 11358;
		PINYIN[354] = "yo";
		BOUNDARIES[354] = 11340;
		PINYIN[355] = "yong";
		BOUNDARIES[355] = 11339;
		PINYIN[356] = "you";
		BOUNDARIES[356] = 11324;
		PINYIN[357] = "yu";
		BOUNDARIES[357] = 11303;
		PINYIN[358] = "yuan";
		BOUNDARIES[358] = 11097;
		PINYIN[359] = "yue";
		BOUNDARIES[359] = 11077;
		PINYIN[360] = "yun";
		BOUNDARIES[360] = 11067;
		PINYIN[361] = "za";
		BOUNDARIES[361] = 11055;
		PINYIN[362] = "zai";
		BOUNDARIES[362] = 11052;
		PINYIN[363] = "zan";
		BOUNDARIES[363] = 11045;
		PINYIN[364] = "zang";
		BOUNDARIES[364] = 11041;
		PINYIN[365] = "zao";
		BOUNDARIES[365] = 11038;
		PINYIN[366] = "ze";
		BOUNDARIES[366] = 11024;
		PINYIN[367] = "zei";
		BOUNDARIES[367] = 11020;
		PINYIN[368] = "zen";
		BOUNDARIES[368] = 11019;
		PINYIN[369] = "zeng";
		BOUNDARIES[369] = 11018;
		PINYIN[370] = "zha";
		BOUNDARIES[370] = 11014;
		PINYIN[371] = "zhai";
		BOUNDARIES[371] = 10838;
		PINYIN[372] = "zhan";
		BOUNDARIES[372] = 10832;
		PINYIN[373] = "zhang";
		BOUNDARIES[373] = 10815;
		PINYIN[374] = "zhao";
		BOUNDARIES[374] = 10800;
		PINYIN[375] = "zhe";
		BOUNDARIES[375] = 10790;
		PINYIN[376] = "zhen";
		BOUNDARIES[376] = 10780;
		PINYIN[377] = "zheng";
		BOUNDARIES[377] = 10764;
		PINYIN[378] = "zhi";
		BOUNDARIES[378] = 10587;
		PINYIN[379] = "zhong";
		BOUNDARIES[379] = 10544;
		PINYIN[380] = "zhou";
		BOUNDARIES[380] = 10533;
		PINYIN[381] = "zhu";
		BOUNDARIES[381] = 10519;
		PINYIN[382] = "zhua";
		BOUNDARIES[382] = 10331;
		PINYIN[383] = "zhuai";
		BOUNDARIES[383] = 10329;
		PINYIN[384] = "zhuan";
		BOUNDARIES[384] = 10328;
		PINYIN[385] = "zhuang";
		BOUNDARIES[385] = 10322;
		PINYIN[386] = "zhui";
		BOUNDARIES[386] = 10315;
		PINYIN[387] = "zhun";
		BOUNDARIES[387] = 10309;
		PINYIN[388] = "zhuo";
		BOUNDARIES[388] = 10307;
		PINYIN[389] = "zi";
		BOUNDARIES[389] = 10296;
		PINYIN[390] = "zong";
		BOUNDARIES[390] = 10281;
		PINYIN[391] = "zou";
		BOUNDARIES[391] = 10274;
		PINYIN[392] = "zu";
		BOUNDARIES[392] = 10270;
		PINYIN[393] = "zuan";
		BOUNDARIES[393] = 10262;
		PINYIN[394] = "zui";
		BOUNDARIES[394] = 10260;
		PINYIN[395] = "zun";
		BOUNDARIES[395] = 10256;
		PINYIN[396] = "zuo";
		BOUNDARIES[396] = 10254;

		// Negation turns the falling values into rising ones, from -20319 for "a" up to -10254 for
		// "zuo". Each then equals a GBK code minus 65536, the same form getPinYin(char) computes.
		// This loop must run only after every entry is set.
		for (int i = 0; i < COUNT; ++i)
			BOUNDARIES[i] = (-BOUNDARIES[i]);
	}

	/**
	 * Returns the syllable for one character. When its first GBK byte is below 128, it returns the
	 * character itself as a string. When the code lies outside the accepted range, it returns
	 * null.
	 */
	public static String getPinYin (final char character, final boolean capitalize) throws Exception {
		String pinyin = null;

		// getBytes with a charset name throws UnsupportedEncodingException when the runtime lacks
		// GBK, and that exception propagates to the caller.
		byte[] b = new String(new char[] { character }).getBytes("GBK");

		// Accumulates the encoded bytes as one unsigned number.
		int c = 0;

		// For a zero-length array, c stays 0 and becomes -65536 after the shift below. That is out
		// of range, so the result is null.
		int length = (b == null) ? 0 : b.length;
		// Single-byte codes pass through unchanged and uncapitalized, so 'A' gives "A" even when
		// capitalize is true.
		if ((length > 0) && (b[0] & 0xFF) < 128) {
			pinyin = new StringBuffer().append(character).toString();
		} else {
			for (int i = 0; i < length; ++i) {
				// Bytes are folded big-endian, with the first byte as the high part.
				c *= 256;
				// Java bytes are signed, so adding 256 recovers the unsigned value 128 to 255 of a
				// lead or trail byte.
				if (b[i] < 0)
					c += (b[i] + 256);
				else {
					c += b[i];
				}
			}
			// Shifting down by 65536 puts the code in the same negative form as BOUNDARIES. For
			// '中', encoded as 0xD6 0xD0, c = 214 * 256 + 208 = 54992, and 54992 - 65536 = -10544.
			c -= 65536;

			// After shifting back, this accepts codes 0xB0A1 to 0xD7F9. A code above the last
			// boundary, -10254, but not above -10247 still maps to "zuo". Any other non-ASCII
			// character, such as one encoded below 0xB0A1, leaves pinyin null.
			if ((c >= -20319) && (c <= -10247)) {
				// Scans from the highest boundary downward and stops at the first one not above c,
				// which starts the range containing c. For -10544, BOUNDARIES[380] is -10533 and
				// fails, while BOUNDARIES[379] is -10544 and matches, giving "zhong".
				for (int i = COUNT - 1; i >= 0; --i) {
					if (c >= BOUNDARIES[i]) {
						// capitalize uppercases only the first letter, so "zhong" becomes "Zhong".
						pinyin = capitalize ? capitalize(PINYIN[i]) : PINYIN[i];
						break;
					}

				}

			}

		}

		// Still null if the range check failed, which callers must handle.
		return pinyin;
	}

	/**
	 * Converts a whole string by concatenating the per-character results with no separator. So
	 * "中国" gives "zhongguo", or "ZhongGuo" with capitalize set. A null input returns null.
	 */
	public static String getPinYin (final String s, final boolean capitalize) {
		String pinyin = null;

		if (s == null) {
			return null;
		}
		// Any exception from a character abandons the whole string. The partly filled buffer is
		// discarded and the method returns null instead of partial text.
		try {
			char[] characters = s.toCharArray();
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < characters.length; ++i) {
				// For '国', encoded as 0xB9 0xFA, the shifted code is 47610 - 65536 = -17926. That
				// lies between the boundaries of "guo" (-17928) and "ha" (-17922), so the part is
				// "guo".
				String part = getPinYin(characters[i], capitalize);
				// A null part comes from a character outside the table's range. Appending the
				// original character instead keeps it in the output, so punctuation or unlisted
				// characters are never dropped.
				buffer.append((part != null) ? part : String.valueOf(characters[i]));
			}

			// Reached only when every character converted without an exception.
			pinyin = buffer.toString();
		}
		catch (Exception e) {
		}
		return pinyin;
	}

	/**
	 * Uppercases only the first character and leaves the rest as they are. Null returns null and
	 * an empty string returns unchanged, so substring(0, 1) runs only when there is at least one
	 * character.
	 */
	private static String capitalize (final String s) {
		if (s == null) {
			return null;
		}

		if (s.length() < 1) {
			return s;
		}
		// Splits off exactly one leading character; the tail is empty for a one-letter syllable
		// such as "a", giving "A".
		String head = s.substring(0, 1);
		String tail = s.substring(1, s.length());

		// toUpperCase uses the default locale, and the syllables in the table contain only ASCII
		// letters.
		return head.toUpperCase() + tail;
	}

	/**
	 * Returns true as soon as one character passes isChinese(char), so "abc中" is true and "" is
	 * false. A null argument throws NullPointerException from toCharArray.
	 */
	public static boolean isChinese (final String s) {
		char[] chars = s.toCharArray();

		for (char character : chars) {
			if (isChinese(character)) {
				return true;

			}

		}

		return false;
	}

	/**
	 * Checks the UTF-16 code unit against 19968 to 40869, which is 0x4E00 to 0x9FA5. This range is
	 * independent of the GBK table, so a character can pass here yet get null from
	 * getPinYin(char). Each half of a surrogate pair is above 0x9FA5, so neither half passes.
	 */
	public static boolean isChinese (final char c) {
		return (c >= 19968) && (c <= 40869);
	}
}
