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

CREATE TABLE IF NOT EXISTS invoice_blue (
    id INT PRIMARY KEY AUTO_INCREMENT,
    order_id VARCHAR(64) NOT NULL UNIQUE,
    third_id VARCHAR(64),
    taxpayer_num VARCHAR(32),
    buyer_title_type INT,
    buyer_taxcode VARCHAR(32),
    buyer_title VARCHAR(128),
    buyer_email VARCHAR(128),
    status INT,
    img_path VARCHAR(255),
    pdf_path VARCHAR(255),
    pdf_url VARCHAR(1024),
    ticket_sn VARCHAR(32),
    ticket_code VARCHAR(32),
    ticket_date VARCHAR(32),
    fee VARCHAR(32),
    fee_without_tax VARCHAR(32),
    tax VARCHAR(32),
    check_code VARCHAR(32),
    card_status VARCHAR(8),
    card_code VARCHAR(64),
    openid VARCHAR(64),
    mp_user_id INT,
    channel INT,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME,
    remark VARCHAR(512),
    source INT NOT NULL DEFAULT 0,
    plate_nums VARCHAR(255),
    park_id BIGINT,
    KEY idx_third_id (third_id),
    KEY idx_channel_status (channel, status),
    KEY idx_mp_user (mp_user_id, create_time)
);

CREATE TABLE IF NOT EXISTS invoice_trade (
    id INT PRIMARY KEY AUTO_INCREMENT,
    order_id VARCHAR(64) NOT NULL,
    trade_no VARCHAR(64) NOT NULL,
    institution_id INT,
    source INT NOT NULL DEFAULT 0,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    KEY idx_order_id (order_id),
    KEY idx_trade_no (trade_no)
);

CREATE TABLE IF NOT EXISTS invoice_blue_goods (
    id INT PRIMARY KEY AUTO_INCREMENT,
    order_id VARCHAR(64) NOT NULL,
    name VARCHAR(128),
    tax_code VARCHAR(32),
    total_price DECIMAL(12,2),
    total DECIMAL(12,2),
    price DECIMAL(12,2),
    tax_rate DECIMAL(10,6),
    tax_amount DECIMAL(12,2),
    KEY idx_order_id (order_id)
);

CREATE TABLE IF NOT EXISTS invoice_merchant (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    park_id BIGINT UNIQUE,
    channel INT NOT NULL DEFAULT 1,
    tax_rate DOUBLE NOT NULL DEFAULT 0.06,
    taxpayer_num VARCHAR(32) NOT NULL,
    taxpayer_name VARCHAR(128),
    machine_no VARCHAR(32),
    contacts_name VARCHAR(64),
    all_address VARCHAR(255),
    bank_name VARCHAR(128),
    bank_num VARCHAR(64),
    platform_code VARCHAR(64),
    registration_code VARCHAR(64),
    authorization_code VARCHAR(64),
    express_name VARCHAR(64),
    express_no VARCHAR(64),
    card_id VARCHAR(128),
    status INT,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME,
    KEY idx_taxpayer_num (taxpayer_num)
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

CREATE TABLE IF NOT EXISTS smart_city_check_record (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    check_date VARCHAR(10) NOT NULL,
    parking_code VARCHAR(64) NOT NULL,
    photo_mark INT,
    account_mark INT,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME,
    UNIQUE KEY uk_date_code (check_date, parking_code)
);
