/*
 * Turns a point label pattern into text by splitting it into literal runs and brace-delimited
 * elements, then replacing the series name, argument and values placeholders with the point's
 * data. parsePattern calls extractElement repeatedly on the text still unread; each call reports
 * where the next element starts and what it is. getFormatLabel then joins the pieces in order.
 */
package garvalor.mobile.platform.charts.serieslabel;

import java.util.ArrayList;
import java.util.List;

import garvalor.mobile.platform.charts.series.ISeriesPointLabelOptions;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.utils.CommonUtils;
import garvalor.mobile.platform.charts.utils.INumericOptions;

public final class SeriesPointLabelHelper {
	private static final String defaultSeparator = ": ";
	
	/**
	 * Each placeholder matches an element exactly, in either all upper or all lower case; any
	 * other brace element, such as {X}, is copied into the label unchanged.
	 */
	public static final String ArgumentPattern = "{A}";
	public static final String ArgumentPatternLowercase = "{a}";
	public static final String ValuesPattern = "{V}";
	public static final String ValuesPatternLowercase = "{v}";
	public static final String SeriesNamePattern = "{S}";
	public static final String SeriesNamePatternLowercase = "{s}";
	/**
	 * Expands to "{A}: {V}", the argument followed by the values.
	 */
	public static final String ArgumentAndValuesPattern = ArgumentPattern + defaultSeparator + ValuesPattern;

	public static String getFormatLabel(Series series, SeriesPoint seriesPoint) {
		ISeriesPointLabelOptions labelOptions = series.getPointLabelOptions();
		if (labelOptions == null)
			return "";
		String formatPattern = labelOptions.getPattern();
		if (CommonUtils.stringIsEmpty(formatPattern))
			return "";		
		List<String> elements = parsePattern(formatPattern);
		if(elements.size() == 0)
			return "";
		
		// Argument and value text are worked out the first time they are met and reused for
		// repeated placeholders. The reuse test checks for emptiness, so an empty result is worked
		// out again at each occurrence.
		String argFormatCash = "";
		String valueFormatCash = "";
		String pointLabelStr = "";
		for (String element : elements) {	
			if(element.equals(SeriesNamePattern) || element.equals(SeriesNamePatternLowercase))
				pointLabelStr += series.getName();
			else if(element.equals(ArgumentPattern) || element.equals(ArgumentPatternLowercase)) {			
				if (CommonUtils.stringIsEmpty(argFormatCash))
					argFormatCash = getArgumentText(series, seriesPoint, labelOptions.getArgumentNumericOptions());
				pointLabelStr += argFormatCash;
			}
			else if(element.equals(ValuesPattern) || element.equals(ValuesPatternLowercase)) {
				if (CommonUtils.stringIsEmpty(valueFormatCash))
					valueFormatCash = labelOptions.getPointValueAsString(seriesPoint);
				pointLabelStr += valueFormatCash;
			}
			else
				pointLabelStr += element;
		}
		return pointLabelStr;
	}
	
	private static String getArgumentText(Series series, SeriesPoint seriesPoint, INumericOptions argumentNumericOptions) {
		if (CommonUtils.stringIsEmpty(seriesPoint.getArgument()))
			return "";
		else
			return seriesPoint.getArgument();
	}	
	
	/**
	 * Example: "{A}: {V}" yields ["{A}", ": ", "{V}"]. A null or empty pattern yields an empty
	 * list.
	 */
	private static List<String> parsePattern(String pattern) {
		List<String> stringList = new ArrayList<String>();
		if (pattern == null)
			return stringList;
		while(pattern.length() > 0) {
			StringBuilder elementPtr = new StringBuilder();
			int ind = extractElement(pattern, elementPtr);
			String element = elementPtr.toString();
			// No further element is found, so the rest of the text, including any unmatched brace,
			// becomes one literal.
			if (ind == -1) {
				stringList.add(pattern);
				return stringList;
			}
			else if (ind > 0) stringList.add(pattern.substring(0, ind));
			if (element.length() > 0)
				stringList.add(element.equals("{{") ? "{" : element);
			// The loop skips the literal prefix and the element. When the element is empty, ind is
			// at least 1, so every pass consumes text and the loop ends.
			pattern = pattern.substring(ind + element.length());
		}
		return stringList;
	}
	
	/**
	 * Returns the index where the next element starts, with the element in strBuf. Returns -1 when
	 * no '{' is followed by any character, or when an opening brace has no closing brace after it.
	 */
	private static int extractElement(String pattern, StringBuilder strBuf) {
		strBuf.setLength(0);
		int start = pattern.indexOf('{');
		if (start == -1 || start == pattern.length() - 1)
			return -1;
		if(pattern.charAt(start + 1) == '{')
			strBuf.append("{{");
		else {
			int end = pattern.indexOf('}', start + 1); 
			if(end == -1)
				return -1;
			// A '{' before the closing brace makes the first one literal. For "x{y{A}" the method
			// returns 3 with an empty buffer, so the caller emits "x{y" and carries on from "{A}".
			int otherStart = pattern.indexOf("{", start + 1);
			if (otherStart >= 0 && otherStart < end)
				return otherStart;
			strBuf.append(pattern.substring(start, end + 1));
		}
		return start;
	}
}
