/*
 * Wraps the User Messaging Platform consent information in one lazily created, process-wide
 * instance. Callers run requestConsent from an activity, which refreshes the consent status and,
 * when that succeeds, loads and shows the consent form only if the platform requires it. Either
 * path ends in a call to the caller's callback with the form or update error. canRequestAds and
 * isPrivacyOptionsRequired then read the refreshed status.
 */
package com.ralranex.game.damas;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * <h2>用户同意</h2>
 * 请求更新用户的同意信息，并在需要时显示同意表单。
 */
public class ConsentManager {
    private final ConsentInformation consentInformation;
    private static ConsentManager instance;

    public interface ConsentCallback {
        /**
         * 同意流程结束时的回调。
         */
        void onConsentResult(FormError consentError);
    }

    /**
     * 获取 ConsentManager 的单例实例。
     */
    public static ConsentManager getInstance(Context context) {
        // The first caller's context creates the instance; later calls return that instance and
        // ignore their own context.
        if (instance == null) {
            instance = new ConsentManager(context);
        }
        return instance;
    }

    private ConsentManager(Context context) {
        consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }
    /**
     * 返回是否可以请求广告。
     */
    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }

    /**
     * 请求更新用户的同意状态。
     */
    public void requestConsent(Activity activity, ConsentCallback callback) {
        new ConsentDebugSettings.Builder(activity).build();
        // 构建请求参数
        ConsentRequestParameters consentRequestParameters = new ConsentRequestParameters.Builder().build();
        // A successful update leads on to the form step, while a failed update goes straight to
        // the callback, so each request reaches the callback by exactly one of the two paths.
        consentInformation.requestConsentInfoUpdate(
                activity,
                consentRequestParameters,
                // 显示表单 (如果需要)
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                        activity,
                        // 表单完成后进行回调 (不管是否显示)
                        consentError -> callback.onConsentResult(consentError)
                )
                ,
                consentError -> {
                    // 请求失败
                    callback.onConsentResult(consentError);
                }
        );
    }

    /**
     * 是否需要隐私选项表单。
     */
    public boolean isPrivacyOptionsRequired() {
        return consentInformation.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }
}
