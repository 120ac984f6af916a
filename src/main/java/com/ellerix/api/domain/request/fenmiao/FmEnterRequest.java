/*
 * Holds the ten text fields of an Fm vehicle-entry notification as a mutable bean: each field has
 * a plain setter and getter, and toString prints all of them. Every value, including in_time and
 * timestamp, is kept as an unparsed String, so no format or range is checked here. The accessor
 * names keep the underscores, so JavaBeans introspection sees properties named exactly like the
 * fields, e.g. getParking_id gives parking_id.
 */
package com.ellerix.api.domain.request.fenmiao;

/**
 * Fm入场通知实体类
 *
 */
public class FmEnterRequest {

    /**
     * Fields start as null and stay so until their setter runs; nothing here requires any of them
     * to be set.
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

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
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
    /**
     * Builds the text from the getters in field order; an unset field prints as null, e.g.
     * plate_num=null. With no equals or hashCode override, two instances holding the same values
     * are still unequal.
     */
    public String toString() {
        return "FmEnterRequest(parking_id=" + this.getParking_id() + ", plate_num=" + this.getPlate_num() + ", in_time=" + this.getIn_time() + ", in_image=" + this.getIn_image() + ", car_color=" + this.getCar_color() + ", car_type=" + this.getCar_type() + ", in_channel=" + this.getIn_channel() + ", in_open_gate_mode=" + this.getIn_open_gate_mode() + ", record_id=" + this.getRecord_id() + ", timestamp=" + this.getTimestamp() + ")";
    }
}
