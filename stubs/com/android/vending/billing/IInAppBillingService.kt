// Stand-in for the Play billing service's interface, which is not rebuilt: the app only declares
// a field of it, so it has no members.
package com.android.vending.billing

interface IInAppBillingService
