/*
 * User record. The JSON key userToken fills authToken, and every other field is read under its own
 * name.
 */
package com.syterix.tiesto.data.models;

import com.google.gson.annotations.SerializedName;

public class User {

    public String firstname;

    public String lastname;

    public String fbId;

    public String info;

    public String accessToken;

    @SerializedName("userToken")
    public String authToken;
}
