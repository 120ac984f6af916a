CREATE TABLE IF NOT EXISTS third_info (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    pid VARCHAR(64) NOT NULL UNIQUE,
    name VARCHAR(128),
    secret_key VARCHAR(2048),
    push_url VARCHAR(512),
    params TEXT,
    interface_prefix VARCHAR(64),
    auth_method INT NOT NULL DEFAULT 0,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE IF NOT EXISTS third_park (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    park_id BIGINT NOT NULL,
    pid VARCHAR(64) NOT NULL,
    service_name VARCHAR(32) NOT NULL DEFAULT '',
    UNIQUE KEY uk_park_pid_service (park_id, pid, service_name),
    KEY idx_pid (pid)
);

CREATE TABLE IF NOT EXISTS smart_city_history (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    uuid VARCHAR(128) NOT NULL,
    interface_type TINYINT NOT NULL,
    parking_code VARCHAR(64),
    arrive_id VARCHAR(64),
    end_id VARCHAR(64),
    bill_id VARCHAR(64),
    photo_id VARCHAR(64),
    photo_url VARCHAR(512),
    actual_pay INT,
    success TINYINT NOT NULL DEFAULT 0,
    params TEXT,
    create_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME,
    KEY idx_uuid_type (uuid, interface_type),
    KEY idx_code_type_time (parking_code, interface_type, create_time),
    KEY idx_success_time (success, create_time)
);
