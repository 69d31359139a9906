package com.calvera.alipay;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付结果：解析 resultStatus={…};memo={…};result={…}
 */
public class Result {
	/**
	 * key={value} items separated by ';'. A value ends at the '}' that is followed by the next
	 * "key={" or by the end, so braces and ';' inside the value are kept.
	 */
	private static final Pattern ITEM = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|;?$)", Pattern.DOTALL);

	private final Map<String, String> values = new HashMap<String, String>();

	/**
	 * A null or unparsable string leaves every value null.
	 */
	public Result(String rawResult) {
		if (rawResult != null) {
			Matcher matcher = ITEM.matcher(rawResult.trim());
			while (matcher.find()) {
				values.put(matcher.group(1), matcher.group(2));
			}
		}
	}

	/**
	 * "9000" 成功，"8000" 处理中，其他为失败
	 */
	public String getResultStatus() {
		return values.get("resultStatus");
	}
}
