/*
 * Reports each resume to the chat manager through activityResumed and otherwise adds nothing to
 * its base.
 */
package com.calvera.activity.base;

import com.easemob.chat.EMChatManager;

public abstract class EaseMobBaseActivity extends LoadActionBarActivity {
	@Override
	protected void onResume() {
		super.onResume();
		EMChatManager.getInstance().activityResumed();
		
	}

    @Override
	protected void onStart() {
		super.onStart();
	}
}
