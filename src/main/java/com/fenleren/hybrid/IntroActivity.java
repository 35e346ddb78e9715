package com.fenleren.hybrid;

import android.content.Intent;

/**
 * The launcher: the start-up gate, which opens Home.
 */
public class IntroActivity extends GateActivity
{
	@Override
	protected void startHome()
	{
		startActivity(new Intent(this, HomeActivity.class));
	}
}
