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

-- The configured taxpayer (api.ellerix.taxpayerNum), for invoices opened through the PHP platform; no park, Golden.
INSERT INTO invoice_merchant (park_id, channel, tax_rate, taxpayer_num, taxpayer_name, machine_no, contacts_name, all_address,
    bank_name, bank_num, card_id, status)
SELECT NULL, 1, 0.06, '91110000MA0ELLERIX', '北京示例智慧停车科技有限公司', '499000000001', '赵六', '北京市海淀区示例路9号 010-00000001',
    '示例银行海淀支行', '6200000000000001', 'golden-card-ellerix', 3 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM invoice_merchant WHERE taxpayer_num = '91110000MA0ELLERIX');

-- Part 2 of the push platforms: fenmiao, huizhong, linyi (secret_key holds the platform's private key, params the
-- public key the pushes are encrypted with; a key pair made for this machine), qianfang, wuxi, hangzhou.
INSERT INTO third_info (pid, name, secret_key, push_url, params, interface_prefix, auth_method) VALUES
    ('fenmiao', '分秒云', 'fenmiao-secret-0001', 'http://127.0.0.1:18090/fenmiao', '{"key":"fenmiao-key-0001"}', 'fenMiao', 1),
    ('huizhong', '汇众停车', 'huizhong-secret-0001', 'http://127.0.0.1:18090/huizhong', NULL, 'huiZhong', 1),
    ('linyi', '临沂智慧停车', 'MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAPn/aEdROzBcJiSiEovqrjCgDHsqZvXSe1QoQM3QFYmk1MnjKU+X66Rb2z0LHU7BJnzTf+F4llXHhH0l7IZgQlYsCwqyLNJpjFCvjh4v1oqYN9RrqzLmHBLNlJMl88KIqcUnmypzbZGJAsgf9w2f/j/SoHI3f9mpc49of8g7p/OdAgMBAAECgYEAiLgeTkplZUgv7/7Wx8AbbSpKSR1iW3O10MuGzUfMT49ec96QnB/IVgWKO7MVXxmQs9ly6VrqVJUdpteTp9WC0Mri2LrrEs5HIqDCNtRRwd5BRY/pXM2y7vDEDc0sIkoVk67rjgQibL50HAXSgSYWuMKCSmwil+4eRbOJnxeLAuECQQD/pptZZOpPlYVQQ7LEXaDIB5ZOtkHP1iAn8o3Qny/Ak4pw1v/2bx0I3szvMMVVU6htyu00yzfeeudfmWT9QMC5AkEA+lbS43ilg9q3oXRK9bMyMmRQXH3EvrTEzOkQlqoq7QBEcE1ge1kW0X1EpztUTvtBJttbCYp/O0nFCt54F42wBQJBAOd5J9GyIMF8RV/eXB+WErzqubp9JWuUmjrxUFxjte3s6P2wfcPY6XYdnXq5MwNGIwt+IHabxfNIXvRdRGZV2ekCQCas9UXZZNDbIJWcDtyow6+PWe8AKz4/VUxHEZ4FSj51VR14hthnqiPRU6L2go71OFqVdxohQIjbW8rTFgCljjUCQBHAAVyta6dWdNEoGhQcIh27XNhrD5GXW79hd0utNJLMMl7A4gcgBFKN9QTmJ+6+v74ilo6d4BhykQ7choLnRx0=', 'http://127.0.0.1:18090/linyi',
     '{"publickey":"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQD5/2hHUTswXCYkohKL6q4woAx7Kmb10ntUKEDN0BWJpNTJ4ylPl+ukW9s9Cx1OwSZ803/heJZVx4R9JeyGYEJWLAsKsizSaYxQr44eL9aKmDfUa6sy5hwSzZSTJfPCiKnFJ5sqc22RiQLIH/cNn/4/0qByN3/ZqXOPaH/IO6fznQIDAQAB","instid":"LY-INST-01","mchntid":"LY-MCH-01","psn":"lw01"}', 'linYi', 1),
    ('qianfang', '海淀智慧停车', 'qianfang-secret-0001', 'http://127.0.0.1:18090/qianfang',
     '{"parkingNo":"HD0001","parkingUniNo":"110108000001","secret":"qianfang-app-secret-0001"}', 'qianFang', 1),
    ('wuxi', '无锡智慧停车', 'wuxi-secret-0001', 'http://127.0.0.1:18090/wuxi',
     '{"username":"wx-user","password":"wx-pass-0001","tokenExpireMillis":600000,"tokenExpireOffset":60000,"secretKey":"wuxi-aes-key-001","secretOffset":"wuxi-aes-iv-0001","parkCodes":{"P1553135088":"WX001"}}', 'wuXi', 1),
    ('hangzhou', '杭州城市大脑', 'hangzhou-secret-0001', 'http://127.0.0.1:18090/hangzhou', '{"HZ001":"HZP0001"}', 'hangZhou', 1)
