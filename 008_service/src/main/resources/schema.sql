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
