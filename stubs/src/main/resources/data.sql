-- Seed rows for running here: third parties that sign their calls or receive pushes, pointed at this
-- machine's stand-ins. Re-runnable.
INSERT INTO third_info (pid, name, secret_key, push_url, params, interface_prefix, auth_method) VALUES
    ('city', '城市停车平台', 'city-secret-0001', NULL, NULL, NULL, 0),
    ('led', 'LED大屏', 'led-secret-0001', NULL, NULL, NULL, 0)
ON DUPLICATE KEY UPDATE name = VALUES(name), secret_key = VALUES(secret_key), push_url = VALUES(push_url),
    params = VALUES(params), interface_prefix = VALUES(interface_prefix), auth_method = VALUES(auth_method);
INSERT INTO third_info (pid, name, secret_key, push_url, params, interface_prefix, auth_method) VALUES
    ('iot', '物联网设备厂商', 'iot-secret-0001', NULL, NULL, NULL, 0)
ON DUPLICATE KEY UPDATE name = VALUES(name), secret_key = VALUES(secret_key);
