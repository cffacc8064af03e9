package com.solrotra.sdk.oversea.na.api;

/**
 * The float window pages that the SDK can open directly.
 */
public enum RSFunctionViewType {
    RSFunctionTypeBind,
    RSEmailTypeBind,
    RSGuestTypeSwitchAccount,
    RSUserTypeSwitchAccount,
    RSFunctionTypeMore
}
