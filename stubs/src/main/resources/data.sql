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

-- Lanzhou traffic police (parks by pid, params: park code -> "3DES key,Lanzhou park id") and the
-- FenMiao auto-debit (params: key); their third_park rows take no push (empty service name).
INSERT INTO third_info (pid, name, secret_key, push_url, params, interface_prefix, auth_method) VALUES
    ('lzjj', '兰州交警', 'lzjj-secret-0001', 'http://127.0.0.1:18090/lanzhou/park', '{"P1552":"lanzhou-3des-key-0000001,LZ1552"}', NULL, 1),
    ('zwfmy', '分秒代扣', 'zwfmy-secret-0001', 'http://127.0.0.1:18090/zwfmy', '{"key":"zwfmy-key-0001"}', NULL, 1)
ON DUPLICATE KEY UPDATE name = VALUES(name), secret_key = VALUES(secret_key), push_url = VALUES(push_url),
    params = VALUES(params), interface_prefix = VALUES(interface_prefix), auth_method = VALUES(auth_method);
INSERT IGNORE INTO third_park (park_id, pid, service_name) VALUES (1552, 'lzjj', ''), (1552, 'zwfmy', '');
