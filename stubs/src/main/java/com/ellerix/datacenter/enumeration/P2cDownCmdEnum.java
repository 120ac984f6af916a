// Stand-in for the data centre's device down commands (datacenter: another service of this cloud, not here):
// cmd is the device service the command goes to, cmdType its number.
package com.ellerix.datacenter.enumeration;

public enum P2cDownCmdEnum {
    远程开关闸("remote_switch_service", 1),
    通道权限下发("channel_rules_service", 2),
    屏显信息("hint_service", 3),
    遥控器对应关系("key_value_service", 4),
    软触发("soft_trigger_service", 5),
    月卡("month_card_service", 6),
    黑名单下发("blacklist_service", 7),
    VIP车辆("vip_info_service", 8),
    名单数据查询("query_list_service", 9),
    名单数据清空("clear_list_service", 10),
    预缴费("prepay_sync_service", 11),
    自定义语音屏显配置("ledsound_config_service", 12),
    剩余空车位("free_space_service", 13),
    入场数据同步("enter_sync_service", 14),
    出场数据同步("exit_sync_service", 15),
    LCD自定义语音屏显配置("lcdsound_config_service", 16),
    LCD屏显语音信息("lcd_hint_service", 17),
    计费规则("charge_rule_service", 18);

    private final String cmd;
    private final Integer cmdType;

    P2cDownCmdEnum(String cmd, Integer cmdType) {
        this.cmd = cmd;
        this.cmdType = cmdType;
    }

    public String getCmd() {
        return cmd;
    }

    public Integer getCmdType() {
        return cmdType;
    }
}
