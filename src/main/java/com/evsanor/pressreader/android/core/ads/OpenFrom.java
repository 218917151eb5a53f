package com.evsanor.pressreader.android.core.ads;

public final class OpenFrom {
	public static final int DEFAULT = 1;
	public static final int TOP = 2;
	public static final int RIGHT = 3;
	public static final int BOTTOM = 4;
	public static final int LEFT = 5;

	private static final int[] VALUES = new int[] {DEFAULT, TOP, RIGHT, BOTTOM, LEFT};

	public static int[] values() {
		// Returns a copy so callers cannot alter the shared array.
		return VALUES.clone();
	}

	/**
	 * Parses the value of the 'openFrom' attribute
	 *
	 * @param value attribute value
	 * @return one of the constant values of this class
	 */
	public static int parse(String value) {
		// Attribute codes do not follow constant order: "2" is BOTTOM and "4" is RIGHT. Anything
		// else, including null, is DEFAULT.
		if ("1".equalsIgnoreCase(value)) {
			return TOP;
		} else if ("2".equalsIgnoreCase(value)) {
			return BOTTOM;
		} else if ("3".equalsIgnoreCase(value)) {
			return LEFT;
		} else if ("4".equalsIgnoreCase(value)) {
			return RIGHT;
		}
		return DEFAULT;
	}

	// Maps a side to the matching android.view.Gravity value, 0 for DEFAULT
	public static int dimensionFor(int value) {
		switch (value) {
			case TOP:
				return 48;
			case LEFT:
				return 3;
			case BOTTOM:
				return 80;
			case RIGHT:
				return 5;
		}
		return 0;
	}
}