ON DUPLICATE KEY UPDATE name = VALUES(name), secret_key = VALUES(secret_key), push_url = VALUES(push_url),
    params = VALUES(params), interface_prefix = VALUES(interface_prefix), auth_method = VALUES(auth_method);

INSERT IGNORE INTO third_park (park_id, pid, service_name) VALUES
    (142, 'fenmiao', 'sendPark'), (142, 'fenmiao', 'enter'), (142, 'fenmiao', 'exit'),
    (142, 'huizhong', 'sendPark'), (142, 'huizhong', 'enter'),
    (142, 'linyi', 'sendPark'), (142, 'linyi', 'enter'), (142, 'linyi', 'exit'), (142, 'linyi', 'pay'),
    (142, 'qianfang', 'sendPark'), (142, 'qianfang', 'enter'), (142, 'qianfang', 'exit'),
    (142, 'wuxi', 'enter'), (142, 'wuxi', 'exit'),
    (7, 'hangzhou', 'enter'), (7, 'hangzhou', 'exit');
INSERT INTO third_info (pid, name, secret_key, push_url, params, interface_prefix, auth_method) VALUES
    ('iot', '物联网设备厂商', 'iot-secret-0001', NULL, NULL, NULL, 0)
ON DUPLICATE KEY UPDATE name = VALUES(name), secret_key = VALUES(secret_key);

-- Lanzhou traffic police (parks by pid, params: park code -> "3DES key,Lanzhou park id") and the
-- FenMiao auto-debit (params: key); their third_park rows take no push (empty service name).
INSERT INTO third_info (pid, name, secret_key, push_url, params, interface_prefix, auth_method) VALUES
    ('lzjj', '兰州交警', 'lzjj-secret-0001', 'http://127.0.0.1:18090/lanzhou/park', '{"P1552":"lanzhou-3des-key-0000001,LZ1552"}', NULL, 1),
    ('zwfmy', '分秒代扣', 'zwfmy-secret-0001', 'http://127.0.0.1:18090/zwfmy', '{"key":"zwfmy-key-0001"}', NULL, 1)
ON DUPLICATE KEY UPDATE name = VALUES(name), secret_key = VALUES(secret_key), push_url = VALUES(push_url),
    params = VALUES(params), interface_prefix = VALUES(interface_prefix), auth_method = VALUES(auth_method);
INSERT IGNORE INTO third_park (park_id, pid, service_name) VALUES (1552, 'lzjj', ''), (1552, 'zwfmy', '');

-- The third party the developer endpoint /validate looks up, linked to parks without a push service.
INSERT INTO third_info (pid, name, secret_key, push_url, params, interface_prefix, auth_method) VALUES
    ('666', '开发测试三方', '666-secret-0001', NULL, NULL, NULL, 0)
ON DUPLICATE KEY UPDATE name = VALUES(name), secret_key = VALUES(secret_key);
INSERT IGNORE INTO third_park (park_id, pid, service_name) VALUES (142, '666', ''), (1552, '666', '');
