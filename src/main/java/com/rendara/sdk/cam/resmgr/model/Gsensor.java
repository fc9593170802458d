/*
 * Parses "$GSENSOR,x,y,z,time" lines into immutable readings and reports the magnitude of x and y
 * divided by 1000 as a G figure. A line that cannot be parsed gives a zeroed reading with isValid
 * false, not null or an exception.
 */
package com.rendara.sdk.cam.resmgr.model;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Gsensor 数据
 */
public class Gsensor {
	/**
	 * Each number group may be empty, so a line such as "$GSENSOR,,1,2,3" still matches and then
	 * fails during integer parsing.
	 */
	public static final String PATTEN = "(\\$GSENSOR),([+-]?[0-9]*),([+-]?[0-9]*),([+-]?[0-9]*),([0-9]*)";
	private static final Pattern pattern = Pattern.compile(PATTEN);

	public final String gsensorFlag;
	public final long time;
	public final int x;
	public final int y;
	public final int z;
	public final boolean isValid;

	private Gsensor(String gsensorFlag, long time, int x, int y, int z, boolean isValid) {
		this.gsensorFlag = gsensorFlag;
		this.time = time;
		this.x = x;
		this.y = y;
		this.z = z;
		this.isValid = isValid;
	}

	public Gsensor(String gsensorFlag, long time, int x, int y, int z) {
		this(gsensorFlag, time, x, y, z, true);
	}

	// 要返回的字符串，默认保留 1位小数，如显示  1.0G
	public String getDesc() {
		// z is left out. For example, x = 600 and y = 800 give sqrt(1000000) = 1000, which formats
		// as "1.0G".
		double value = Math.sqrt(x * x + y * y);
		DecimalFormat format = new DecimalFormat("0.0");
		return format.format(value / 1000.0) + "G";
	}

	public float getDescValue() {
		float value = (float) Math.sqrt(x * x + y * y);
		return value / 1000.0f;
	}

	@Override
	public String toString() {
		return gsensorFlag;
	}

	/**
	 * 构建
	 */
	public static synchronized Gsensor build(String gsensorFlag) {
		// Uses the class-wide compiled pattern under the class lock. The two-argument overload
		// accepts another pattern, such as one from makePattern.
		return build(pattern, gsensorFlag);
	}

	/**
	 * @return 注意：如果解析错误，会返回一个{@link #isValid} = false 的空的Gsensor对象
	 */
	public static Gsensor build(Pattern pattern, String gsensorFlag) {
		Matcher m = pattern.matcher(gsensorFlag);
		if (m.matches()) {
			try {
				long time = Long.parseLong(m.group(5));
				int x = Integer.parseInt(m.group(2));
				int y = Integer.parseInt(m.group(3));
				int z = Integer.parseInt(m.group(4));
				Gsensor gsensor = new Gsensor(gsensorFlag, time, x, y, z);
				return gsensor;
			} catch (Exception e) {
			}
		}
		// Reached when the line does not match or a number fails to parse, for example an empty
		// group or a value outside int or long range.
		return new Gsensor(null, 0, 0, 0, 0, false);
	}

	public static Pattern makePattern() {
		return Pattern.compile(PATTEN);
	}
}
