/*
 * Chains arithmetic across any number of operands: the first operand is the starting value, and
 * each following one is added, subtracted, multiplied or divided in turn, left to right. For each
 * operation the double overload turns values into strings with Double.toString, the String
 * overload fixes HALF_UP rounding at scale 2, and the BigDecimal overload does the work. Only
 * division rounds, at every step, to the given scale and mode; the other three return exact
 * BigDecimal results. With no operands each returns zero.
 */
package com.evrelio.android.sdk.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class DecimalUtils {

	public static BigDecimal add(double... addends) {
		List<String> values = new ArrayList<String>();
		for (double addend : addends) {
			// Going through Double.toString turns 0.1 into BigDecimal 0.1 rather than the long
			// binary expansion new BigDecimal(0.1) would give, so add(0.1, 0.2) yields exactly
			// 0.3. NaN or an infinite value gives a string that BigDecimal cannot parse, which
			// throws NumberFormatException.
			values.add(Double.toString(addend));
		}
		return add(values.toArray(new String[values.size()]));
	}

	public static BigDecimal add(String... addends) {
		return add(RoundingMode.HALF_UP, 2, addends);
	}

	public static BigDecimal add(RoundingMode roundingMode, int scale, String... addends) {
		List<BigDecimal> values = new ArrayList<BigDecimal>();
		for (String addend : addends) {
			// A null or malformed string throws here, before any arithmetic runs.
			BigDecimal value = new BigDecimal(addend);
			value.setScale(scale, roundingMode);
			values.add(value);
		}
		return add(roundingMode, scale, values.toArray(new BigDecimal[values.size()]));
	}

	public static BigDecimal add(RoundingMode roundingMode, int scale, BigDecimal... addends) {
		BigDecimal sum = new BigDecimal(0);
		sum.setScale(scale, roundingMode);
		if (addends.length > 0) {
			// A single operand is returned as is; for example, add("1.5") gives 1.5.
			sum = addends[0];
			for (int i = 1; i < addends.length; i++) {
				sum = sum.add(addends[i]);
			}
		}
		return sum;
	}

	public static BigDecimal subtract(double... subtrahends) {
		List<String> values = new ArrayList<String>();
		for (double subtrahend : subtrahends) {
			values.add(Double.toString(subtrahend));
		}
		return subtract(values.toArray(new String[values.size()]));
	}

	public static BigDecimal subtract(String... subtrahends) {
		return subtract(RoundingMode.HALF_UP, 2, subtrahends);
	}

	public static BigDecimal subtract(RoundingMode roundingMode, int scale, String... subtrahends) {
		List<BigDecimal> values = new ArrayList<BigDecimal>();
		for (String subtrahend : subtrahends) {
			BigDecimal value = new BigDecimal(subtrahend);
			value.setScale(scale, roundingMode);
			values.add(value);
		}
		return subtract(roundingMode, scale, values.toArray(new BigDecimal[values.size()]));
	}

	public static BigDecimal subtract(RoundingMode roundingMode, int scale, BigDecimal... subtrahends) {
		BigDecimal remainder = new BigDecimal(0);
		remainder.setScale(scale, roundingMode);
		if (subtrahends.length > 0) {
			// Only the first operand is the minuend: subtract(10, 3, 2) works on "10.0", "3.0" and
			// "2.0" and gives 5.0.
			remainder = subtrahends[0];
			for (int i = 1; i < subtrahends.length; i++) {
				remainder = remainder.subtract(subtrahends[i]);
			}
		}
		return remainder;
	}

	public static BigDecimal multiply(double... multipliers) {
		List<String> values = new ArrayList<String>();
		for (double multiplier : multipliers) {
			values.add(Double.toString(multiplier));
		}
		return multiply(values.toArray(new String[values.size()]));
	}

	public static BigDecimal multiply(String... multipliers) {
		return multiply(RoundingMode.HALF_UP, 2, multipliers);
	}

	public static BigDecimal multiply(RoundingMode roundingMode, int scale, String... multipliers) {
		List<BigDecimal> values = new ArrayList<BigDecimal>();
		for (String multiplier : multipliers) {
			BigDecimal value = new BigDecimal(multiplier);
			value.setScale(scale, roundingMode);
			values.add(value);
		}
		return multiply(roundingMode, scale, values.toArray(new BigDecimal[values.size()]));
	}

	public static BigDecimal multiply(RoundingMode roundingMode, int scale, BigDecimal... multipliers) {
		BigDecimal product = new BigDecimal(0);
		product.setScale(scale, roundingMode);
		if (multipliers.length > 0) {
			product = multipliers[0];
			for (int i = 1; i < multipliers.length; i++) {
				// The product's scale is the sum of the operands' scales; for example,
				// multiply("1.25", "2.5") gives 3.125 with scale 3.
				product = product.multiply(multipliers[i]);
			}
		}
		return product;
	}

	public static BigDecimal divide(double... divisors) {
		List<String> values = new ArrayList<String>();
		for (double divisor : divisors) {
			values.add(Double.toString(divisor));
		}
		return divide(values.toArray(new String[values.size()]));
	}

	public static BigDecimal divide(String... divisors) {
		return divide(RoundingMode.HALF_UP, 2, divisors);
	}

	public static BigDecimal divide(RoundingMode roundingMode, int scale, String... divisors) {
		List<BigDecimal> values = new ArrayList<BigDecimal>();
		for (String divisor : divisors) {
			BigDecimal value = new BigDecimal(divisor);
			value.setScale(scale, roundingMode);
			values.add(value);
		}
		return divide(roundingMode, scale, values.toArray(new BigDecimal[values.size()]));
	}

	public static BigDecimal divide(RoundingMode roundingMode, int scale, BigDecimal... divisors) {
		BigDecimal quotient = new BigDecimal(0);
		quotient.setScale(scale, roundingMode);
		if (divisors.length > 0) {
			quotient = divisors[0];
			for (int i = 1; i < divisors.length; i++) {
				// Each division rounds to the scale before the next one, so divide("1", "3", "3")
				// gives 0.33 and then 0.11; a zero divisor throws ArithmeticException.
				quotient = quotient.divide(divisors[i], scale, roundingMode);
			}
		}
		return quotient;
	}
}
