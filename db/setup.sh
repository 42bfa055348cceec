#!/usr/bin/env bash
# Installs MariaDB and Redis from Debian's packages and ffmpeg 4 (camera stream push) from the npm registry, starts them on this
# machine and loads the schema
# and seed data (src/main/resources/sql; with "test", also src/test/resources/sql). Run as root: bash db/setup.sh [test]
set -e
cd "$(dirname "$0")/.."
if ! command -v mysqld >/dev/null 2>&1 || ! command -v redis-server >/dev/null 2>&1 || ! command -v mysqldump >/dev/null 2>&1 \
    || ! command -v ifconfig >/dev/null 2>&1; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server mariadb-client redis-server net-tools >/dev/null
fi
# the camera stream push runs /usr/local/ffmpeg/bin/ffmpeg; its local (HLS) push passes -hls_wrap, which ffmpeg 5 dropped, so a
# static ffmpeg 4 build for this machine's architecture is taken from the npm registry
if ! /usr/local/ffmpeg/bin/ffmpeg -h full 2>/dev/null | grep -q hls_wrap; then
  case "$(uname -m)" in aarch64|arm64) pkg=@ffmpeg-installer/linux-arm64@4.1.4 ;; *) pkg=@ffmpeg-installer/linux-x64@4.1.0 ;; esac
  tmp="$(mktemp -d)"
  (cd "$tmp" && npm pack -q "$pkg" >/dev/null && tar xzf ./*.tgz)
  mkdir -p /usr/local/ffmpeg/bin && rm -f /usr/local/ffmpeg/bin/ffmpeg
  install -m 755 "$tmp/package/ffmpeg" /usr/local/ffmpeg/bin/ffmpeg
  rm -rf "$tmp"
fi
cat > /etc/mysql/mariadb.conf.d/90-zmweb.cnf <<'CNF'
[mysqld]
lower_case_table_names=1
character-set-server=utf8mb4
collation-server=utf8mb4_general_ci
bind-address=127.0.0.1
CNF
if ! mysqladmin ping >/dev/null 2>&1; then
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
  (mysqld_safe >/dev/null 2>&1 &)
  for i in $(seq 1 60); do mysqladmin ping >/dev/null 2>&1 && break; sleep 1; done
fi
redis-cli ping >/dev/null 2>&1 || redis-server --daemonize yes --bind 127.0.0.1 >/dev/null
mysql <<'SQL'
DROP DATABASE IF EXISTS zmweb;
DROP DATABASE IF EXISTS BASEDB;
DROP DATABASE IF EXISTS based;
CREATE DATABASE zmweb DEFAULT CHARACTER SET utf8mb4;
CREATE DATABASE BASEDB DEFAULT CHARACTER SET utf8mb4;
CREATE DATABASE based DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'zm'@'localhost' IDENTIFIED BY 'zm123';
CREATE USER IF NOT EXISTS 'zm'@'127.0.0.1' IDENTIFIED BY 'zm123';
GRANT ALL PRIVILEGES ON *.* TO 'zm'@'localhost';
GRANT ALL PRIVILEGES ON *.* TO 'zm'@'127.0.0.1';
FLUSH PRIVILEGES;
SQL
for f in src/main/resources/sql/*.sql; do mysql zmweb < "$f"; done
if [ "${1:-}" = test ]; then for f in src/test/resources/sql/*.sql; do mysql zmweb < "$f"; done; fi
echo "MariaDB and Redis ready"
