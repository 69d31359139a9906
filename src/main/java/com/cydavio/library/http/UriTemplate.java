/*
 * Fills {name} placeholders in a URL template by position. The placeholder names are ignored, and
 * each value is URL-encoded before it is put in.
 */
package com.cydavio.library.http;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 带 {name} 占位符的地址模板，按出现顺序用参数填充（参数做 URL 编码）。
 */
public class UriTemplate {

	/**
	 * A placeholder is a pair of braces around one or more characters other than '/', '{' or '}',
	 * so "{a/b}" stays as literal text.
	 */
	private static final Pattern VARIABLE = Pattern.compile("\\{([^/{}]+)\\}");

	private final String mTemplate;

	public UriTemplate(String template) {
		mTemplate = template;
	}

	/**
	 * 例：new UriTemplate("goods/{id}?q={q}").expand(12, "a b") 得 goods/12?q=a%20b。
	 * 参数少于占位符时抛 IllegalArgumentException。
	 */
	public URI expand(Object... uriVariables) {
		Matcher matcher = VARIABLE.matcher(mTemplate);
		StringBuffer sb = new StringBuffer();
		int index = 0;
		while (matcher.find()) {
			// Values beyond the number of placeholders are ignored without an error.
			if (uriVariables == null || index >= uriVariables.length)
				throw new IllegalArgumentException("Not enough variable values for " + mTemplate);
			// quoteReplacement stops '$' or '\' in a value from being read as group references by
			// appendReplacement.
			matcher.appendReplacement(sb, Matcher.quoteReplacement(encode(uriVariables[index++])));
		}
		matcher.appendTail(sb);
		return URI.create(sb.toString());
	}

	private static String encode(Object value) {
		try {
			// URLEncoder uses form encoding, which turns a space into '+'. The replace turns that
			// into %20, and a literal '+' is already %2B, so it is not affected. A null value
			// becomes "null".
			return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
