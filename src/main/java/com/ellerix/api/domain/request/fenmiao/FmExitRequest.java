/*
 * Holds an Fm vehicle-exit notification as a mutable bean: the ten entry fields of FmEnterRequest
 * followed by four out_ text fields and a charge amount. The class is separate from FmEnterRequest
 * rather than extending it, so a field added to or renamed in one is not reflected in the other.
 * Values are stored as given with no parsing or checks, and toString reads every field back
 * through its getter.
 */
package com.ellerix.api.domain.request.fenmiao;

/**
 * Fm出场通知实体类
 *
 */
public class FmExitRequest {

    /**
     * The in_ fields repeat FmEnterRequest's fields and names, so both classes produce the same
     * property keys for entry data.
     */
    private String parking_id;
    private String plate_num;
    private String in_time;
    private String in_image;
    private String car_color;
    private String car_type;
    private String in_channel;
    private String in_open_gate_mode;
    private String record_id;
    private String timestamp;
    /**
     * The out_ fields mirror the in_ ones by name (time, open gate mode, channel, image) and, like
     * them, are unparsed Strings.
     */
    private String out_time;
    private String out_open_gate_mode;
    private String out_channel;
    private String out_image;
    /**
     * charge is the only numeric field and is a nullable Double. The class does not fix its unit.
     */
    private Double charge;
    public void setParking_id(String parking_id) {
        this.parking_id = parking_id;
    }

    public void setPlate_num(String plate_num) {
        this.plate_num = plate_num;
    }

    public void setIn_time(String in_time) {
        this.in_time = in_time;
    }

    public void setIn_image(String in_image) {
        this.in_image = in_image;
    }

    public void setCar_color(String car_color) {
        this.car_color = car_color;
    }

    public void setCar_type(String car_type) {
        this.car_type = car_type;
    }

    public void setIn_channel(String in_channel) {
        this.in_channel = in_channel;
    }

    public void setIn_open_gate_mode(String in_open_gate_mode) {
        this.in_open_gate_mode = in_open_gate_mode;
    }

    /**
     * record_id, like every other identifier here, is stored without any uniqueness or format
     * check.
     */
    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setOut_time(String out_time) {
        this.out_time = out_time;
    }

    public void setOut_open_gate_mode(String out_open_gate_mode) {
        this.out_open_gate_mode = out_open_gate_mode;
    }

    public void setOut_channel(String out_channel) {
        this.out_channel = out_channel;
    }

    public void setOut_image(String out_image) {
        this.out_image = out_image;
    }

    /**
     * Accepts null, which leaves charge unset; no sign or range check is made, so a negative value
     * is stored as is.
     */
    public void setCharge(Double charge) {
        this.charge = charge;
    }

    public String getParking_id() {
        return parking_id;
    }

    public String getPlate_num() {
        return plate_num;
    }

    public String getIn_time() {
        return in_time;
    }

    public String getIn_image() {
        return in_image;
    }

    public String getCar_color() {
        return car_color;
    }

    public String getCar_type() {
        return car_type;
    }

    public String getIn_channel() {
        return in_channel;
    }

    public String getIn_open_gate_mode() {
        return in_open_gate_mode;
    }

    public String getRecord_id() {
        return record_id;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getOut_time() {
        return out_time;
    }

    public String getOut_open_gate_mode() {
        return out_open_gate_mode;
    }

    public String getOut_channel() {
        return out_channel;
    }

    public String getOut_image() {
        return out_image;
    }

    /**
     * Returns the boxed value; unboxing it into a double when no charge was set throws
     * NullPointerException.
     */
    public Double getCharge() {
        return charge;
    }
    /**
     * Concatenates fields in declaration order; charge prints through Double's string form, so
     * 12.5 gives charge=12.5, 10 gives charge=10.0 and an unset charge gives charge=null.
     */
    public String toString() {
        return "FmExitRequest(parking_id=" + this.getParking_id() + ", plate_num=" + this.getPlate_num() + ", in_time=" + this.getIn_time() + ", in_image=" + this.getIn_image() + ", car_color=" + this.getCar_color() + ", car_type=" + this.getCar_type() + ", in_channel=" + this.getIn_channel() + ", in_open_gate_mode=" + this.getIn_open_gate_mode() + ", record_id=" + this.getRecord_id() + ", timestamp=" + this.getTimestamp() + ", out_time=" + this.getOut_time() + ", out_open_gate_mode=" + this.getOut_open_gate_mode() + ", out_channel=" + this.getOut_channel() + ", out_image=" + this.getOut_image() + ", charge=" + this.getCharge() + ")";
    }
}
