/*
 * Lets the user buy one in-app product through BillingProcessor. The purchase and restore buttons
 * start disabled and are enabled only once the processor reports it is initialized. A completed
 * purchase of that product sets the premium flag through PurchaseManager, shows a thank-you toast
 * and closes the screen. Billing errors are logged and, except for one code, also shown as toasts.
 */
package com.mitaria.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.mitaria.dict.english.mexican.R;

public class BillingActivity extends Activity implements View.OnClickListener, BillingProcessor.IBillingHandler {

	private static final String TAG = "BillingActivity";
	
	private static final String LIC_KEY = "YOUR_LICENSE_KEY";
	private static final String PRODUCT_ID = "pro_1";
	
	private Button mPurchaseButton;
	private Button mRestoreButton;
	private Button mNoThanksButton;
	
	BillingProcessor bp;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.billing_activity);

		// This activity is both the context and the IBillingHandler, so the processor's results
		// come back through the callbacks below.
		bp = new BillingProcessor(this, LIC_KEY, this);
		
		mPurchaseButton = findViewById(R.id.button_pro);
		// Disabled until onBillingInitialized enables it, so purchase cannot be called before the
		// processor is ready.
		mPurchaseButton.setEnabled(false);
		mPurchaseButton.setOnClickListener(this);

		mRestoreButton = findViewById(R.id.button_retore);
		mRestoreButton.setEnabled(false);
		mRestoreButton.setOnClickListener(this);
		
		mNoThanksButton = findViewById(R.id.button_no_thanks);
		mNoThanksButton.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		// The null check covers an onCreate that ended before bp was assigned.
		if (bp != null) {
			bp.release();
		}
		super.onDestroy();

	}

	@Override
	public void onClick(View view) {
		// Both buttons start the same purchase of PRODUCT_ID, and clicks from any view other than
		// these and No thanks are ignored.
		if (view == mPurchaseButton || view == mRestoreButton) {
			bp.purchase(this, PRODUCT_ID);
		} else if (view == mNoThanksButton) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The processor sees the result first, and only results it does not claim reach the
		// default handling.
		if (!bp.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onBillingInitialized() {
		mPurchaseButton.setEnabled(true);
		mRestoreButton.setEnabled(true);
	}

	@Override
	public void onProductPurchased(String productId,
			TransactionDetails transactionDetails) {
		// A purchase reported for any other product id is ignored and leaves the screen open.
		if (productId.equals(PRODUCT_ID)) {
			PurchaseManager.setPremiumVersion(getApplicationContext(), true);
			Toast.makeText(getApplicationContext(), R.string.thank_you, Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	public void onPurchaseHistoryRestored() {

	}

	@Override
	public void onBillingError(int errorCode, Throwable error) {
		// error code 110 is not shown to the user, only logged
		if (errorCode != 110) {
			// For example, code 5 gives the iab_error text followed by " 5".
			String message = getString(R.string.iab_error) + " " + errorCode;
			Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
		}
		// Every error is logged, including 110.
		Log.e(TAG, "IABv3 Error: " + errorCode);
	}

}
