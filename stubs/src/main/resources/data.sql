-- Seed rows for running here: third parties that sign their calls or receive pushes, pointed at this
-- machine's stand-ins. Re-runnable.
INSERT INTO third_info (pid, name, secret_key, push_url, params, interface_prefix, auth_method) VALUES
    ('city', '城市停车平台', 'city-secret-0001', NULL, NULL, NULL, 0),
    ('led', 'LED大屏', 'led-secret-0001', NULL, NULL, NULL, 0)
ON DUPLICATE KEY UPDATE name = VALUES(name), secret_key = VALUES(secret_key), push_url = VALUES(push_url),
    params = VALUES(params), interface_prefix = VALUES(interface_prefix), auth_method = VALUES(auth_method);

-- Invoice merchants of the centre's parks: 142 issues through Golden (channel 1), 1552 through Ali (2), 7 through BaiWang (3).
INSERT INTO invoice_merchant (park_id, channel, tax_rate, taxpayer_num, taxpayer_name, machine_no, contacts_name, all_address,
    bank_name, bank_num, card_id, status) VALUES
    (142, 1, 0.06, '91110000MA00000142', '北京示例停车管理有限公司', '499000000142', '张三', '北京市朝阳区示例路1号 010-00000142',
     '示例银行北京分行', '6200000000000142', 'golden-card-142', 3),
    (1552, 2, 0.06, '91330100MA00001552', '杭州示例停车管理有限公司', NULL, '李四', '杭州市西湖区示例路2号 0571-00001552',
     '示例银行杭州分行', '6200000000001552', NULL, 3),
    (7, 3, 0.03, '91330100MA00000007', '杭州示例智慧停车有限公司', NULL, '王五', '杭州市上城区示例路7号 0571-00000007',
     '示例银行上城支行', '6200000000000007', NULL, 3)
ON DUPLICATE KEY UPDATE channel = VALUES(channel), tax_rate = VALUES(tax_rate), taxpayer_num = VALUES(taxpayer_num),
    taxpayer_name = VALUES(taxpayer_name), machine_no = VALUES(machine_no), contacts_name = VALUES(contacts_name),
    all_address = VALUES(all_address), bank_name = VALUES(bank_name), bank_num = VALUES(bank_num), card_id = VALUES(card_id),
    status = VALUES(status);
