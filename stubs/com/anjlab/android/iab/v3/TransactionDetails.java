// Stand-in for the billing library (billing service, not rebuilt): the details of a purchase.
package com.anjlab.android.iab.v3;

public class TransactionDetails {
}
