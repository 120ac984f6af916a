/*
 * Maps each IoT message kind to the identifier string sent on the wire, in four groups: device
 * reports, cloud replies to reports, cloud downlink services and device replies to those services.
 * Most reply codes are the request identifier plus the _resp suffix. A constant's Java name often
 * differs from its code, for example enter_report carries car_enter, so matching must use getCode
 * rather than name().
 */
package com.ellerix.api.domain.request.iot;

/**
 * @Description: 物模型标识符：设备上报事件、云端对上报的回复服务（上报标识符加_resp）、
 * 云端下发服务，以及设备对下发服务的回复事件（下发标识符加_resp）
 */
public enum IotServiceEnum {

    // 设备上报
    register_report("device_register"),
    heartbeat_report("heartbeat"),
    enter_report("car_enter"),
    exit_report("car_exit"),
    complete_order("complete_order"),
    /**
     * ack has no _resp constant among the cloud replies below, and neither does
     * upload_file_result.
     */
    ack_report("ack"),
    remote_enter_report("remote_enter"),
    remote_exit_report("remote_exit"),
    remote_close_report("remote_close"),
    upload_file_result_report("upload_file_result"),

    // 云端回复上报
    register_service("device_register_resp"),
    heartbeat_service("heartbeat_resp"),
    enter_service("car_enter_resp"),
    exit_service("car_exit_resp"),
    complete_order_service("complete_order_resp"),
    remote_enter_service("remote_enter_resp"),
    remote_exit_service("remote_exit_resp"),
    remote_close_service("remote_close_resp"),

    // 云端下发
    remote_switch_service("remote_switch"),
    channel_rules_service("channel_rules"),
    hint_service("hint"),
    soft_trigger_service("soft_trigger"),
    key_value_service("key_value"),
    /**
     * oss_config is the only downlink service with no matching device reply below.
     */
    oss_config_service("oss_config"),
    month_card_service("month_card"),
    blacklist_service("blacklist"),
    query_list_service("query_list"),
    clear_list_service("clear_list"),
    prepay_sync_service("prepay_sync"),
    ledsound_config_service("ledsound_config"),
    free_space_service("free_space"),
    enter_sync_service("enter_sync"),
    exit_sync_service("exit_sync"),
    lcdsound_config_service("lcdsound_config"),
    lcd_hint_service("lcd_hint"),
    charge_rule_service("charge_rule"),
    vip_info_service("vip_info"),

    // 设备回复下发
    remote_switch_resp("remote_switch_resp"),
    channel_rules_resp("channel_rules_resp"),
    hint_service_resp("hint_resp"),
    soft_trigger_service_resp("soft_trigger_resp"),
    key_value_service_resp("key_value_resp"),
    month_card_service_resp("month_card_resp"),
    blacklist_service_resp("blacklist_resp"),
    query_list_service_resp("query_list_resp"),
    clear_list_service_resp("clear_list_resp"),
    prepay_sync_service_resp("prepay_sync_resp"),
    ledsound_config_service_resp("ledsound_config_resp"),
    free_space_service_resp("free_space_resp"),
    enter_sync_service_resp("enter_sync_resp"),
    exit_sync_service_resp("exit_sync_resp"),
    lcdsound_config_service_resp("lcdsound_config_resp"),
    lcd_hint_service_resp("lcd_hint_resp"),
    charge_rule_service_resp("charge_rule_resp"),
    vip_info_service_resp("vip_info_resp");

    /**
     * The wire identifier is final, so each constant's code is fixed once the enum is loaded.
     */
    private final String code;

    IotServiceEnum(String code) {
        this.code = code;
    }

    /**
     * Returns the wire identifier, not name(); for enter_report that is car_enter.
     */
    public String getCode() {
        return code;
    }
}
