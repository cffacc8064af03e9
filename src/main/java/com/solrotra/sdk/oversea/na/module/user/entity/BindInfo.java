/*
 * Gson fills these flags from the bind_info JSON, and an absent flag stays false. UserDetail
 * returns an all-false instance when bind_info is missing.
 */
package com.solrotra.sdk.oversea.na.module.user.entity;

/**
 * Which sign-ins are bound to an account.
 */
public class BindInfo {

    private boolean email;
    private boolean face_book;
    private boolean google_play;

    public boolean isEmail() {
        return email;
    }

    public boolean isFace_book() {
        return face_book;
    }

    public boolean isGoogle_play() {
        return google_play;
    }
}
