/*
 * Passes on only broadcasts whose action is "android.intent.category.INFO"; all others are
 * ignored.
 */
package com.aldenor.lockScreen.receivers;

import android.content.Context;
import android.content.Intent;

public class BreakingMessageReceiver extends BaseBroadCastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if ("android.intent.category.INFO".equals(intent.getAction()))
		{
			super.onReceive(context, intent);
		}
	}
}
