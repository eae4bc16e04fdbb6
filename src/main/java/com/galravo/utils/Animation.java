package com.galravo.utils;

public class Animation {
	/**
	 * Linear ease: the value at time t of a change c from b over d; t past d stays at b + c.
	 */
	public static float easeLinear(double t, float b, float c, float d) {
		// Example: t = 0.5, b = 10, c = 20, d = 1 gives 20. d must be above 0.
		return (float) (c * Math.min(t, d) / d + b);
	}
}
