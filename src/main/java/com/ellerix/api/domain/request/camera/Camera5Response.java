/*
 * Holds the five values of a camera reply as a mutable, serializable bean: an error number, error
 * text and three string fields. error_num starts at 0 and the other fields start at null. equals,
 * hashCode and toString all use every field in the same declaration order, so these three methods
 * stay consistent with each other.
 */
package com.ellerix.api.domain.request.camera;

import java.io.Serializable;

public class Camera5Response implements Serializable {

    /**
     * Defaults to 0 rather than null, so a fresh instance reports 0 until it is set; a later
     * setError_num(null) is accepted and falls into the null branches of equals and hashCode.
     */
    private Integer error_num = 0;
    private String error_str;
    private String passwd;
    private String gpio_data;
    private String ionum;

    public Integer getError_num() {
        return error_num;
    }

    public String getError_str() {
        return error_str;
    }

    public String getPasswd() {
        return passwd;
    }

    public String getGpio_data() {
        return gpio_data;
    }

    public String getIonum() {
        return ionum;
    }

    public void setError_num(Integer error_num) {
        this.error_num = error_num;
    }

    public void setError_str(String error_str) {
        this.error_str = error_str;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public void setGpio_data(String gpio_data) {
        this.gpio_data = gpio_data;
    }

    public void setIonum(String ionum) {
        this.ionum = ionum;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof Camera5Response)) return false;
        final Camera5Response other = (Camera5Response) o;
        // Asking the other object's canEqual lets a subclass that overrides canEqual refuse
        // equality with a plain instance, which keeps equals symmetric.
        if (!other.canEqual(this)) return false;
        final Object this$error_num = this.getError_num();
        final Object other$error_num = other.getError_num();
        if (this$error_num == null ? other$error_num != null : !this$error_num.equals(other$error_num)) return false;
        final Object this$error_str = this.getError_str();
        final Object other$error_str = other.getError_str();
        if (this$error_str == null ? other$error_str != null : !this$error_str.equals(other$error_str)) return false;
        final Object this$passwd = this.getPasswd();
        final Object other$passwd = other.getPasswd();
        if (this$passwd == null ? other$passwd != null : !this$passwd.equals(other$passwd)) return false;
        final Object this$gpio_data = this.getGpio_data();
        final Object other$gpio_data = other.getGpio_data();
        if (this$gpio_data == null ? other$gpio_data != null : !this$gpio_data.equals(other$gpio_data)) return false;
        final Object this$ionum = this.getIonum();
        final Object other$ionum = other.getIonum();
        if (this$ionum == null ? other$ionum != null : !this$ionum.equals(other$ionum)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof Camera5Response;
    }

    @Override
    public int hashCode() {
        // Starts at 1, and for each field multiplies by 59 and adds that field's hash, or 43 for
        // null. For a fresh instance the steps are 59, 3524, 207959, 12269624 and 723907859,
        // because Integer 0 hashes to 0. Larger values wrap silently on int overflow.
        final int PRIME = 59;
        int result = 1;
        final Object $error_num = this.getError_num();
        result = result * PRIME + ($error_num == null ? 43 : $error_num.hashCode());
        final Object $error_str = this.getError_str();
        result = result * PRIME + ($error_str == null ? 43 : $error_str.hashCode());
        final Object $passwd = this.getPasswd();
        result = result * PRIME + ($passwd == null ? 43 : $passwd.hashCode());
        final Object $gpio_data = this.getGpio_data();
        result = result * PRIME + ($gpio_data == null ? 43 : $gpio_data.hashCode());
        final Object $ionum = this.getIonum();
        result = result * PRIME + ($ionum == null ? 43 : $ionum.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "Camera5Response(error_num=" + this.getError_num() + ", error_str=" + this.getError_str() + ", passwd=" + this.getPasswd() + ", gpio_data=" + this.getGpio_data() + ", ionum=" + this.getIonum() + ")";
    }
}
