package com.mivanix.FeaturesZone.UserAccount.Views;

/** Host of the one-time-password steps: 1 = phone entered, 2 = code verified (reply = raw register_sms reply). */
public interface IFace_DisposablePass {
    void ondo_verify(int step, String reply, String phone);
}
