package com.norretro.api.util;

import com.norretro.api.vo.VoPaptFive;

import java.util.ArrayList;
import java.util.List;

public class PaptFiveDataUtil {
	/**
	 * getPrefixs fills its list only when this equals the package name it checks. With any other
	 * value, including this empty default, the returned list is empty.
	 */
	private String packageName = "";

	/**
	 * 前缀列表，仅在包名为 com.selvira.zz 时填充
	 * @return 传入的列表（清空后重新填充），为 null 时新建
	 */
	public List getPrefixs(List list) {
		// The caller's list is emptied and refilled in place, so any entries it held are lost, and
		// the same object is returned.
		if(list != null){
			list.clear();
		} else {
			list = new ArrayList();
		}
		 
		if("com.selvira.zz".equals(packageName)){
			list.add(new VoPaptFive(1, "a", "① 加在单词或词根前面，表示\"不，无，非\"  ② 加在单词前，表示\"在…，…的\""));
			list.add(new VoPaptFive(1, "ab", "① 加在词根前，表示\"相反，变坏，离去\"  ② 在同辅音字母 的词根前，表示\"一再\"等加强意"));
			list.add(new VoPaptFive(1, "abs", "加在词根前，表示\"相反，变坏，离去\""));
			list.add(new VoPaptFive(1, "ac", "在同辅音字母 的词根前，表示\"一再\"等加强意"));
			list.add(new VoPaptFive(1, "ad", "① 加在在单词或词根前，表示\"做…，加强…\"  ② 在同辅音字母 的词根前，表示\"一再\"等加强意"));
			list.add(new VoPaptFive(1, "af", "在同辅音字母 的词根前，表示\"一再\"等加强意"));
			list.add(new VoPaptFive(1, "ag", "在同辅音字母 的词根前，表示\"一再\"等加强意"));
			list.add(new VoPaptFive(1, "an", "① 在词根前，表示\"不，无\"  ② 在同辅音字母 的词根前，表示\"一再\"等加强意"));
			list.add(new VoPaptFive(1, "ap", "在同辅音字母 的词根前，表示\"一再\"等加强意"));
			list.add(new VoPaptFive(1, "ar", "在同辅音字母 的词根前，表示\"一再\"等加强意"));
			list.add(new VoPaptFive(1, "as", "在同辅音字母 的词根前，表示\"一再\"等加强意"));
			list.add(new VoPaptFive(1, "at", "在同辅音字母 的词根前，表示\"一再\"等加强意"));
			list.add(new VoPaptFive(1, "amphi", "表示\"两个，两种\""));
			list.add(new VoPaptFive(1, "ana", "表示\"错误，在旁边，分开\""));
			list.add(new VoPaptFive(1, "ante", "表示\"前面，先\""));
			list.add(new VoPaptFive(1, "anti", "表示\"反对，相反\""));
			list.add(new VoPaptFive(1, "anthrop", "人，人类"));
			list.add(new VoPaptFive(1, "anthropo", "人，人类"));
			list.add(new VoPaptFive(1, "popul", "人民"));
			list.add(new VoPaptFive(1, "dem", "人民"));
			list.add(new VoPaptFive(1, "demo", "人民"));
			list.add(new VoPaptFive(1, "andr", "男…"));
			list.add(new VoPaptFive(1, "andro", "男…"));
			list.add(new VoPaptFive(1, "vir", "男…"));
			list.add(new VoPaptFive(1, "gyn", "女…"));
			list.add(new VoPaptFive(1, "gyno", "女…"));
			list.add(new VoPaptFive(1, "gynec", "女…"));
			list.add(new VoPaptFive(1, "gyneco", "女…"));
			list.add(new VoPaptFive(1, "fem", "女…"));
			list.add(new VoPaptFive(1, "femin", "女…"));
			list.add(new VoPaptFive(1, "be", "① 构成动词，表示\"使…成为\"  ② 构成一些介词 "));
			list.add(new VoPaptFive(1, "bene", "表示\"善，好\""));
			list.add(new VoPaptFive(1, "bi", "表示\"两个，两\""));
			list.add(new VoPaptFive(1, "by", "表示\"在旁边，副的\""));
			list.add(new VoPaptFive(1, "circum", "表示\"环绕，周围\""));
			list.add(new VoPaptFive(1, "co", "表示\"共同\"，通常放在元音词根前"));
			list.add(new VoPaptFive(1, "col", "在同辅音词根前，表示\"共同\""));
			list.add(new VoPaptFive(1, "cor", "在同辅音词根前，表示\"共同\""));
			list.add(new VoPaptFive(1, "com", "表示\"共同\""));
			list.add(new VoPaptFive(1, "con", "表示\"共同\""));
			list.add(new VoPaptFive(1, "contra", "表示\"反对，相反\""));
			list.add(new VoPaptFive(1, "counter", "表示\"反对，相反\""));
			list.add(new VoPaptFive(1, "de", "① 表示\"去掉，变坏，离开，变慢，向下\"\t等   ② 表示\"使…成为，加强\"等 "));
			list.add(new VoPaptFive(1, "di", "① 表示\"两个，双\"  ② 表示\"使…变成，分开，离开\""));
			list.add(new VoPaptFive(1, "dia", "表示\"穿过，二者之间\""));
			list.add(new VoPaptFive(1, "dif", "和辅音重复表示\"不，否定，分开\""));
			list.add(new VoPaptFive(1, "dis", "① 表示\"不，消失掉\"  ② 表示\"分开，分离\""));
			list.add(new VoPaptFive(1, "dys", "表示\"坏，不良\""));
			list.add(new VoPaptFive(1, "e", "表示\"出，出来\""));
			list.add(new VoPaptFive(1, "ef", "表示\"出，出来\""));
			list.add(new VoPaptFive(1, "em", "① 表示\"进入…之中，包围\" ② 表示\"使…进入状态\""));
			list.add(new VoPaptFive(1, "en", "① 表示\"进入…之中，包围\" ② 表示\"使…进入状态\""));
			list.add(new VoPaptFive(1, "epi", "表示\"在…  上，在…  周围，在…  后面\""));
			list.add(new VoPaptFive(1, "eu", "表示\"好，优秀\""));
			list.add(new VoPaptFive(1, "ex", "① 表示\"出，出去\" ② 表示\"前面的，前任的\""));
			list.add(new VoPaptFive(1, "exo", "表示\"外部的，外面\""));
			list.add(new VoPaptFive(1, "extra", "表示\"以外的，超过的\""));
			list.add(new VoPaptFive(1, "fore", "表示\"前面，预先\""));
			list.add(new VoPaptFive(1, "hetero", "表示\"异类，异种\""));
			list.add(new VoPaptFive(1, "homo", "表示\"同类的\""));
			list.add(new VoPaptFive(1, "hyper", "表示“超过，太多”"));
			list.add(new VoPaptFive(1, "hypo", "表示“下面，次等”"));
			list.add(new VoPaptFive(1, "il", "① 放在同辅音词根前表示“不，无”  ② 表示“使…  成为，进入”"));
			list.add(new VoPaptFive(1, "ir", "① 放在同辅音词根前表示“不，无”  ② 表示“使…  成为，进入”"));
			list.add(new VoPaptFive(1, "im", "① 表示“不，无，非”  ② 表示“向内，进入”"));
			list.add(new VoPaptFive(1, "in", "① 表示“不，无，非”  ② 表示“向内，进入”"));
			list.add(new VoPaptFive(1, "inter", "表示“在…之间，相互”"));
			list.add(new VoPaptFive(1, "intro", "表示“向内，入内”"));
			list.add(new VoPaptFive(1, "macro", "表示“宏伟，大”"));
			list.add(new VoPaptFive(1, "mal", "表示“坏，恶”（亦作 male）"));
			list.add(new VoPaptFive(1, "micro", "表示“微，小”"));
			list.add(new VoPaptFive(1, "mini", "表示“小”"));
			list.add(new VoPaptFive(1, "mis", "表示“错误，坏”"));
			list.add(new VoPaptFive(1, "mono", "表示“单个，一个”"));
			list.add(new VoPaptFive(1, "multi", "表示”很多,很多”"));
			list.add(new VoPaptFive(1, "neo", "表示”新的”"));
			list.add(new VoPaptFive(1, "non", "表示”不,非”"));
			list.add(new VoPaptFive(1, "omni", "表示”全部  到处”"));
			list.add(new VoPaptFive(1, "out", "① 表示”超过  过度”  ② 表示”出去  过时” "));
			list.add(new VoPaptFive(1, "over", "① 表示”过度,过分” ② 表示”在……之上” ③表示“翻转”"));
			list.add(new VoPaptFive(1, "paleo", "表示:”古,旧”"));
			list.add(new VoPaptFive(1, "pan", "表示“广泛的”"));
			list.add(new VoPaptFive(1, "para", "① 表示“半，类似，辅助” ② 表示“在旁边” ③ 表示“降落伞” ”"));
			list.add(new VoPaptFive(1, "pen", "表示“近似，差不多”"));
			list.add(new VoPaptFive(1, "per", "① 表示“贯穿，自始至终” ② 表示“假，坏”"));
			list.add(new VoPaptFive(1, "peri", "表示“周围，靠近”"));
			list.add(new VoPaptFive(1, "poly", "表示“多”"));
			list.add(new VoPaptFive(1, "post", "① 表示“在后面”  ② 表示“邮件，邮政”"));
			list.add(new VoPaptFive(1, "pre", "表示“…  前的，预先”"));
			list.add(new VoPaptFive(1, "pro", "① 表示“向前，在前” ② 表示“很多…” ③ 表示“赞同，亲…”"));
			list.add(new VoPaptFive(1, "paeudo", "表示“假，伪”"));
			list.add(new VoPaptFive(1, "re", "①表示“向后，相反，不” ②表示“一再，重新”"));
			list.add(new VoPaptFive(1, "retro", "表示“向后，倒退”"));
			list.add(new VoPaptFive(1, "se", "表示“分开，离开，区别开”"));
			list.add(new VoPaptFive(1, "sub", "① 表示“在下面，次一等，副手” ② 表示“接近，靠近 "));
			list.add(new VoPaptFive(1, "suc", "在同辅音词根前表示“在…下面”"));
			list.add(new VoPaptFive(1, "suf", "在同辅音词根前表示“在…下面”"));
			list.add(new VoPaptFive(1, "sup", "在同辅音词根前表示“在…下面”"));
			list.add(new VoPaptFive(1, "sur", "① 在同辅音词根前表示“在…下面” ② 表示“超过，在上面”"));
			list.add(new VoPaptFive(1, "super", "① 表示“超级，超过，过度” ② 表示“在…上面”"));
			list.add(new VoPaptFive(1, "sus", "表示“在…下面”"));
			list.add(new VoPaptFive(1, "sym", "表示“共同，相同”"));
			list.add(new VoPaptFive(1, "syn", "表示“共同，相同”"));
			list.add(new VoPaptFive(1, "trans", "① 表示“横过，越过” ② 表示“变换，改变，转移”"));
			list.add(new VoPaptFive(1, "ultra", "① 表示“极端” ② 表示“超出，超过”"));
			list.add(new VoPaptFive(1, "un", "① 表示“不，无，非，没有” ② 表示“打开，解开，弄出”"));
			list.add(new VoPaptFive(1, "under", "① 表示“在…下” ② 表示“不足，不够” ③ 表示“副手”"));
			list.add(new VoPaptFive(1, "cata", "表示“向下，相反，离开”"));
			list.add(new VoPaptFive(1, "deca", "表示“十”"));
			list.add(new VoPaptFive(1, "deci", "表示“十分之一”"));
			list.add(new VoPaptFive(1, "demi", "表示“半”"));
			list.add(new VoPaptFive(1, "endo", "表示“内部”"));
			list.add(new VoPaptFive(1, "hecto", "表示“百，许多”"));
			list.add(new VoPaptFive(1, "hemi", "表示“半”"));
			list.add(new VoPaptFive(1, "hepta", "表示“七”"));
			list.add(new VoPaptFive(1, "hexa", "表示“六”"));
			list.add(new VoPaptFive(1, "holo", "表示“全部”"));
			list.add(new VoPaptFive(1, "intra", "表示“在内，内部”"));
			list.add(new VoPaptFive(1, "iso", "表示“等，同”"));
			list.add(new VoPaptFive(1, "kilo", "表示“一千”"));
			list.add(new VoPaptFive(1, "meta", "表示“超过，改变”"));
			list.add(new VoPaptFive(1, "milli", "表示“千，千分之一”"));
			list.add(new VoPaptFive(1, "ob", "表示“逆，倒，加强意义”"));
			list.add(new VoPaptFive(1, "octa", "表示“八”（亦作 octo）"));
			list.add(new VoPaptFive(1, "penta", "表示“五”"));
			list.add(new VoPaptFive(1, "quadri", "表示“四”"));
			list.add(new VoPaptFive(1, "quadru", "表示“四”"));
			list.add(new VoPaptFive(1, "quasi", "表示“类似，准”"));
			list.add(new VoPaptFive(1, "semi", "表示“半”"));
			list.add(new VoPaptFive(1, "sept", "表示“七”"));
			list.add(new VoPaptFive(1, "septi", "表示“七”"));
			list.add(new VoPaptFive(1, "sex", "表示“六”"));
			list.add(new VoPaptFive(1, "step", "表示“后，继或前夫（妻）所生”"));
			list.add(new VoPaptFive(1, "stereo", "表示“立体”"));
			list.add(new VoPaptFive(1, "supra", "表示“超…  ”"));
			list.add(new VoPaptFive(1, "tetra", "表示“四”"));
			list.add(new VoPaptFive(1, "tri", "表示“三”"));
			list.add(new VoPaptFive(1, "twi", "表示“二，两”"));
			list.add(new VoPaptFive(1, "uni", "表示“一个，单一”"));
			list.add(new VoPaptFive(1, "vice", "表示“副”"));
			list.add(new VoPaptFive(1, "with", "表示“向后，相反”"));
		}
		return list;
	}

