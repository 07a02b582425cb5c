/*
 * Receives broadcasts and starts or stops StepService depending on the action string, ignoring any
 * other action.
 */
package com.tallelia.PocketMoney.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tallelia.PocketMoney.service.StepService;

public class ZuJiBroadcast extends BroadcastReceiver{
	
	/**
	 * A sender must put one of these exact strings on its Intent; matching uses equals, so it is
	 * case-sensitive.
	 */
	public final static String START_JIBU="start_StepService";
	public final static String STOP_JIBU="stop_StepService";

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals(START_JIBU)){
			// If the service is already running, Android delivers another start request to it
			// instead of creating a second instance.
			context.startService(new Intent(context, StepService.class));
		}else if(intent.getAction().equals(STOP_JIBU)){
			context.stopService(new Intent(context, StepService.class));
		}
	}

}
