// Stand-in for the push service's PushAgent (the served push library fails bytecode verification
// under Robolectric). Push delivery is not part of this app's work, so it does nothing.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
	private static final PushAgent INSTANCE = new PushAgent();

	public static PushAgent getInstance(Context context) {
		return INSTANCE;
	}

	public void onAppStart() {
	}
}