	/**
	 * 返回此词中各段子串（至少两个字符，不含整词）作为词根的Sql拼接条件
	 * @param colName 列名
	 * @param etyma 单词
	 * @return 以 or 连接的条件；参数为 null 或单词不足三个字符时返回 null
	 */
	public String getSqlWhereEtyma(String colName, String etyma){
		if(colName == null || etyma == null) return null;
		 
		// Trimming happens before the length is taken, so surrounding spaces do not count toward
		// the minimum length.
		etyma = etyma.trim().toLowerCase();//转小写
		
		int length = etyma.length();//字符串长度
		
		if(length > 2){// 要求字符串至少三个字符
			// 拼接条件
			StringBuffer buffer = new StringBuffer();
			
			// start stops at length - 2 because every term needs at least two characters.
			for(int start=0; start < length -1; start ++){// 最后一位字符不作为起始字符
				// 起始位置为倒数第二位时，取最后两个字符作为最后一个条件
				if(start == length - 2){
					// start equals length - 2 only on the last pass of the outer loop, so this
					// term always closes the condition without a trailing " or ". For "abc" the
					// result is "ab" or "bc".
					buffer.append(colName).append(" = ").append('\'').append(etyma.substring(start, length).replace("'", "''")).append('\'');
				} else {
					// end stays below length, so apart from the final two-character term, no
					// substring built here contains the last character. For "word" the terms are
					// "wo", "wor", "or", then "rd".
					for(int end=start+2; end<length; end ++){
						// Doubling single quotes keeps each substring inside its SQL string
						// literal. colName is inserted exactly as given.
						buffer.append(colName).append(" = ").append('\'').append(etyma.substring(start, end).replace("'", "''")).append('\'').append(" or ");
					}
				}
			}
			
			return buffer.toString(); 
		}
		return null;
	}
	
