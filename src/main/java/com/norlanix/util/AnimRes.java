/*
 * Exposes the fade animation resource ids under short names for utility code.
 */
package com.norlanix.util;

import com.norlanix.mmg.st.R;

public final class AnimRes {
	public static final int fade_in = R.anim.fade_in;
	public static final int fade_out = R.anim.fade_out;
}
