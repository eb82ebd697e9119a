/*
 * Maps the stored user record onto the JSON user object. Profile fields are copied one to one,
 * with phoneNumber sent under the key "phone", and a freshly built device description is nested
 * inside.
 */
package com.obvora.internal.data.network.entities.request.updateuser;

import android.app.Application;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;

public class PulsateUserBody {

    @SerializedName("firstName")
    @Expose
    public final String firstName;

    @SerializedName("lastName")
    @Expose
    public final String lastName;

    @SerializedName("email")
    @Expose
    public final String email;

    @SerializedName("phone")
    @Expose
    public final String phone;

    @SerializedName("age")
    @Expose
    public final String age;

    @SerializedName("gender")
    @Expose
    public final String gender;

    @SerializedName("device")
    @Expose
    public final PulsateDeviceBody device;

    public PulsateUserBody(Application application, PulsateUserDataDBO pulsateUserDataDBO, String token, boolean systemIdentifierNeeded) {
        this.firstName = pulsateUserDataDBO.firstName;
        this.lastName = pulsateUserDataDBO.lastName;
        this.email = pulsateUserDataDBO.email;
        this.phone = pulsateUserDataDBO.phoneNumber;
        this.age = pulsateUserDataDBO.age;
        this.gender = pulsateUserDataDBO.gender;
        // systemIdentifierNeeded is forwarded unchanged and decides whether the device body
        // carries the permission flags.
        this.device = new PulsateDeviceBody(application, token, systemIdentifierNeeded);
    }
}