	/**
	 * 返回此词的所有前缀Sql拼接条件
	 * @param colName 列名
	 * @param etyma 单词
	 * @return 以 or 连接的条件；参数为 null 或单词不足两个字符时返回 null
	 */
	public String getSqlWherePrefixs(String colName, String etyma){
		if(colName == null || etyma == null) return null;
		
		etyma = etyma.trim().toLowerCase();//转小写
		
		int length = etyma.length();//字符串长度
		// A two-character word whose first letter is not a or e gets start 2, so the loop below
		// never runs and an empty string is returned rather than null.
		if(length < 2) return null;
		
		// 以 a 或 e 开头时允许单字母前缀
		int start= 1;
		char firstChar = etyma.charAt(0);
		if('a' == firstChar || 'e' == firstChar) start= 1;
		else start= 2;
		
		StringBuffer buffer = new StringBuffer();
		
		// Runs from the longest proper prefix down to the shortest, so the term for end == start
		// is always appended last and is the only one without " or ". For "unable" (start 2) the
		// terms are "unabl", "unab", "una", "un". The whole word is never included.
		for(int end=length-1; end>=start; end --){
			if(end == start){
				buffer.append(colName).append(" = ").append('\'').append(etyma.substring(0, end).replace("'", "''")).append('\'');
			} else {
				buffer.append(colName).append(" = ").append('\'').append(etyma.substring(0, end).replace("'", "''")).append('\'').append(" or ");
			}
		}
		return buffer.toString(); 
	}
	
