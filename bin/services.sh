#!/usr/bin/env bash
# Installs (apt-get) what is missing and starts, idempotently, on 127.0.0.1 the servers the program
# uses: Redis, ZooKeeper, MariaDB (database api, user api) and Mosquitto (MQTT).
set -euo pipefail

run_dir=${API_SERVICES_DIR:-/tmp/api-services}
mkdir -p "$run_dir"

need=()
command -v mvn >/dev/null || need+=(maven)
command -v javac >/dev/null || need+=(default-jdk-headless)
command -v redis-server >/dev/null || need+=(redis-server)
[ -f /usr/share/java/zookeeper.jar ] || need+=(zookeeper)
command -v mariadbd >/dev/null || need+=(mariadb-server)
command -v mosquitto >/dev/null || need+=(mosquitto)
if [ ${#need[@]} -gt 0 ]; then
    export DEBIAN_FRONTEND=noninteractive
    apt-get update -q
    apt-get install -y -q "${need[@]}"
fi

# Waits until a TCP port on 127.0.0.1 accepts connections.
wait_port() {
    for _ in $(seq 1 60); do
        (exec 3<>/dev/tcp/127.0.0.1/"$1") 2>/dev/null && return 0
        sleep 1
    done
    echo "port $1 did not open" >&2
    return 1
}

up() { (exec 3<>/dev/tcp/127.0.0.1/"$1") 2>/dev/null; }

if ! up 6379; then
    redis-server --bind 127.0.0.1 --port 6379 --daemonize yes --dir "$run_dir" --logfile "$run_dir/redis.log"
fi
wait_port 6379

if ! up 2181; then
    mkdir -p "$run_dir/zookeeper"
    printf 'tickTime=2000\ndataDir=%s\nclientPort=2181\nclientPortAddress=127.0.0.1\nadmin.enableServer=false\n' \
        "$run_dir/zookeeper" > "$run_dir/zoo.cfg"
    nohup java -cp /etc/zookeeper/conf:/usr/share/java/zookeeper.jar \
        org.apache.zookeeper.server.ZooKeeperServerMain "$run_dir/zoo.cfg" > "$run_dir/zookeeper.log" 2>&1 &
fi
wait_port 2181

if ! up 3306; then
    mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
    nohup mysqld_safe --user=mysql --bind-address=127.0.0.1 --port=3306 > "$run_dir/mariadb.log" 2>&1 &
fi
wait_port 3306
mariadb -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS api DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'api'@'127.0.0.1' IDENTIFIED BY 'api';
CREATE USER IF NOT EXISTS 'api'@'localhost' IDENTIFIED BY 'api';
GRANT ALL ON api.* TO 'api'@'127.0.0.1';
GRANT ALL ON api.* TO 'api'@'localhost';
SQL

if ! up 1883; then
    printf 'listener 1883 127.0.0.1\nallow_anonymous true\npersistence false\n' > "$run_dir/mosquitto.conf"
    nohup mosquitto -c "$run_dir/mosquitto.conf" > "$run_dir/mosquitto.log" 2>&1 &
fi
wait_port 1883

echo "services up: redis 6379, zookeeper 2181, mariadb 3306, mosquitto 1883"
