// Stand-in for the EaseMob chat SDK: receives chat events (new and offline messages).
package com.easemob;

public interface EMEventListener {
	void onEvent(EMNotifierEvent event);
}