	/**
	 * 返回此词的所有后缀Sql拼接条件
	 * @param colName 列名
	 * @param etyma 单词
	 * @return 以 or 连接的条件；参数为 null 或单词不足两个字符时返回 null
	 */
	public String getSqlWhereSuffix(String colName, String etyma){
		if(colName == null || etyma == null) return null;
		
		etyma = etyma.trim().toLowerCase();//转小写
		
		int length = etyma.length();//字符串长度
		// A two-character word not ending in o or y gets end 1, the loop is skipped, and an empty
		// string comes back rather than null.
		if(length < 2) return null;
		
		// 以 o 或 y 结尾时允许单字母后缀
		int end = 0;
		char lastChar = etyma.charAt(length - 1);
		// With end = length, start can reach length - 1, which yields the one-letter suffix, for
		// example "o" from "go".
		if('o' == lastChar || 'y' == lastChar) end= length;
		else end= length - 1;
		
		StringBuffer buffer = new StringBuffer();
		
		// Suffixes run from longest to shortest and never include the whole word. For "happy"
		// (ends in y, end = 5) they are "appy", "ppy", "py", "y". For "useful" (end = length - 1 =
		// 5) they are "seful", "eful", "ful", "ul".
		for(int start=1; start < end; start ++){
			if(start == end - 1){
				buffer.append(colName).append(" = ").append('\'').append(etyma.substring(start, length).replace("'", "''")).append('\'');
				
			} else {
				buffer.append(colName).append(" = ").append('\'').append(etyma.substring(start, length).replace("'", "''")).append('\'').append(" or ");
			}
		}
		
		return buffer.toString(); 
	}
}
