package com.quanelin.finance.control;

import android.os.Bundle;

/**
 * Pays for what the "comboPay" bundle names (number 1 live class, 2 package, 3 course, 4 exam).
 */
public class PayActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
