// Stand-in for the store's billing result: response 0 is success, anything else a failure
// (7: item already owned).
package com.melsabex.brainhacking.billing;

public class IabResult {
    private final int mResponse;

    /**
     * Takes no message, unlike the real result.
     */
    public IabResult(int response) {
        mResponse = response;
    }

    public int getResponse() {
        return mResponse;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
