#!/bin/bash
# Installs (if missing) and starts what the tests, programs and examples need on this machine:
# Xvfb, Firebird 3, PostgreSQL 15 and MariaDB, each with a database "solrero" that the user
# solrero (password solrero) may use. Run as root; safe to run again.
set -e
need=()
command -v xvfb-run >/dev/null || need+=(xvfb xauth)
[ -x /usr/sbin/fbguard ] || need+=(firebird3.0-server firebird3.0-utils)
command -v pg_ctlcluster >/dev/null || need+=(postgresql)
command -v mariadbd >/dev/null || need+=(mariadb-server)
if [ ${#need[@]} -gt 0 ]; then
	apt-get update -qq
	DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${need[@]}" >/dev/null
fi

# Firebird: database /var/lib/firebird/data/solrero.fdb in WIN1250, owned by the user solrero.
FBPASS=$(sed -n 's/^ISC_PASSWORD="\?\([^"]*\)"\?/\1/p' /etc/firebird/3.0/SYSDBA.password)
pgrep -x fbguard >/dev/null || /usr/sbin/fbguard -daemon -forever
for i in $(seq 30); do (echo > /dev/tcp/127.0.0.1/3050) 2>/dev/null && break; sleep 1; done
mkdir -p /var/lib/firebird/data && chown firebird:firebird /var/lib/firebird/data
if [ ! -f /var/lib/firebird/data/solrero.fdb ]; then
	gsec -user SYSDBA -password "$FBPASS" -add solrero -pw solrero 2>/dev/null || true
	printf "CREATE DATABASE 'localhost:/var/lib/firebird/data/boot.fdb' USER 'SYSDBA' PASSWORD '%s';\nGRANT CREATE DATABASE TO USER solrero;\nCOMMIT;\nDROP DATABASE;\n" "$FBPASS" | isql-fb -q
	echo "CREATE DATABASE 'localhost:/var/lib/firebird/data/solrero.fdb' USER 'solrero' PASSWORD 'solrero' DEFAULT CHARACTER SET WIN1250;" | isql-fb -q
fi

# PostgreSQL 15
pg_ctlcluster 15 main status >/dev/null 2>&1 || pg_ctlcluster 15 main start
su postgres -c "psql -tAc \"SELECT 1 FROM pg_roles WHERE rolname='solrero'\"" | grep -q 1 \
	|| su postgres -c "psql -qc \"CREATE USER solrero PASSWORD 'solrero'\""
su postgres -c "psql -tAc \"SELECT 1 FROM pg_database WHERE datname='solrero'\"" | grep -q 1 \
	|| su postgres -c "psql -qc 'CREATE DATABASE solrero OWNER solrero'"

# MariaDB
if ! mysqladmin ping >/dev/null 2>&1; then
	service mariadb start >/dev/null 2>&1 || (mysqld_safe >/dev/null 2>&1 &)
	for i in $(seq 30); do mysqladmin ping >/dev/null 2>&1 && break; sleep 1; done
fi
mysql -e "CREATE DATABASE IF NOT EXISTS solrero; CREATE USER IF NOT EXISTS 'solrero'@'localhost' IDENTIFIED BY 'solrero'; CREATE USER IF NOT EXISTS 'solrero'@'127.0.0.1' IDENTIFIED BY 'solrero'; GRANT ALL ON solrero.* TO 'solrero'@'localhost'; GRANT ALL ON solrero.* TO 'solrero'@'127.0.0.1';"
