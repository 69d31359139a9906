/*
 * Base for community detail screens. It names the action strings for follow, delete, like and
 * comment events, and makes subclasses set a follow state and delete a post.
 */
package com.calvera.activity.base;

import android.support.v4.app.FragmentActivity;

public abstract class CommunityDetailBase extends FragmentActivity {
    public static final String ACTION = "ACTION_ATTENTION";//关注动作
    public static final String COMMUNITY_REMOVE_ACTION = "ACTION_COMMUNITYREMOVE";//删除动作
	public static final String PRAISE_ACTION = "ACTION_PRAISE";//点赞动作
	public static final String COMMENT_ACTION = "ACTION_COMMENT";//评论动作
	
	public abstract void setAttentionState(boolean flag, int userID);
	public abstract void deleteCommunity(int commuId);
	
}
