-- Seed rows for running here: third parties that sign their calls or receive pushes, pointed at this
-- machine's stand-ins. Re-runnable.
INSERT INTO third_info (pid, name, secret_key, push_url, params, interface_prefix, auth_method) VALUES
    ('city', '城市停车平台', 'city-secret-0001', NULL, NULL, NULL, 0),
    ('led', 'LED大屏', 'led-secret-0001', NULL, NULL, NULL, 0),
    ('common-p', '通用推送平台', 'common-secret-0001', 'http://127.0.0.1:18090/common/push', NULL, NULL, 0),
    ('ALIIOT', '阿里物联网平台', 'aliiot-secret-0001', 'http://127.0.0.1:18090/aliiot', NULL, 'aliIOT', 1),
    ('php', 'PHP平台', 'php-secret-0001', 'http://127.0.0.1:18090/php/push', NULL, 'php', 1),
    ('jindi', '金地', 'jindi-token-0001', 'http://127.0.0.1:18090/jindi', NULL, 'jinDi', 1),
    ('zfbpark', '支付宝停车', 'zfbpark-secret-0001', NULL, '[{"parkCode":"P1553135088","poi":"B0FFHGZ3S1"}]', 'zfbPark', 1),
    ('danyang', '丹阳智慧停车', 'danyang-secret-0001', 'http://127.0.0.1:18090/danyang', '{"parkCode":"DY001"}', 'danYang', 1)
ON DUPLICATE KEY UPDATE name = VALUES(name), secret_key = VALUES(secret_key), push_url = VALUES(push_url),
    params = VALUES(params), interface_prefix = VALUES(interface_prefix), auth_method = VALUES(auth_method);

-- Which third parties take which pushes (service names of PushServiceEnum) for which park.
INSERT IGNORE INTO third_park (park_id, pid, service_name) VALUES
    (142, 'common-p', 'enter'), (142, 'common-p', 'exit'),
    (142, 'ALIIOT', 'enter'), (142, 'ALIIOT', 'exit'), (142, 'ALIIOT', 'pay'),
    (1552, 'php', 'enter'), (1552, 'php', 'exit'), (1552, 'php', 'pay'),
    (142, 'jindi', 'sendPark'), (142, 'jindi', 'enter'), (142, 'jindi', 'exit'),
    (142, 'zfbpark', 'sendPark'), (142, 'zfbpark', 'enter'), (142, 'zfbpark', 'exit'),
    (1552, 'danyang', 'enter'), (1552, 'danyang', 'exit');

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
