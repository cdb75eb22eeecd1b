/*
 * Stand-in for the picker library's CustomListener: receives the root of the app's own picker
 * layout (given with setLayoutRes) so the app can wire its buttons.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
	void customLayout(View v);
}
