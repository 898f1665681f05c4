/*
 * Value pair read and written by Gson. The @SerializedName keys uid and agreement_version fix the
 * JSON names, so renaming the fields keeps existing stored JSON readable.
 */
package com.gs.android.base.agreement;

import com.google.gson.annotations.SerializedName;

/**
 * The agreement version that one uid accepted on this device.
 */
public class AgreementReadModel {
    @SerializedName("uid")
    private String uid;
    @SerializedName("agreement_version")
    private String agreementVersion;

    public AgreementReadModel(String uid, String agreementVersion) {
        this.uid = uid;
        this.agreementVersion = agreementVersion;
    }

    public String getUid() {
        return uid;
    }

    public String getAgreementVersion() {
        return agreementVersion;
    }
}
