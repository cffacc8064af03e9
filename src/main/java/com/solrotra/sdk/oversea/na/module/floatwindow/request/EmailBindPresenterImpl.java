/*
 * Presenter for changing the email bound to an account. It reports every outcome to a
 * ChangeEmailCallback view. Each public action first asks TokenRequester for a token, then posts a
 * second request with that token and the "change_bind" scene. unbindEmail asks the server to send
 * a code. verifyEmail checks a code and, on success, writes the returned "old_bind_v" value into
 * the shared static SDKConstants.OLD_BIND_EMAIL. Any network failure in either step is shown as
 * the same localized network-exception message. start and stop do nothing.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.request;

import android.content.Context;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrls;
import com.solrotra.sdk.oversea.na.framework.model.http.HttpClient;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.module.token.TokenRequester;
import com.solrotra.sdk.oversea.na.module.floatwindow.contract.changeemail.ChangeEmailCallback;
import com.solrotra.sdk.oversea.na.module.floatwindow.contract.changeemail.ChangeEmailPresenter;
import com.solrotra.sdk.oversea.na.module.user.params.UserApiParams;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailBindPresenterImpl implements ChangeEmailPresenter{

    /**
     * Used here only to look up the localized error string when a request fails.
     */
    private Context context;
    /**
     * Receives loading, tip, error and verified notifications; none are sent while the token
     * request runs.
     */
    private ChangeEmailCallback view;
    public EmailBindPresenterImpl(Context context,ChangeEmailCallback view){
        this.context = context;
        this.view = view;
    }

    /**
     * Two chained requests. TokenRequester returns the token in data.getData(), and that token is
     * sent with the code to the verify endpoint. Loading is shown only once the second
     * request starts.
     */
    @Override
    public void verifyEmail(final String vcode) {
        TokenRequester.requestToken(new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, ResponseData data) {

                // The token is taken straight from getData of the token response and passed into
                // the verify params.
                String token = data.getData();
                HttpClient.getInstance().post(
                        ApiUrls.VERIFY_EMAIL_CODE,
                        UserApiParams.buildVerifyEmailParams(null, vcode, token,"change_bind"),
                        new ApiCallback() {
                            @Override
                            public void onStart() {
                                view.showLoading();
                            }

                            @Override
                            public void onSuccess(int statusCode, ResponseData response) {

                                // Only code 200 counts as verified; any other code shows the
                                // server's own message as an error.
                                if (response.getCode() == 200){

                                    // The view is notified before the payload is parsed, so it
                                    // hears of success even if the JSON below fails to parse.
                                    view.onVcodeVerified();
                                    // The payload is run through SDKUtils.decodeSpecial before it
                                    // is parsed as JSON.
                                    String decodeData = SDKUtils.decodeSpecial(response.getData());
                                    try {
                                        JSONObject dataObject = new JSONObject(decodeData);
                                        // optString returns an empty string when the key is
                                        // absent, so the shared value is then overwritten with "".
                                        // A JSONException leaves the previous value in place.
                                        SDKConstants.OLD_BIND_EMAIL = dataObject.optString("old_bind_v");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    view.showError(response.getMsg());
                                }

                            }

                            @Override
                            public void onFailure(Throwable e) {
                                // Failure of the verify request itself; the token step already
                                // succeeded.
                                LogUtils.d("unbind email. email verify failure. exception -> " + e.toString());
                                view.showError(context.getString(ResourcesUtils.getResourcesID(
                                        "rastar_sdk_network_exception", "string", context)));
                            }
                        }
                );
            }

            @Override
            public void onFailure(Throwable e) {
                LogUtils.d("get Token Fail. exception -> " + e.toString());
                view.showError(context.getString(ResourcesUtils.getResourcesID(
                        "rastar_sdk_network_exception", "string", context)));
            }
        });

    }

    @Override
    public void unbindEmail(){
        TokenRequester.requestToken(new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, ResponseData data) {

                // Same token handoff as verifyEmail, but the second request goes to the send-code
                // endpoint with no code.
                String token = data.getData();
                HttpClient.getInstance().post(
                        ApiUrls.SEND_EMAIL_CODE,
                        UserApiParams.buildSendEmailParams(null, token,"change_bind"),
                        new ApiCallback() {
                            @Override
                            public void onStart() {
                                // Loading appears only once the send-code request starts; the
                                // token step shows nothing.
                                view.showLoading();
                            }

                            @Override
                            public void onSuccess(int statusCode, ResponseData data) {
                                // On 200 the server message is shown as a tip rather than an
                                // error, e.g. a notice that the code was sent.
                                if (data.getCode() == 200){
                                    view.showTip(data.getMsg());
                                } else {
                                    view.showError(data.getMsg());
                                }
                            }

                            @Override
                            public void onFailure(Throwable e) {
                                LogUtils.d("unbind email. code send failure. exception -> " + e.toString());
                                view.showError(context.getString(ResourcesUtils.getResourcesID(
                                        "rastar_sdk_network_exception", "string", context)));
                            }
                        }
                );
            }

            @Override
            public void onFailure(Throwable e) {
                // Unlike the verify flow's token failure, nothing is logged here before the error
                // is shown.
                view.showError(context.getString(ResourcesUtils.getResourcesID(
                        "rastar_sdk_network_exception", "string", context)));
            }
        });
    }

    /**
     * No lifecycle work; requests already in flight still call back into view.
     */
    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }
}
